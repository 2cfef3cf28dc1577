package com.taldatec.mobo;

/**
 * The ad server's answer: {"ret":0,"data":{...}}.
 */
public class MoboAdInfo {
    public MoboAdItem data;

    public MoboAdItem getData() {
        return data;
    }
}
