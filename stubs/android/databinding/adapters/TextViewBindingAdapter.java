package android.databinding.adapters;

import android.text.TextUtils;
import android.widget.TextView;

/**
 * Stand-in for the data binding library's runtime TextViewBindingAdapter: the android:text setter
 * used by generated bindings.
 */
public class TextViewBindingAdapter {
    /** Sets the text only when its characters differ from the current text (null counts as empty). */
    public static void setText(TextView view, CharSequence text) {
        CharSequence old = view.getText();
        if (text == null ? (old == null || old.length() == 0) : TextUtils.equals(text, old)) {
            return;
        }
        view.setText(text);
    }
}
