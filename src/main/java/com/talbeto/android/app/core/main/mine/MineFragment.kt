/*
 * Builds the "mine" tab: it shows the user's profile, order badges, membership state and the loan,
 * repay and invite entries, and routes taps on these rows to other screens. Data enters when the
 * view model's profile LiveData emits, and updateUi applies it to the views. onStart resets the
 * views for a logged-out user and otherwise asks the view model to start. onClick gates most rows
 * behind login and uses fields cached by updateUi. A tap sequence on the version label opens a
 * debug screen.
 */
package com.talbeto.android.app.core.main.mine

import android.annotation.SuppressLint
import android.arch.lifecycle.Observer
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.TextView
import com.blankj.utilcode.constant.TimeConstants
import com.blankj.utilcode.util.TimeUtils
import com.talbeto.android.app.HddApplication
import com.talbeto.android.app.core.coupon.MyCouponActivity
import com.talbeto.android.app.core.debug.DebugModeActivity
import com.talbeto.android.app.core.loan.LoanActivity
import com.talbeto.android.app.core.loan.record.LoanRecordActivity
import com.talbeto.android.app.core.setting.SettingActivity
import com.talbeto.android.app.core.vip.VipActivity
import com.talbeto.android.app.core.webview.WebViewActivityLauncher
import com.talbeto.android.app.databinding.MineFragmentBinding
import com.talbeto.android.app.e.LoanState
import com.talbeto.android.app.e.UserManager
import com.talbeto.android.app.entity.response.ProfileUserInfo
import com.talbeto.android.app.http.RetrofitHelper
import com.talbeto.android.app.utils.MoneyUtil
import com.talbeto.android.app.view.HddAlertDialog
import com.yinxiaohua.android.app.R
import kotlinx.android.synthetic.main.fragment_mine.*
import xyz.lanrivo.extensions.getColorCompact
import xyz.lanrivo.extensions.getDrawableCompat
import xyz.lanrivo.extensions.startActivity
import xyz.lanrivo.mvvm.BaseDataBindingFragment
import xyz.lanrivo.utils.Logger
import java.text.SimpleDateFormat
import java.util.Locale

class MineFragment: BaseDataBindingFragment<MineViewModel, MineFragmentBinding>(), View.OnClickListener{
    override fun getContentViewResId(): Int = R.layout.fragment_mine

    /**
     * Cached from the last profile update; stays null until one arrives, and the order rows do
     * nothing while it is null.
     */
    private var orderListUrl: String? = null
    private var hasRepayment : Boolean = false  //是否有未还清借款: true有，false没有
    /**
     * Cached from the profile and kept in step with the invite row's visibility by updateUi.
     */
    private var isInviteEntranceOpen : Boolean = false

    // 彩蛋: 点击3次, 长按3次, 再点击3次进入调试模式
    private val sos = BooleanArray(9)
    /**
     * Slot in sos that the next tap on the version label fills; it runs from 0 to 8 and wraps back
     * to 0.
     */
    private var index = 0

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        initView()

        // The fragment is the lifecycle owner, so updates stop once it is no longer active; null
        // emissions are skipped and the views keep their last state.
        viewModel
                .getCmdProfileUserInfo()
                .observe(this, Observer {
                    if(null != it) {
                        updateUi(it)
                    }
                })
    }

    override fun onStart() {
        super.onStart()
        // This runs before the login branch so a logged-out user never sees stale profile data
        // left from an earlier session.
        checkUserStatus()

        if(UserManager.isLogin()) {
            viewModel.onStart()
        } else if(isAdded) {
            // A logged-out user gets no profile update, so the loan, repay, record and invite rows
            // are hidden here instead; isAdded guards against touching views when the fragment is
            // not attached.
            tv_loan.visibility = View.GONE
            loan_divider.visibility = View.GONE
            tv_repay.visibility = View.GONE
            repay_divider.visibility = View.GONE
            tv_loan_record.visibility = View.GONE
            loan_record_divider.visibility = View.GONE
            tv_invite.visibility = View.GONE
            invite_divider.visibility = View.GONE
        }
    }

    private fun initView() {
        tv_version.text = String.format("当前版本: v%s%s", "1.1.6", "")

        // The version label gets its own listeners for the tap sequence, so it is kept out of the
        // shared onClick handler.
        initEasterEgg(tv_version)
        tv_service.setOnClickListener(this)
        cl_user_info.setOnClickListener(this)
        iv_head.setOnClickListener(this)
        tv_user.setOnClickListener(this)
        bt_mine_member.setOnClickListener(this)
        ll_white_limit.setOnClickListener(this)
        ll_my_indent.setOnClickListener(this)
        rl_need_pay.setOnClickListener(this)
        rl_wait_use.setOnClickListener(this)
        rl_wait_ship.setOnClickListener(this)
        rl_wait_shipped.setOnClickListener(this)

        tv_loan.setOnClickListener(this)
        tv_repay.setOnClickListener(this)
        tv_loan_record.setOnClickListener(this)
        tv_invite.setOnClickListener(this)
        tv_address.setOnClickListener(this)
        tv_coupon.setOnClickListener(this)
        tv_set_up.setOnClickListener(this)
    }

    /**
     * Only resets views for a logged-out user; the logged-in state is filled in by updateUi once
     * the profile arrives.
     */
    private fun checkUserStatus() {
        if(!UserManager.isLogin()) {
            tv_user.text = "请登录"
            tv_white_money.text = MoneyUtil.getFormatMoney(0.0)
            listOf<TextView>(
                    tv_need_pay_count,
                    tv_wait_use_count,
                    tv_wait_ship_count,
                    tv_wait_shipped_count,
                    tv_expire
            )
                    .forEach { it.visibility = View.GONE }

            bt_mine_member.setBackgroundResource(R.drawable.ic_me_member_n)
            tv_user.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null)
        }
    }

    /**
     * Called for each non-null profile; every branch sets visibility both ways, so a later profile
     * can undo an earlier one.
     */
    @SuppressLint("SetTextI18n")
    private fun updateUi(info: ProfileUserInfo) {
        orderListUrl = info.orderList.url

        // The loan flags are stored in LoanState as well as applied here, because the loan row's
        // click reads LoanState.getLoanInfo() rather than the profile.
        LoanState.setCanAskLoan(info.userDTO.canAskLoan)

        LoanState.setLoanEntranceOpen(info.userDTO.isLoanEntranceOpen)
        hasRepayment = info.hasRepayment
        isInviteEntranceOpen = info.userDTO.isInviteEntranceOpen
        // When the loan entrance is closed, the invite row is hidden too, but the next block runs
        // afterwards, so the invite row's final visibility depends only on isInviteEntranceOpen.
        if(LoanState.isLoanEntranceOpen()) {
            tv_loan.visibility = View.VISIBLE
            loan_divider.visibility = View.VISIBLE
            tv_repay.visibility = View.VISIBLE
            repay_divider.visibility = View.VISIBLE
            tv_loan_record.visibility = View.VISIBLE
            loan_record_divider.visibility = View.VISIBLE
        } else {
            tv_loan.visibility = View.GONE
            loan_divider.visibility = View.GONE
            tv_repay.visibility = View.GONE
            repay_divider.visibility = View.GONE
            tv_loan_record.visibility = View.GONE
            loan_record_divider.visibility = View.GONE

            tv_invite.visibility = View.GONE
            invite_divider.visibility = View.GONE
        }

        if(isInviteEntranceOpen) {
            tv_invite.visibility = View.VISIBLE
            invite_divider.visibility = View.VISIBLE
        } else {
            tv_invite.visibility = View.GONE
            invite_divider.visibility = View.GONE
        }

        tv_white_money.text = MoneyUtil.getFormatMoney(info.userDTO.whiteLineQuota)
        ll_white_limit.visibility = if(info.userDTO.isShowWhiteLine) View.VISIBLE else View.GONE
        tv_user.text = info.userDTO.phone
        // "locked" and any unlisted status change nothing, so the badge, expiry text and name icon
        // keep whatever an earlier update or checkUserStatus set.
        when(info.userDTO.membershipDTO.status) {
            "waitForOpen" -> {
                tv_expire.visibility = View.GONE
                bt_mine_member.setBackgroundResource(R.drawable.ic_me_member_n)
                tv_user.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null)
            }
            "normal" -> {
                tv_expire.visibility = View.VISIBLE
                val endDate = TimeUtils.millis2String(info.userDTO.membershipDTO.endTime, SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()))
                tv_expire.text = "${endDate}到期"
                tv_expire.setTextColor(hostActivity.getColorCompact(R.color.ff333333))

                bt_mine_member.setBackgroundResource(R.drawable.ic_member_continuetopay_n)
                tv_user.setCompoundDrawablesWithIntrinsicBounds(null, null, hostActivity.getDrawableCompat(R.drawable.ic_member_blackgold_n), null)
            }
            "expired" -> {
                tv_expire.visibility = View.VISIBLE
                // The span between the current time and the end time, counted in whole days; for
                // example, a current time three days after the end time shows 已过期3天.
                val time = TimeUtils.getTimeSpan(info.userDTO.membershipDTO.currentTime, info.userDTO.membershipDTO.endTime, TimeConstants.DAY)
                tv_expire.text = "已过期${time}天"
                tv_expire.setTextColor(hostActivity.getColorCompact(R.color.fff94904))
                bt_mine_member.setBackgroundResource(R.drawable.ic_member_continuetopay_n)
                tv_user.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null)
            }
            "locked" -> {}
        }

        // 订单角标: 有数量时显示数量, 否则隐藏
        fun setOrderCount(textView: TextView, count: Int) {
            if (count > 0) {
                textView.visibility = View.VISIBLE
                textView.text = count.toString()
            } else {
                textView.visibility = View.GONE
            }
        }

        // Each badge maps to the order row that opens the same status filter in onClick:
        // submitted, waitForUse, waitForShipping and shipped.
        setOrderCount(tv_need_pay_count, info.orderCount.submitted)
        setOrderCount(tv_wait_use_count, info.orderCount.waitForUse)
        setOrderCount(tv_wait_ship_count, info.orderCount.waitForShipping)
        setOrderCount(tv_wait_shipped_count, info.orderCount.shipped)
    }

    /**
     * Service, settings and membership work without login; every other row first sends a
     * logged-out user to login and does nothing more on that tap.
     */
    override fun onClick(v: View) {
        when (v.id) {
            R.id.tv_service -> {
                HddAlertDialog.show(hostActivity, childFragmentManager)
            }
            R.id.tv_set_up -> {
                startActivity(
                        SettingActivity::class.java) //设置**************************
            }
            R.id.bt_mine_member -> {
                startActivity(
                        VipActivity::class.java)
            }
            else -> {
                if(!UserManager.isLogin()) {
                    UserManager.login()
                    return
                }

                when (v.id) {
                    R.id.rl_need_pay -> {
                        // The status filter is added as a query to the cached URL, so a URL of u
                        // opens u?status=submitted. The other status rows follow the same pattern.
                        orderListUrl?.let {
                            WebViewActivityLauncher(hostActivity, "",
                                    String.format("%s?status=%s", it, "submitted")).start()
                        }
                    }

                    R.id.rl_wait_use -> {
                        orderListUrl?.let {
                            WebViewActivityLauncher(hostActivity, "",
                                    String.format("%s?status=%s", it, "waitForUse")).start()
                        }
                    }

                    R.id.rl_wait_ship -> {
                        orderListUrl?.let {
                            WebViewActivityLauncher(hostActivity, "",
                                    String.format("%s?status=%s", it, "waitForShipping")).start()

                        }
                    }

                    R.id.rl_wait_shipped -> {
                        orderListUrl?.let {
                            WebViewActivityLauncher(hostActivity, "",
                                    String.format("%s?status=%s", it, "shipped")).start()

                        }
                    }

                    R.id.ll_my_indent -> {
                        orderListUrl?.let {
                            WebViewActivityLauncher(hostActivity, "",
                                    it).start()
                        }
                    }

                    // The route comes from LoanState, which updateUi fills, so it reflects the
                    // most recent profile.
                    R.id.tv_loan -> {
                        HddApplication.getRouter().open(hostActivity, LoanState.getLoanInfo())
                    }

                    R.id.tv_loan_record -> {
                        startActivity(
                                LoanRecordActivity::class.java)
                    }

                    R.id.tv_repay -> {
                        // An unpaid loan opens the native loan screen with the flag as an extra;
                        // otherwise the web refund page under RetrofitHelper's HTML base is
                        // opened.
                        if(hasRepayment) {
                            val intent = Intent(context, LoanActivity::class.java)
                            intent.putExtra("has_repayment", hasRepayment)
                            startActivity(intent)
                        } else {
                            WebViewActivityLauncher(hostActivity, "", RetrofitHelper.getHtmlUrl("/#/user/refund")).start()
                        }
                    }

                    R.id.tv_invite -> {
                        WebViewActivityLauncher(hostActivity, "", RetrofitHelper.getHtmlUrl("/#/user/invite")).start() //邀请
                    }

                    R.id.tv_address -> {
                        WebViewActivityLauncher(hostActivity, "", RetrofitHelper.getHtmlUrl( "/#/user/addressList")).start()
                    }

                    R.id.tv_coupon -> {
                        startActivity(
                                MyCouponActivity::class.java)
                    }
                }
            }
        }
    }


    private fun initEasterEgg(v: View) {
        // Returning true consumes the long press, so the same gesture does not also trigger the
        // click listener and write true over the slot.
        v.setOnLongClickListener { sos[index] = false; checkSos(); true }
        v.setOnClickListener { sos[index] = true; checkSos(); }
    }

    /**
     * Checks the slots filled so far after each tap. On a full valid sequence it opens the debug
     * screen when index is 8. On any wrong tap it clears the array and sets index to -1, so the
     * increment below restarts at 0. For example, a tap instead of a long press at slot 3 resets
     * the count, and that tap does not start the new sequence.
     */
    private fun checkSos() {
        if(isSosFine()) {
            Logger.log("Bluefinch", "[MineFragment] [checkSos] isSosFine true")

            if (8 == index) {
                Logger.log("Bluefinch", "[MineFragment] [checkSos] index = 8, happy time")
                startActivity(DebugModeActivity::class.java)
            }
        } else {
            Logger.log("Bluefinch", "[MineFragment] [checkSos] isSosFine false, fill sos to false")
            sos.fill(false, 0, sos.lastIndex)
            index = -1
        }

        // After a success at slot 8, this wraps index to 0, so the sequence can be entered again.
        index++
        index %= 9
        Logger.log("Bluefinch", "[MineFragment] [checkSos] index=" + index)
    }

    /**
     * Checks slots 0 through index against the pattern: 0–2 and 6–8 must be taps (true) and 3–5
     * long presses (false). Slots beyond index are not checked, so stale values there do not
     * matter.
     */
    private fun isSosFine(): Boolean {
        if(index < 0) {
            return true
        } else {
            for(i in 0..index) {
                if(i in 0..2 || i in 6..8) {
                    if(!sos[i]) {
                        return false
                    }
                } else if(i in 3..5) {
                    if(sos[i]) {
                        return false
                    }
                }
            }

            return true
        }
    }
}
