package saveditems;

import android.content.Context;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import ads.model.Listing;
import app.filter.ListingQuery;
import app.imageloader.ImageLoader;
import app.listeners2.AdapterListener;
import app.listeners2.ItemActionHandler;
import ro.carzz.R;

/**
 * One saved search: its title, its result count and up to three of its ads' images; a tap
 * applies the search, the delete button removes it. The parser keeps the search id in
 * sortOrder, the title in keyword, the ads in categories and the total in pageSize.
 */
public class SavedItemView extends LinearLayout {
    public final TextView title;
    public final TextView count;
    public final LinearLayout images;
    public final Button deleteButton;

    public SavedItemView(Context context) {
        super(context);
        setOrientation(VERTICAL);
        title = new TextView(context);
        count = new TextView(context);
        images = new LinearLayout(context);
        deleteButton = new Button(context);
        deleteButton.setText(R.string.delete);
        addView(title);
        addView(count);
        addView(images);
        addView(deleteButton);
    }

    public void bind(ListingQuery search, AdapterListener listener, ItemActionHandler handler) {
        title.setText(search.getKeyword());
        count.setText(getContext().getString(R.string.ads_count, String.valueOf(search.getPageSize())));
        images.removeAllViews();
        int size = (int) (64 * getResources().getDisplayMetrics().density);
        for (Listing ad : search.getCategories()) {
            ImageView image = new ImageView(getContext());
            images.addView(image, new LayoutParams(size, size));
            ImageLoader.INSTANCE.loadImage(getContext(), ad.getFirstImage(), image, true, null, null, null, null);
        }
        setOnClickListener(v -> handler.onSearchClick(search));
        deleteButton.setOnClickListener(v -> listener.deleteItem(search.getSortOrder()));
    }
}
