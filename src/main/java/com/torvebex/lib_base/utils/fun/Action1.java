/*
 * Callback taking one value of type T.
 */
package com.torvebex.lib_base.utils.fun;

public interface Action1<T> {
    void invoke(T t);
}
