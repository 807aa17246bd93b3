/*
 * Gives Gson the List<RootCatBean> type for decoding rootCat section values.
 */
package com.talbeto.android.app.core.main.mall

import com.google.gson.reflect.TypeToken
import com.talbeto.android.app.entity.response.RootCatBean

class RootCatListTypeToken : TypeToken<List<RootCatBean>>()
