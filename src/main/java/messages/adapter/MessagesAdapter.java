/*
 * RecyclerView adapter that lists chat conversations. Each row shows the ad title, the last sent
 * date, the other party's name, the ad's first image and the last message. The adapter keeps its
 * own list, which addItems, replaceItems and clear change before refreshing every row. Row clicks
 * go to the ItemClickListener along with the holder's adapter position.
 */
package messages.adapter;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import listener.ItemClickListener;
import app.chat.model.Conversation;
import app.imageloader.ImageLoader;

import ro.carzz.R;
import ro.cylavel.App;

public class MessagesAdapter extends RecyclerView.Adapter<MessagesAdapter.MessageViewHolder> {


    /**
     * Used only for image loading. Strings and colors are taken from the App context instead.
     */
    public Context context;
    public ArrayList<Conversation> items;
    public ItemClickListener itemClickListener;

    public MessagesAdapter(Context context, ArrayList<Conversation> items, ItemClickListener itemClickListener) {
        this.context = context;
        // Copies the list, so later changes to the caller's list don't reach the adapter and the
        // adapter's changes don't reach the caller.
        this.items = new ArrayList<>(items);
        this.itemClickListener = itemClickListener;
    }

    public void addItems(ArrayList<Conversation> items) {
        // A null list adds nothing but still refreshes. notifyDataSetChanged rebinds every row
        // rather than only the new ones.
        if (items != null)
            this.items.addAll(items);
        notifyDataSetChanged();
    }

    public void clear() {
        this.items.clear();
        notifyDataSetChanged();
    }

    public Conversation getItem(int pos) {
        // Returns null for an empty list or for a position at or past the end, so callers must
        // check for null.
        if (this.items.isEmpty() || pos >= this.items.size())
            return null;
        return this.items.get(pos);
    }

    public void updateReadState(String conversationId, boolean isRead) {
        for (Conversation conversation : this.items) {
            if (conversation.getId().equals(conversationId)) {
                if (isRead)
                    conversation.setRead(false);
                else
                    conversation.setRead(true);
                notifyDataSetChanged();
                break;
            }
        }
    }

    @Override
    public MessageViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because the RecyclerView attaches the row itself.
        View cardView = LayoutInflater.from(parent.getContext()).inflate(R.layout.messages_list_item, parent, false);
        return new MessageViewHolder(cardView);
    }

    @Override
    public void onBindViewHolder(MessageViewHolder holder, int position) {

        Conversation conversation = items.get(position);

        // Each field sits in its own try, so a failing getter chain, such as a null ad or
        // direction, blanks only that field instead of breaking the whole row.
        try {
            // A title of literal "null" text or an empty title shows the unavailable string.
            if (!conversation.getAd().getTitle().equals("null") && !conversation.getAd().getTitle().isEmpty()) {
                holder.titleView.setText(conversation.getAd().getTitle());
            } else {
                holder.titleView.setText(App.getAppContext().getString(R.string.unavailable));
            }
        } catch (Exception e) {
            holder.titleView.setText("");
        }

        try {
            holder.dateView.setText(conversation.getLastSent());
        } catch (Exception e) {
            holder.dateView.setText("");
        }

        try {
            holder.nameView.setText(conversation.getDirection().getName());
        } catch (Exception e) {
            holder.nameView.setText("");
        }

        // With no ad, the image is cleared so a recycled holder doesn't keep the previous row's
        // picture.
        if (conversation != null && conversation.getAd() != null) {
            ImageLoader imageLoader = ImageLoader.INSTANCE;
            imageLoader.loadImage(context, conversation.getAd().getFirstImage(), holder.imageView, imageLoader.isNotJobsBuild(), null, null, null, null);
        } else {
            holder.imageView.setImageDrawable(null);
        }

        try {
            holder.messageView.setText(conversation.getLastMessage());
        } catch (Exception e) {
            holder.messageView.setText("");
        }

        // Both branches set every style, so a recycled holder never carries over the previous
        // row's bold text or date color.
        if (conversation.isRead()) {
            holder.titleView.setTypeface(null, Typeface.BOLD);
            holder.messageView.setTypeface(null, Typeface.BOLD);
            holder.nameView.setTypeface(null, Typeface.BOLD);
            holder.dateView.setTextColor(ContextCompat.getColor(App.getAppContext(), R.color.primary));
        } else {
            holder.titleView.setTypeface(null, Typeface.NORMAL);
            holder.messageView.setTypeface(null, Typeface.NORMAL);
            holder.nameView.setTypeface(null, Typeface.NORMAL);
            holder.dateView.setTextColor(ContextCompat.getColor(App.getAppContext(), R.color.grayText));
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Clears first, so a null argument leaves the adapter empty.
     */
    public void replaceItems(ArrayList<Conversation> items) {
        this.items.clear();
        if (items != null)
            this.items.addAll(items);
        notifyDataSetChanged();
    }

    public class MessageViewHolder extends RecyclerView.ViewHolder {

        public TextView nameView;
        public TextView dateView;
        public TextView titleView;
        public TextView messageView;
        public ImageView imageView;
        public ProgressBar loadingView;

        public MessageViewHolder(View item) {
            super(item);
            // The click is forwarded through onItemClicked, which reads the position at click time
            // rather than at bind time.
            item.setOnClickListener(v -> onItemClicked(v));
            nameView = (TextView) item.findViewById(R.id.name);
            dateView = (TextView) item.findViewById(R.id.date);
            titleView = (TextView) item.findViewById(R.id.title);
            messageView = (TextView) item.findViewById(R.id.message);
            imageView = (ImageView) item.findViewById(R.id.niv);
            loadingView = (ProgressBar) item.findViewById(R.id.loading);
            // Tints the indeterminate spinner with the primary color.
            loadingView.getIndeterminateDrawable().setColorFilter(App.getAppContext().getResources().getColor(R.color.primary), PorterDuff.Mode.SRC_IN);

        }

        private void onItemClicked(View v) {
            if (null != itemClickListener)
                itemClickListener.onItemClick(v, getAdapterPosition());
        }

    }
}
