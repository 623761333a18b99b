/*
 * A LinearLayout that inflates a message text and a progress bar and switches between them.
 * showLoading shows only the bar and showMessage shows only the text, while setMessage changes the
 * text without touching visibility.
 */
package ro.cylavel.utilities.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import ro.carzz.R;

public class CustomNoContentMessageView extends LinearLayout {

    public TextView messageText;
    public ProgressBar loadingBar;

    public CustomNoContentMessageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }


    public final void initViews() {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // If no inflater is returned, nothing is inflated and both lookups below give null. Every
        // method then does nothing because of its null checks.
        if (inflater != null) {
            inflater.inflate(R.layout.customview_no_content_message, this);
        }

        messageText = (TextView) findViewById(R.id.no_content_message);
        loadingBar = (ProgressBar) findViewById(R.id.full_loading);
    }


    public void showLoading() {

        if (messageText != null) {
            messageText.setVisibility(GONE);
        }

        if (loadingBar != null) {
            loadingBar.setVisibility(VISIBLE);
        }
    }


    public void showMessage() {

        if (messageText != null) {
            messageText.setVisibility(VISIBLE);
        }

        if (loadingBar != null) {
            loadingBar.setVisibility(GONE);
        }
    }

    public void setMessage(String message) {
        if (messageText != null) {
            messageText.setText(message);
        }
    }

}
