/*
 * Shows the user's trip history as a paged list with pull-to-refresh and load-more.
 * preworkAfterInit requests page 1, hands the shared mData list to the adapter and registers one
 * listener for both gestures. Each gesture goes to getOrderHistory, which enqueues the request. On
 * success it merges the rows into mData, pushes them to the adapter, sets the layout's
 * no-more-data flag and finishes the matching indicator. pageNum carries the next page from a
 * response to the next load-more.
 */
package com.sollevio.gowithme.passenger.activity

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast

import androidx.recyclerview.widget.RecyclerView

import app.network.ApiService
import app.network.NetworkClient

import com.sollevio.gowithme.passenger.R
import com.sollevio.gowithme.passenger.adapter.OrderHistoryAdapter
import com.sollevio.gowithme.passenger.base.BaseActivity
import com.sollevio.gowithme.passenger.bean.RealCallback
import com.sollevio.gowithme.passenger.bean.response.ListBean
import com.sollevio.gowithme.passenger.bean.response.OrderHistoryBean
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener

class MyOrderHistoryActivity : BaseActivity() {

    /**
     * Next page to request. Only a successful response with pages left after the one it answers
     * advances it.
     */
    var pageNum = 1
    var orderHistoryAdapter: OrderHistoryAdapter? = null
    /**
     * Rows backing the list; the same instance is given to the adapter and passed again to
     * replaceData after each merge.
     */
    var mData: MutableList<ListBean> = ArrayList()

    override fun init() {
        findViewById<ImageView>(R.id.iv_head).setImageResource(R.mipmap.back)
        findViewById<ImageView>(R.id.iv_head).setOnClickListener { v: View? -> finish() }
        findViewById<TextView>(R.id.tv_head).text = "我的行程"
    }

    override fun getLayoutResId() = R.layout.activity_order_history

    override fun preworkAfterInit() {
        // Runs with the defaults (not a refresh, page 1), so a success appends to the empty list
        // and ends with finishLoadMore.
        getOrderHistory()
        //初始化数据
        orderHistoryAdapter = OrderHistoryAdapter(mData, this)
        findViewById<RecyclerView>(R.id.recycleview).setAdapter(orderHistoryAdapter)
        //上拉加载下拉刷新
        findViewById<SmartRefreshLayout>(R.id.smart).setOnRefreshLoadMoreListener(object :
            OnRefreshLoadMoreListener {
            override fun onLoadMore(refreshLayout: RefreshLayout) {
                // A failed load-more leaves pageNum as it was, so the next pull asks for the same
                // page again.
                getOrderHistory(false, pageNum)
            }

            // Passes refresh=true and page 1, so a successful response replaces the list and
            // finishes the refresh indicator.
            override fun onRefresh(refreshLayout: RefreshLayout) {
                getOrderHistory(true)
            }
        })
    }

    //获取订单列表
    private fun getOrderHistory(refresh: Boolean = false, page: Int = 1) {
        // When no service is returned, no request is made.
        val apiService = NetworkClient().getApiService()
        if (apiService != null) {
            apiService.getOrderHistory(page)?.enqueue(object : RealCallback<OrderHistoryBean>() {
                override fun onSuccess(bean: OrderHistoryBean?, flag: Boolean) {
                    // A null bean or null list returns here, before any paging flag or indicator
                    // is touched. A refresh drops the rows it replaces.
                    val list = bean?.list ?: return
                    if (refresh) mData.clear()
                    mData.addAll(list)
                    orderHistoryAdapter?.replaceData(mData)
                    if (refresh) findViewById<SmartRefreshLayout>(R.id.smart).finishRefresh()
                    // Worked paging: pages 0 means there are no results, so loading stops; page 1
                    // of 3 re-enables loading and sets pageNum to 2; page 3 of 3 stops loading.
                    if (bean.pages == 0) {
                        findViewById<SmartRefreshLayout>(R.id.smart).setNoMoreData(true)
                    } else if (page < bean.pages!!) {
                        findViewById<SmartRefreshLayout>(R.id.smart).setNoMoreData(false)
                        pageNum = page + 1
                    } else {
                        findViewById<SmartRefreshLayout>(R.id.smart).setNoMoreData(true)
                    }
                    if (!refresh) findViewById<SmartRefreshLayout>(R.id.smart).finishLoadMore()
                    else findViewById<SmartRefreshLayout>(R.id.smart).finishRefresh()
                }

                override fun onError(error: String, code: Int) {
                    // Shows the error text and finishes whichever indicator this call started,
                    // with the failure flag; the list and pageNum are left unchanged.
                    Toast.makeText(this@MyOrderHistoryActivity, error, Toast.LENGTH_SHORT).show()
                    if (!refresh) findViewById<SmartRefreshLayout>(R.id.smart).finishLoadMore(false)
                    else findViewById<SmartRefreshLayout>(R.id.smart).finishRefresh(false)
                }
            })
        }
    }
}
