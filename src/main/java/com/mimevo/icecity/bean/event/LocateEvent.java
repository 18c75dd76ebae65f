package com.mimevo.icecity.bean.event;

/**
 * A new own location: latitude first, then longitude; (-1, -1) when the distance is hidden.
 */
public class LocateEvent {
    private double lat;
    private double lng;

    public LocateEvent(double lat, double lng) {
        this.lat = lat;
        this.lng = lng;
    }

    public double getLat() {
        return lat;
    }

    public double getLng() {
        return lng;
    }
}
