/*
 * A polygon on a Google map, built from an ordered list of GeoPoints. Each long-click while
 * editable adds a vertex, clears the map and redraws the whole polygon with geodesic edges. Unlike
 * the other shapes it ignores the finished flag, so vertices can be added after draw. The vertex
 * list is written to a Parcel as one Serializable, followed by zoom.
 */
package app.location2;

import android.graphics.Color;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.maps.model.LatLng;

import java.util.ArrayList;
import java.util.HashMap;

public class PolygonShape extends MapShape
{
	public ArrayList<GeoPoint> points = new ArrayList<>();
	
	public PolygonShape()
	{
	}
	
	public PolygonShape(GeoPoint center)
	{
		setAnchor(center);
	}
	
	public PolygonShape(Parcel in)
	{
		points = (ArrayList<GeoPoint>)in.readSerializable();
		zoom = in.readDouble();
	}
	
	@Override
	public int getType()
	{
		return 3;
	}
	
	@Override
	public void setAnchor(GeoPoint point)
	{
		// Replaces all vertices with this one point. It stores the caller's object itself rather
		// than a copy.
		points.clear();
		points.add(point);
	}
	
	@Override
	public void setDefaultZoom()
	{
		zoom = 0.0;
	}
	
	@Override
	public void draw()
	{
		LatLng[] converted = new LatLng[points.size()];
		for(int i = 0; i < points.size(); i++)
		{
			converted[i] = new LatLng(points.get(i).getLatitude(), points.get(i).getLongitude());
		}
		map.addPolygon(new com.google.android.gms.maps.model.PolygonOptions().add(converted).strokeColor(Color.RED).fillColor(Color.argb(50, 255, 0, 0)).geodesic(true));
		// Registers this shape as the click listener on every draw.
		map.setOnMapClickListener(this);
		markFinished();
	}
	
	@Override
	public void clearParams(HashMap<String, String> data)
	{
	
	}
	
	@Override
	public void onMapClick(LatLng press)
	{
	
	}
	
	@Override
	public void onMapLongClick(LatLng longPress)
	{
		if(editable)
		{
			// Clearing the map also removes anything else drawn on it; the redraw restores only
			// this polygon.
			map.clear();
			points.add(new GeoPoint(longPress.latitude, longPress.longitude));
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
	
	}
	
	@Override
	public void onMarkerDragEnd(com.google.android.gms.maps.model.Marker marker)
	{
	
	}
	
	@Override
	public void writeParams(HashMap<String, String> data)
	{
	
	}
	
	@Override
	public GeoPoint getAnchor()
	{
		// Throws IndexOutOfBoundsException when no vertex exists, as after the default
		// constructor.
		return points.get(0);
	}
	
	@Override
	public void updateZoom()
	{
	
	}
	
	@Override
	public int describeContents()
	{
		return 0;
	}
	
	@Override
	public void writeToParcel(Parcel dest, int flags)
	{
		// Field order must match the Parcel constructor: the vertex list, then zoom.
		dest.writeSerializable(points);
		dest.writeDouble(zoom);
	}
	
	public static final Parcelable.Creator CREATOR = new Parcelable.Creator()
	{
		@Override
		public PolygonShape createFromParcel(Parcel in)
		{
			return new PolygonShape(in);
		}
		
		@Override
		public PolygonShape[] newArray(int size)
		{
			return new PolygonShape[size];
		}
	};
}
