/*
 * RecyclerView adapter for PaymentRecord rows, each shown as a PaymentItemView with two buttons.
 * setItems replaces the list and appendItems adds to its end; both refresh every row. The first
 * button sends the bill download URL and the order id through onUpdate. The second sends the bill
 * request URL through onError. clearListener turns both buttons off.
 */
package app.search.results;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import payments.PaymentRecord;
import callbacks4.TextCallback;
import payment.PaymentItemView;

public class DetailedAdapter extends RecyclerView.Adapter<DetailedAdapter.DetailedViewHolder>
{
	public ArrayList<PaymentRecord> items = new ArrayList<>();
	public TextCallback listener;
	
	@NonNull
	@Override
	public DetailedAdapter.DetailedViewHolder onCreateViewHolder(@NonNull ViewGroup parent, final int viewType)
	{
		PaymentItemView view = new PaymentItemView(parent.getContext());
		view.setLayoutParams(new ConstraintLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		
		return new DetailedViewHolder(view);
	}
	
	public void setListener(TextCallback listener)
	{
		this.listener = listener;
	}
	
	public void setItems(ArrayList<PaymentRecord> items)
	{
		this.items.clear();
		if(items != null) this.items.addAll(items);
		notifyDataSetChanged();
	}
	
	public void appendItems(ArrayList<PaymentRecord> items)
	{
		// Adds nothing and skips the refresh when given null.
		if(this.items == null) this.items = new ArrayList<>();
		if(items != null)
		{
			this.items.addAll(items);
			notifyDataSetChanged();
		}
	}
	
	@Override
	public void onBindViewHolder(@NonNull DetailedAdapter.DetailedViewHolder holder, int pos)
	{
		// Reads the holder's current adapter position instead of the pos argument.
		final PaymentRecord item =items.get(holder.getAdapterPosition());
		holder.bind(item, new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// The listener is read when the button is tapped, so clearing it after binding
				// turns both buttons off.
				if(listener != null) listener.onUpdate(item.getBill().getDownloadBillUrl(), item.getOrderId());
			}
		}, new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				if(listener != null) listener.onError(item.getBill().getRequestBillUrl());
			}
		});
	}
	
	@Override
	public int getItemCount()
	{
		return items.size();
	}
	
	public void clearListener()
	{
		listener = null;
	}
	
	
	public static class DetailedViewHolder extends RecyclerView.ViewHolder
	{
		public PaymentItemView view;
		public DetailedViewHolder(@NonNull PaymentItemView view)
		{
			super(view);
			this.view = view;
		}
		
		public void bind(PaymentRecord payment, View.OnClickListener update, View.OnClickListener cancel)
		{
			view.bindPayment(payment, update, cancel);
		}
	}
}
