// Stand-in for the AMap search SDK: its error type and answer codes.
package com.amap.api.services.core;

public class AMapException extends Exception {
    public static final int CODE_AMAP_SUCCESS = 1000;
    /** The stand-in's code for a search the device's Geocoder could not answer. */
    public static final int CODE_AMAP_SERVICE_UNAVAILABLE = 1002;
}
