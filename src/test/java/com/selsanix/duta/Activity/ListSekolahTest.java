/*
 * Checks the school list shown to an activated member. With no schools it shows the empty message.
 * With three records under ROOT it lists only the two generated by member u2, as formatted text
 * with bold parts, and it saves all three to the local store. Its button opens the voucher screen.
 */
package com.selsanix.duta.Activity;

import android.support.v7.widget.RecyclerView;
import android.text.Spanned;
import android.text.style.StyleSpan;
import android.view.View;
import android.widget.TextView;

import com.selsanix.duta.Database.Ambil;
import com.selsanix.duta.DutaTest;
import com.selsanix.duta.Object.Sekolah;
import com.selsanix.duta.R;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;

public class ListSekolahTest extends DutaTest {

    private ListSekolah buka() {
        ListSekolah activity = Robolectric.buildActivity(ListSekolah.class).setup().get();
        idle();
        return activity;
    }

    @Test
    public void daftarSekolahDuta() {
        settingDuta();
        // Nothing exists under ROOT/Sekolah yet, so the empty-list text is visible.
        assertEquals(View.VISIBLE, buka().findViewById(R.id.textBelumAda).getVisibility());

        // Each record is separated by semicolons: status, name, voucher, member id, generated time
        // as yyyyMMddHHmmss, expiry as yyyyMMdd, and coordinates. The third record belongs to u1.
        ref(ROOT + "/Sekolah/20212345").setValue("Pending;SD Negeri 1;JB0112345;u2;20261210143005;20270110;107.61,-6.89");
        ref(ROOT + "/Sekolah/20219999").setValue("Pending;SD Negeri 2;JB0154321;u2;20261209080000;20270109;107.61,-6.89");
        ref(ROOT + "/Sekolah/20210000").setValue("Pending;SD Lain;XX0100000;u1;20261201080000;20270101;107.61,-6.89");
        ListSekolah activity = buka();

        RecyclerView list = activity.findViewById(R.id.reviewSekolah);
        assertEquals(2, list.getChildCount());
        TextView baris = list.getChildAt(0).findViewById(R.id.htmlView);
        // Times are reformatted for display: 20261210143005 becomes 10-12-2026 14:30 and 20270110
        // becomes 10-01-2027.
        assertEquals("SD Negeri 1 (20212345)\nVoucher Demo : JB0112345\nWaktu : 10-12-2026 14:30\nExpired : 10-01-2027",
                baris.getText().toString().trim());
        Spanned teks = (Spanned) baris.getText();
        ArrayList<String> tebal = new ArrayList<>();
        // Collects the text under each bold span, which should be the school title and the voucher
        // code.
        for (StyleSpan span : teks.getSpans(0, teks.length(), StyleSpan.class)) {
            tebal.add(teks.subSequence(teks.getSpanStart(span), teks.getSpanEnd(span)).toString());
        }
        assertEquals(Arrays.asList("SD Negeri 1 (20212345)", "JB0112345"), tebal);
        assertEquals(View.GONE, activity.findViewById(R.id.textBelumAda).getVisibility());

        ArrayList<Sekolah> tersimpan = Ambil.sekolah(activity);
        // All three records are stored locally, u1's included, though only two are listed. The row
        // at index 1 is checked field by field, with the status last even though it comes first in
        // the database text.
        assertEquals(3, tersimpan.size());
        Sekolah s = tersimpan.get(1);
        assertEquals(Arrays.asList("20212345", "SD Negeri 1", "JB0112345", "u2", "20261210143005", "20270110", "Pending"),
                Arrays.asList(s.npsn, s.namaSekolah, s.voucherSekolah, s.idSales, s.tglGenerate, s.tglExpired, s.status));

        activity.findViewById(R.id.btnToGenerateVoucher).performClick();
        assertEquals(GenerateVoucher.class.getName(), dibuka(activity));
    }
}
