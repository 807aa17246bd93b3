package com.talbeto.android.app.core.setting

import android.support.v7.app.AppCompatActivity

class SettingActivity : AppCompatActivity()
