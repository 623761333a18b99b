/*
 * Shows a shipment's tracking state as four track point views and a truck view that moves down
 * beside them, driven by the AwbTrackingPresenter obtained through getInstance. bindViews fills
 * trackPoints in a fixed order, and that order is the index each presenter list item is matched
 * to. On first creation the Shipment under "order" in the arguments is passed to
 * loadTrackingByAwb; on recreation showItems is called instead. The presenter then calls back with
 * the order header (showAdReviews), the initial point contents (showReviews) and the animated
 * state (showMoreReviews). The fragment attaches to the presenter in onAttach and detaches in
 * onDetach.
 */
package app.courier.order;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.firebase.messaging.RemoteMessage;

import app.imageloader.ImageLoader;
import app.listing.AwbTrackingPresenter;
import app.model.SelectOption;
import app.model.Shipment;
import app.orders.view.AdReviewsView;
import app.ui.KeyboardHidingFragment;

import java.util.ArrayList;

import ro.carzz.R;
import ro.cylavel.courier.ui.views.TrackPointItemView;
import ro.cylavel.courier.ui.views.TruckView;

public class TrackOrderFragment extends KeyboardHidingFragment implements  AdReviewsView {
    public TextView orderTitle;
    public ImageView orderImage;
    public ArrayList<TrackPointItemView> trackPoints;
    public TruckView truck;

    /**
     * Each point is paired with the view at the same index, so the list must not be longer than
     * the four bound views.
     */
    @Override
    public void showMoreReviews(ArrayList<SelectOption> points) {
        if (truck != null) {
            // Stays 0 when no point has count 2, which sends the truck back to its starting
            // offset.
            int newY = 0;
            int i = 0;
            int count = points.size();

            // Each point is animated 500 ms after the previous one
            while (i < count) {
                // i is incremented before the delay is computed, so the delays are 500, 1000, 1500
                // and 2000 ms. For example, with counts [1, 2, 2, 1], point views at y 0, 200, 400
                // and 600, and a truck 80 px high, the last count-2 point wins and newY = 400 + 40
                // = 440.
                int index = i++;
                TrackPointItemView pointView = trackPoints.get(index);
                pointView.animateItem(points.get(index), 500 * i);
                if (points.get(index).getCount() == 2) {
                    pointView = trackPoints.get(index);
                    newY = (int) pointView.getY() + truck.getHeight() / 2;
                    if (points.get(index).isSelected()) {
                        // The alert fades in with the same delay as the point that triggered it.
                        truck.fadeInAlert(500 * i);
                    }
                }
            }

            truck.animate().translationY((float) newY).setDuration(2000L)
                    .setInterpolator(new AccelerateDecelerateInterpolator()).start();
        }
    }

    public final void bindViews(View view, Bundle savedInstanceState) {
        // Insertion order below (start, sent destination, received town, received) defines the
        // index used by showReviews and showMoreReviews.
        trackPoints = new ArrayList();
        TrackPointItemView trackOrderReceivedStart;
        TrackPointItemView trackOrderSentDestination;
        TrackPointItemView trackOrderReceivedTown;
        TrackPointItemView trackOrderReceived;
        View found;
        found = view.findViewById(R.id.order_image);
        orderImage = (ImageView) found;
        found = view.findViewById(R.id.order_title);
        orderTitle = (TextView) found;
        found = view.findViewById(R.id.truck);
        truck = (TruckView) found;
        found = view.findViewById(R.id.track_order_received_start);
        trackOrderReceivedStart = (TrackPointItemView) found;
        trackPoints.add(trackOrderReceivedStart);
        found = view.findViewById(R.id.track_order_sent_destination);
        trackOrderSentDestination = (TrackPointItemView) found;
        trackPoints.add(trackOrderSentDestination);
        found = view.findViewById(R.id.track_order_received_town);
        trackOrderReceivedTown = (TrackPointItemView) found;
        trackPoints.add(trackOrderReceivedTown);
        found = view.findViewById(R.id.track_order_received);
        trackOrderReceived = (TrackPointItemView) found;
        trackPoints.add(trackOrderReceived);

        if (savedInstanceState == null) {
            if (getArguments() != null) {
                Bundle arguments = this.getArguments();
                assert arguments != null;
                Shipment values = arguments.getParcelable("order");
                AwbTrackingPresenter.getInstance().loadTrackingByAwb(values);
            }
        } else {
            AwbTrackingPresenter.getInstance().showItems();

        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        AwbTrackingPresenter.getInstance().attachView(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState) {
        // Without a container nothing is inflated, and truck and the track points stay unbound.
        if (container == null)
            return null;

        View view = inflater.inflate(R.layout.fragment_track_order, container, false);
        bindViews(view, savedInstanceState);
        return view;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        AwbTrackingPresenter.getInstance().detachView();
    }

    @Override
    public void onPushReceived(RemoteMessage message, String topic) {
    }


    @Override
    public void showAdReviews(Shipment order)  {
        // A null order leaves the header untouched.
        if(order == null) {
            return;
        }
        if (orderImage != null) {
            // order.getPhone() is passed as the image source.
            ImageLoader.INSTANCE.loadImage(getContext(),
                    order
                    .getPhone(), orderImage, true,
                    null, null, null, null);
        }

        if (orderTitle != null) {
            orderTitle.setText(order.getPackageContent());
        }

    }



    @Override
    public void showReviews(ArrayList<SelectOption> points) {

        // A list whose size differs from the bound views is ignored completely, and displayItems
        // is then not requested.
        if (points.size() == trackPoints.size()) {
            int count = points.size();

            for (int index = 0; index < count; ++index) {
                trackPoints
                        .get(index)
                        .setInitContent(points.get(index));
            }

            // Requested only after every view has its initial content.
            AwbTrackingPresenter.getInstance().displayItems();
        }
    }
}
