// Stand-in for the AMap location SDK: a device fix with the address the Geocoder gave for it.
package com.amap.api.location;

import android.location.Location;

public class AMapLocation extends Location {
    String address;
    String city;
    String cityCode;

    public AMapLocation(Location location) {
        super(location);
    }

    // A missing text is "" rather than null: the app keeps these in non-null Strings.
    public String getAddress() {
        return address != null ? address : "";
    }

    public String getCity() {
        return city != null ? city : "";
    }

    public String getCityCode() {
        return cityCode != null ? cityCode : "";
    }
}
