/*
 * Checks that the launcher activity finishes itself and forwards to the right screen. It goes to
 * the phone step when nobody is signed in, to the NPSN step once a user is signed in, and to the
 * school list once activation settings are stored.
 */
package com.selsanix.duta.Activity;

import android.app.Activity;
import android.content.Intent;

import com.google.firebase.auth.FirebaseAuth;
import com.selsanix.duta.DutaTest;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class WelcomeScreenTest extends DutaTest {

    private String mulai() throws Exception {
        // Starting from the manifest's launch intent tests the real entry point rather than a
        // class picked by name.
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Class<? extends Activity> kelas = Class.forName(launcher.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(kelas, launcher).setup().get();
        assertTrue(activity.isFinishing());
        return dibuka(activity);
    }

    @Test
    public void arahkanSesuaiLoginDanNpsn() throws Exception {
        assertEquals(AktivasiHp.class.getName(), mulai());

        FirebaseAuth.getInstance().signInAnonymously();
        assertEquals(AktivasiNpsn.class.getName(), mulai());

        settingDuta();
        assertEquals(ListSekolah.class.getName(), mulai());
    }
}
