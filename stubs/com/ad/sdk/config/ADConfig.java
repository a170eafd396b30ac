/*
 * Stand-in for the ad SDK's configuration: which ad networks to start, with their keys.
 */
package com.ad.sdk.config;

public class ADConfig {

    private boolean mAdWords;
    private String mAdWordsId = "";
    private String mAdWordsLabel = "";
    private String mAdWordsValue = "";
    private boolean mAppsFlyer;
    private String mAppsFlyerKey = "";

    public void setAdWords(boolean enable, String appId, String installLabel, String installValue) {
        mAdWords = enable;
        mAdWordsId = appId;
        mAdWordsLabel = installLabel;
        mAdWordsValue = installValue;
    }

    public void setAppsFlyer(boolean enable, String key) {
        mAppsFlyer = enable;
        mAppsFlyerKey = key;
    }

    @Override
    public String toString() {
        return "adWords=" + mAdWords + (mAdWords ? "(" + mAdWordsId + "," + mAdWordsLabel + "," + mAdWordsValue + ")" : "")
                + " appsFlyer=" + mAppsFlyer + (mAppsFlyer ? "(" + mAppsFlyerKey + ")" : "");
    }
}
