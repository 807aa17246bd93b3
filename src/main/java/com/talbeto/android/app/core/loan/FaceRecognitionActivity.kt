package com.talbeto.android.app.core.loan

import android.support.v7.app.AppCompatActivity

class FaceRecognitionActivity : AppCompatActivity()
