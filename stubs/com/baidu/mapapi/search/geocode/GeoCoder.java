package com.baidu.mapapi.search.geocode;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;
import com.evvonix.rechargelibrary.app.DomainLNT;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Stand-in for the Baidu search SDK's geocoder (the SDK is not served; no address database here): it
 * looks addresses up in the stand-in server's outlet list (GET &lt;server setting&gt;/standin/outlets, each
 * outlet with city, district, street, streetNumber and its point). An address is found at the outlet of
 * that city whose address (district, street, number) holds it; a point's address is that of the nearest
 * outlet. Answers come on the main thread; RESULT_NOT_FOUND when nothing matches or the list can't be had.
 */
public class GeoCoder {

    private final Handler main = new Handler(Looper.getMainLooper());
    private OnGetGeoCoderResultListener listener;

    public static GeoCoder newInstance() {
        return new GeoCoder();
    }

    public void setOnGetGeoCodeResultListener(OnGetGeoCoderResultListener listener) {
        this.listener = listener;
    }

    public boolean geocode(final GeoCodeOption option) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                final GeoCodeResult result = new GeoCodeResult();
                result.error = SearchResult.ERRORNO.RESULT_NOT_FOUND;
                JSONArray outlets = outlets();
                for (int i = 0; outlets != null && i < outlets.length(); i++) {
                    JSONObject o = outlets.optJSONObject(i);
                    String address = o.optString("district") + o.optString("street") + o.optString("streetNumber");
                    if (o.optString("city").equals(option.city) && !option.address.isEmpty() && address.contains(option.address)) {
                        result.location = new LatLng(o.optDouble("latitude"), o.optDouble("longitude"));
                        result.error = SearchResult.ERRORNO.NO_ERROR;
                        break;
                    }
                }
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        if (listener != null) {
                            listener.onGetGeoCodeResult(result);
                        }
                    }
                });
            }
        }).start();
        return true;
    }

    public boolean reverseGeoCode(final ReverseGeoCodeOption option) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                final ReverseGeoCodeResult result = new ReverseGeoCodeResult();
                result.error = SearchResult.ERRORNO.RESULT_NOT_FOUND;
                JSONArray outlets = outlets();
                double nearest = Double.MAX_VALUE;
                for (int i = 0; outlets != null && option.location != null && i < outlets.length(); i++) {
                    JSONObject o = outlets.optJSONObject(i);
                    double d = option.location.distanceTo(new LatLng(o.optDouble("latitude"), o.optDouble("longitude")));
                    if (d < nearest) {
                        nearest = d;
                        result.address.city = o.optString("city");
                        result.address.district = o.optString("district");
                        result.address.street = o.optString("street");
                        result.address.streetNumber = o.optString("streetNumber");
                        result.error = SearchResult.ERRORNO.NO_ERROR;
                    }
                }
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        if (listener != null) {
                            listener.onGetReverseGeoCodeResult(result);
                        }
                    }
                });
            }
        }).start();
        return true;
    }

    /** The stand-in server's outlets, or null when they can't be had. */
    private static JSONArray outlets() {
        try {
            HttpURLConnection c = (HttpURLConnection) new URL(DomainLNT.base("") + "/standin/outlets").openConnection();
            try (InputStream in = c.getInputStream()) {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buffer = new byte[4096];
                for (int n; (n = in.read(buffer)) > 0; ) {
                    out.write(buffer, 0, n);
                }
                return new JSONArray(out.toString("UTF-8"));
            }
        } catch (Exception e) {
            return null;
        }
    }
}
