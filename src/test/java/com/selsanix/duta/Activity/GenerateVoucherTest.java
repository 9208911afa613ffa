/*
 * Exercises the voucher screen for a member who has finished activation. Location comes from a
 * simulated GPS fix and a geocoder shadow, and schools are seeded under List/NPSN. Each attempt
 * types an NPSN, clicks generate and settles the looper. The tests cover a new school, whose
 * voucher lands in several database paths and in the local store. They also cover the rules that
 * refuse a school that is bought, active, used or pending with another member, read and write
 * failures, and a lookup through a local HTTP server for an NPSN the database lacks.
 */
package com.selsanix.duta.Activity;

import android.Manifest;
import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.firebase.database.FirebaseDatabase;
import com.selsanix.duta.Database.Ambil;
import com.selsanix.duta.DutaTest;
import com.selsanix.duta.R;
import com.sun.net.httpserver.HttpServer;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Registering this shadow replaces Geocoder.getFromLocation with the fixed answer below for every
 * test in the class.
 */
@Config(shadows = GenerateVoucherTest.TempatGeocoder.class)
public class GenerateVoucherTest extends DutaTest {

    // the geocoder knows one place
    @Implements(Geocoder.class)
    public static class TempatGeocoder {
        @Implementation
        protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
            // The shadow gives one address with only sub-admin area and locality set, whatever
            // coordinates or maxResults are asked for.
            Address address = new Address(Locale.getDefault());
            address.setSubAdminArea("Kota Bandung");
            address.setLocality("Coblong");
            return Arrays.asList(address);
        }
    }

    private GenerateVoucher activity;

    @Before
    public void buka() {
        // Stores NPSN 12345678, code JB01 and member u2; the voucher pattern and the database
        // paths asserted below depend on them.
        settingDuta();
        // Granting both location permissions and enabling GPS let the screen receive fixes without
        // a permission request.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        activity = Robolectric.buildActivity(GenerateVoucher.class).setup().get();
    }

    private void lokasi() {
        // The fix lies in Bandung; the notification is later expected to carry it as 107.61,-6.89,
        // longitude first.
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(-6.89);
        location.setLongitude(107.61);
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(location);
        idle();
    }

    private String isi(String npsn) {
        EditText etNpsn = activity.findViewById(R.id.etNpsnSekolah);
        etNpsn.setText(npsn);
        // Clearing the error first stops a leftover error from an earlier attempt being read as
        // this attempt's result.
        etNpsn.setError(null);
        activity.findViewById(R.id.btnGenerateVoucher).performClick();
        idle();
        // Returns the field's error text, or null when the NPSN was accepted.
        return etNpsn.getError() == null ? null : etNpsn.getError().toString();
    }

    private static void daftar(String npsn, String nama) {
        ref("List/NPSN/" + npsn).setValue(map("NAMA", nama, "PROV", "Jawa Barat", "KAB", "Bandung"));
    }

    private static String jamLalu(int jam) {
        // Gives the time jam hours ago in the yyyyMMddHHmmss form used by List/Duta_Sekolah
        // entries. For example, jamLalu(1) goes back 3,600,000 ms. The L suffix does the
        // multiplication in long, so large hour counts can't overflow int.
        return new SimpleDateFormat("yyyyMMddHHmmss").format(new Date(System.currentTimeMillis() - jam * 3600000L));
    }

    private String voucherTerbuat() {
        // A generated voucher hides the generate button and shows the voucher panel. The code must
        // be the member's JB01 followed by five digits, for example JB0112345.
        assertEquals(View.GONE, activity.findViewById(R.id.btnGenerateVoucher).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.lelayVoucher).getVisibility());
        String voucher = ((TextView) activity.findViewById(R.id.tvVoucher)).getText().toString();
        assertTrue(voucher, voucher.matches("JB01\\d{5}"));
        return voucher;
    }

    private String dataSekolah() {
        return ((TextView) activity.findViewById(R.id.tvDataSekolah)).getText().toString();
    }

    @Test
    public void generateVoucherSekolahBaru() {
        lokasi();
        // Once the fix arrives, the intro and the location line update. The location line joins
        // the locality and the sub-admin area from the geocoder.
        assertTrue(((TextView) activity.findViewById(R.id.ketHtmlView)).getText().toString().contains("paling pertama di Bandung"));
        assertEquals("Lokasi anda : Coblong, Kota Bandung", ((TextView) activity.findViewById(R.id.tvLokasi)).getText().toString());

        daftar("20212345", "SD Negeri 1");
        assertNull(isi("20212345"));
        assertEquals("SD Negeri 1, Bandung - Jawa Barat", dataSekolah());
        String voucher = voucherTerbuat();
        // The voucher record begins with the member code, the member id and 0. The school record
        // under ROOT begins Pending, name, voucher, member. The claim under List/Duta_Sekolah
        // holds the member's NPSN, a 14-digit time and Pending.
        assertTrue(baca("List/Voucher/" + voucher).toString().startsWith("JB01;u2;0;"));
        assertTrue(baca(ROOT + "/Notif/u2").toString().contains("Membuat Voucher SD Negeri 1 NPSN 20212345;107.61,-6.89"));
        assertTrue(baca(ROOT + "/Sekolah/20212345").toString().startsWith("Pending;SD Negeri 1;" + voucher + ";u2;"));
        assertTrue(baca("List/Duta_Sekolah/20212345").toString().matches("12345678;\\d{14};Pending"));
        // The new school is also saved to the local store, so Ambil.sekolah returns it with the
        // same voucher.
        assertEquals(voucher, Ambil.sekolah(app).get(0).voucherSekolah);
    }

    @Test
    public void aturanGenerate() {
        daftar("20210001", "SD Beli");
        // With no fix yet, the NPSN passes its check, but generation stops with a toast asking to
        // try again.
        assertNull(isi("20210001"));
        assertEquals("Lokasi tidak ditemukan. Coba beberapa saat lagi", ShadowToast.getTextOfLatestToast());
        lokasi();

        // A Lunas purchase and an Aktif claim both count as already using Schooldroid. Pakai means
        // another member has visited. A Pending claim only an hour old means another member is
        // still following the school up.
        ref("Manajemen/Pembelian/20210001").setValue("Lunas");
        assertEquals("NPSN yang dimasukkan sudah memakai Schooldroid.", isi("20210001"));
        daftar("20210002", "SD Aktif");
        ref("List/Duta_Sekolah/20210002").setValue("11111111;20260101080000;Aktif");
        assertEquals("NPSN yang dimasukkan sudah memakai Schooldroid.", isi("20210002"));
        daftar("20210003", "SD Pakai");
        ref("List/Duta_Sekolah/20210003").setValue("11111111;20260101080000;Pakai");
        assertEquals("NPSN yang dimasukkan sudah pernah dikunjungi oleh duta lain.", isi("20210003"));
        daftar("20210004", "SD Pending");
        ref("List/Duta_Sekolah/20210004").setValue("11111111;" + jamLalu(1) + ";Pending");
        assertEquals("NPSN yang dimasukkan sedang dalam tahap penindaklanjutan oleh duta lain.", isi("20210004"));
        assertEquals("Harap isi dengan benar", isi("1234567"));
        // With reads under List/NPSN refused, the lookup is cancelled: there is no field error,
        // the progress dialog is gone, and no voucher is written.
        FirebaseDatabase.getInstance().bacaDitolak = "List/NPSN";
        assertNull(isi("20210005"));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        FirebaseDatabase.getInstance().bacaDitolak = null;
        assertNull(baca("List/Voucher"));

        daftar("20210005", "SD Lama");
        // A Pending claim 25 hours old no longer blocks the school, unlike the one-hour claim
        // above, so this NPSN goes on to the writes.
        ref("List/Duta_Sekolah/20210005").setValue("11111111;" + jamLalu(25) + ";Pending");
        // With writes under List/Voucher refused, saving fails: a toast appears, the button stays
        // visible, and neither the school record nor a local row is left. Lifting the refusal then
        // lets the same NPSN succeed.
        FirebaseDatabase.getInstance().tulisDitolak = "List/Voucher";
        assertNull(isi("20210005"));
        assertEquals("Voucher gagal disimpan. Coba beberapa saat lagi", ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.btnGenerateVoucher).getVisibility());
        assertNull(baca(ROOT + "/Sekolah/20210005"));
        assertNull(Ambil.sekolah(app));
        FirebaseDatabase.getInstance().tulisDitolak = null;
        assertNull(isi("20210005"));
        voucherTerbuat();
    }

    @Test
    public void cariDiReferensi() throws Exception {
        // Port 0 lets the system pick a free port. The handler answers 200 with a detail table
        // only for a path ending in 20215555, and with a not-found paragraph otherwise.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/npsn/", exchange -> {
            boolean ada = exchange.getRequestURI().getPath().endsWith("/20215555");
            byte[] body = (ada ? "<table><tr><td>Nama</td><td>:</td><td>SD Referensi</td></tr>"
                    + "<tr><td>NPSN</td><td>:</td><td>20215555</td></tr>"
                    + "<tr><td>Kab.-Kota</td><td>:</td><td>Kab. Garut</td></tr>"
                    + "<tr><td>Propinsi</td><td>:</td><td>Prov. Jawa Barat</td></tr></table>"
                    : "<p>Data tidak ditemukan</p>").getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        // Points the NPSN reference lookup at this server's /npsn/ path, with the NPSN appended as
        // the last path segment.
        System.setProperty("stool.referensi", "http://127.0.0.1:" + server.getAddress().getPort() + "/npsn/");
        // AsyncTask background work now runs at once on the calling thread; idle then delivers its
        // result on the main looper.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        try {
            lokasi();
            // An NPSN that is neither in the database nor on the server gives this error. 20215555
            // exists only on the server, and its name, regency and province fill the school line.
            assertEquals("NPSN tidak ditemukan", isi("20219876"));
            assertNull(isi("20215555"));
            assertEquals("SD Referensi, Kab. Garut - Prov. Jawa Barat", dataSekolah());
            voucherTerbuat();
        } finally {
            // Stopping the server and clearing the property keep later tests from reaching it.
            server.stop(0);
            System.clearProperty("stool.referensi");
        }
    }
}
