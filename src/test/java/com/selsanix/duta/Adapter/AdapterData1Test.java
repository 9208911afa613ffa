/*
 * Checks that AdapterData1 renders each string as HTML in its own row and reports clicks with the
 * row's position. ListSekolah's RecyclerView serves as the host.
 */
package com.selsanix.duta.Adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.selsanix.duta.Activity.ListSekolah;
import com.selsanix.duta.DutaTest;
import com.selsanix.duta.R;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;

public class AdapterData1Test extends DutaTest {

    @Test
    public void tampilDanKlik() {
        settingDuta();
        ListSekolah activity = Robolectric.buildActivity(ListSekolah.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.reviewSekolah);
        // The strings are HTML, so the bold tags drop out of the shown text and <br> becomes a
        // line break.
        AdapterData1 adapter = new AdapterData1(new ArrayList<>(Arrays.asList("<b>Satu</b>", "Dua<br>baris")), activity);
        final ArrayList<Integer> diklik = new ArrayList<>();
        adapter.setOnItemClickListener(new AdapterData1.onItemClickListener() {
            @Override
            public void onItemClickListener(View view, int position) {
                diklik.add(position);
            }
        });
        list.setAdapter(adapter);

        assertEquals(2, list.getChildCount());
        assertEquals("Satu", ((TextView) list.getChildAt(0).findViewById(R.id.htmlView)).getText().toString());
        assertEquals("Dua\nbaris", ((TextView) list.getChildAt(1).findViewById(R.id.htmlView)).getText().toString());
        // A click on the row container and a click on the text view both reach the listener,
        // giving positions 1 and then 0.
        list.getChildAt(1).findViewById(R.id.relayGuruItem).performClick();
        list.getChildAt(0).findViewById(R.id.htmlView).performClick();
        assertEquals(Arrays.asList(1, 0), diklik);
    }
}
