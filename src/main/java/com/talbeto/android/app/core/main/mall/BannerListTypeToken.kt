/*
 * Gives Gson the generic List<MallHomeBanner> type for decoding banner section values.
 */
package com.talbeto.android.app.core.main.mall

import com.google.gson.reflect.TypeToken
import com.talbeto.android.app.entity.response.MallHomeBanner

class BannerListTypeToken : TypeToken<List<MallHomeBanner>>()
