package com.torvebex.lib_base.utils;

import java.util.Map;

public class PreChecker {

  public interface Action<T> {
    T getValue();
  }

  public static <K, V> void putToMap(Map<K, V> map, K key, V value) {
    if (map == null || key == null || value == null)
      return;
    map.put(key, value);
  }

  public static <T> T ifNull(T defaultValue, Action<T> getter) {
    try {
      // Any NullPointerException while computing the value returns defaultValue. A null result is
      // returned as is.
      return getter.getValue();
    } catch (NullPointerException e) {
      return defaultValue;
    }
  }

  public static <T> T ifNull(T value, T defaultValue) {
    return value == null ? defaultValue : value;
  }
}
