/*
 * Holds one regex check that must match the whole string and treats null as a mismatch.
 */
package com.valsarel.shopcat.utils;

/**
 * 字符串格式校验
 */
public class CheckStr {

    /**
     * 字符串是否整体匹配正则(如手机号 "^1[0-9]{10}$"), null 不匹配
     */
    public static boolean checkStr(String str, String regex) {
        return str != null && str.matches(regex);
    }
}
