// Stand-in for SGps of net.schooldroid.stool (the maker's own library, not served):
// GPS updates from Android's LocationManager and place names from Android's Geocoder.
package net.schooldroid.stool;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.provider.Settings;
import android.util.Log;

import com.google.android.gms.location.LocationListener;

import java.io.IOException;
import java.util.List;

public class SGps {

    private final Activity activity;
    private final LocationManager manager;
    private android.location.LocationListener listener;

    public SGps(Activity activity) {
        this.activity = activity;
        manager = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);
    }

    public void on(final LocationListener locationListener) {
        if (activity.checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        off();
        listener = new android.location.LocationListener() {
            @Override
            public void onLocationChanged(Location location) {
                locationListener.onLocationChanged(location);
            }
        };
        manager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0, 0, listener);
    }

    public void off() {
        if (listener != null) {
            manager.removeUpdates(listener);
            listener = null;
        }
    }

    public boolean isOn() {
        return listener != null;
    }

    public static void reqHighGps(Activity activity) {
        LocationManager manager = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);
        if (!manager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
            activity.startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
        }
    }

    public static class Geocoding {
        private Address address;

        public Geocoding(Context context, double lat, double lon) {
            try {
                List<Address> list = new Geocoder(context).getFromLocation(lat, lon, 1);
                if (list != null && !list.isEmpty()) {
                    address = list.get(0);
                }
            } catch (IOException e) {
                Log.e("Geocoding", e.getMessage() + "<");
            }
        }

        public String getKota() {
            return address != null ? address.getSubAdminArea() : null;
        }

        public String getKec() {
            return address != null ? address.getLocality() : null;
        }
    }
}
