/*
 * Sends the activity's GPS point to the page's JavaScript by calling
 * window.FFT_GPS_Service_CallBack with a JSON string, after closing the progress dialog.
 */
package com.solvetec.froadsqbk.mer.activity;

import com.solvetec.froadsqbk.util.LocationRecord;

class GpsCallbackRunnable implements Runnable {
    final ValueAddedStandardMainActivity activity;

    GpsCallbackRunnable(final ValueAddedStandardMainActivity act) {
        activity = act;
    }

    @Override
    public void run() {
        final LocationRecord location = activity.getGpsPoint();
        activity.dismissProgress();
        // If getGpsPoint returns null, loc stays empty and the page is called with ''.
        String loc = new String();
        if (location != null) {
            // LocationRecord fields are mapped onto other keys: name becomes province, address
            // city, remark city_code, phone district, email street and website street_number.
            loc = "{\"latitude\":\"" + location.getLatitude() + "\",\"longitude\":\"" + location.getLongitude() + "\",\"province\":\"" + location.getName()
                    + "\",\"city\":\"" + location.getAddress() + "\",\"city_code\":\"" + location.getRemark() + "\",\"district\":\"" + location.getPhone()
                    + "\",\"street\":\"" + location.getEmail() + "\",\"street_number\":\"" + location.getWebsite() + "\"}";
        }
        // The JSON is wrapped in single quotes, so the page receives it as one string argument.
        String callback = "javascript:" + "window.FFT_GPS_Service_CallBack" + "('" + loc + "')";
        activity.evalJs(activity.webView, callback);
    }
}
