// Stand-in for the Adjust SDK (the attribution service cannot be had here): keeps its config; no attribution ever arrives on its own.
package com.adjust.sdk;

public class Adjust {
    /** The config given to onCreate: a test reports an attribution through its listener. */
    public static AdjustConfig config;

    public static void onCreate(AdjustConfig adjustConfig) {
        config = adjustConfig;
    }
}
