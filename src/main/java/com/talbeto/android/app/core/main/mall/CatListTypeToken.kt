/*
 * Gives Gson the List<CatBean> type for decoding section values of every type not matched earlier.
 */
package com.talbeto.android.app.core.main.mall

import com.google.gson.reflect.TypeToken
import com.talbeto.android.app.entity.response.CatBean

class CatListTypeToken : TypeToken<List<CatBean>>()
