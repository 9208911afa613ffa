/*
 * SimpleDateFormat helpers, using the default locale and time zone, that format the current time
 * or give a − b in seconds.
 */
package com.selsanix.duta.Tools;

import android.util.Log;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class sDate {

    public static String getNow(String pattern){
        return new SimpleDateFormat(pattern).format(new Date());
    }

    // selisih dalam detik, a - b
    public static long difference(String pattern, String a, String b){
        SimpleDateFormat sdf = new SimpleDateFormat(pattern);
        try {
            // Integer division truncates toward zero, so 1999 ms gives 1.
            return (sdf.parse(a).getTime() - sdf.parse(b).getTime()) / 1000;
        }catch (ParseException e){
            Log.e("sDate", e.getMessage()+"<");
            // Unparseable input returns 0, the same result as equal times.
            return 0;
        }
    }
}
