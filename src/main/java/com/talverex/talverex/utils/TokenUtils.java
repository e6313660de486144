/*
 * Builds and reverses a scrambled token string. getToken joins the app id, the MD5 helper's output
 * for the timestamp and an optional password, and chargeStrs then rotates, flips and swaps
 * characters. parseToken undoes those steps in reverse order and cuts the result into 32-character
 * fields.
 */
package com.talverex.talverex.utils;

import java.util.HashMap;
import java.util.Map;

public class TokenUtils {

    /**
     * The password is appended only when Utils.isNull rejects nothing, that is when it returns
     * false; chargeStrs handles only a joined length of 64 or 96.
     */
    public static String getToken(String appID, String timeStamp, String pwd) {
        String str = "";

        if (Utils.isNull(pwd)) {
            str += appID + MD5Util.MD5(timeStamp);
        } else {
            str += appID + MD5Util.MD5(timeStamp) + pwd;
        }

        return chargeStrs(str);
    }

    /**
     * 解析Token，传入的参数字符长度必须是64或者96
     * @param token
     * @return Map<String,String>  Map.get("appID")/.get("timeStamp")/.get("pwd")
     */
    public static Map<String, String> parseToken(String token) {
        int length = token.length();
        if (length != 64 && length != 96) {
            return null;
        }
        // Runs the steps in the opposite order to chargeStrs. It swaps indexes 11 and 51 first,
        // then reverses each group of four characters, then moves the leading eight characters
        // back to the end, which restores the joined string.
        char[] arrays = token.toCharArray();
        char c_11 = arrays[11];
        char c_51 = arrays[51];// 将第12和第52字符互换
        arrays[11] = c_51;
        arrays[51] = c_11;
        for (int i = 0; i < length / 4; i++) {
            char c_1 = arrays[i * 4];
            char c_2 = arrays[i * 4 + 1];
            char c_3 = arrays[i * 4 + 2];
            char c_4 = arrays[i * 4 + 3];
            arrays[i * 4] = c_4;
            arrays[i * 4 + 1] = c_3;
            arrays[i * 4 + 2] = c_2;
            arrays[i * 4 + 3] = c_1; // 每四个字符作一次颠倒
        }
        String str = String.valueOf(arrays);
        String first8 = str.substring(0, 8); // 字符串的前8个字符
        String last8 = str.substring(length - 8, length); // 倒数8个字符
        String reStr = last8 + str.substring(8, length - 8) + first8; // 移位后的字符串
        String appID = reStr.substring(0, 32);
        String timeStamp = reStr.substring(32, 64);
        String pwd = "";
        // Only a 96-character token carries a third 32-character field; a 64-character one yields
        // an empty pwd.
        if (length == 96) {
            pwd = reStr.substring(64);
        }
        Map<String, String> map = new HashMap<>();
        map.put("appID", appID);
        map.put("timeStamp", timeStamp);
        map.put("pwd", pwd);

        return map;
    }

    /**
     * Moves the last eight characters to the front and the first eight to the end, reverses every
     * group of four (abcd becomes dcba), then swaps indexes 11 and 51. Any other input length
     * leaves str_tmp empty, and the swap then throws ArrayIndexOutOfBoundsException.
     */
    public static String chargeStrs(String str) {
        String str_tmp = "";
        int length = 0;

        if (str.length() == 64) {
            String first8 = str.substring(0,8); // 字符串的前8个字符
            String last8 = str.substring(56,64); // 倒数8个字符
            str_tmp = last8 + str.substring(8,56) + first8 ; // 移位后的字符串
            length = 16;
        } else if (str.length() == 96) {
            String first8 = str.substring(0,8); // 字符串的前8个字符
            String last8 = str.substring(88,96); // 倒数8个字符
            str_tmp = last8 + str.substring(8,88) + first8 ; // 移位后的字符串
            length = 24;
        }

        char[] arrays = str_tmp.toCharArray();
        for (int i = 0; i < length; i++) {
            char c_1 = arrays[i * 4];
            char c_2 = arrays[i * 4 + 1];
            char c_3 = arrays[i * 4 + 2];
            char c_4 = arrays[i * 4 + 3];
            arrays[i * 4] = c_4;
            arrays[i * 4 + 1] = c_3;
            arrays[i * 4 + 2] = c_2;
            arrays[i * 4 + 3] = c_1; // 每四个字符作一次颠倒
        }

        char c_11 = arrays[11];
        char c_51 = arrays[51];// 将第12和第52字符互换
        arrays[11] = c_51;
        arrays[51] = c_11;

        return String.valueOf(arrays);
    }
}
