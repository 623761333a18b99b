/*
 * Composes and sends a first message about a listing to the person set as its delivery contact.
 * onCreateView reads the listing from the "ad" argument, which must be present, and fills the
 * header with its image, title, price and the contact's photo and name. The email field is
 * prefilled and locked for logged-in users. The message field has a live length counter. Tapping
 * send checks connectivity first. AppUtils.sendContactMessage then does the work with the email,
 * message and button views, and a success closes the host activity.
 */
package messages;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.firebase.messaging.RemoteMessage;

import de.hdodenhof.circleimageview.CircleImageView;

import ro.carzz.R;
import ro.cylavel.App;
import ro.cylavel.common.AppUtils;
import ro.cylavel.user.UserUtils;
import app.ui.KeyboardHidingFragment;
import app.analytics.AnalyticsTracker;
import app.imageloader.ImageLoader;
import app.counter.TextLengthCounter;
import app.callback.Callback;
import ads.model.Listing;
import courier.model.UserProfile;

public class NewMessageFragment extends KeyboardHidingFragment implements View.OnClickListener{

    public EditText messageEdit, emailEdit;
    public Button sendButton;
    public UserProfile recipient;
    public Listing ad;

    /**
     * The helper gets the input views and the button rather than their text, so it reads them at
     * send time. On success the screen finishes if still attached. A failure is only logged here.
     */
    public final void sendMessage() {
        Callback<Void> callback =  new Callback<Void>() {
            @Override
            public void success(Void donotcare) {
                if (getActivity() != null) {
                    getActivity().finish();
                }
            }

            @Override
            public void failure(Exception e) {
                e.printStackTrace();
            }
        };
        AppUtils.sendContactMessage(getContext(), ad, emailEdit, messageEdit, sendButton, callback);
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id==R.id.sendMessage) {
            if (AppUtils.isNetworkAvailable()) {
                sendMessage();
            } else {
                Toast.makeText(App.getAppContext(), R.string.errorInternet, Toast.LENGTH_LONG).show();
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (container == null) {
            return null;
        }

        View contentView = inflater.inflate(R.layout.fragment_send_message, container, false);

        // getArguments and the "ad" entry are dereferenced without null checks, so the caller must
        // always supply the listing.
        ad = (Listing) getArguments().getSerializable("ad");
        recipient = ad.getDelivery();

        CircleImageView profileImageView = contentView.findViewById(R.id.profileImage);
        // Without a recipient or photo the default avatar from the layout stays in place.
        if (recipient != null && recipient.getPhoto() != null) {
           ImageLoader.INSTANCE.loadImage(getContext(), recipient.getPhoto(), profileImageView, true, null, R.drawable.account,R.drawable.account, null);
        }

        ImageView imageView= (ImageView) contentView.findViewById(R.id.adImage);
        ImageLoader.INSTANCE.loadImage(getContext(), ad.getFirstImage(), imageView, true, null, null,null, null);



        TextView textView= (TextView)  contentView.findViewById(R.id.title);
        textView.setText(ad.getTitle());
        textView =  contentView.findViewById(R.id.price);
        textView.setText(ad.getPrice());

        TextView name =  contentView.findViewById(R.id.name);
        name.setText(recipient != null ? recipient.getName() : "");

        emailEdit = contentView.findViewById(R.id.etEmail);
        // A logged-in user cannot edit the sender email; anonymous users must type one.
        if (UserUtils.isLoggedIn()) {
            emailEdit.setText(UserUtils.getUserEmail());
            emailEdit.setEnabled(false);
        }

        messageEdit = contentView.findViewById(R.id.etMessage);
        final int maxMessageLength = 2000;
        TextView counterDescription = contentView.findViewWithTag("countDescription");
        // Starts the counter at the full limit; TextLengthCounter updates it as the user types.
        counterDescription.setText(maxMessageLength + "");
        messageEdit.addTextChangedListener(new TextLengthCounter(counterDescription, maxMessageLength));
        messageEdit.requestFocus();

        sendButton = contentView.findViewById(R.id.sendMessage);
        sendButton.setOnClickListener(this);

        return contentView;
    }


    @Override
    public void onResume() {
        super.onResume();
        AnalyticsTracker.getInstance().trackScreen(getActivity(), "Trimite mesaj");
    }

    @Override
    public void onPushReceived(RemoteMessage message, String action) {}
}
