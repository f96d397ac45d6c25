/*
 * Event carrying a gold amount and a store id, both nullable.
 */
package com.torvebex.lib_base.event

class HomeRefreshEvent(val gold: String?, val storeId: String?)
