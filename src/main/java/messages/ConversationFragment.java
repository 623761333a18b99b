/*
 * Shows one chat conversation: a header with the listing, the list of message bubbles, a send box,
 * and menu actions to call, delete or block the other user. loadConversation is the single refresh
 * path. It runs from bindViews, from pull-to-refresh, after a successful send and on a matching
 * push. Its response is applied in a fixed order: applyAdDetails, loadUsers, updateOtherUser, then
 * showMessages. The fields these steps set (ad, isAdUnavailable, users, phoneNumber) are read
 * later by the click, menu and dialog handlers. markAsRead clears notifications for
 * conversationId, so that id must be set from the arguments before it runs.
 */
package messages;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.firebase.messaging.RemoteMessage;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import ro.carzz.R;
import ro.cylavel.App;
import ro.cylavel.ads.ui.activities.AdDetailsActivity;
import ro.cylavel.messenger.ui.activities.MessageActivity;
import ro.cylavel.utilities.notifications.NotificationsUtils;
import ro.cylavel.utilities.views.CustomEditText;
import app.ui.KeyboardHidingFragment;
import app.analytics.AnalyticsTracker;
import app.chat.model.ChatMessage;
import app.imageloader.ImageLoader;
import app.messaging.MessagingFacade;
import app.callback.Callback;
import ads.model.Listing;
import courier.model.UserProfile;
import ro.cylavel.user.UserUtils;
import api.ApiClient;
import widgets.MaterialDialog;
import menus.PhoneActionMenus;
import androidx.core.content.res.ResourcesCompat;

/**
 * Acts as its own listener for both pull-to-refresh and the two clickable views (ad header and
 * send button). onClick tells them apart by view id.
 */
public class ConversationFragment extends KeyboardHidingFragment implements SwipeRefreshLayout.OnRefreshListener, View.OnClickListener {

   public ScrollView scrollView;
   public LinearLayout messagesLayout, adLayout;

   public SwipeRefreshLayout swipeRefresh;

   public TextView titleText, priceText;
   public View sendButton;
   public ImageView adImage;
   public Listing ad;
   /**
    * Used only by markAsRead, which needs a numeric conversation id to dismiss that conversation's
    * notification.
    */
   public MessagingFacade conversationReadService = MessagingFacade.Factory.Companion.newInstance().create();

   public String conversationId;
   public HashMap<String, UserProfile> users = new HashMap<>();
   public String phoneNumber;
   public String otherUserName;
   /**
    * Guards against a second send while a request is in flight. It is set just before the request
    * and cleared in the callbacks, so repeated taps during a slow send are ignored.
    */
   public boolean isSending;
   /**
    * When true, blocks opening the ad, sending a message and calling. Each of these shows the same
    * "unavailable" toast instead.
    */
   public boolean isAdUnavailable = false;


    /**
     * Scrolls to the bottom of the {@link ScrollView}s content.
     */
    private void scrollToBottom() {
        // fullScroll alone may stop short when the content has just grown, so a large relative
        // smooth scroll follows to settle at the end.
        scrollView.fullScroll(View.FOCUS_DOWN);
        scrollView.smoothScrollBy(0, 99999);
    }

    /**
     * Posted so the scroll runs after the pending layout pass; scrolling right after adding views
     * would measure the old content height.
     */
    public final void postScrollToBottom() {
        scrollView.post(this::scrollToBottom);
    }


    /**
     * Rebuilds the listing from the conversation's "ad" object and fills the header. A null ad id
     * marks the ad unavailable and leaves the header views as they were.
     */
    public final void applyAdDetails(JSONObject adJson) {
       ad = new Listing(adJson);

       if (ad.getAdId() != null) {
           // A title that is empty or the literal text "null" counts as removed. For example, a
           // title of "null" sets the flag and shows the unavailable string instead of the title.
           isAdUnavailable = ad.getTitle().isEmpty() ||  ad.getTitle().equals("null");

           titleText.setText(isAdUnavailable ? getString(R.string.unavailable) : ad.getTitle());
           priceText.setText(ad.getPrice());
           // The image is loaded only when a non-empty URL exists, so a missing image leaves
           // adImage as it is.
           if (ad.getFirstImage() != null) {
               if (!ad.getFirstImage().isEmpty()) {
                   ImageLoader.INSTANCE.loadImage(getContext(), ad.getFirstImage(), adImage, true, null, null,null, null);
               }
           }
       } else {
           isAdUnavailable = true;
       }
    }

   /**
    * Rebuilds every bubble from scratch on each call, so a refresh never duplicates views. Each
    * message's direction is looked up in users by sender id, so loadUsers must run first. If the
    * fragment is detached, nothing is drawn, but the scroll is still posted.
    */
   public void showMessages(JSONArray messages) {
       if (getActivity() != null) {
           String loggedUserId = UserUtils.getUserId();

           LayoutInflater layoutInflater = getActivity().getLayoutInflater();

           messagesLayout.removeAllViews();
           if (messages != null) {
               // Tracks runs of consecutive messages from the same sender. The read flag is reused
               // to mark the first message of each run, which is the only one that gets an avatar
               // in addMessageView. For senders A, A, B, A the flags are true, false, true, true.
               String previousSender = "";
               for (int i=0; i<messages.length(); i++) {
                   try {
                       ChatMessage message = new ChatMessage(messages.getJSONObject(i));
                       message.setDirection(users.get(message.getSender()));

                       // Check if the message is from the current user (the one logged in)
                       boolean isOtherSender = !loggedUserId.equals(message.getSender());

                       if (message.getSender().equals(previousSender)) {
                           message.setRead(false);
                       } else {
                           previousSender = message.getSender();
                           message.setRead(true);
                       }
                       addMessageView(layoutInflater, isOtherSender, message);
                   } catch (Exception e) {
                       e.printStackTrace();
                   }
               }
           }
       }

       // Scroll down to the newest message once the views are laid out.
       postScrollToBottom();
    }

    /**
     * Picks the participant whose key differs from the logged-in user and takes their phone
     * number. If several keys qualify, the last one in HashMap iteration order wins. If none
     * qualifies, the lookup uses "" and phoneNumber stays unchanged.
     */
    public final void updateOtherUser() {
       String key = "";
       for (String userKey : users.keySet()) {
           if (!UserUtils.getUserId().equals(userKey)) {
               key = userKey;
           }
       }
       UserProfile otherUser = users.get(key);
       if (otherUser != null) {
           if (!otherUser.getId().equals(UserUtils.getUserId())) {
               phoneNumber = otherUser.getPhone();
               if (getActivity() != null) {
                   // Forces onPrepareOptionsMenu to run again so the call item reflects the new
                   // phoneNumber.
                   getActivity().invalidateOptionsMenu();
               }
           }
       }
    }

   /**
    * Replaces the whole users map on every load, keyed by the JSON object's keys. A null argument
    * leaves the map empty.
    */
   public final void loadUsers(JSONObject jsonUsers) {
       users = new HashMap<>();
       if (jsonUsers != null) {
           Iterator<String> keys = jsonUsers.keys();
           while (keys.hasNext()) {
               String key = keys.next();
               UserProfile user = new UserProfile(jsonUsers.optJSONObject(key));
               users.put(key, user);

               // The action bar title is set only once, the first time a named user other than the
               // logged-in one appears, because otherUserName is never reset here. The cast
               // assumes the host activity is a MessageActivity.
               if (otherUserName == null && !user.getId().equals(UserUtils.getUserId())
                      && user.getName() != null) {

                  otherUserName = user.getName();
                   if (getActivity() != null) {
                       ((MessageActivity) getActivity()).getSupportActionBar().setTitle(otherUserName);
                   }
               }
           }
       }
   }

    @Override
    public void onRefresh() {
        loadConversation();
    }

   @Override
   public void onPushReceived(final RemoteMessage message, String action) {
       // Pushes can arrive after the fragment is detached; returning early avoids calling
       // getContext or getArguments without a host.
       if (getActivity() == null || !isAdded()) {
           return;
       }

       String key = action == null ? "unknown" : action;
       // Only "send_message" pushes are handled; a null action becomes "unknown" and is ignored.
       if (key.equals("send_message")) {
           if (message != null) {
               String jsonMessage = message.getData().get("data");
               if (jsonMessage != null) {
                   try {
                       JSONObject messageJson = new JSONObject(jsonMessage);
                       if (getArguments() != null) {
                           String selectedConversationId = getArguments().getString("conversation_id");
                           // getString throws JSONException when the key is missing, which the
                           // catch below logs.
                           String receivedConversationId = messageJson.getString("conversation_id");
                           if (receivedConversationId != null && receivedConversationId.equals(selectedConversationId)) {
                              // the message belongs to the open conversation: reload it
                              onRefresh();
                           } else {
                              // A message for another conversation is shown as a system
                              // notification, since this screen will not display it.
                              NotificationsUtils.displayNotification(getContext(), message);
                           }
                       }
                   } catch (JSONException e) {
                       e.printStackTrace();
                   }
               }
           }
           // Runs for every send_message push, whether it matched this conversation, belonged to
           // another one, or failed to parse.
           markAsRead();
       }
   }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.adLayout) {
            if (!isAdUnavailable) {
               Bundle bundle = new Bundle();
               bundle.putSerializable("selected_item", ad);
               // The listing is passed whole as a Serializable under "selected_item", together
               // with the fixed "ads_type" value the details screen reads.
               bundle.putInt("ads_type", 4);

               Intent intent = new Intent(getActivity(), AdDetailsActivity.class);
               intent.putExtras(bundle);
               getActivity().startActivity(intent);
            } else {
                Toast.makeText(App.getAppContext(), R.string.errorSendMessageUnavailable, Toast.LENGTH_LONG).show();
            }
        } else if (id == R.id.sendMessage) {

           if (!isAdUnavailable) {
               if (isSending) {
                   return;
               }

               if (getView() == null) {
                   return;
               }

               EditText editText = getView().findViewById(R.id.message_edit_text);
               String message = "";
               if (editText.getText() != null) {
                   message = editText.getText().toString();
               }
               // The input is cleared before the request, so a failed send does not restore the
               // typed text.
               editText.setText("");

               // Blank input does nothing. Whitespace-only text is not empty, so it is still sent.
               if (!message.isEmpty()) {
                   AnalyticsTracker.getInstance().trackCategoryEvent("Conversatie", "Trimite mesaj");

                   HashMap<String, String> postDetails = new HashMap<>();
                   postDetails.put("message", message);
                   postDetails.put("email", UserUtils.getUserEmail());
                   postDetails.put("ad_id", ad.getAdId());
                   postDetails.put("conversation", conversationId);
                   isSending = true;

                   App.apiClient.sendMessage(postDetails, new Callback<String>() {
                      @Override
                      public void success(String response) {
                         try {
                             JSONObject jsonResponse = new JSONObject(response);
                             String status = jsonResponse.optString("status");
                             String error = jsonResponse.optString("message_error");

                            // Only "done" counts as success and triggers a reload to show the new
                            // message. Any other status shows message_error if the server sent
                            // one, otherwise nothing.
                            if (status.equals("done")) {
                               loadConversation();
                            } else if (!error.isEmpty()) {
                               Toast.makeText(App.getAppContext(), error, Toast.LENGTH_LONG).show();
                            }
                         } catch(Exception e){
                            Toast.makeText(App.getAppContext(), R.string.error, Toast.LENGTH_LONG).show();
                         }
                         // Reached after both the success path and a parse failure, so the next
                         // tap can send again.
                         isSending = false;
                      }

                      @Override
                      public void failure(Exception e) {
                         if (getActivity() != null) {
                            // Here the flag is cleared only while an activity is attached, unlike
                            // the success path.
                            isSending = false;
                         }
                         Toast.makeText(App.getAppContext(), R.string.errorSendMessage, Toast.LENGTH_LONG).show();
                      }
                   });
               }
           } else {
               Toast.makeText(App.getAppContext(), R.string.errorSendMessageUnavailable, Toast.LENGTH_LONG).show();
           }

        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Without a parent container no view is built, so bindViews, loadConversation and
        // markAsRead do not run.
        if (container == null) {
            return null;
        }
        View view = inflater.inflate(R.layout.fragment_message, container, false);

        if (getArguments() != null) {
            conversationId = getArguments().getString("conversation_id");
        } else {
            conversationId = null;
        }
        // Reset on each view creation so a flag left over from an earlier view cannot block
        // sending.
        isSending = false;
        // bindViews must run before anything that touches the view fields, and it starts the first
        // loadConversation.
        bindViews(view);
        markAsRead();
        return view;
    }

   @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // The item is consumed even when there is no phone number, in which case nothing happens.
        if (id== R.id.action_call) {
            if (isAdUnavailable) {
                Toast.makeText(App.getAppContext(), R.string.errorSendMessageUnavailable, Toast.LENGTH_LONG).show();
            } else  if (phoneNumber != null && !phoneNumber.isEmpty()) {
               showPhoneDialog();
            }
            return true;

        } else if (id== R.id.action_delete) {
           showDeleteDialog();
           return true;
        } else if (id== R.id.action_block_user) {
           showBlockDialog();
           return true;
        }

        return super.onOptionsItemSelected(item);
    }

   @Override
   public void onPrepareOptionsMenu(Menu menu) {
       super.onPrepareOptionsMenu(menu);

        // Show the phone button only if the user has added a phone number
        if (phoneNumber != null && !phoneNumber.isEmpty()) {
           menu.findItem(R.id.action_call).setVisible(true);
           menu.findItem(R.id.action_delete).setVisible(true);
        } else {
           menu.findItem(R.id.action_call).setVisible(false);
           // Delete stays visible in both branches; only the call item depends on phoneNumber.
           menu.findItem(R.id.action_delete).setVisible(true);
        }
   }

    @Override
    public void onResume() {
        super.onResume();
        AnalyticsTracker.getInstance().trackScreen(getActivity(), "Conversatie");
    }

   public final void addMessageView(LayoutInflater inflater, boolean messageFromOtherSender, ChatMessage message) {
        // Other people's messages use the left-aligned layout and the logged-in user's use the
        // right-aligned one.
        int layoutId = messageFromOtherSender ? R.layout.message_box_left : R.layout.message_box_right;
        ViewGroup messageView = (ViewGroup) inflater.inflate(layoutId, null, false);

        CircleImageView profileImage = messageView.findViewById(R.id.profileImage);
        // The avatar is drawn only on the first message of a run, as set in showMessages. It uses
        // the sender's photo when present and the default account icon otherwise.
        if (message.isRead()) {
            if (message.getDirection() != null && message.getDirection().getPhoto() != null && !message.getDirection().getPhoto().isEmpty()) {

               ImageLoader.INSTANCE.loadImage(getContext(), message.getDirection().getPhoto(), profileImage, true, null, R.drawable.ic_account_circle,R.drawable.ic_account_circle, null);
            } else {
               profileImage.setImageDrawable(ResourcesCompat.getDrawable(getResources(), R.drawable.ic_account_circle, null));
            }
        } else {
            // INVISIBLE rather than GONE keeps the avatar's space, so follow-up bubbles stay
            // aligned with the first one of the run.
            profileImage.setVisibility(View.INVISIBLE);
        }

        TextView messageText = messageView.findViewById(R.id.message);
        messageText.setText(message.getMessage());
        TextView messageDate = messageView.findViewById(R.id.date);
        messageDate.setText(message.getNiceDate());
        messagesLayout.addView(messageView);
    }

    public final void showBlockDialog() {
       AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.AlertDialogTheme);
       builder.setMessage(R.string.block_user_message)
             .setTitle(getString((R.string.block_user)))
             .setPositiveButton(R.string.block, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                   Callback<String> callback = new Callback<String>() {
                      @Override
                      public void success(String response) {
                         try {
                            JSONObject json = new JSONObject(response);
                            // getBoolean throws when "success" is missing, which lands in the
                            // catch and shows the generic error.
                            boolean status = json.getBoolean("success");
                            // The server's message is shown whether or not the block succeeded,
                            // with the generic error text as the fallback.
                            String msg = json.optString("message", App.getAppContext().getString(R.string.error));
                            Toast.makeText(App.getAppContext(), msg, Toast.LENGTH_SHORT).show();

                            if (status && getActivity() != null) {
                               Intent intent = new Intent();
                               // On success the caller receives RESULT_OK with "refresh_messages"
                               // so it can reload its list, and this screen is closed.
                               intent.putExtra("refresh_messages", true);
                               getActivity().setResult(Activity.RESULT_OK, intent);
                               getActivity().onBackPressed();
                            }
                         } catch (JSONException e) {
                            e.printStackTrace();
                            Toast.makeText(App.getAppContext(), R.string.error, Toast.LENGTH_SHORT).show();
                         }
                      }
                      @Override
                      public void failure(Exception e) {
                         Toast.makeText(App.getAppContext(), R.string.error, Toast.LENGTH_SHORT).show();
                      }
                   };
                   HashMap<String, String> postDetails = new HashMap<>();
                   String key = "";
                   // The block target is the last user key that is not the logged-in user. If no
                   // such key exists, "" is sent.
                   for (String userKey : users.keySet()) {
                      if (!userKey.equals(UserUtils.getUserId())) {
                         key = userKey;
                      }
                   }
                   postDetails.put("block_user_id", key);
                   App.apiClient.blockUser(postDetails, callback);
                }
             })
             .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                   // User cancelled the dialog
                }
             });
       // Create the AlertDialog object and show it
       builder.create().show();
    }

   public final void markAsRead() {
       // A null or empty id means there is no conversation to clear, so nothing is dismissed.
       if (conversationId != null && !conversationId.isEmpty()) {
           try {
               // Notification ids are numeric here; a non-numeric conversationId is logged and
               // skipped, and the unread reset below still runs.
               conversationReadService.dismissNotification(Long.parseLong(conversationId));
           } catch (NumberFormatException e) {
               e.printStackTrace();
           }

           if (getContext() != null && getArguments() != null) {
               // The notification key is derived from the fragment arguments, so the unread count
               // and the "open" report refer to the push that opened this screen.
               String notificationKey = NotificationsUtils.getNotificationKey("send_message", getArguments());
               NotificationsUtils.resetUnreadCount(getContext(), notificationKey);
               NotificationsUtils.sendNotificationAction("open", getArguments().getString("push_id"));
           }
       }
   }

    public void showDeleteDialog() {
      AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.AlertDialogTheme);
      builder.setMessage(R.string.deleteConversation)
               .setPositiveButton(R.string.delete, new DialogInterface.OnClickListener() {
                  public void onClick(DialogInterface dialog, int id) {
                     // Delete the conversation
                     App.apiClient.getConversationItem(conversationId, "delete", new Callback<String>() {
                        @Override
                        public void success(String response) {
                          // Any successful response counts as deleted; the body is not inspected.
                          // The result then tells the caller to refresh its list.
                          Toast.makeText(App.getAppContext(), R.string.successDeleteConversation, Toast.LENGTH_LONG).show();
                          if (getActivity() != null) {
                             Intent intent = new Intent();
                             intent.putExtra("refresh_messages", true);
                             getActivity().setResult(Activity.RESULT_OK, intent);
                             getActivity().onBackPressed();
                          }
                        }
                        @Override
                        public void failure(Exception e) {
                          Toast.makeText(App.getAppContext(), R.string.error, Toast.LENGTH_LONG).show();
                        }
                     });
                  }
               })
               .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                  public void onClick(DialogInterface dialog, int id) {
                     // User cancelled the dialog
                  }
               });
        // Create the AlertDialog object and show it
        builder.create().show();
   }

    public void bindViews(View contentView) {
       // Touches on the content hide the keyboard.
       attachHideKeyboardOnTouch(contentView);

        swipeRefresh = contentView.findViewById(R.id.swipeRefreshLayout);
        swipeRefresh.setOnRefreshListener(this);

        scrollView = contentView.findViewById(R.id.scrollView);
        messagesLayout = contentView.findViewById(R.id.messagesLayout);

        adLayout = contentView.findViewById(R.id.adLayout);
        adLayout.setOnClickListener(this);

        adImage = contentView.findViewById(R.id.adImage);
        titleText = contentView.findViewById(R.id.title);
        priceText = contentView.findViewById(R.id.price);

        sendButton = contentView.findViewById(R.id.sendMessage);
        sendButton.setOnClickListener(this);

        final CustomEditText messageEditText = contentView.findViewById(R.id.message_edit_text);
        // Called last, so every view field used by the response handlers is already bound when the
        // request completes.
        loadConversation();
    }

   public final void showPhoneDialog() {
       // Logged when the phone sheet opens, before any option is chosen.
       AnalyticsTracker.getInstance().trackLabeledEvent("Conversatie", "Suna", "Click pe telefon");

       DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
          @Override
          public void onClick(DialogInterface dialog, int item) {
             // The phone view is reported for every option picked, before branching on it.
             ApiClient.trackPhoneView(ad);

             // The item argument is compared with menu item ids from menu_phone, passed through
             // PhoneActionMenus.createClickHandler.
             switch (item) {
                case R.id.action_call:
                   Intent intent = new Intent(Intent.ACTION_DIAL);
                   intent.setData(Uri.parse("tel:" + phoneNumber));
                   // Each intent is checked for a handling app before starting it, so a device
                   // without a dialer, SMS app or contacts app gets an error toast instead of a
                   // crash.
                   if (intent.resolveActivity(App.getAppContext().getPackageManager()) != null) {
                      AnalyticsTracker.getInstance().trackLabeledEvent("Conversatie", "Suna", "Suna efectiv");
                      startActivity(intent);
                   } else {
                      Toast.makeText(App.getAppContext(), R.string.error,Toast.LENGTH_LONG).show();
                   }
                   break;
                case R.id.action_sms:
                   intent = new Intent(Intent.ACTION_VIEW);
                   intent.setData(Uri.parse("sms:" + phoneNumber));
                   if (intent.resolveActivity(App.getAppContext().getPackageManager()) != null) {
                      AnalyticsTracker.getInstance().trackLabeledEvent("Conversatie", "Suna", "Trimite SMS");
                      startActivity(intent);
                   } else {
                      Toast.makeText(App.getAppContext(), R.string.error,Toast.LENGTH_LONG).show();
                   }
                   break;
                case R.id.action_save:
                   intent = new Intent(ContactsContract.Intents.Insert.ACTION);
                   intent.setType(ContactsContract.Contacts.CONTENT_TYPE);
                   intent.putExtra(ContactsContract.Intents.Insert.PHONE, phoneNumber);

                   if (intent.resolveActivity(App.getAppContext().getPackageManager()) != null) {
                      AnalyticsTracker.getInstance().trackLabeledEvent("Conversatie", "Suna", "Salveaza contact");
                      startActivity(intent);
                   } else {
                      Toast.makeText(App.getAppContext(), R.string.error,Toast.LENGTH_LONG).show();
                   }
                   break;
                case R.id.action_copy:
                   try {
                      AnalyticsTracker.getInstance().trackLabeledEvent("Conversatie", "Suna", "Clipboard");
                      // Copying is wrapped in a try so a missing clipboard service shows an error
                      // instead of crashing.
                      ClipboardManager clipboard =(ClipboardManager) App.getAppContext().getSystemService(Context.CLIPBOARD_SERVICE);
                      ClipData clip = ClipData.newPlainText("phoneNumber", phoneNumber);
                      clipboard.setPrimaryClip(clip);
                   } catch (Exception e) {
                      Toast.makeText(App.getAppContext(), R.string.error,Toast.LENGTH_LONG).show();
                   }
                   break;
             }
          }
       };

       if (getActivity() != null) {
      new MaterialDialog.BottomSheetBuilder(getActivity())
            .setTitle(getResources().getString(R.string.phone))
            .setMenu(R.menu.menu_phone, PhoneActionMenus.INSTANCE.createClickHandler(R.menu.menu_phone, listener))
            .setCancelable(true)
            .show();
       }
   }

    public void loadConversation() {
        // A null conversationId is passed to the API unchanged.
        App.apiClient.getConversation(conversationId, new Callback<String>() {
            @Override
            public void success(String conversationData) {
                try {
                    JSONObject conversation = new JSONObject(conversationData);

                    JSONObject ad = conversation.optJSONObject("ad");
                    // The ad must be applied before the handlers read isAdUnavailable, and before
                    // loadUsers so that the header is filled first.
                    applyAdDetails(ad);

                    JSONObject users = conversation.optJSONObject("users");
                    loadUsers(users);

                    JSONObject conversationDetails = conversation.optJSONObject("conversation");
                    // Uses the users map that loadUsers has just rebuilt, so the two calls must
                    // stay in this order.
                    updateOtherUser();

                    JSONArray messages = conversation.optJSONArray("messageList");
                    showMessages(messages);
                    // showMessages already posts a scroll, so this posts a second one.
                    postScrollToBottom();

                    // The refresh spinner is stopped here only when parsing succeeds. The failure
                    // callback stops it as well.
                    swipeRefresh.setRefreshing(false);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            @Override
            public void failure(Exception e) {
                swipeRefresh.setRefreshing(false);
                Toast.makeText(App.getAppContext(), R.string.error, Toast.LENGTH_LONG).show();
            }
        });
    }
}
