/*
 * Base class for the Robolectric tests. Before each test it lifts any read or write refusal,
 * empties the whole database tree and signs out. It also supplies helpers to write a path, build a
 * map from key-value pairs, drain the main looper, read a path synchronously, store an activated
 * member's settings and name the next activity started.
 */
package com.selsanix.duta;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.selsanix.duta.Database.SfSetting;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;
import java.util.Map;

import static org.robolectric.Shadows.shadowOf;

// what the tests share: a clean Firebase stand-in, nobody signed in, and the settings that activation leaves
@RunWith(RobolectricTestRunner.class)
public abstract class DutaTest {
    /**
     * Folder holding the member's profile, members, schools and notifications; settingDuta stores
     * it as the folder root.
     */
    public static final String ROOT = "Duta/Indonesia/Jawa Barat/Bandung/12345678";
    public Application app = RuntimeEnvironment.getApplication();

    @Before
    public void bersihkan() {
        FirebaseDatabase.getInstance().bacaDitolak = null;
        FirebaseDatabase.getInstance().tulisDitolak = null;
        // An empty path has no segments, so setValue(null) clears the root map and each test
        // starts from an empty tree.
        ref("").setValue(null);
        FirebaseAuth.getInstance().signOut();
    }

    public static DatabaseReference ref(String path) {
        return FirebaseDatabase.getInstance().getReference(path);
    }

    /**
     * Arguments alternate key and value, so map("NAMA", "Ani", "PIN", "11223344") gives two
     * entries. An odd count throws ArrayIndexOutOfBoundsException on the last key.
     */
    public static Map<String, Object> map(String... kunciNilai) {
        Map<String, Object> map = new HashMap<>();
        for (int i = 0; i < kunciNilai.length; i += 2) {
            map.put(kunciNilai[i], kunciNilai[i + 1]);
        }
        return map;
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static Object baca(String path) {
        // The one-element array lets the listener hand the value back. idle then runs the posted
        // callback, so the result is set before returning. A missing or refused path gives null.
        final Object[] hasil = new Object[1];
        ref(path).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                hasil[0] = dataSnapshot.getValue();
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
            }
        });
        idle();
        return hasil[0];
    }

    /**
     * Stores the settings a finished activation leaves for member u2, with code JB01 and ROOT as
     * the folder.
     */
    public void settingDuta() {
        SfSetting setting = new SfSetting(app);
        setting.saveNpsn("12345678");
        setting.saveKodeDuta("JB01");
        setting.saveIdUser("u2");
        setting.saveNamaUser("Budi");
        setting.saveFolderRoot(ROOT);
    }

    public static String dibuka(Activity activity) {
        // Throws NullPointerException if the activity started nothing.
        return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
    }
}
