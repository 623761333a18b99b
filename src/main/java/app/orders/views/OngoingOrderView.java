package app.orders.views;

import android.content.Context;
import android.view.View;
import android.widget.Button;

import ro.carzz.R;

/** An ongoing shipment row: as a finished one, with track and AWB PDF buttons; delete cancels it. */
public class OngoingOrderView extends FinishedOrderView {
    public final Button trackButton;
    public final Button awbButton;

    public OngoingOrderView(Context context) {
        super(context);
        deleteButton.setText(R.string.cancel);
        trackButton = addButton(R.string.track_order);
        awbButton = addButton(R.string.awb_title);
    }

    public void setOnTrackOpenListener(View.OnClickListener listener) {
        trackButton.setOnClickListener(listener);
    }

    public void setAWBOpenListener(View.OnClickListener listener) {
        awbButton.setOnClickListener(listener);
    }
}
