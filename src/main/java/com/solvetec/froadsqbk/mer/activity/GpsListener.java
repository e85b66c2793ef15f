/*
 * Receives location updates and stores each one in the static gpsPoint of
 * SolvetecBusinessBaseStandardActivity. Because the field is static, the value is shared by all
 * instances and outlives this listener. Status and provider changes are ignored.
 */
package com.solvetec.froadsqbk.mer.activity;

import android.location.Location;
import android.location.LocationListener;
import android.os.Bundle;

import com.solvetec.froadsqbk.util.LocationRecord;

/**
 * 系统定位回调，定位结果保存为gpsPoint
 */
class GpsListener implements LocationListener {
    final SolvetecBusinessBaseStandardActivity activity;

    GpsListener(final SolvetecBusinessBaseStandardActivity act) {
        activity = act;
    }

    @Override
    public void onLocationChanged(final Location location) {
        // A null location leaves the previous point in place.
        if (location != null) {
            SolvetecBusinessBaseStandardActivity.gpsPoint = new LocationRecord(location.getLatitude(), location.getLongitude());
        }
    }

    @Override
    public void onStatusChanged(final String provider, final int status, final Bundle extras) {
    }

    @Override
    public void onProviderEnabled(final String provider) {
    }

    @Override
    public void onProviderDisabled(final String provider) {
    }
}
