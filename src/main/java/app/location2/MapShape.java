/*
 * Base type for shapes drawn on a Google map. It holds the map, the edit flag, the finished state,
 * the saved zoom and the callbacks shared by every shape. attach must run before draw, because
 * subclasses draw on the stored map. attach also registers the shape as the map's click,
 * long-click and drag listener. markFinished and reset toggle the finished flag and notify the
 * DataChangeListener, and subclasses check that flag to decide whether a long-click redraws the
 * shape.
 */
package app.location2;

import android.os.Parcelable;

import java.io.Serializable;
import java.util.HashMap;

import app.callbacks3.DataChangeListener;
import app.callbacks3.ItemMatcher;
import ro.carzz.R;

public abstract class MapShape implements Parcelable, Serializable, com.google.android.gms.maps.GoogleMap.OnMapClickListener, com.google.android.gms.maps.GoogleMap.OnMarkerDragListener, com.google.android.gms.maps.GoogleMap.OnMapLongClickListener
{
	/**
	 * Static, so changing an icon affects every shape created afterwards.
	 */
	public static int pinIconRes = R.drawable.ic_pin_42dp;
	public static int radiusIconRes = R.drawable.ic_resize_radius_map;
	public static int moveIconRes = R.drawable.ic_move_map_30dp;
	
	/**
	 * Position before a drag, set by subclasses in onMarkerDragStart and used to undo a rejected
	 * move.
	 */
	public GeoPoint originalPoint;
	public double zoom;
	
	public boolean editable;
	public boolean finished;
	public com.google.android.gms.maps.GoogleMap map;
	public DataChangeListener shapeListener;
	public ItemMatcher editCallback;
	
	public abstract int getType();
	
	public abstract void setAnchor(GeoPoint point);
	
	public abstract void draw();
	
	public abstract void clearParams(HashMap<String, String> params);
	
	public abstract void writeParams(HashMap<String, String> params);
	
	public abstract GeoPoint getAnchor();
	
	public abstract void setDefaultZoom();
	
	public abstract void updateZoom();
	
	public MapShape()
	{
		// Runs before any listener is attached, so here it only clears the finished flag.
		reset();
	}
	
	public void setEditable(boolean editable)
	{
		this.editable = editable;
	}
	
	public boolean isFinished()
	{
		return finished;
	}
	
	public void markFinished()
	{
		this.finished = true;
		if(shapeListener != null) shapeListener.onDataChanged();
	}
	
	public void attach(com.google.android.gms.maps.GoogleMap map, DataChangeListener listener)
	{
		this.shapeListener = listener;
		this.map = map;
		// The Google Maps setters replace any earlier listener, so only the most recently attached
		// shape gets map events.
		this.map.setOnMapClickListener(this);
		this.map.setOnMapLongClickListener(this);
		this.map.setOnMarkerDragListener(this);
	}
	
	public void setCallback(ItemMatcher matcher)
	{
		editCallback = matcher;
	}
	
	public void reset()
	{
		this.finished = false;
		if(shapeListener != null) shapeListener.onDataChanged();
	}
}
