/*
 * Holds the logged-in user's id, sign and time stamp in one shared instance. login sets all three
 * and logout resets them to empty strings. A first-run flag is kept alongside for the login
 * request.
 */
package com.lanrato.riversdk.core.model;

/**
 * The user the SDK logged in, for the requests made after login.
 */
public class UserInformation {

    private static final UserInformation instance = new UserInformation();

    /**
     * Stays 0 until setFirstRunFlag is called; RiverSDKApi sends it with the login request as
     * isFirst.
     */
    private int mFirstRunFlag;
    private String mUserId = "";
    private String mSign = "";
    private String mTimeStamp = "";

    public static UserInformation getInstance() {
        return instance;
    }

    public int getFirstRunFlag() {
        return mFirstRunFlag;
    }

    public void setFirstRunFlag(int firstRunFlag) {
        mFirstRunFlag = firstRunFlag;
    }

    public void login(String userId, String sign, String timeStamp) {
        mUserId = userId;
        mSign = sign;
        mTimeStamp = timeStamp;
    }

    public void logout() {
        login("", "", "");
    }

    public String getUserId() {
        return mUserId;
    }

    public String getSign() {
        return mSign;
    }

    public String getTimeStamp() {
        return mTimeStamp;
    }
}
