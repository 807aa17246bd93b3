package com.talbeto.android.app.core.login

import android.support.v7.app.AppCompatActivity

class LoginActivity : AppCompatActivity()
