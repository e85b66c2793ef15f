/*
 * Stand-in for the Baidu location SDK (not served by a registry): only the members this app calls,
 * working on the device's LocationManager and Geocoder.
 */
package com.baidu.location;

import android.content.Context;

public class GeofenceClient {
    public GeofenceClient(Context context) {
    }
}
