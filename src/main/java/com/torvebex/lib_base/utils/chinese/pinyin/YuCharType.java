package com.torvebex.lib_base.utils.chinese.pinyin;

/**
 * 拼音ü
 */
public enum YuCharType {
  /**
   * u:
   */
  WITH_U_AND_COLON,
  /**
   * 用v表示ü
   */
  WITH_V,
  /**
   * unicode
   */
  WITH_U_UNICODE
}
