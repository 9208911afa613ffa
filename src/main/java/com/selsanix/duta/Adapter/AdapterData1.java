/*
 * Shows a list of strings as rendered HTML rows and reports taps back to the host. Each row
 * inflates R.layout.items, and its view holder reads the string at its current adapter position
 * and hands it to an HtmlTextView. Taps on the row container go to the listener set through
 * setOnItemClickListener. Taps on the HTML text are forwarded to the container, so both reach the
 * same callback.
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

import org.sufficientlysecure.htmltextview.HtmlTextView;

public class AdapterData1 extends RecyclerView.Adapter<AdapterData1.Data1ViewHolder>{

    Activity activity;
    ArrayList<String> arrayList;
    /**
     * Optional; while it is null, taps are ignored.
     */
    private onItemClickListener mItemClickListener;
    public interface onItemClickListener{
        void onItemClickListener(View view, int position);
    }

    public AdapterData1(ArrayList<String> arrayList, Activity activity) {
        this.arrayList = arrayList;
        this.activity = activity;
    }

    /**
     * Can be called after rows are bound, because each click reads this field at tap time rather
     * than at bind time.
     */
    public void setOnItemClickListener (onItemClickListener mItemClickListenerD){
        mItemClickListener = mItemClickListenerD;
    }

    @NonNull
    @Override
    public Data1ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.items, viewGroup, false);
        return new Data1ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull Data1ViewHolder data1ViewHolder, int i) {
        data1ViewHolder.bind();
    }

    @Override
    public int getItemCount() {
        return arrayList != null ? arrayList.size() : 0;
    }

    class Data1ViewHolder extends RecyclerView.ViewHolder{
        HtmlTextView htmlTextView;
        RelativeLayout relayParent;

        public Data1ViewHolder(@NonNull View itemView) {
            super(itemView);
            htmlTextView = itemView.findViewById(R.id.htmlView);
            relayParent = itemView.findViewById(R.id.relayGuruItem);
        }

        void bind(){
            int position = getAdapterPosition();
            String data1 = arrayList.get(position);
            htmlTextView.setHtml(data1);
            relayParent.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mItemClickListener != null){
                        // The position is read again at click time, so it follows the row if items
                        // shifted after binding.
                        mItemClickListener.onItemClickListener(v, getAdapterPosition());
                    }
                }
            });
            htmlTextView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Forwards the tap to the container, so a tap on the text fires the same
                    // callback as a tap elsewhere on the row.
                    relayParent.performClick();
                }
            });
        }
    }
}
