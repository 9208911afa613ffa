/*
 * Shows a list of four-field records as HTML rows, with no click handling. Each item is a map
 * whose values under the keys "1" to "4" are joined into one HTML string. The first value is bold
 * and each value sits on its own line. The string is rendered in the same item layout as the list
 * of plain strings.
 */
package com.selsanix.duta.Adapter;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.selsanix.duta.R;

import java.util.ArrayList;
import java.util.Map;

import org.sufficientlysecure.htmltextview.HtmlTextView;

public class AdapterData4 extends RecyclerView.Adapter<AdapterData4.Data4ViewHolder>{

    Activity activity;
    ArrayList<Map<String,String>> arrayList;

    public AdapterData4(ArrayList<Map<String,String>> arrayList, Activity activity) {
        this.arrayList = arrayList;
        this.activity = activity;
    }

    @NonNull
    @Override
    public Data4ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.items, viewGroup, false);
        return new Data4ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull Data4ViewHolder data4ViewHolder, int i) {
        data4ViewHolder.bind();
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero rows.
        return arrayList != null ? arrayList.size() : 0;
    }

    class Data4ViewHolder extends RecyclerView.ViewHolder{
        HtmlTextView htmlTextView;
        RelativeLayout relayParent;

        public Data4ViewHolder(View itemView) {
            super(itemView);
            htmlTextView = itemView.findViewById(R.id.htmlView);
            relayParent = itemView.findViewById(R.id.relayGuruItem);
        }

        void bind(){
            int position = getAdapterPosition();
            Map<String,String> map = arrayList.get(position);
            // Example: {"1":"A","2":"B","3":"C","4":"D"} gives "<b>A</b><br>B<br>C<br>D"; a
            // missing key appears as the text null.
            String data1 = "<b>"+map.get("1")+"</b><br>"+map.get("2")+"<br>"+map.get("3")+"<br>"+map.get("4");
            htmlTextView.setHtml(data1);
        }
    }
}
