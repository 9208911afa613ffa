/*
 * Checks the NPSN-and-PIN activation step against a seeded database. The seed adds an institution
 * under List/Duta/12345678, a profile and two members with PINs under ROOT, a signed-in user and a
 * stored phone number. Each run types an NPSN and a PIN, clicks continue and settles the looper. A
 * match stores the school and member settings and records the member's folder under the phone
 * number. Each kind of bad input gives its own field error and saves nothing, and a refused write
 * gives a toast.
 */
package com.selsanix.duta.Activity;

import android.widget.EditText;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.FirebaseDatabase;
import com.selsanix.duta.Database.SfSetting;
import com.selsanix.duta.DutaTest;
import com.selsanix.duta.R;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

public class AktivasiNpsnTest extends DutaTest {

    @Before
    public void seed() {
        // The PROV, KAB and key of this entry match the parts of ROOT, where the profile and
        // members are seeded below.
        ref("List/Duta/12345678").setValue(map("NAMA", "PKBM Maju", "PROV", "Jawa Barat", "KAB", "Bandung"));
        ref(ROOT + "/Data/Profil").setValue(map("NMPKBM", "PKBM Maju", "KODEDUTA", "JB01"));
        ref(ROOT + "/dtDuta/u1").setValue(map("NAMA", "Ani", "PIN", "11223344"));
        ref(ROOT + "/dtDuta/u2").setValue(map("NAMA", "Budi", "PIN", "55667788"));
        // Signing in and saving a phone number recreate what the phone step leaves behind, which
        // this screen builds on.
        FirebaseAuth.getInstance().signInAnonymously();
        new SfSetting(app).saveNoHp("081234567890");
    }

    private AktivasiNpsn isi(String npsn, String pin) {
        AktivasiNpsn activity = Robolectric.buildActivity(AktivasiNpsn.class).setup().get();
        ((EditText) activity.findViewById(R.id.etNpsnPkbm)).setText(npsn);
        ((EditText) activity.findViewById(R.id.etPin)).setText(pin);
        activity.findViewById(R.id.btnLanjutkan).performClick();
        idle();
        return activity;
    }

    private static String error(AktivasiNpsn activity, int id) {
        CharSequence error = ((EditText) activity.findViewById(id)).getError();
        // Null means the field carries no error, that is, the input passed its check.
        return error == null ? null : error.toString();
    }

    @Test
    public void aktivasiBerhasil() {
        // u1 comes first in the tree: only the PIN filter picks u2
        AktivasiNpsn activity = isi("12345678", "55667788");
        SfSetting setting = new SfSetting(app);
        assertEquals("12345678", setting.getNpsn());
        assertEquals("PKBM Maju", setting.getNamaSekolah());
        assertEquals("JB01", setting.getKodeDuta());
        assertEquals("u2", setting.getIdUser());
        assertEquals("Budi", setting.getNamaUser());
        assertEquals("55667788", setting.getPin());
        assertEquals(ROOT, setting.getFolderRoot());
        assertEquals(ROOT + "/dtDuta/u2", setting.getFolderFirebase());
        // The phone number's record under List/NOHP points at the chosen member's folder.
        assertEquals(ROOT + "/dtDuta/u2", baca("List/NOHP/081234567890/Duta"));
        assertEquals(ListSekolah.class.getName(), dibuka(activity));
    }

    @Test
    public void kesalahanTidakMenyimpan() {
        // The three inputs are rejected in turn: a wrong PIN, an unknown NPSN, and a seven-digit
        // NPSN. The empty stored NPSN and the absent List/NOHP that follow confirm that none of
        // them saved anything.
        assertEquals("PIN tidak valid", error(isi("12345678", "99999999"), R.id.etPin));
        assertEquals("ID/NPSN PKBM tidak ditemukan", error(isi("87654321", "55667788"), R.id.etNpsnPkbm));
        assertEquals("Harap isi dengan benar", error(isi("1234567", "55667788"), R.id.etNpsnPkbm));
        assertEquals("", new SfSetting(app).getNpsn());
        assertNull(baca("List/NOHP"));

        // With writes under List/NOHP refused, setValue there returns a failed task, and the
        // screen is expected to answer with this toast.
        FirebaseDatabase.getInstance().tulisDitolak = "List/NOHP";
        isi("12345678", "55667788");
        assertEquals("Gagal bergabung, coba beberapa saat lagi", ShadowToast.getTextOfLatestToast());
    }
}
