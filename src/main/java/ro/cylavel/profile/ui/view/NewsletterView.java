package ro.cylavel.profile.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import app.search.callback.SearchListener;
import app.subscribe.SubscribePresenter;
import ro.carzz.R;

/**
 * The account tab's newsletter sign-up: an e-mail field and a subscribe button over
 * SubscribePresenter, which answers with the server's message, a failure code or the field's
 * validation state.
 */
public class NewsletterView extends LinearLayout implements SearchListener {

    private final EditText email;

    public NewsletterView(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflate(context, R.layout.newsletter_view, this);
        email = findViewById(R.id.newsletter_email);
        findViewById(R.id.newsletter_subscribe).setOnClickListener(v ->
                SubscribePresenter.Instance.getInstance().subscribe(email.getText().toString().trim()));
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        SubscribePresenter.Instance.getInstance().attachView(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        SubscribePresenter.Instance.getInstance().detachView();
        super.onDetachedFromWindow();
    }

    // Subscribed: the server's message
    @Override
    public void onQueryChanged(String message) {
        email.setText("");
        show(message);
    }

    // Refused: the server's message
    @Override
    public void onSearchSubmitted(String message) {
        show(message);
    }

    // 0: no answer, 3: an answer that could not be read
    @Override
    public void onCountChanged(int code) {
        show(getContext().getString(code == 0 ? R.string.errorInternet : R.string.error));
    }

    // 0 valid, 1 empty, 2 invalid
    @Override
    public void onSortChanged(int state) {
        email.setError(state == 0 ? null : getContext().getString(state == 1
                ? R.string.email_validation_empty : R.string.email_validation_invalid));
    }

    private void show(String message) {
        Toast.makeText(getContext(), message, Toast.LENGTH_LONG).show();
    }
}
