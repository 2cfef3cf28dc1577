/*
 * Value object pairing an ad payload with its placement and scene IDs, so responses compare and
 * hash by content.
 */
package app.ads.network;

import app.util.FileUtils;

public class NativeResponse {

    public String sceneId;
    public String placeId;
    public Object adData;

    public NativeResponse(Object adData, String placeId, String sceneId) {
        this.adData = adData;
        this.placeId = placeId;
        this.sceneId = sceneId;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == null) {
            return false;
        }
        // Only exact NativeResponse instances can match, and they match when all three fields do.
        if (NativeResponse.class == obj.getClass()) {
            NativeResponse other = (NativeResponse) obj;
            // All three fields are dereferenced here and in hashCode, so each must be non-null.
            return placeId.equals(other.placeId) && sceneId.equals(other.sceneId) && adData.equals(other.adData);
        }
        return false;
    }

    @Override
    public int hashCode() {
        // The place hash is scaled by 31 and combined with the scene ID through FileUtils.hashStep
        // before the payload hash is added.
        int placeHash = placeId.hashCode() * 31;
        int combined = FileUtils.hashStep(sceneId, placeHash, 31);
        return adData.hashCode() + combined;
    }
}
