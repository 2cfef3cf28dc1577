package com.norvenor.live.wallpapers.network.download.track;

/**
 * Wallpaper kind of a tracked download.
 */
public enum Cate {
    CLOCK, FOURK, LIVE, THREED
}
