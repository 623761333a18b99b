/*
 * Draws an editable circle on a Google map, centred on a GeoPoint with a radius in meters. draw
 * adds a draggable centre marker, the circle and a radius marker placed radius meters east of the
 * centre, then zooms the camera so the circle fits. Dragging either marker goes through
 * handleMarkerDrag, which picks moveCenter or resizeRadius from the marker title. writeParams and
 * clearParams add or remove the same "gmap[...]" keys, and the Parcel constructor reads fields in
 * the same order that writeToParcel writes them.
 */
package app.location2;

import android.graphics.Color;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.maps.model.LatLng;

import java.util.HashMap;

public class CircleShape extends MapShape
{
	public com.google.android.gms.maps.model.Circle circle;
	public GeoPoint center;
	public int radius;
	
	public com.google.android.gms.maps.model.Marker centerMarker, radiusMarker;
	
	public CircleShape()
	{
		center = new GeoPoint();
		// Default radius of 1000 meters; setAnchor also resets it to this value.
		radius = 1000;
	}
	
	public CircleShape(Parcel in)
	{
		center = (GeoPoint)in.readSerializable();
		radius = in.readInt();
		zoom = in.readDouble();
	}
	
	public CircleShape(GeoPoint center)
	{
		setAnchor(center);
		radius = 1000;
	}
	
	public CircleShape(GeoPoint center, int radius)
	{
		setAnchor(center);
		// Must follow setAnchor, because setAnchor overwrites radius with 1000.
		this.radius = radius;
	}
	
	@Override
	public int getType()
	{
		// Same type code that writeParams stores under "gmap[markerType]".
		return 2;
	}
	
	@Override
	public void setAnchor(GeoPoint point)
	{
		// Copies the coordinates, so later edits to center do not change the caller's point.
		this.center = new GeoPoint(point.getLatitude(), point.getLongitude());
		radius = 1000;
	}
	
	@Override
	public void setDefaultZoom()
	{
		zoom = 20.0;
	}
	
	@Override
	public void draw()
	{
		LatLng centerLatLng = new LatLng(center.getLatitude(), center.getLongitude());
		
		centerMarker = map.addMarker(new com.google.android.gms.maps.model.MarkerOptions().position(centerLatLng).draggable(true)
				.icon(com.google.android.gms.maps.model.BitmapDescriptorFactory.fromResource(moveIconRes))
				.title("center").rotation(0).anchor(0.5f, 0.5f));
		circle = map.addCircle(new com.google.android.gms.maps.model.CircleOptions().center(centerLatLng)
				.radius(radius).strokeColor(Color.RED).fillColor(Color.argb(50, 255, 0, 0)));
		// Puts the radius handle on the circle's edge, due east of the centre.
		GeoPoint point = center.offsetBy(0, radius);
		radiusMarker = map.addMarker(new com.google.android.gms.maps.model.MarkerOptions().position(new LatLng(0, 0))
				.icon(com.google.android.gms.maps.model.BitmapDescriptorFactory.fromResource(radiusIconRes))
				.draggable(true).title("radius").rotation(0).anchor(0.5f, 0.5f));
		radiusMarker.setPosition(new LatLng(point.getLatitude(), point.getLongitude()));
		map.setOnMapClickListener(this);
		
		float targetZoom = computeZoom();
		
		map.animateCamera(com.google.android.gms.maps.CameraUpdateFactory.newLatLngZoom(centerMarker.getPosition(), targetZoom));
		zoom = targetZoom;
		// Flags the shape as done, so later long-clicks are ignored until reset() is called.
		markFinished();
	}
	
	@Override
	public void clearParams(HashMap<String, String> data)
	{
		data.remove("gmap[markerType]");
		data.remove("gmap[lat]");
		data.remove("gmap[lng]");
		data.remove("gmap[zoom]");
		data.remove("gmap[radius]");
	}
	
	public int getRadius()
	{
		return radius;
	}
	
	/**
	 * Turns the radius into a whole-number camera zoom that drops by one each time the radius
	 * doubles. For radius 1000: (20+1000)/1000 = 1.02, log2 ≈ 0.029, 14−0.029 = 13.97, cast down
	 * to 13. Radius 500 gives 14 and radius 2000 gives 12.
	 */
	public float computeZoom()
	{
		float meters = 20 + radius;
		meters = meters / 1000.0f;
		double power = 14.0 - Math.log(meters) / Math.log(2);
		power = (int)power;
		return (float)power;
	}
	
	@Override
	public void onMapClick(LatLng press)
	{
	
	}
	
	@Override
	public void onMapLongClick(LatLng longPress)
	{
		if(!editable) return;
		if(!isFinished())
		{
			// Clears everything from the map, including overlays that other code added, before
			// redrawing at the pressed point.
			map.clear();
			center.set(longPress.latitude, longPress.longitude);
			if(editCallback != null) editCallback.matchesPrimary(center);
			draw();
		}
	}
	
	@Override
	public void onMarkerDrag(com.google.android.gms.maps.model.Marker marker)
	{
		handleMarkerDrag(marker);
	}
	
	@Override
	public void onMarkerDragStart(com.google.android.gms.maps.model.Marker marker)
	{
		// Saves the centre as it was before the drag, so moveCenter can go back to it if the edit
		// callback rejects the new position.
		originalPoint = new GeoPoint();
		originalPoint.set(center.getLatitude(), center.getLongitude());
		handleMarkerDrag(marker);
	}
	
	@Override
	public void onMarkerDragEnd(com.google.android.gms.maps.model.Marker marker)
	{
		handleMarkerDrag(marker);
		float targetZoom = computeZoom();
		map.animateCamera(com.google.android.gms.maps.CameraUpdateFactory.newLatLngZoom(centerMarker.getPosition(), targetZoom));
		// Restores the 50-alpha fill that moveCenter and resizeRadius make transparent while a
		// drag is in progress.
		circle.setFillColor(Color.argb(50, 255, 0, 0));
	}
	
	@Override
	public void writeParams(HashMap<String, String> data)
	{
		data.put("gmap[markerType]", String.valueOf(2));
		data.put("gmap[lat]", String.valueOf(center.getLatitude()));
		data.put("gmap[lng]", String.valueOf(center.getLongitude()));
		data.put("gmap[zoom]", String.valueOf(zoom));
		data.put("gmap[radius]", String.valueOf(radius));
	}
	
	public final void handleMarkerDrag(com.google.android.gms.maps.model.Marker marker)
	{
		// Titles are set in draw; a marker with any other title or no title is ignored.
		if(marker.getTitle() != null && marker.getTitle().equals("center"))
		{
			moveCenter(marker.getPosition());
			map.animateCamera(com.google.android.gms.maps.CameraUpdateFactory.newLatLngZoom(marker.getPosition(), map.getCameraPosition().zoom));
			
		}
		else if(marker.getTitle() != null && marker.getTitle().equals("radius"))
		{
			resizeRadius(marker.getPosition());
		}
	}
	
	public final void moveCenter(LatLng position)
	{
		center.set(position.latitude, position.longitude);
		if(editCallback != null)
		{
			// If the new centre is rejected, it returns to originalPoint, which onMarkerDragStart
			// must have set. The markers are still redrawn so the dragged handle snaps back.
			if(!editCallback.matchesSecondary(center))
			{
				center.set(originalPoint.getLatitude(), originalPoint.getLongitude());
			}
		}
		circle.setCenter(new LatLng(center.getLatitude(), center.getLongitude()));
		circle.setFillColor(Color.argb(0, 255, 0, 0));
		GeoPoint point = center.offsetBy(0, radius);
		// The radius handle follows the centre so it stays on the circle's eastern edge.
		radiusMarker.setPosition(new LatLng(point.getLatitude(), point.getLongitude()));
		centerMarker.setPosition(new LatLng(center.getLatitude(), center.getLongitude()));
	}
	
	public final void resizeRadius(LatLng position)
	{
		int distance = (int)center.distanceTo(new GeoPoint(position.latitude, position.longitude));
		// Only distances strictly between 10 and 2000 meters are accepted. If the handle is
		// dragged 2500 m out, radius stays the same and the handle snaps back to the old edge.
		if(distance > 10 && distance < 2000)
		{
			radius = distance;
		}
		GeoPoint point = center.offsetBy(0, radius);
		radiusMarker.setPosition(new LatLng(point.getLatitude(), point.getLongitude()));
		
		circle.setRadius(radius);
		circle.setFillColor(Color.argb(0, 255, 0, 0));
	}
	
	@Override
	public GeoPoint getAnchor()
	{
		return center;
	}
	
	@Override
	public void updateZoom()
	{
		map.animateCamera(com.google.android.gms.maps.CameraUpdateFactory.newLatLngZoom(centerMarker.getPosition(), (float)zoom));
	}
	
	@Override
	public int describeContents()
	{
		return 0;
	}
	
	@Override
	public void writeToParcel(Parcel dest, int flags)
	{
		// Field order must match the Parcel constructor: center, radius, zoom.
		dest.writeSerializable(center);
		dest.writeInt(radius);
		dest.writeDouble(zoom);
	}
	
	public static final Parcelable.Creator CREATOR = new Parcelable.Creator()
	{
		@Override
		public CircleShape createFromParcel(Parcel in)
		{
			return new CircleShape(in);
		}
		
		@Override
		public CircleShape[] newArray(int size)
		{
			return new CircleShape[size];
		}
	};
}
