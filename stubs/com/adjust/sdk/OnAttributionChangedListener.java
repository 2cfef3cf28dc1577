// Stand-in for the Adjust SDK (the attribution service cannot be had here): told when the install's attribution changes.
package com.adjust.sdk;

public interface OnAttributionChangedListener {
    void onAttributionChanged(AdjustAttribution attribution);
}
