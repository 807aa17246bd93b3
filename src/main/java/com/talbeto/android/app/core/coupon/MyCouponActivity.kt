package com.talbeto.android.app.core.coupon

import android.support.v7.app.AppCompatActivity

class MyCouponActivity : AppCompatActivity()
