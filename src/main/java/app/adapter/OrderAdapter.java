/*
 * Shows Shipment objects in a RecyclerView as FinishedOrderView rows and routes each row's two
 * buttons to the DeliveredPresenter singleton. The details-open control calls removeItemView and
 * the delete control calls showItem, each with the shipment at the tapped row. setOrders replaces
 * the whole list and redraws it.
 */
package app.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import app.listing.DeliveredPresenter;
import app.model.Shipment;
import app.orders.views.FinishedOrderView;
import ro.cylavel.common.AppUtils;

public class OrderAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public ArrayList<Shipment> orders;
    public Context context;

    public OrderAdapter(Context context) {
        this.context = context;

        orders = new ArrayList<>();
    }

    /**
     * The view argument is not used; only the shipment at position is passed on.
     */
    private void openOrderDetails(int position, View view) {
        DeliveredPresenter.getInstance().removeItemView(orders.get(position));
    }

    private void deleteOrder(int position, View view) {
        DeliveredPresenter.getInstance().showItem(orders.get(position));
    }

    /**
     * The incoming elements are copied into the adapter's own list, so later changes to the
     * caller's list do not show until setOrders is called again.
     */
    public void setOrders(ArrayList<Shipment> orders) {
        if (this.orders == null) {
            this.orders = new ArrayList<>();
        }

        this.orders.clear();
        this.orders.addAll(orders);

        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        if (orders == null) {
            return 0;
        }
        else {
            return orders.size();
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        OrderViewHolder orderHolder = (OrderViewHolder) holder;

        orderHolder.orderView.setContent(orders.get(position));

        // position is the bind-time index, and the shipment is looked up in orders only when a
        // button is tapped.
        orderHolder.orderView.setOrderDetailsOpenListener(v -> openOrderDetails(position, v));
        orderHolder.orderView.setDeleteOrderListener(v -> deleteOrder(position, v));

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int type) {
        FinishedOrderView orderView = new FinishedOrderView(context);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        // Same margins as the other adapters: 10 dp on the left, top and right, and a plain 10
        // pixels at the bottom.
        int dp = AppUtils.dpToPx(10.0F);
        params.setMargins(dp,dp,dp, 10);
        orderView.setLayoutParams(params);

        return new OrderViewHolder(orderView);
    }

    public class OrderViewHolder extends RecyclerView.ViewHolder {
        public FinishedOrderView orderView;

        public OrderViewHolder(FinishedOrderView orderView) {
            super(orderView);
            this.orderView = orderView;
        }
    }
}
