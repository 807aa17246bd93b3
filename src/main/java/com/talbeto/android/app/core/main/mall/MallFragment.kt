package com.talbeto.android.app.core.main.mall

import android.support.v4.app.Fragment

class MallFragment : Fragment()
