/*
 * Shows one points ranking, chosen by the data_type argument, in a RecyclerView. initData requests
 * the list once, the observer puts each successful answer into the adapter, and errors only show a
 * toast.
 */
package com.torvebex.module_user.ui.account

import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import com.alibaba.android.arouter.facade.annotation.Route
import com.torvebex.lib_base.mvvm.state.Status
import com.torvebex.lib_base.utils.showErrorToast
import com.torvebex.module_user.R
import com.torvebex.module_user.adapter.IntegralListContentAdapter
import com.torvebex.module_user.model.IntegralViewModel
import kotlinx.android.synthetic.main.fragment_integral_list.*
import luyao.util.ktx.base.BaseVMFragment

/**
 * 积分排行，data_type 1~5：5公里、县区、市、省、全国
 */
@Route(path = "/integral/list")
class IntegralListFragment : BaseVMFragment<IntegralViewModel>() {

    /**
     * Created with the fragment, so the adapter exists before initView attaches it.
     */
    val mAdapter = IntegralListContentAdapter()

    override fun providerVMClass() = IntegralViewModel::class.java

    override fun getLayoutResId() = R.layout.fragment_integral_list

    override fun initView() {
        rv_content.layoutManager = LinearLayoutManager(activity)
        rv_content.adapter = mAdapter
    }

    override fun initData() {
        // The int argument is sent as text, so data_type 3 is requested as "3"; when that key is
        // missing, 1 is used.
        mViewModel.getIntegralList(arguments?.getInt("data_type", 1).toString())
    }

    override fun startObserve() {
        super.startObserve()
        mViewModel.listBean.observe(this, Observer {
            // setNewData replaces all rows; an answer that is not SUCCESS leaves the current rows
            // in place.
            if (it.status == Status.SUCCESS) mAdapter.setNewData(it.data?.data)
        })
        mViewModel.errorState.observe(this, Observer { showErrorToast(this, it.msg) })
    }
}
