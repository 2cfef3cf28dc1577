// Stand-in for the AppLovin MAX SDK (the ad service cannot be had here): a load or display error.
package com.applovin.mediation;

public interface MaxError {
    int getCode();

    String getMessage();
}
