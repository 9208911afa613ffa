/*
 * Only stores the Context passed to its constructor.
 */
package com.selsanix.duta.Tools;

import android.content.Context;

public class mFbase {

    private Context context;

    public mFbase(Context context) {
        this.context = context;
    }
}
