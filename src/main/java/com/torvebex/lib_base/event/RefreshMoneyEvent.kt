/*
 * Field-less event: its type alone is what subscribers match on.
 */
package com.torvebex.lib_base.event

class RefreshMoneyEvent
