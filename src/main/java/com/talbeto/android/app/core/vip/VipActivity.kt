package com.talbeto.android.app.core.vip

import android.support.v7.app.AppCompatActivity

class VipActivity : AppCompatActivity()
