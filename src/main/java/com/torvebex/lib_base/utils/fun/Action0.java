/*
 * Callback with no arguments and no result.
 */
package com.torvebex.lib_base.utils.fun;

public interface Action0 {
    void invoke();
}
