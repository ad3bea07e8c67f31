/*
 * Lists custom job fields in a ListView, one row per JobCustomColumnDetailInfo, with the name and
 * value joined into a single TextView. The list given to the constructor is the data source, and
 * its size is the row count.
 */
package com.selnenor.adapter;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.selnenor.R;
import com.selnenor.data.JobCustomColumnDetailInfo;

import java.util.ArrayList;

public class JobCustomeColumnAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    private Context context;
    private ViewHolder holder;
    private ArrayList<JobCustomColumnDetailInfo> jobCustomColumnDetailInfoArrayList;
    SharedPreferences appPreferences;
    SharedPreferences.Editor editor;

    public JobCustomeColumnAdapter(Context ctx, ArrayList<JobCustomColumnDetailInfo> jobCustomColumnDetailInfoArrayList) {

        inflater = (LayoutInflater) ctx
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.context = ctx;
        this.jobCustomColumnDetailInfoArrayList = jobCustomColumnDetailInfoArrayList;
        appPreferences = ctx.getSharedPreferences(
                "appPreference", Context.MODE_PRIVATE);
        editor = appPreferences.edit();
        editor.apply();

    }

    @Override
    public int getCount() {
        return jobCustomColumnDetailInfoArrayList.size();
    }

    @Override
    public Object getItem(int position) {
        return jobCustomColumnDetailInfoArrayList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        // convertView is not reused, so a new layout is inflated each time a row is requested.
        final View tempview = inflater.inflate(R.layout.custome_column_adapter, null);

        JobCustomColumnDetailInfo jobCustomColumnDetailInfo = jobCustomColumnDetailInfoArrayList.get(position);

        // holder is a field overwritten on every call and never attached to the view, so it only
        // refers to the views of the latest row.
        holder = new ViewHolder();
        holder.custome_field_name = tempview.findViewById(R.id.custom_name);
        holder.custom_field_value = tempview.findViewById(R.id.custom_value);

        // A field named "Site" with the value "North" shows as "Site : North"; the custom_value
        // TextView is looked up but not given any text here.
        holder.custome_field_name.setText(jobCustomColumnDetailInfo.custom_field_name+" : "+jobCustomColumnDetailInfo.custom_field_value);

        return tempview;
    }
    private class ViewHolder {
        TextView custome_field_name, custom_field_value;
    }
}
