/*
 * Stand-in for the Baidu location SDK (not served by a registry): only the members this app calls,
 * working on the device's LocationManager and Geocoder.
 */
package com.baidu.location;

public class LocationClientOption {
    boolean openGps;
    int scanSpan;

    public enum LocationMode {
        Hight_Accuracy
    }

    public void setOpenGps(boolean openGps) {
        this.openGps = openGps;
    }

    /** The address is always looked up here. */
    public void setAddrType(String addrType) {
    }

    /** Coordinates stay as the device reports them. */
    public void setCoorType(String coorType) {
    }

    public void setScanSpan(int scanSpan) {
        this.scanSpan = scanSpan;
    }

    /**
     * Ignored here; Baidu's client picks its location sources by this mode.
     */
    public void setLocationMode(LocationMode mode) {
    }
}
