package app.orders.views;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.imageloader.ImageLoader;
import app.model.Shipment;
import ro.carzz.R;

/**
 * A delivered shipment row: product image and title, AWB, courier status; details and delete
 * buttons. OngoingOrderView adds track and AWB buttons.
 */
public class FinishedOrderView extends LinearLayout {
    public final ImageView image;
    public final TextView title;
    public final TextView awb;
    public final TextView status;
    public final LinearLayout buttons;
    public final Button detailsButton;
    public final Button deleteButton;

    public FinishedOrderView(Context context) {
        super(context);
        setOrientation(VERTICAL);
        image = new ImageView(context);
        addView(image, new LayoutParams(LayoutParams.MATCH_PARENT, (int) (120 * getResources().getDisplayMetrics().density)));
        title = new TextView(context);
        awb = new TextView(context);
        status = new TextView(context);
        addView(title);
        addView(awb);
        addView(status);
        buttons = new LinearLayout(context);
        addView(buttons);
        detailsButton = addButton(R.string.order_details);
        deleteButton = addButton(R.string.delete);
    }

    protected Button addButton(int label) {
        Button button = new Button(getContext());
        button.setText(label);
        buttons.addView(button);
        return button;
    }

    /** Image and title are the shipment's phone and packageContent fields, where the parser puts them. */
    public void setContent(Shipment order) {
        ImageLoader.INSTANCE.loadImage(getContext(), order.getPhone(), image, true, null, null, null, null);
        title.setText(order.getPackageContent());
        String note = order.getNote();
        awb.setText(note == null || note.isEmpty() ? "" : getContext().getString(R.string.awb_details, note));
        status.setText(order.getComment());
        try {
            status.setTextColor(Color.parseColor(order.getColor()));
        } catch (RuntimeException e) {
            // no or unknown colour: the default text colour, not the previous row's
            status.setTextColor(title.getTextColors());
        }
    }

    public void setOrderDetailsOpenListener(View.OnClickListener listener) {
        detailsButton.setOnClickListener(listener);
    }

    public void setDeleteOrderListener(View.OnClickListener listener) {
        deleteButton.setOnClickListener(listener);
    }
}
