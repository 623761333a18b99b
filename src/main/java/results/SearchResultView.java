package results;

import android.content.Context;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import ads.model.Listing;
import app.imageloader.ImageLoader;

/**
 * A cell of SearchResultsAdapter's grid: the ad's first image, title and price. The badge cell
 * also shows a badge over the image; badgeType is the badge's drawable, picked by whoever
 * creates the adapter.
 */
public class SearchResultView extends LinearLayout {
    public final ImageView image;
    public final ImageView badge;
    public final TextView title;
    public final TextView price;

    public SearchResultView(Context context) {
        super(context);
        setOrientation(VERTICAL);
        FrameLayout frame = new FrameLayout(context);
        image = new ImageView(context);
        frame.addView(image, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, (int) (120 * getResources().getDisplayMetrics().density)));
        badge = new ImageView(context);
        frame.addView(badge, new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
        addView(frame);
        title = new TextView(context);
        price = new TextView(context);
        addView(title);
        addView(price);
    }

    /** Views are recycled, so the badge is hidden again here. */
    public void setContent(Listing ad) {
        ImageLoader.INSTANCE.loadImage(getContext(), ad.getFirstImage(), image, true, null, null, null, null);
        title.setText(ad.getTitle());
        price.setText(ad.getPrice());
        badge.setVisibility(GONE);
    }

    public void bindBadge(Listing ad, int badgeType) {
        setContent(ad);
        badge.setImageResource(badgeType);
        badge.setVisibility(VISIBLE);
    }
}
