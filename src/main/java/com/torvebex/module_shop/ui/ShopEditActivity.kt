/*
 * Runs a screen for creating a new shop product or editing an existing one, and collects every
 * field into one shared EditGoodsRequestBean before sending it. initData fills in the login
 * identity, asks the view model for categories and, when an "item_id" extra is present, switches
 * to edit mode and loads that product. Text watchers, the spec and colour dialogs, the category
 * list and two image grids all write into requestBean as the user works. submit turns picked image
 * paths into files and sends either an add or an edit request. The observers in startObserve react
 * to the results, and a successful save or a missing category posts an EventBus event and closes
 * the screen.
 */
package com.torvebex.module_shop.ui

import com.alibaba.android.arouter.facade.annotation.Route
import android.app.Activity
import android.content.Intent
import android.text.TextUtils

import androidx.lifecycle.Observer
import androidx.recyclerview.widget.GridLayoutManager

import com.bilibili.boxing.Boxing
import com.bilibili.boxing.model.config.BoxingConfig
import com.bilibili.boxing_impl.ui.BoxingActivity
import com.torvebex.lib_base.bean.ImageBean
import com.torvebex.lib_base.bean.UserShopCategoryBean
import com.torvebex.lib_base.dialog.EditDialog
import com.torvebex.lib_base.dialog.ListDialog
import com.torvebex.lib_base.event.ShopCategoryEvent
import com.torvebex.lib_base.event.ShopGoodsEditEvent
import com.torvebex.lib_base.manager.LoginManager
import com.torvebex.lib_base.mvvm.state.Status
import com.torvebex.lib_base.utils.AppLogUtil
import com.torvebex.lib_base.utils.KeyboardUtil
import com.torvebex.lib_base.utils.clickWithTrigger
import com.torvebex.lib_base.utils.showErrorToast
import com.torvebex.lib_base.utils.showInfoToast
import com.torvebex.lib_base.widget.SimpleTextWatcher
import com.torvebex.module_shop.R
import com.torvebex.module_shop.adapter.SelectPicAdapter
import com.torvebex.module_shop.bean.EditGoodsRequestBean
import com.torvebex.module_shop.bean.ShopDetailBean
import com.torvebex.module_shop.model.ShopEditViewModel

import java.io.File

import kotlinx.android.synthetic.main.activity_shop_edit.*

import luyao.util.ktx.base.BaseVMActivity

import org.greenrobot.eventbus.EventBus

/**
 * Reached through the ARouter path "/shop/edit"; passing an "item_id" extra opens it in edit mode.
 */
@Route(path = "/shop/edit")
class ShopEditActivity : BaseVMActivity<ShopEditViewModel>() {
    //商品主图
    private val MAX_SHOP_IMAGE: Int = 3
    /**
     * The limits on each grid count only real images, not the add-button placeholder.
     */
    private val MAX_DETAIL_IMAGE: Int = 9
    /**
     * Both grids share this request code, so onActivityResult uses isShopSelect to tell which grid
     * opened the picker.
     */
    private val CODE_SELECT_IMAGE: Int = 250
    /**
     * Both adapters keep an empty ImageBean at position 0 as the add button, so real images start
     * at index 1.
     */
    var mAdapter: SelectPicAdapter? = null
    var mDetailAdapter: SelectPicAdapter? = null
    /**
     * Assigned only when the category list loads; the click handler on ll_shop_edit_kind leaves
     * the screen while categoryList is empty, so show is not called before assignment.
     */
    lateinit var categoryDialog: ListDialog
    var requestBean = EditGoodsRequestBean()

    /**
     * Chooses between editShopGoods and addShopGoods in submit.
     */
    var isEdit: Boolean = false
    /**
     * These hold the adapter size minus the placeholder, and openSelect subtracts them from the
     * grid limit.
     */
    private var selectedShopImageCount: Int = 0
    private var selectedDetailImageCount: Int = 0

    override fun getLayoutResId(): Int {
        return R.layout.activity_shop_edit
    }

    override fun providerVMClass(): Class<ShopEditViewModel> =
        ShopEditViewModel::class.java

    /**
     * Set just before the picker opens and read when its result returns.
     */
    private var isShopSelect: Boolean = true

    /**
     * The token, uid and store_id are set once here, so each later add or edit request carries
     * them.
     */
    override fun initData() {
        requestBean.token = LoginManager.getToken()
        requestBean.uid = LoginManager.getUserId()
        requestBean.store_id = LoginManager.getStoreId()
        mViewModel.getCategoryList(LoginManager.getStoreId())
        val itemId = intent.getStringExtra("item_id")
        // An empty or missing item_id leaves isEdit false, and the screen creates a new product.
        if (!TextUtils.isEmpty(itemId)) {
            isEdit = true
            mViewModel.getGoodsDetail(itemId!!)
        }
    }

    override fun initView() {
        toolbar.initToolbar(this)
        mAdapter = SelectPicAdapter()
        rv_shop_edit_kind_pic.layoutManager = GridLayoutManager(this, 3)
        mAdapter?.bindToRecyclerView(rv_shop_edit_kind_pic)
        // This first item is the placeholder that opens the picker when tapped.
        mAdapter?.addData(ImageBean("", "", ""))
        mAdapter?.setOnItemChildClickListener { adapter, view, i ->
            if (view.id == R.id.iv_image && i == 0) {
                // A size of MAX_SHOP_IMAGE + 1 means three real images plus the placeholder, e.g.
                // a size of 4 shows the toast and does not open the picker.
                if (mAdapter!!.data!!.size >= MAX_SHOP_IMAGE + 1) {
                    showInfoToast(this, "最多只能选${MAX_SHOP_IMAGE}张")
                    return@setOnItemChildClickListener
                }
                isShopSelect = true
                openSelect(MAX_SHOP_IMAGE, selectedShopImageCount)
            }
            if (view.id == R.id.btn_delete) {
                // Only images loaded from the server carry an id, so a newly picked local image is
                // just removed from the list without a request.
                if (!TextUtils.isEmpty(mAdapter?.data?.get(i)?.id)) {
                    mViewModel.deleteGoodsImage(
                        mAdapter?.data?.get(i)?.id!!,
                        intent.getStringExtra("item_id")
                    )
                }
                mAdapter?.remove(i)
                // The count is recomputed from the list after removal, so the next picker allows
                // one more image.
                selectedShopImageCount = mAdapter!!.data!!.size - 1
            }
        }


        mDetailAdapter = SelectPicAdapter()
        rv_shop_edit_detail_pic.layoutManager = GridLayoutManager(this, 3)
        mDetailAdapter?.bindToRecyclerView(rv_shop_edit_detail_pic)
        mDetailAdapter?.addData(ImageBean("", "", ""))
        mDetailAdapter?.setOnItemChildClickListener { adapter, view, i ->
            if (view.id == R.id.iv_image && i == 0) {
                AppLogUtil.e(
                    "--------SELECT_DETAIL_IMAGE=${MAX_DETAIL_IMAGE}---" +
                            "---${mAdapter!!.data!!.size}"
                )

                // The detail grid blocks further picks once it holds 9 real images, which is a
                // size of 10.
                if (mDetailAdapter!!.data!!.size >= MAX_DETAIL_IMAGE + 1) {
                    showInfoToast(this, "最多只能选${MAX_DETAIL_IMAGE}张")
                    return@setOnItemChildClickListener

                }
                isShopSelect = false
                openSelect(MAX_DETAIL_IMAGE, selectedDetailImageCount)
            }
            if (view.id == R.id.btn_delete) {
                if (!TextUtils.isEmpty(mDetailAdapter?.data?.get(i)?.id)) {
                    mViewModel.deleteGoodsImage(
                        mDetailAdapter?.data?.get(i)?.id!!,
                        intent.getStringExtra("item_id")
                    )
                }
                mDetailAdapter?.remove(i)
                selectedDetailImageCount = mDetailAdapter!!.data!!.size - 1

            }
        }
        // Turning off nested scrolling lets both grids scroll with the surrounding page instead of
        // on their own.
        rv_shop_edit_detail_pic.isNestedScrollingEnabled = false
        rv_shop_edit_kind_pic.isNestedScrollingEnabled = false
        et_shop_edit_name.addTextChangedListener(object : SimpleTextWatcher() {
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // Every edit overwrites the field, and the setText calls in initShopData also pass
                // through these watchers.
                requestBean.name = s.toString()
            }
        })
        et_shop_edit_price.addTextChangedListener(object : SimpleTextWatcher() {
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                requestBean.price = s.toString()
            }
        })
        et_shop_edit_sale_count.addTextChangedListener(object : SimpleTextWatcher() {
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                requestBean.sales_initial = s.toString()
            }
        })
        et_shop_edit_sort.addTextChangedListener(object : SimpleTextWatcher() {
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                requestBean.sort = s.toString()
            }
        })
        et_shop_edit_all_count.addTextChangedListener(object : SimpleTextWatcher() {
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                requestBean.stock_num = s.toString()
            }
        })
        // Posts a ShopCategoryEvent with flag 3 and closes this screen rather than adding a
        // category here.
        iv_add_category.clickWithTrigger {
            val msg = ShopCategoryEvent()
            msg.flag = 3
            EventBus.getDefault().post(msg)
            finish()
        }
        ll_shop_edit_kind.clickWithTrigger {
            // An empty list means either no categories exist or none have loaded yet, and both
            // cases take the same exit path.
            if (categoryList.size == 0) {
                val msg = ShopCategoryEvent()
                msg.flag = 3
                EventBus.getDefault().post(msg)
                finish()
                return@clickWithTrigger
            }
            showCategoryWindow()
        }
        iv_add_spec.clickWithTrigger {
            showAddSpecDialog()
        }
        iv_add_color.clickWithTrigger {
            showAddColorDialog()
        }
        tv_submit.clickWithTrigger {
            submit()
        }
    }

    private fun showAddSpecDialog() {
        val dialog = EditDialog(this)
        dialog.setTitle("请输入规格").setOnClickListener(object : EditDialog.onClickEnterListener {
            override fun onRight(content: String) {
                // Values are joined with commas, e.g. spec "S" plus input "M" becomes "S,M"; the
                // first entry goes in without a comma.
                if (!TextUtils.isEmpty(requestBean.spec)) {
                    tv_spec.append(",")
                    requestBean.spec += ","
                }
                tv_spec.append(content)
                requestBean.spec += content
            }

            override fun onLeft() {
            }
        })
        dialog.show()
    }

    private fun showAddColorDialog() {
        val dialog = EditDialog(this)
        dialog.setTitle("请输入颜色").setOnClickListener(object : EditDialog.onClickEnterListener {
            override fun onRight(content: String) {
                // The same comma joining as for spec, kept in step between tv_color and
                // requestBean.item_color.
                if (!TextUtils.isEmpty(requestBean.item_color)) {
                    tv_color.append(",")
                    requestBean.item_color += ","
                }
                tv_color.append(content)
                requestBean.item_color += content
            }

            override fun onLeft() {
            }
        })
        dialog.show()
    }

    private fun showCategoryWindow() {
        // The keyboard is hidden first so it does not cover the list dialog.
        KeyboardUtil.hideKeyboard(ll_shop_edit_kind)
        categoryDialog.show()

    }

    /**
     * The names are stored in server order, so a dialog position maps back to the same index in
     * data.
     */
    private val categoryList = ArrayList<String>()
    private fun initCategoryWindow(data: ArrayList<UserShopCategoryBean>?) {
        // Null data leaves the list empty, and the categoryList observer then closes the screen.
        if (data != null) {
            for (category in data) {
                categoryList.add(category.name)
            }
        }
        categoryDialog = ListDialog(this, categoryList)
        categoryDialog.setOnItemClickListener(object : ListDialog.OnItemClickListener {
            override fun onItemClick(position: Int) {
                tv_category.text = categoryList[position]
                // category_id is read from the same index in data as the name chosen from
                // categoryList.
                requestBean.category_id = data?.get(position)?.category_id.toString()
            }
        })
    }

    //提交
    private fun submit() {
        // Files must be gathered before the request goes out, because requestBean carries them.
        collectPickedImageFiles()
        if (isEdit) {
            mViewModel.editShopGoods(requestBean, intent.getStringExtra("item_id"))
        } else {
            mViewModel.addShopGoods(requestBean)
        }
    }

    //将bitmap地址转化成文件添加到list中去
    private fun collectPickedImageFiles() {
        // Clearing first stops a second submit from sending the same files twice.
        requestBean.images.clear()
        requestBean.content.clear()
        val shopList = mAdapter?.data
        val detailList = mDetailAdapter?.data
        // The loop starts at 1 to skip the placeholder; server images have an empty path, so they
        // are skipped and not uploaded again.
        for (i in 1 until (mAdapter?.itemCount ?: 0)) {
            val path = shopList?.get(i)?.path
            if (TextUtils.isEmpty(path)) {
                continue
            }
            requestBean.images.add(File(path))
        }
        for (i in 1 until (mDetailAdapter?.itemCount ?: 0)) {
            val path = detailList?.get(i)?.path
            if (TextUtils.isEmpty(path)) {
                continue
            }
            requestBean.content.add(File(path))
        }


    }

    private fun initShopData(data: ShopDetailBean) {
        requestBean.name = data.name
        requestBean.category_id = data.category_id
        // Joins the list with commas and no trailing comma, e.g. ["S","M","L"] becomes "S,M,L";
        // this text is appended to what requestBean.spec already holds.
        for (i in 0 until data.spec.size) {
            requestBean.spec += data.spec[i]
            if (i < data.spec.size - 1) {
                requestBean.spec += ","
            }
        }
        for (i in 0 until data.item_color.size) {
            requestBean.item_color += data.item_color[i]
            if (i < data.item_color.size - 1) {
                requestBean.item_color += ","
            }
        }
        requestBean.price = data.price
        requestBean.sales_initial = data.sales_initial
        requestBean.sort = data.sort
        requestBean.stock_num = data.stock_num

        // Server images get an id and url but no path, so deleting them sends a request and
        // collectPickedImageFiles skips them.
        for (image in data.item_images) {
            mAdapter?.addData(ImageBean(image.id, "", image.image_url))
        }
        for (image in data.content_images) {
            mDetailAdapter?.addData(ImageBean(image.id, "", image.image_url))
        }
        // The counts include the server images, so the picker limit for the remaining picks
        // accounts for them.
        selectedShopImageCount = mAdapter!!.data!!.size - 1
        selectedDetailImageCount = mDetailAdapter!!.data!!.size - 1
        tv_category.text = data.category_name
        et_shop_edit_name.setText(data.name)
        // The spec and colour views show the joined strings built above, so later dialog entries
        // add to the right text.
        tv_spec.text = requestBean.spec
        tv_color.text = requestBean.item_color
        et_shop_edit_price.setText(data.price)
        et_shop_edit_sale_count.setText(data.sales_initial)
        et_shop_edit_sort.setText(data.sort)
        et_shop_edit_all_count.setText(data.stock_num)
    }

    override fun startObserve() {
        super.startObserve()
        // Every error from the view model is shown as a toast with its message.
        mViewModel.errorState.observe(this, Observer { showErrorToast(this, it.msg) })
        mViewModel.shopGoodsDetailBean.observe(this, Observer {
            when (it.status) {
                Status.LOADING -> {
                }
                Status.SUCCESS -> {
                    // The form is filled only on SUCCESS with non-null data; loading and error
                    // states do nothing here.
                    it.data?.let { data -> initShopData(data) }
                }
                Status.ERROR -> {
                }
            }
        })
        mViewModel.categoryList.observe(this, Observer {
            when (it.status) {
                Status.LOADING -> {
                }
                Status.SUCCESS -> {
                    // The dialog is built first, and then an empty result redirects the user to
                    // add a category and closes this screen.
                    initCategoryWindow(it.data)
                    if (categoryList.size == 0) {
                        showInfoToast(this, "暂无分类，请先添加商品分类")
                        val msg = ShopCategoryEvent()
                        msg.flag = 3
                        EventBus.getDefault().post(msg)
                        finish()
                    }
                }
                Status.ERROR -> {
                }
            }
        })
        // A successful save shows a toast, posts ShopGoodsEditEvent with flag 3 so listeners can
        // refresh, and finishes.
        mViewModel.editGoodsBean.observe(this, Observer {
            when (it.status) {
                Status.LOADING -> {
                }
                Status.SUCCESS -> {
                    showInfoToast(this, "成功")
                    val shopMsg = ShopGoodsEditEvent()
                    shopMsg.flag = 3
                    EventBus.getDefault().post(shopMsg)
                    finish()
                }
                Status.ERROR -> {
                }
            }
        })
    }

    /**
     * The picker limit is what remains of the grid limit, e.g. with 1 shop image already chosen
     * the picker allows 3 - 1 = 2.
     */
    private fun openSelect(max: Int, current: Int) {
        Boxing.of(
            BoxingConfig(BoxingConfig.Mode.MULTI_IMG)
                .needCamera(android.R.drawable.ic_menu_camera)
                .withMaxCount(max - current)
        )
            .withIntent(this, BoxingActivity::class.java)
            .start(this, CODE_SELECT_IMAGE)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        AppLogUtil.e(
            "mDetailAdapter?.data?.size!!======>${mDetailAdapter!!.data!!.size}--${isShopSelect}----" +
                    "${MAX_DETAIL_IMAGE}----" +
                    "${MAX_SHOP_IMAGE}"
        )
        // Anything but a successful result for CODE_SELECT_IMAGE with data is ignored, so a
        // cancelled pick leaves both grids unchanged.
        if (Activity.RESULT_OK == resultCode && requestCode == CODE_SELECT_IMAGE && data != null) {
            if (isShopSelect) {
                // A null result from Boxing is treated as an empty list, which adds nothing.
                val result = Boxing.getResult(data) ?: arrayListOf()
                // Picks arrive already capped by openSelect, and this check adds them only if
                // their count is within the grid limit.
                if (result.size < MAX_SHOP_IMAGE + 1) {
                    //可以选择
                    for (m in result) {
                        // Local picks get a path but no id, so collectPickedImageFiles uploads
                        // them and deleting them sends no request.
                        mAdapter?.addData(ImageBean("", m.path, ""))
                    }
                    selectedShopImageCount = mAdapter!!.data!!.size - 1
                }
            } else {
                val result = Boxing.getResult(data) ?: arrayListOf()
                if (result.size < MAX_DETAIL_IMAGE + 1) {
                    //可以选择
                    for (m in result) {
                        mDetailAdapter?.addData(ImageBean("", m.path, ""))
                    }
                    // The count is recomputed from the list so the next openSelect call sees the
                    // new total.
                    selectedDetailImageCount = mDetailAdapter!!.data!!.size - 1
                }
            }


        }
    }
}
