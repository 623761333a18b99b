// Stand-in for the data binding adapters' androidx.databinding.adapters.TextViewBindingAdapter:
// sets the text only when it changed (keeps the cursor and avoids text watchers firing).
package androidx.databinding.adapters;

import android.text.TextUtils;
import android.widget.TextView;

public class TextViewBindingAdapter {
    public static void setText(TextView view, CharSequence text) {
        if (!TextUtils.equals(view.getText(), text == null ? "" : text)) view.setText(text);
    }
}
