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

  public static <T> T ifNull(T ifTrue, Action<T> ifFalse) {
    try {
      // Any NullPointerException while computing the value returns ifTrue. A null result is
      // returned as is.
      return ifFalse.getValue();
    } catch (NullPointerException e) {
      return ifTrue;
    }
  }

  public static <T> T ifNull(T ifTrue, T ifFalse) {
    return ifTrue == null ? ifFalse : ifTrue;
  }
}
