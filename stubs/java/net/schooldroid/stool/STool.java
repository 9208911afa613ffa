// Stand-in for STool of net.schooldroid.stool (the maker's own library, not served):
// the location permission step, and the school lookup in the national school reference.
// The reference's base URL comes from the system property "stool.referensi", so a local
// server can stand in for it.
package net.schooldroid.stool;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.util.Log;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public class STool {

    public interface locAccessListener {
        void onSuccess();
    }

    public static void handleLocationPermission(Activity activity, locAccessListener listener) {
        if (activity.checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            listener.onSuccess();
        } else {
            activity.requestPermissions(new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, 99);
        }
    }

    // the reference page of a school lists "label : value" rows; empty map when not found
    public static Map<String, String> getNpsnScrap(String npsn) {
        Map<String, String> map = new HashMap<>();
        String url = System.getProperty("stool.referensi", "https://referensi.data.kemdikbud.go.id/pendidikan/npsn/") + npsn;
        try {
            Document doc = Jsoup.connect(url).get();
            for (Element tr : doc.select("tr")) {
                Elements td = tr.select("td");
                if (td.size() < 2) {
                    continue;
                }
                String label = td.first().text().trim().toLowerCase();
                String nilai = td.last().text().trim();
                if (label.equals("npsn")) {
                    map.put("npsn", nilai);
                } else if (label.equals("nama")) {
                    map.put("nama", nilai);
                } else if (label.startsWith("kab")) {
                    map.put("kab", nilai);
                } else if (label.startsWith("prov") || label.startsWith("prop")) {
                    map.put("prov", nilai);
                }
            }
        } catch (IOException e) {
            Log.e("getNpsnScrap", e.getMessage() + "<");
        }
        if (!npsn.equals(map.get("npsn"))) {
            map.clear();
        }
        return map;
    }
}
