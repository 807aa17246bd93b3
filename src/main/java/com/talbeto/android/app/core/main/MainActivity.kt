package com.talbeto.android.app.core.main

import android.support.v7.app.AppCompatActivity

class MainActivity : AppCompatActivity()
