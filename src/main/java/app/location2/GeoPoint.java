/*
 * A mutable latitude/longitude pair in degrees, Serializable so shapes can put it into a Parcel.
 * It also gives an approximate metric offset and a haversine distance, both based on the same
 * Earth radius constant.
 */
package app.location2;

import java.io.Serializable;

public class GeoPoint implements Serializable
{
	public double latitude = 0;
	public double longitude = 0;
	
	public GeoPoint()
	{
	
	}
	
	public GeoPoint(double latitude, double longitude)
	{
		this.latitude = latitude;
		this.longitude = longitude;
	}
	
	public void set(double latitude, double longitude)
	{
		this.latitude = latitude;
		this.longitude = longitude;
	}
	
	// Approximate point shifted by the given distances in meters (north, east).
	public GeoPoint offsetBy(int yOffset, int xOffset)
	{
		double newLat = latitude + (yOffset / earthRadius) * 180 / Math.PI;
		// Dividing by cos(latitude) makes an eastward shift wider in degrees at higher latitudes.
		// 1000 m east is about 0.009° at the equator and about 0.0127° at 45°.
		double newLng = longitude + (xOffset / (earthRadius * Math.cos(Math.PI * latitude / 180))) * 180 / Math.PI;
		return new GeoPoint(newLat, newLng);
	}
	
	public double getLatitude()
	{
		return latitude;
	}
	
	public double getLongitude()
	{
		return longitude;
	}
	
	public final double toRadians(double degree)
	{
		return degree * Math.PI / 180;
	}
	
	/**
	 * Earth's equatorial radius in meters, used by both offsetBy and distanceTo.
	 */
	private final static double earthRadius = 6378137;
	
	// Haversine distance in meters.
	public double distanceTo(GeoPoint point)
	{
		double dLat = toRadians(point.getLatitude() - latitude);
		double dLng = toRadians(point.getLongitude() - longitude);
		double a = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(toRadians(latitude)) * Math.cos(toRadians(point.getLatitude())) * (Math.sin(dLng / 2) * Math.sin(dLng / 2));
		// Central angle between the two points, in radians. Multiplying by the radius gives the
		// arc length in meters.
		double c = 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
		
		return earthRadius * c;
	}
}
