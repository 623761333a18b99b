package listener;

import android.view.View;

/** Row click callbacks of the list adapters (also imported as listeners., app.listener., app.chat.media.). */
public interface ItemClickListener {

    void onItemClick(View view, int position);

    default void onItemLongClick(View view, int position, boolean longClick) {}

    default void onItemChecked(View view, int position, boolean checked) {}

    default void onItemBound(View view, int position, boolean isLastPosition) {}
}
