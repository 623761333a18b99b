/*
 * A single-marker shape on a Google map. draw places the pin at point and zooms the camera to 17,
 * and a long-click on an unfinished, editable pin moves it and redraws it. A drag is checked by
 * the ItemMatcher when it ends and reverted to the position saved at drag start if rejected.
 * writeParams and clearParams handle the same "gmap[...]" keys without a radius, and the Parcel
 * constructor reads point and zoom in the order writeToParcel writes them.
 */
package app.location2;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.maps.model.LatLng;

import java.util.HashMap;

public class PinShape extends MapShape
{
	public GeoPoint point;
	public com.google.android.gms.maps.model.Marker marker;
	
	public PinShape()
	{
		point = new GeoPoint();
	}
	
	public PinShape(Parcel in)
	{
		point = (GeoPoint)in.readSerializable();
		zoom = in.readDouble();
	}
	
	public PinShape(GeoPoint center)
	{
		setAnchor(center);
	}
	
	@Override
	public int getType()
	{
		return 1;
	}
	
	@Override
	public void setAnchor(GeoPoint point)
	{
		// Stores a copy, so the caller's GeoPoint stays independent.
		this.point = new GeoPoint(point.getLatitude(), point.getLongitude());
	}
	
	@Override
	public void setDefaultZoom()
	{
		zoom = 17.0;
	}
	
	@Override
	public void draw()
	{
		LatLng center = new LatLng(point.getLatitude(), point.getLongitude());
		// The marker can be dragged only if the shape was editable when draw ran; a later
		// setEditable does not change an existing marker.
		marker = map.addMarker(new com.google.android.gms.maps.model.MarkerOptions().position(center).draggable(editable)
				.icon(com.google.android.gms.maps.model.BitmapDescriptorFactory.fromResource(pinIconRes)));
		map.setOnMarkerDragListener(this);
		
		// Fixed zoom, the same value as setDefaultZoom.
		float targetZoom = 17.0f;
		map.animateCamera(com.google.android.gms.maps.CameraUpdateFactory.newLatLngZoom(marker.getPosition(), targetZoom));
		zoom = targetZoom;
		markFinished();
	}
	
	@Override
	public void clearParams(HashMap<String, String> data)
	{
		data.remove("gmap[markerType]");
		data.remove("gmap[lat]");
		data.remove("gmap[lng]");
		data.remove("gmap[zoom]");
	}
	
	@Override
	public void onMapClick(LatLng press)
	{
	
	}
	
	@Override
	public void onMapLongClick(LatLng longPress)
	{
		if(!editable) return;
		// draw marks the shape finished, so only the first long-click after a reset places the
		// pin.
		if(!isFinished())
		{
			map.clear();
			point.set(longPress.latitude, longPress.longitude);
			if(editCallback != null) editCallback.matchesPrimary(point);
			draw();
		}
	}
	
	@Override
	public void onMarkerDrag(com.google.android.gms.maps.model.Marker marker)
	{
	
	}
	
	@Override
	public void onMarkerDragStart(com.google.android.gms.maps.model.Marker marker)
	{
		originalPoint = new GeoPoint();
		originalPoint.set(point.getLatitude(), point.getLongitude());
	}
	
	@Override
	public void onMarkerDragEnd(com.google.android.gms.maps.model.Marker marker)
	{
		// The new position is applied first, then reverted to originalPoint if matchesSecondary
		// rejects it. The marker is moved back as well so the map matches point.
		point.set(marker.getPosition().latitude, marker.getPosition().longitude);
		if(editCallback != null)
		{
			if(!editCallback.matchesSecondary(point))
			{
				marker.setPosition(new LatLng(originalPoint.getLatitude(), originalPoint.getLongitude()));
				point.set(originalPoint.getLatitude(), originalPoint.getLongitude());
			}
		}
		// Keeps the current zoom and only re-centres on the final marker position.
		map.animateCamera(com.google.android.gms.maps.CameraUpdateFactory.newLatLngZoom(marker.getPosition(), map.getCameraPosition().zoom));
	}
	
	@Override
	public void writeParams(HashMap<String, String> data)
	{
		data.put("gmap[markerType]", String.valueOf(1));
		data.put("gmap[lat]", String.valueOf(point.getLatitude()));
		data.put("gmap[lng]", String.valueOf(point.getLongitude()));
		data.put("gmap[zoom]", String.valueOf(zoom));
		
	}
	
	@Override
	public GeoPoint getAnchor()
	{
		return point;
	}
	
	@Override
	public void updateZoom()
	{
		map.animateCamera(com.google.android.gms.maps.CameraUpdateFactory.newLatLngZoom(marker.getPosition(), (float)zoom));
	}
	
	@Override
	public int describeContents()
	{
		return 0;
	}
	
	@Override
	public void writeToParcel(Parcel dest, int flags)
	{
		// Field order must match the Parcel constructor: point, then zoom.
		dest.writeSerializable(point);
		dest.writeDouble(zoom);
	}
	
	public static final Parcelable.Creator CREATOR = new Parcelable.Creator()
	{
		@Override
		public PinShape createFromParcel(Parcel in)
		{
			return new PinShape(in);
		}
		
		@Override
		public PinShape[] newArray(int size)
		{
			return new PinShape[size];
		}
	};
}
