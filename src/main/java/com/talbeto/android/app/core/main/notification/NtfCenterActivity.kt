package com.talbeto.android.app.core.main.notification

import android.arch.lifecycle.Observer
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.support.v7.widget.Toolbar
import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.talbeto.android.app.databinding.ActivityNtfCenterBinding
import com.talbeto.android.app.databinding.RecyclerItemNotificationBinding
import com.talbeto.android.app.entity.response.NotificationMessageRes
import com.talbeto.android.app.utils.RecycleViewDivider
import com.yinxiaohua.android.app.R

import xyz.lanrivo.extensions.inflate
import xyz.lanrivo.mvvm.BaseActivity
import xyz.lanrivo.recycler.BaseDataBindingAdapter

class NtfCenterActivity : BaseActivity<NtfCenterViewModel, ActivityNtfCenterBinding>() {

    override fun getContentViewResId() = R.layout.activity_ntf_center

    private lateinit var mAdapter: BaseDataBindingAdapter<NotificationMessageRes, RecyclerItemNotificationBinding>

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setupActionBar(findViewById<Toolbar>(R.id.toolbar))
        findViewById<TextView>(R.id.tv_title).setText(R.string.ntf_center_title)
        initAdapter()
    }

    override fun onDataBinding() {
        viewModel.getNotifications().observe(this, Observer { items ->
            val batch = items ?: return@Observer
            // When getPage() is 0 the list is replaced; any other value appends, so earlier rows
            // are kept.
            if (viewModel.getPage() == 0) {
                mAdapter.setNewData(batch)
            } else {
                mAdapter.addData(batch)
            }
            // A batch shorter than getPageSize() stops further load-more callbacks. A full batch
            // keeps them on, so a last batch of exactly getPageSize() items costs one more empty
            // request.
            if (batch.size < viewModel.getPageSize()) {
                mAdapter.loadMoreEnd()
            } else {
                mAdapter.loadMoreComplete()
            }
        })
        // The observer is registered before loadFirstPage() is called, so the first result
        // reaches the adapter.
        viewModel.loadFirstPage()
    }


    private fun initAdapter() {
        mAdapter = object : BaseDataBindingAdapter<NotificationMessageRes, RecyclerItemNotificationBinding>(R.layout.recycler_item_notification) {
        }
        mAdapter.setOnLoadMoreListener(BaseQuickAdapter.RequestLoadMoreListener {
            // Load-more is bound to the same recyclerView that gets mAdapter below.
            viewModel.loadNextPage()
        }, findViewById(R.id.recyclerView))

        // The empty view shows only when the adapter has no rows.
        mAdapter.setEmptyView(inflate(R.layout.view_empty).apply {
            val tv = findViewById<TextView>(R.id.tv_empty)
            tv.text = "您目前没有消息记录"
        })


        findViewById<RecyclerView>(R.id.recyclerView).apply {
            layoutManager = LinearLayoutManager(this@NtfCenterActivity)
            setHasFixedSize(true)
            adapter = mAdapter
            addItemDecoration(RecycleViewDivider(this@NtfCenterActivity, LinearLayoutManager.HORIZONTAL, 1, 0xe2e2e2))
        }
    }

}
