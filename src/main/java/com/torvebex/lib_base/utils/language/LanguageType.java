/*
 * Integer codes for a language choice. 0 means following the system setting; the other codes each
 * name one fixed language.
 */
package com.torvebex.lib_base.utils.language;

public class LanguageType {
    /**
     * 跟随系统
     */
    public static final int FOLLOW_SYSTEM = 0;
    /**
     * 英文
     */
    public static final int ENGLISH = 1;
    /**
     * 简体中文
     */
    public static final int SIMPLIFIED_CHINESE = 2;
    /**
     * 繁体中文
     */
    public static final int TRADITIONAL_CHINESE = 3;
    /**
     * 日文
     */
    public static final int JAPANESE = 4;
    /**
     * 泰文
     */
    public static final int THAI = 5;
}
