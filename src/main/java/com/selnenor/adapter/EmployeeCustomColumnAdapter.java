/*
 * Lists custom fields from a caller-supplied list, one row per field, with the name and value
 * joined in a single text view. The count and items are read straight from that list on each call.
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

public class EmployeeCustomColumnAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	private Context context;
	private ArrayList<JobCustomColumnDetailInfo> jobCustomColumnDetailInfoArrayList;
	SharedPreferences appPreferences;
	SharedPreferences.Editor editor;
	private ViewHolder holder;

	public EmployeeCustomColumnAdapter(Context context,ArrayList<JobCustomColumnDetailInfo> jobCustomColumnDetailInfoArrayList) {

		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.context = context;
		// The list is kept by reference, so later changes to it appear after the list view
		// refreshes.
		this.jobCustomColumnDetailInfoArrayList=jobCustomColumnDetailInfoArrayList;
		appPreferences = context.getSharedPreferences("appPreference", 0);
		editor = appPreferences.edit();
		// apply commits the editor with no pending changes.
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
	public View getView(int position, View convertView, ViewGroup parent) {
		View row = null;
		// A new row is inflated on every call, so no content carries over between fields.
		row = inflater.inflate(R.layout.custome_column_adapter, null);
		JobCustomColumnDetailInfo jobCustomColumnDetailInfo=jobCustomColumnDetailInfoArrayList.get(position);
		holder=new ViewHolder();
		holder.custome_field_name= row.findViewById(R.id.custom_name);
		holder.custom_field_value= row.findViewById(R.id.custom_value);
		// The name and value are joined with " : " in the name view. For example, field "Color"
		// with value "Red" shows "Color : Red".
		holder.custome_field_name.setText(jobCustomColumnDetailInfo.custom_field_name+" : "+jobCustomColumnDetailInfo.custom_field_value);
		return row;
	}
	
	private class ViewHolder {
		TextView custome_field_name,custom_field_value;
	}
}
