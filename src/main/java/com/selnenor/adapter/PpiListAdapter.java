/*
 * Displays each string of the given list as one text row inflated from the ppi_item layout.
 */
package com.selnenor.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.selnenor.R;

import java.util.ArrayList;

public class PpiListAdapter extends BaseAdapter {

    private TextView tv_ppiitem;
    private ArrayList<String> ppilist;
    private LayoutInflater inflater;
    private Context context;

    /**
     * Stores the list reference, so changes the caller makes show up on the next redraw.
     */
    public PpiListAdapter(Context c,ArrayList<String> ppilist1) {
        inflater = (LayoutInflater) c.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        ppilist = ppilist1;
        context = c;

    }

    /**
     * Return the size of the listvew
     */
    @Override
    public int getCount() {
        return ppilist.size();
    }

    /**
     * Return the items of the listview
     */
    @Override
    public Object getItem(int position) {
        return ppilist.get(position);
    }

    /**
     * Return the id of the position
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * It contains the design of view
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View v;
        // Inflates a new row on every call and ignores convertView; tv_ppiitem keeps only the last
        // row's text view.
        v = inflater.inflate(R.layout.ppi_item, null);
        tv_ppiitem = v.findViewById(R.id.tv_ppi_item);
        tv_ppiitem.setText(ppilist.get(position));
        return v;
    }
}
