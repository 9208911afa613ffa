/*
 * Runs SqliteDB's save, read, delete and clear calls against the app's local database and checks
 * the results through Ambil. Saving an NPSN that already exists replaces the row. Rows read back
 * as columns joined by Separator.SP3, a missing key reads as null, and deletes report by toast.
 */
package com.selsanix.duta.Database;

import com.selsanix.duta.DutaTest;
import com.selsanix.duta.Object.Sekolah;

import net.schooldroid.stool.Juknis.ModelJuknis;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

public class SqliteDBTest extends DutaTest {

    private static ArrayList<Sekolah> sekolah(Sekolah... s) {
        return new ArrayList<>(Arrays.asList(s));
    }

    @Test
    public void simpanAmbilHapus() {
        SqliteDB db = new SqliteDB(app);
        db.simpanSekolah(sekolah(new Sekolah("20212345", "SD Negeri 1", "JB0112345", "u2", "20261210143005", "20270110", "Pending"),
                new Sekolah("20219999", "SD Negeri 2", "JB0154321", "u2", "20261209080000", "20270109", "Pending")));
        // Saving 20219999 again with status Aktif leaves two rows with the newer status, so a save
        // replaces the row with the same NPSN.
        db.simpanSekolah(sekolah(new Sekolah("20219999", "SD Negeri 2", "JB0154321", "u2", "20261209080000", "20270109", "Aktif")));
        ArrayList<Sekolah> list = Ambil.sekolah(app);
        assertEquals(2, list.size());
        Sekolah s = list.get(1);
        assertEquals(Arrays.asList("20219999", "SD Negeri 2", "JB0154321", "u2", "20261209080000", "20270109", "Aktif"),
                Arrays.asList(s.npsn, s.namaSekolah, s.voucherSekolah, s.idSales, s.tglGenerate, s.tglExpired, s.status));

        // ModelJuknis is built from category, header, content, order and a null fifth value;
        // Ambil.juknis returns the same values.
        db.simpanJuknis(new ArrayList<>(Arrays.asList(new ModelJuknis("Umum", "Pendaftaran", "Isi formulir", "1", null))));
        ModelJuknis j = Ambil.juknis(app).get(0);
        assertEquals(Arrays.asList("1", "Umum", "Pendaftaran", "Isi formulir"), Arrays.asList(j.urut, j.kategori, j.header, j.content));

        String baris = "20212345\u00f0SD Negeri 1\u00f0JB0112345\u00f0u2\u00f020261210143005\u00f020270110\u00f0Pending";
        assertEquals(baris, db.ambilFilter(SqliteDB.tabelSekolah, SqliteDB.keyNpsn, "20212345"));
        assertEquals(baris, db.ambil1(SqliteDB.tabelSekolah, SqliteDB.keyNpsn, "20212345"));
        // Both readers give null for a key that has no row.
        assertNull(db.ambilFilter(SqliteDB.tabelSekolah, SqliteDB.keyNpsn, "11111111"));
        assertNull(db.ambil1(SqliteDB.tabelSekolah, SqliteDB.keyNpsn, "11111111"));

        db.hapus(SqliteDB.tabelSekolah, SqliteDB.keyNpsn, "20212345");
        assertEquals("Data dihapus", ShadowToast.getTextOfLatestToast());
        assertEquals(1, Ambil.sekolah(app).size());
        // Deleting the same key a second time finds nothing and shows the not-found toast.
        db.hapus(SqliteDB.tabelSekolah, SqliteDB.keyNpsn, "20212345");
        assertEquals("Data Tidak Ditemukan", ShadowToast.getTextOfLatestToast());

        // HAPUS empties the whole table, after which Ambil.sekolah gives null rather than an empty
        // list.
        db.HAPUS(SqliteDB.tabelSekolah);
        assertNull(Ambil.sekolah(app));
    }
}
