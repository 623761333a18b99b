/*
 * Shows a list of users tied to one listing and links it to the shared AdPresenter singleton. The
 * view registers with the presenter in onAttach and unregisters in onDetach. setupViews hands the
 * "ad" argument to the presenter and starts its load, submit and image steps. onCountdownTick
 * creates the list adapter and onListLoaded fills it. Payment and message requests from the rows
 * are passed on to the presenter, and a selected Listing goes to the ResultReceiver set through
 * setListener.
 */
package app.favorites3;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.messaging.RemoteMessage;

import java.util.ArrayList;

import adapters.FavoriteUsersAdapter;
import ads.model.Listing;
import app.ads.AdPresenter;
import app.orders.callbacks.OrdersListener;
import app.ui.KeyboardHidingFragment;
import callbacks3.OnCompleteListener;
import callbacks3.PaymentRequestListener;
import callbacks3.PaymentStarter;
import callbacks3.ResultReceiver;
import callbacks3.StatusListener;
import items.AdItem;
import ro.carzz.R;

public class FavoriteUsersFragment extends KeyboardHidingFragment implements OrdersListener, PaymentStarter, PaymentRequestListener
{
	public RecyclerView favoritesList;
	public FavoriteUsersAdapter adapter;
	/**
	 * Set to true only by onPaymentRequested, reset to false in setupViews, and read through
	 * isChanged.
	 */
	public boolean hasChanges;
	public ResultReceiver listener;
	
	/**
	 * Delegates to the adapter, which exists only after onCountdownTick has run with a list
	 * present, so calling this earlier throws a NullPointerException.
	 */
	public long getSelectedId()
	{
		return adapter.getSelectedId();
	}
	
	/**
	 * Same precondition as getSelectedId: the adapter must already have been built by
	 * onCountdownTick.
	 */
	public ArrayList<AdItem> getUsers()
	{
		return adapter.getUsers();
	}
	
	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState)
	{
		// With no parent container nothing is inflated, so setupViews and the presenter calls
		// never run for this instance.
		if(container == null) return null;
		View view = inflater.inflate(R.layout.fragment_fav_users, container, false);
		
		setupViews(view, savedInstanceState);
		return view;
	}
	
	public final void setupViews(View view, Bundle savedInstance)
	{
		hasChanges = false;
		
		// The listing is read only on first creation; after a state restore the presenter is
		// expected to still hold it.
		if(savedInstance == null && getArguments() != null)
		{
			Listing ad = (Listing)getArguments().getSerializable("ad");
			// If the "ad" argument is missing, the user sees a short error toast and the host
			// activity is closed.
			if(ad != null) AdPresenter.getInstance().setAd(ad);
			else if(getActivity() != null)
			{
				Toast.makeText(getContext(), getString(R.string.error), Toast.LENGTH_SHORT).show();
				getActivity().finish();
			}
		}
		
		favoritesList = view.findViewById(R.id.fav_users_list);
		
		// These three presenter calls run on every view creation, whether or not the ad was set in
		// the step above.
		AdPresenter.getInstance().loadAdDetails();
		AdPresenter.getInstance().submitAd();
		AdPresenter.getInstance().showAdImages();
		
	}
	
	@Override
	public void onAttach(@NonNull Context context)
	{
		super.onAttach(context);
		AdPresenter.getInstance().attachView(this);
	}
	
	@Override
	public void onCountdownTick(long expiration)
	{
		// Each call builds a new, empty adapter with the given expiration and replaces any earlier
		// one, so rows shown before are dropped until onListLoaded supplies items again.
		if(favoritesList != null)
		{
			LinearLayoutManager itemManager = new LinearLayoutManager(getContext());
			
			adapter = new FavoriteUsersAdapter(getContext(), expiration, new ArrayList<AdItem>(), this, this);
			favoritesList.setLayoutManager(itemManager);
			favoritesList.setAdapter(adapter);
		}
	}
	
	@Override
	public void onListLoaded(ArrayList<AdItem> items)
	{
		// Items that arrive before the first onCountdownTick are ignored, because no adapter
		// exists yet.
		if(adapter != null) adapter.setItems(items);
	}
	
	@Override
	public void onDetach()
	{
		super.onDetach();
		AdPresenter.getInstance().detachView();
	}
	
	@Override
	public void onPaymentRequested(long adId, OnCompleteListener listener)
	{
		AdPresenter.getInstance().confirmItem(adId, listener);
		// Marks the screen as changed right after handing the confirmation to the presenter,
		// without waiting for the OnCompleteListener result.
		hasChanges = true;
	}
	
	@Override
	public void onStatusChanged(boolean accepted, StatusListener listener)
	{
		if(listener != null)
		{
			// An accepted status is reported through onError with a null message, and a rejected
			// one with the empty-validation string.
			if(accepted) listener.onError(null);
			else listener.onError(getString(R.string.message_validation_empty));
		}
	}
	
	@Override
	public void onItemSelected(Listing item)
	{
		if(listener != null) listener.onReceived(item);
	}
	
	@Override
	public void startPayment(String token, long target, StatusListener listener)
	{
		AdPresenter.getInstance().sendMessage(token, target, listener);
	}
	
	@Override
	public void onPushReceived(RemoteMessage message, String data)
	{
	}
	
	public boolean isChanged()
	{
		return hasChanges;
	}
	
	public void setListener(ResultReceiver listener)
	{
		this.listener = listener;
	}
}
