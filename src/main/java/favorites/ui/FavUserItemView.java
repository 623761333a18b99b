/*
 * Row view for one favorite user: it shows the user's name, icon and saved date, a collapsible
 * message box, and a button to change the user's status. bind fills the row from an AdItem and
 * stores two collaborators. The send button hands the typed text and userId to the message sender,
 * with this view as the listener, and the progress callbacks swap the send button and the spinner.
 * The status button asks for confirmation first, then hands userId to the favorite actions with
 * this view as the listener, and onComplete greys the row out.
 */
package favorites.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.res.ResourcesCompat;

import com.google.android.material.textfield.TextInputLayout;

import callbacks3.OnCompleteListener;
import callbacks3.PaymentRequestListener;
import callbacks3.PaymentStarter;
import callbacks3.StatusListener;

import items.AdItem;

import app.imaging.CircleTransformation;

import ro.carzz.R;
import ro.cylavel.utilities.views.RoundIconWithBackground;

public class FavUserItemView extends LinearLayout implements View.OnClickListener, StatusListener, OnCompleteListener {


    public RelativeLayout userDetailsWrapper;
    public TextView userName;
    public TextView savedAt;
    public RoundIconWithBackground userIcon;
    public RelativeLayout favMessageWrapper;
    public TextInputLayout messageInputWrapper;
    public EditText messageInput;
    public ImageView sendButton;
    public ImageView changeStatusButton;
    public LinearLayout showMessageWrapper;
    public ProgressBar loadingSendMessage;
    public PaymentStarter messageSender;
    public PaymentRequestListener favoriteActions;

    /**
     * Stays -1 until bind runs. It is the id sent with a message and with a status change request.
     */
    public long userId;

    public FavUserItemView(Context context) {
        super(context);
        initViews();
    }


    public final void initViews() {
        userId = -1;
        // Inflates the layout straight into this LinearLayout, so the findViewById calls below
        // resolve its children. All three click listeners route to onClick, which tells them apart
        // by view id.
        inflate(getContext(), R.layout.fav_user_view_item, this);
        userDetailsWrapper = findViewById(R.id.user_details_wrapper);
        userName = findViewById(R.id.user_name);
        savedAt = findViewById(R.id.saved_at);
        userIcon = findViewById(R.id.user_icon);
        favMessageWrapper = findViewById(R.id.fav_message_wrapper);
        messageInputWrapper = findViewById(R.id.message_input_wrapper);
        messageInput = findViewById(R.id.message_input);
        sendButton = findViewById(R.id.send);
        changeStatusButton = findViewById(R.id.change_status);
        showMessageWrapper = findViewById(R.id.show_message_wrapper);
        loadingSendMessage = findViewById(R.id.loading_send_message);
        sendButton.setOnClickListener(this);
        showMessageWrapper.setOnClickListener(this);
        changeStatusButton.setOnClickListener(this);
    }

    public void bind(AdItem adItem, PaymentStarter messageSender, PaymentRequestListener favoriteActions) {
        userId = adItem.getUserId();
        userName.setText(adItem.getUserName());
        // A null or empty URL falls back to the default account drawable, so a recycled row never
        // keeps a previous user's icon.
        if (adItem.getIconUrl() != null && !adItem.getIconUrl().isEmpty())
            userIcon.loadIcon(adItem.getIconUrl(), new CircleTransformation());
        else
            userIcon.setIconFromDrawable(ResourcesCompat.getDrawable(getResources(), R.drawable.ic_account_circle, null));
        savedAt.setText(adItem.getSavedAt());
        this.messageSender = messageSender;
        this.favoriteActions = favoriteActions;
        // These controls are re-enabled on every bind, then disabled again below when the item is
        // disabled or hidden.
        userDetailsWrapper.setAlpha(1f);
        userDetailsWrapper.setEnabled(true);
        favMessageWrapper.setEnabled(true);
        showMessageWrapper.setEnabled(true);
        changeStatusButton.setEnabled(true);
        String appName = getContext().getString(R.string.app_name);
        // The app name is formatted into the prefilled message, and this replaces any text left in
        // the input from an earlier bind.
        messageInput.setText(getContext().getString(R.string.fav_user_send_message_autofill, appName));
        // Disabled and hidden items both get the greyed-out state, applied after the reset above.
        if (adItem.isDisabled() || adItem.isHidden())
            disableControls();
    }

    /**
     * Fades the details to 30% opacity and disables the wrappers and the status button. The send
     * button and the message input are left as they are.
     */
    public void disableControls() {
        userDetailsWrapper.setAlpha(0.3f);
        userDetailsWrapper.setEnabled(false);
        favMessageWrapper.setEnabled(false);
        showMessageWrapper.setEnabled(false);
        changeStatusButton.setEnabled(false);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.change_status) {
            showDisableDialog();
        } else if (id == R.id.send) {
            String message = messageInput.getText().toString();
            // With no sender bound, tapping send does nothing.
            if (messageSender != null)
                messageSender.startPayment(message, userId, FavUserItemView.this);
        } else if (id == R.id.show_message_wrapper) {
            // The message wrapper toggles between VISIBLE and GONE on each tap.
            if (favMessageWrapper.getVisibility() == View.VISIBLE)
                hideMessage();
            else
                showMessage();
        }
    }

    public final void hideMessage() {
        favMessageWrapper.setVisibility(View.GONE);
    }

    public final void showMessage() {
        favMessageWrapper.setVisibility(View.VISIBLE);
        // Focus moves to the input so the user can edit the prefilled text right away.
        messageInput.requestFocus();
    }

    @Override
    public void onStart() {
        // Swaps the send button for the spinner while sending. onSuccess and onCancel swap them
        // back.
        if (sendButton != null)
            sendButton.setVisibility(GONE);
        if (loadingSendMessage != null)
            loadingSendMessage.setVisibility(View.VISIBLE);
    }

    @Override
    public void onError(String message) {
        if (messageInputWrapper != null) {
            messageInputWrapper.setError(message);
            // A null or empty message both clears the error text and turns off the error state.
            messageInputWrapper.setErrorEnabled(message != null && !message.isEmpty());
        }
    }

    @Override
    public void onComplete() {
        // Greys the row out the same way bind does for a disabled or hidden item.
        disableControls();
    }

    @Override
    public void onCancel() {
        if (sendButton != null)
            sendButton.setVisibility(View.VISIBLE);
        if (loadingSendMessage != null)
            loadingSendMessage.setVisibility(View.GONE);
        // On cancel, the send button is restored and a generic error toast is shown.
        if (getContext() != null)
            Toast.makeText(getContext(), getContext().getString(R.string.error), Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onSuccess() {
        if (sendButton != null)
            sendButton.setVisibility(View.VISIBLE);
        if (loadingSendMessage != null)
            loadingSendMessage.setVisibility(View.GONE);
        if (showMessageWrapper != null)
            showMessageWrapper.setBackgroundColor(ResourcesCompat.getColor(getResources(), R.color.red, null));
        if (messageInput != null)
            messageInput.setText("");
        if (getContext() != null)
            Toast.makeText(getContext(), getContext().getString(R.string.message_sent_success), Toast.LENGTH_SHORT).show();
    }

    public final void showDisableDialog() {
        // Only the positive button acts. It dismisses the dialog, then passes userId to
        // favoriteActions with this view as the listener, which leads to onComplete.
        AlertDialog dialog = new AlertDialog.Builder(getContext(), R.style.AlertDialogTheme)
                .setTitle(getContext().getString(R.string.disable_user_title))
                .setMessage(getContext().getString(R.string.disabe_user_message))
                .setPositiveButton(getContext().getString(R.string.yes), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        if (favoriteActions != null)
                            favoriteActions.onPaymentRequested(userId, FavUserItemView.this);
                    }
                })
                .setNegativeButton(getContext().getString(R.string.no), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).create();
        if (dialog != null)
            dialog.show();
    }
}
