/*
 * Lists the conversations shown under the "primite" type and keeps their unread markers current
 * from pushes. Loading, the adapter and state saving come from ConversationListFragment. This
 * class supplies the type, a state key (the same value SentMessagesFragment returns) and push
 * handling. A "send_message" push whose messageType is "received" makes the adapter call
 * updateReadState for that conversation with false. Any other type, or a payload missing either
 * field, changes nothing.
 */
package messages;

import android.view.View;

import com.google.firebase.messaging.RemoteMessage;

import org.json.JSONException;
import org.json.JSONObject;

import messages.adapter.MessagesAdapter;

public class ReceivedMessagesFragment extends ConversationListFragment {
    @Override
    public String getStateKey() {
        return "messages.recycler.layout";
    }

    @Override
    public String getConversationType() {
        return "primite";
    }

    @Override
    public void onPushReceived(final RemoteMessage message, String action) {
        if (getActivity() == null || !isAdded()) {
            return;
        }

        String key = action == null ? "unknown" : action;
        if (key.equals("send_message")) {
            if (message != null) {
                String jsonMessage = message.getData().get("data");
                if (jsonMessage != null) {
                    try {
                        JSONObject messageJson = new JSONObject(jsonMessage);
                        // getString throws when a field is missing, so an incomplete payload ends
                        // in the catch below without touching the adapter.
                        String conversation_id = messageJson.getString("conversation_id");
                        String messageType = messageJson.getString("messageType");
                        if (messageType != null && conversation_id != null) {
                            if (messageType.equals("received")) {
                                ((MessagesAdapter) adapter).updateReadState(conversation_id, false);
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    @Override
    public void onItemBound(View view, int pos, boolean isLastPos) {}
}
