// Stand-in for the AppLovin MAX SDK (the ad service cannot be had here): the configuration handed to the init listener.
package com.applovin.sdk;

public class AppLovinSdkConfiguration {
}
