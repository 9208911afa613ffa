/*
 * Opens a private preference file named "Restore Status" and prepares an editor for it, but stores
 * and reads nothing yet.
 */
package com.selsanix.duta.Database;

import android.content.Context;
import android.content.SharedPreferences;

public class SfRestore {

    Context context;
    private String sfPref = "Restore Status";
    private SharedPreferences sf;
    private SharedPreferences.Editor editor;

    public SfRestore(Context context) {
        this.context = context;
        sf = context.getSharedPreferences(sfPref, Context.MODE_PRIVATE);
        editor = sf.edit();
        editor.apply();
    }


}
