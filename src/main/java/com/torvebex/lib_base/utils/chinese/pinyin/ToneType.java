package com.torvebex.lib_base.utils.chinese.pinyin;

/**
 * 拼音声调
 */
public enum ToneType {
  /**
   * 数字
   */
  WITH_TONE_NUMBER,
  /**
   * 没有声调
   */
  WITHOUT_TONE,
  /**
   * 声调
   */
  WITH_TONE_MARK,

  /**
   * 首字母
   */
  WITH_ABBR
}
