/*
 * Reads an array resource of references into a list of their resource ids.
 */
package xyz.lanrivo.extensions

import android.content.res.Resources
import android.support.annotation.ArrayRes

fun Resources.convertIntegerArray2List(@ArrayRes arrayRes: Int): List<Int> {
    val types = obtainTypedArray(arrayRes)
    val list = ArrayList<Int>()
    for (i in 0 until types.length()) {
        // An entry that is not a resource reference yields 0.
        val itemId = types.getResourceId(i, 0)
        list.add(itemId)
    }
    types.recycle()

    return list
}
