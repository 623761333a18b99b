package app.location2;

import android.graphics.Color;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.maps.model.LatLng;

import java.util.HashMap;

/**
 * Circle shape, type 2, with its radius in meters. The "center" marker moves the circle and the
 * "radius" marker resizes it.
 */
public class CircleShape extends MapShape
{
	public n8.c_2 circle;
	public GeoPoint center;
	public int radius;
	
	public n8.e_2 centerMarker, radiusMarker;
	
	public CircleShape()
	{
		center = new GeoPoint();
		radius = 1000;
	}
	
	public CircleShape(Parcel in)
	{
		// Read order must match writeToParcel: center, radius, zoom.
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
		// setAnchor resets radius to 1000, so the given radius must be assigned after it.
		setAnchor(center);
		this.radius = radius;
	}
	
	@Override
	public int getType()
	{
		return 2;
	}
	
	@Override
	public void setAnchor(GeoPoint point)
	{
		// Copied, because drags mutate center in place.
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
		
		centerMarker = map.b(new n8.f_2().c0(centerLatLng).u(true)
				.Y(n8.b_2.a(moveIconRes))
				.e0("center").d0(0).p(0.5f, 0.5f));
		circle = map.a(new n8.d_2().p(centerLatLng)
				.X(radius).Y(Color.RED).u(Color.argb(50, 255, 0, 0)));
		// The radius handle sits radius meters due east of the center.
		GeoPoint point = center.offsetBy(0, radius);
		radiusMarker = map.b(new n8.f_2().c0(new LatLng(0, 0))
				.Y(n8.b_2.a(radiusIconRes))
				.u(true).e0("radius").d0(0).p(0.5f, 0.5f));
		radiusMarker.c(new LatLng(point.getLatitude(), point.getLongitude()));
		map.h(this);
		
		float targetZoom = computeZoom();
		
		map.d(l8.b_2.a(centerMarker.a(), targetZoom));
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
		data.remove("gmap[radius]");
	}
	
	public int getRadius()
	{
		return radius;
	}
	
	public float computeZoom()
	{
		// The 20 m added keeps the log finite at radius 0. Example: radius 1000 gives 1.02 km,
		// log2 ≈ 0.029, 14 - 0.029 = 13.97, truncated to 13. Radius 10 gives 0.03 km and zoom 19.
		float meters = 20 + radius;
		meters = meters / 1000.0f;
		double power = 14.0 - Math.log(meters) / Math.log(2);
		power = (int)power;
		return (float)power;
	}
	
	@Override
	public void a(LatLng press)
	{
	
	}
	
	@Override
	public void b(LatLng longPress)
	{
		if(!editable) return;
		// draw marks the shape finished, so only the first long press places the circle.
		if(!isFinished())
		{
			map.e();
			center.set(longPress.latitude, longPress.longitude);
			if(editCallback != null) editCallback.matchesPrimary(center);
			draw();
		}
	}
	
	@Override
	public void e(n8.e_2 marker)
	{
		handleMarkerDrag(marker);
	}
	
	@Override
	public void f(n8.e_2 marker)
	{
		// Snapshot taken at drag start, used by moveCenter to revert a rejected position.
		originalPoint = new GeoPoint();
		originalPoint.set(center.getLatitude(), center.getLongitude());
		handleMarkerDrag(marker);
	}
	
	@Override
	public void g(n8.e_2 marker)
	{
		handleMarkerDrag(marker);
		float targetZoom = computeZoom();
		map.d(l8.b_2.a(centerMarker.a(), targetZoom));
		// Restores the translucent fill from draw, which moveCenter and resizeRadius make
		// transparent during a drag.
		circle.b(Color.argb(50, 255, 0, 0));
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
	
	public final void handleMarkerDrag(n8.e_2 marker)
	{
		// Markers are told apart by the "center" and "radius" strings set in draw. Any other
		// marker is ignored.
		if(marker.b() != null && marker.b().equals("center"))
		{
			moveCenter(marker.a());
			map.d(l8.b_2.a(marker.a(), map.f().p));
			
		}
		else if(marker.b() != null && marker.b().equals("radius"))
		{
			resizeRadius(marker.a());
		}
	}
	
	public final void moveCenter(LatLng position)
	{
		center.set(position.latitude, position.longitude);
		if(editCallback != null)
		{
			if(!editCallback.matchesSecondary(center))
			{
				// On rejection the circle and both markers are placed back at the drag-start
				// center.
				center.set(originalPoint.getLatitude(), originalPoint.getLongitude());
			}
		}
		circle.a(new LatLng(center.getLatitude(), center.getLongitude()));
		circle.b(Color.argb(0, 255, 0, 0));
		GeoPoint point = center.offsetBy(0, radius);
		radiusMarker.c(new LatLng(point.getLatitude(), point.getLongitude()));
		centerMarker.c(new LatLng(center.getLatitude(), center.getLongitude()));
	}
	
	public final void resizeRadius(LatLng position)
	{
		// Only distances strictly between 10 and 2000 m are accepted. Outside that range the
		// radius is kept and the handle snaps back east of the center.
		int distance = (int)center.distanceTo(new GeoPoint(position.latitude, position.longitude));
		if(distance > 10 && distance < 2000)
		{
			radius = distance;
		}
		GeoPoint point = center.offsetBy(0, radius);
		radiusMarker.c(new LatLng(point.getLatitude(), point.getLongitude()));
		
		circle.c(radius);
		circle.b(Color.argb(0, 255, 0, 0));
	}
	
	@Override
	public GeoPoint getAnchor()
	{
		return center;
	}
	
	@Override
	public void updateZoom()
	{
		// Needs a prior draw, because centerMarker is assigned only there.
		map.d(l8.b_2.a(centerMarker.a(), (float)zoom));
	}
	
	@Override
	public int describeContents()
	{
		return 0;
	}
	
	@Override
	public void writeToParcel(Parcel dest, int flags)
	{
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
