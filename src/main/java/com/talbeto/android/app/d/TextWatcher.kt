/*
 * Adds an EditText extension that passes every text change to a callback as a String.
 */
package com.talbeto.android.app.d

import android.text.Editable
import android.text.TextWatcher
import android.widget.EditText

inline fun EditText.textWatcher(crossinline body: (key: String) -> Unit) {
    addTextChangedListener(object : TextWatcher {
        override fun afterTextChanged(s: Editable?) {}
        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
        // A null sequence reaches the body as the text "null".
        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) = body(s.toString())
    })
}
