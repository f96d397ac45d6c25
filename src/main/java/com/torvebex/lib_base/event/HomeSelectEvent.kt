/*
 * Event carrying a page index; MainActivity clamps it to its last page.
 */
package com.torvebex.lib_base.event

class HomeSelectEvent(val index: Int)
