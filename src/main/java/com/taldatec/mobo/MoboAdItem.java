package com.taldatec.mobo;

/**
 * One own native ad. type "market" opens download_url in the store, any other type as a url.
 */
public class MoboAdItem {
    public String app_name;
    public String app_detail_desc;
    public String action;
    public String icon_url;
    public String banner_url;
    public String type;
    public String download_url;
}
