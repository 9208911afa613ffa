/*
 * Drives the phone-number activation screen the way the app reaches it. Each run opens the welcome
 * screen, follows it to this screen, types a number, clicks continue and lets the main looper
 * settle. A four-digit number is refused with a field error and no sign-in, while a full number
 * signs in, stores the number and moves on to the NPSN step.
 */
package com.selsanix.duta.Activity;

import android.widget.EditText;

import com.google.firebase.auth.FirebaseAuth;
import com.selsanix.duta.Database.SfSetting;
import com.selsanix.duta.DutaTest;
import com.selsanix.duta.R;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class AktivasiHpTest extends DutaTest {

    private AktivasiHp isi(String noHp) {
        // WelcomeScreen opens this screen when nobody is signed in
        WelcomeScreen welcome = Robolectric.buildActivity(WelcomeScreen.class).setup().get();
        // bersihkan signs everyone out before each test, so the next activity the welcome screen
        // starts is this one.
        AktivasiHp activity = Robolectric.buildActivity(AktivasiHp.class, shadowOf(welcome).getNextStartedActivity()).setup().get();
        ((EditText) activity.findViewById(R.id.etNoHp)).setText(noHp);
        activity.findViewById(R.id.btnLanjutkan).performClick();
        // Lets sign-in and storage callbacks posted to the main looper run before the caller
        // asserts.
        idle();
        return activity;
    }

    @Test
    public void nomorHpMasukDanSimpan() {
        // A four-digit number fails the length check before any sign-in is tried.
        AktivasiHp pendek = isi("0812");
        assertEquals("Harap isi dengan benar", ((EditText) pendek.findViewById(R.id.etNoHp)).getError().toString());
        assertNull(FirebaseAuth.getInstance().getCurrentUser());

        AktivasiHp activity = isi("081234567890");
        assertNotNull(FirebaseAuth.getInstance().getCurrentUser());
        assertEquals("081234567890", new SfSetting(app).getNoHp());
        assertEquals(AktivasiNpsn.class.getName(), dibuka(activity));
        assertTrue(activity.isFinishing());
    }
}
