/*
 * Static helpers for activities: requesting location permissions not yet granted, reformatting
 * compact date strings, and hiding the soft keyboard.
 */
package com.selsanix.duta.Tools;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import java.util.ArrayList;

public class Utils {

    /**
     * Activity.checkSelfPermission and requestPermissions exist only from API 23.
     */
    public static void checkPermission(Activity activity, int requestCode){
        String[] permissions = {Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION};
        ArrayList<String> belum = new ArrayList<>();
        for (String permission : permissions){
            if (activity.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED){
                belum.add(permission);
            }
        }
        // Nothing is requested when both permissions are already granted, so the permission result
        // callback with requestCode then never fires.
        if (!belum.isEmpty()){
            activity.requestPermissions(belum.toArray(new String[0]), requestCode);
        }
    }

    // yyyyMMdd -> dd-MM-yyyy, yyyyMMddHHmmss -> dd-MM-yyyy HH:mm
    public static String ubahTanggalTerbalik(String tanggal){
        // Example: "12345678" gives "78-56-1234". Input shorter than 8 characters throws
        // StringIndexOutOfBoundsException.
        String hasil = tanggal.substring(6, 8)+"-"+tanggal.substring(4, 6)+"-"+tanggal.substring(0, 4);
        // Lengths 9 to 11 give the date only. From 12 characters on, hours and minutes are
        // appended and seconds are dropped, so "12345678901234" gives "78-56-1234 90:12".
        if (tanggal.length() >= 12){
            hasil += " "+tanggal.substring(8, 10)+":"+tanggal.substring(10, 12);
        }
        return hasil;
    }

    public static void hideKeyboard(Activity activity){
        View view = activity.getCurrentFocus();
        // Without a focused view the keyboard is left as it is.
        if (view != null){
            InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }
}
