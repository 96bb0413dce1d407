// Stand-in for the AMap search SDK's place suggestions: asks the device's Geocoder for
// "city keyword" on a background thread and answers on the main thread.
package com.amap.api.services.help;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.LatLonPoint;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class Inputtips {
    private static final int MAX_RESULTS = 10;

    private final Context context;
    private final InputtipsQuery query;
    private InputtipsListener listener;

    public interface InputtipsListener {
        void onGetInputtips(List<Tip> tips, int code);
    }

    public Inputtips(Context context, InputtipsQuery query) {
        this.context = context;
        this.query = query;
    }

    public void setInputtipsListener(InputtipsListener listener) {
        this.listener = listener;
    }

    public void requestInputtipsAsyn() {
        Handler main = new Handler(Looper.getMainLooper());
        new Thread(() -> {
            List<Tip> tips = new ArrayList<>();
            int code = AMapException.CODE_AMAP_SUCCESS;
            try {
                // Geocoder results carry no POI id, adcode or type code, which AMap's Tip has;
                // this stub's Tip has no fields for them.
                for (Address a : new Geocoder(context).getFromLocationName(query.city + " " + query.keyword, MAX_RESULTS)) {
                    if (query.getCityLimit() && !String.valueOf(a.getLocality()).contains(query.city)) {
                        continue;
                    }
                    String district = a.getSubLocality() != null ? a.getSubLocality() : a.getLocality();
                    tips.add(new Tip(a.getFeatureName(), district, a.getAddressLine(0),
                            new LatLonPoint(a.getLatitude(), a.getLongitude())));
                }
            } catch (IOException e) {
                code = AMapException.CODE_AMAP_SERVICE_UNAVAILABLE;
            }
            int result = code;
            main.post(() -> listener.onGetInputtips(tips, result));
        }).start();
    }
}
