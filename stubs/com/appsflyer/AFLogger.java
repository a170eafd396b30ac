/*
 * Stand-in for AppsFlyer's log levels.
 */
package com.appsflyer;

public class AFLogger {

    public enum LogLevel {
        VERBOSE
    }
}
