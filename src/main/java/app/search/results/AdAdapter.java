/*
 * RecyclerView adapter that shows CreditPackage items, one CreditPackageView per row. setItems
 * copies the given list into the adapter's own list and refreshes every row. Tapping a row reports
 * that package to the ResultCallback, if one is set.
 */
package app.search.results;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import payments.CreditPackage;
import callbacks4.ResultCallback;
import payment.CreditPackageView;

public class AdAdapter extends RecyclerView.Adapter<AdAdapter.AdViewHolder>
{
	public ArrayList<CreditPackage> items;
	public Context context;
	public ResultCallback listener;
	
	public AdAdapter(Context context)
	{
		this.context = context;
		items = new ArrayList<>();
	}
	
	@NonNull
	@Override
	public AdAdapter.AdViewHolder onCreateViewHolder(@NonNull ViewGroup parent, final int viewType)
	{
		// The row view is built in code instead of inflated, so its layout params are set here to
		// fill the width and wrap the height.
		CreditPackageView view = new CreditPackageView(context);
		
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		view.setLayoutParams(params);
		
		return new AdViewHolder(view);
	}
	
	public void setItems(ArrayList<CreditPackage> items)
	{
		// Copies into its own list, so later changes to the caller's list do not affect the
		// adapter. A null argument leaves the list empty.
		if(this.items == null) this.items = new ArrayList<>();
		this.items.clear();
		if(items != null) this.items.addAll(items);
		notifyDataSetChanged();
	}
	
	public void setListener(ResultCallback listener)
	{
		this.listener = listener;
	}
	
	@Override
	public void onBindViewHolder(@NonNull AdAdapter.AdViewHolder holder, int position)
	{
		CreditPackage item = items.get(position);
		
		holder.bind(item, new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// The listener is read when the row is tapped, not at bind time, so after
				// clearListener taps do nothing.
				if(listener != null) listener.onResult(item);
			}
		});
	}
	
	public void clearListener()
	{
		listener = null;
	}
	
	@Override
	public int getItemCount()
	{
		// Treats a null list as empty.
		return items == null ? 0 : items.size();
	}
	
	
	public static class AdViewHolder extends RecyclerView.ViewHolder
	{
		public CreditPackageView view;
		public AdViewHolder(@NonNull CreditPackageView view)
		{
			super(view);
			this.view = view;
		}
		
		public void bind(CreditPackage creditPackage, View.OnClickListener listener)
		{
			view.bind(creditPackage, listener);
		}
	}
}
