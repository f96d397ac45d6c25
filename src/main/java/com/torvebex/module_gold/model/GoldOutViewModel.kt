package com.torvebex.module_gold.model

/**
 * 金币转出：沿用金币池的 goldOut 和金币池信息
 */
class GoldOutViewModel : GoldPoolViewModel() {

}
