package com.zenrivia.androidx.citypicker.utils;

import java.io.UnsupportedEncodingException;

/**
 * 拼音首字母
 */
public class PinyinUtils {

    /**
     * First GB2312 code of each initial; the first-level characters of GB2312 are ordered by
     * pinyin, so a character's initial is the last boundary not above its code.
     */
    private static final int[] BOUNDS = {0xB0A1, 0xB0C5, 0xB2C1, 0xB4EE, 0xB6EA, 0xB7A2, 0xB8C1,
            0xB9FE, 0xBBF7, 0xBFA6, 0xC0AC, 0xC2E8, 0xC4C3, 0xC5B6, 0xC5BE, 0xC6DA, 0xC8BB, 0xC8F6,
            0xCBFA, 0xCDDA, 0xCEF4, 0xD1B9, 0xD4D1, 0xD7FA};
    private static final String LETTERS = "abcdefghjklmnopqrstwxyz";

    /**
     * The lower-case initials of the characters of name, e.g. "cds" for 成都市; characters
     * without an initial give '#'. Never empty.
     */
    public static String getPinYin(String name) {
        StringBuilder pinyin = new StringBuilder();
        if (name != null) {
            for (int i = 0; i < name.length(); i++) {
                pinyin.append(getFirstLetter(name.charAt(i)));
            }
        }
        return pinyin.length() == 0 ? "#" : pinyin.toString();
    }

    private static char getFirstLetter(char c) {
        if ((c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z')) {
            return Character.toLowerCase(c);
        }
        try {
            byte[] bytes = String.valueOf(c).getBytes("GB2312");
            int code = bytes.length == 2 ? ((bytes[0] & 0xff) << 8) | (bytes[1] & 0xff) : 0;
            for (int i = LETTERS.length() - 1; i >= 0; i--) {
                if (code >= BOUNDS[i] && code < BOUNDS[i + 1]) {
                    return LETTERS.charAt(i);
                }
            }
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return '#';
    }
}
