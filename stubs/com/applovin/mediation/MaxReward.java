// Stand-in for the AppLovin MAX SDK (the ad service cannot be had here): the reward a rewarded ad grants.
package com.applovin.mediation;

public class MaxReward {
}
