// Stand-in for the Adjust SDK (the attribution service cannot be had here): where an install came from.
package com.adjust.sdk;

public class AdjustAttribution {
    public String network;
}
