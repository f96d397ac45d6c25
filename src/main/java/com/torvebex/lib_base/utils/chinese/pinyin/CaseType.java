package com.torvebex.lib_base.utils.chinese.pinyin;

/**
 * 大小写
 */
public enum CaseType {
    /**
     * 小写
     */
    LOWERCASE,
    /**
     * 大写
     */
    UPPERCASE,
    /**
     * 首字母大写
     */
    CAPITALIZE
}
