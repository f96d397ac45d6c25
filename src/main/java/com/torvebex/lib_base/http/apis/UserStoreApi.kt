/*
 * Relative paths for a seller's own store: statistics, goods, photos, categories and store orders.
 * Adding, editing and deleting goods go through the item route group rather than user_store.
 */
package com.torvebex.lib_base.http.apis

/**
 * @ Description   :  我的店铺列表
 */

object UserStoreApi {


    //统计信息
    const val STATISTICS_INFO = "/index.php/api/user_store/index"

    //商品列表
    const val GOODS_LIST = "/index.php/api/user_store/lists"

    //删除商品图片
    const val GOODS_DELETE_PHOTO = "/index.php/api/user_store/delPhoto"

    //删除
    const val DELETE_GOODS = "/index.php/api/item/delete"

    //新增商品
    const val ADD_GOODS = "/index.php/api/item/add"

    //编辑商品
    const val EDIT_GOODS = "/index.php/api/item/edit"

    /**
     * Categories are read from the category group, while the add, delete, detail and edit calls
     * below use the store group.
     */
    const val CATEGORY_LIST = "/index.php/api/category/getCateList" //分类列表
    const val ADD_CATEGORY = "/index.php/api/store/addCate" //添加分类
    const val DELETE_CATEGORY = "/index.php/api/store/cateDel" //删除分类
    const val CATEGORY_DETAIL = "/index.php/api/store/cateDetail" //分类详情
    const val STORE_EDIT_CATE = "/index.php/api/store/editCate" //编辑分类


    //订单列表
    const val ORDER_LIST = "/index.php/api/user_store/orderLists"

    //订单详情
    const val ORDER_DETAIL = "/index.php/api/user_store/orderDetail"

    //店铺订单修改状态
    const val ORDER_UPDATE_STATUS = "/index.php/api/user_store/updateStatus"

}
