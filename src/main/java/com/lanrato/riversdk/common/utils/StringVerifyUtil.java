/*
 * Checks whether a string is null or has zero length; a string of spaces counts as not empty.
 */
package com.lanrato.riversdk.common.utils;

/**
 * Null-safe string checks.
 */
public class StringVerifyUtil {

    public static boolean isEmpty(String str) {
        return str == null || str.length() == 0;
    }

    public static boolean isNotEmpty(String str) {
        return !isEmpty(str);
    }
}
