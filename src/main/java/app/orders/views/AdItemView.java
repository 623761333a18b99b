package app.orders.views;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.imageloader.ImageLoader;
import app.model.Listing;
import ro.carzz.R;

/** An own ad that can be sent by courier: image, title, price and a courier button. */
public class AdItemView extends LinearLayout {
    public final ImageView image;
    public final TextView title;
    public final TextView price;
    public final Button courierButton;

    public AdItemView(Context context) {
        super(context);
        setOrientation(VERTICAL);
        image = new ImageView(context);
        addView(image, new LayoutParams(LayoutParams.MATCH_PARENT, (int) (120 * getResources().getDisplayMetrics().density)));
        title = new TextView(context);
        price = new TextView(context);
        addView(title);
        addView(price);
        courierButton = new Button(context);
        courierButton.setText(R.string.courier);
        addView(courierButton);
    }

    /** The courier list parser keeps the ad's first image in createdAt. */
    public void setContent(Listing ad) {
        ImageLoader.INSTANCE.loadImage(getContext(), ad.getCreatedAt(), image, true, null, null, null, null);
        title.setText(ad.getTitle());
        price.setText(ad.getPrice());
    }

    public void setOrderCourierOnClickListener(View.OnClickListener listener) {
        courierButton.setOnClickListener(listener);
    }
}
