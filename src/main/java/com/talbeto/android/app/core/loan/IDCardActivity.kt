/*
 * onDataBinding labels btn_first and btn_second by their index in sides(), hides btn_third, and
 * makes each button show the scan dialog for its index. onActivityResult reads the side back from
 * the result's "side" extra and relabels that button as done.
 */
package com.talbeto.android.app.core.loan

import android.app.Activity
import android.content.Intent
import android.databinding.ViewDataBinding
import android.view.View
import com.yinxiaohua.android.app.R
import kotlinx.android.synthetic.main.activity_loan_step.*
import xyz.lanrivo.mvvm.BaseActivity
import xyz.lanrivo.mvvm.BaseViewModel

/**
 * Front (side 0) and back (side 1) of the ID card: each opens the scan guide, whose scan result
 * (request code 256) marks that side done.
 */
class IDCardActivity : BaseActivity<BaseViewModel, ViewDataBinding>() {

    override fun getContentViewResId() = R.layout.activity_loan_step

    override fun onDataBinding() {
        setupActionBar(toolbar)
        tv_title.setText(R.string.id_card_title)
        tv_step.setText(R.string.id_card_tip)
        btn_third.visibility = View.GONE
        // The index order of sides() must match both label lists: index 0 is the front, index 1 is
        // the back.
        sides().forEachIndexed { side, button ->
            button.setText(listOf(R.string.id_card_front, R.string.id_card_back)[side])
            button.setOnClickListener {
                IdCardScanDialogFragment.newInstance(side).show(supportFragmentManager, IdCardScanDialogFragment.TAG)
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 256 && resultCode == Activity.RESULT_OK && data != null) {
            // A result without the extra defaults to 0 and marks the front as done.
            val side = data.getIntExtra("side", 0)
            // The safe call skips the label lookup when getOrNull returns null, so a side such as
            // 2 or -1 changes nothing.
            sides().getOrNull(side)?.setText(listOf(R.string.id_card_front_done, R.string.id_card_back_done)[side])
        }
    }

    /**
     * Built on each call from the synthetic view references, not cached.
     */
    private fun sides() = listOf(btn_first, btn_second)
}
