/*
 * Holds the local file paths of a clock wallpaper's bg, preview, dial and hour, minute and second
 * hand images, passed nested inside ClockWallpaperItem's Parcel.
 */
package com.taldatec.clockwallpaper.clock;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Local files of a clock wallpaper's downloaded parts.
 */
public class NativeClockPath implements Parcelable {
    public String bgPath;
    public String previewPath;
    public String clockdialPath;
    public String hourPath;
    public String minPath;
    public String secPath;

    public NativeClockPath() {
    }

    /**
     * Reads the six paths in writeToParcel's order; both methods must change together.
     */
    public NativeClockPath(Parcel in) {
        bgPath = in.readString();
        previewPath = in.readString();
        clockdialPath = in.readString();
        hourPath = in.readString();
        minPath = in.readString();
        secPath = in.readString();
    }

    public static final Creator<NativeClockPath> CREATOR = new Creator<NativeClockPath>() {
        @Override
        public NativeClockPath createFromParcel(Parcel in) {
            return new NativeClockPath(in);
        }

        @Override
        public NativeClockPath[] newArray(int size) {
            return new NativeClockPath[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeString accepts null, so a part not yet downloaded comes back as null.
        dest.writeString(bgPath);
        dest.writeString(previewPath);
        dest.writeString(clockdialPath);
        dest.writeString(hourPath);
        dest.writeString(minPath);
        dest.writeString(secPath);
    }

    public String getBgPath() {
        return bgPath;
    }

    public void setBgPath(String bgPath) {
        this.bgPath = bgPath;
    }

    /**
     * previewPath has a setter but no getter; it is read through the public field.
     */
    public void setPreviewPath(String previewPath) {
        this.previewPath = previewPath;
    }

    public String getClockdialPath() {
        return clockdialPath;
    }

    public void setClockdialPath(String clockdialPath) {
        this.clockdialPath = clockdialPath;
    }

    public String getHourPath() {
        return hourPath;
    }

    public void setHourPath(String hourPath) {
        this.hourPath = hourPath;
    }

    public String getMinPath() {
        return minPath;
    }

    public void setMinPath(String minPath) {
        this.minPath = minPath;
    }

    public String getSecPath() {
        return secPath;
    }

    public void setSecPath(String secPath) {
        this.secPath = secPath;
    }
}
