package com.talbeto.android.app.core.debug

import android.support.v7.app.AppCompatActivity

class DebugModeActivity : AppCompatActivity()
