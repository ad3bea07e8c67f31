/*
 * Shows checklist entries as checkboxes and tracks which ones the user has ticked. Checked state
 * lives in a boolean array indexed by position, so rebuilt rows show the right state, while
 * selected_items holds the ticked entries themselves. Each tick, and each untick that removes an
 * entry, calls the CovidCheckboxListner. Callers read the live selection through getSelectedItems.
 */
package com.selnenor.adapter;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.selnenor.R;
import com.selnenor.data.CommonMethod;
import com.selnenor.data.CovidChecklist;
import com.selnenor.database.SQLiteAdapter;
import com.selnenor.listener.CovidCheckboxListner;

import java.util.ArrayList;
import java.util.Iterator;

public class CovidChecklistAdapter extends BaseAdapter {
	/**
	 * Reassigned on every getView call, so these fields hold only the most recent row's views; the
	 * listener reads its entry from the row view's tag instead.
	 */
	private TextView tv_hyperlink;
	private CheckBox checkBox;
	private ArrayList<CovidChecklist> selected_items = new ArrayList<CovidChecklist>();
	private String remove_checkList = null;
	private LayoutInflater inflater;
	private ArrayList<CovidChecklist> covidChecklistArrayList;
	private Context context;
	/**
	 * Sized from the list at construction, so the list must not grow afterwards or getView indexes
	 * past the end of the array.
	 */
	boolean[] checkBoxState;

	SharedPreferences.Editor editor;
	SharedPreferences appPreferences;

	CovidCheckboxListner covidCheckboxListner;

	public CovidChecklistAdapter(Context activity, ArrayList<CovidChecklist> covidChecklists, CovidCheckboxListner covidCheckboxListner) {
		inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		covidChecklistArrayList = covidChecklists;
		context = activity;
		this.covidCheckboxListner = covidCheckboxListner;

		checkBoxState = new boolean[covidChecklists.size()];

		appPreferences = context.getSharedPreferences("appPreference", Context.MODE_PRIVATE);
		editor = appPreferences.edit();
		editor.apply();

	}

	@Override
	public int getCount() {
		return covidChecklistArrayList.size();
	}

	@Override
	public Object getItem(int position) {
		return covidChecklistArrayList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	public ArrayList<CovidChecklist> getSelectedItems() {
		return this.selected_items;
	}

	@Override
	public View getView(final int position, final View convertView, ViewGroup parent) {


		// A new row is inflated on each call and convertView is ignored; the row's checked state
		// comes back from checkBoxState.
		final View tempview = inflater.inflate(R.layout.checklist_item, null);
		tv_hyperlink = tempview.findViewById(R.id.textview_hyperlink);
		checkBox = tempview.findViewById(R.id.checkbox);
		checkBox.setTag(new Integer(position));

		checkBox.setOnCheckedChangeListener(null);  // detach so restoring the state below does not fire a listener
		if (checkBoxState[position]) {
			checkBox.setChecked(true);
		} else {
			checkBox.setChecked(false);
		}

		checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// The entry comes from the row's tag, which is set further down; the checkbox's
				// own position tag is not read.
				CovidChecklist covidChecklist = (CovidChecklist) tempview.getTag();
				if (covidChecklist != null)
					CommonMethod.printLog(context, "checkbox checklist " + covidChecklist.getChecklist_id() + " name " + covidChecklist.getChecklist_name());
				if (isChecked) {
					// Restoring state runs with the listener detached, so redraws do not reach
					// this point and cannot add the same entry twice.
					selected_items.add(covidChecklist);
					checkBoxState[position] = true;
					CommonMethod.printLog(context, "checklist Marlo  add" + selected_items.size());

					covidCheckboxListner.covidChecklistListner();
				} else {


					if (covidChecklist != null)
						CommonMethod.printLog(context, "checklist Marlo  else" + selected_items.size() + "   " + covidChecklist.getChecklist_id());
					checkBoxState[position] = false;

					try {
						// Removing through the iterator avoids ConcurrentModificationException.
						// Every entry with the same id is removed, and the listener is called once
						// per removal, or not at all if none match.
						for (Iterator<CovidChecklist> iterator = selected_items.iterator(); iterator.hasNext(); ) {
							CovidChecklist checklist = iterator.next();
							CommonMethod.printLog(context, "checklist Marlo forr" + checklist.getChecklist_id());
							if (covidChecklist.getChecklist_id() == checklist.getChecklist_id()) {

								iterator.remove();
								covidCheckboxListner.covidChecklistListner();
							}
						}
					} catch (Exception ex) {
						ex.printStackTrace();
					}
					CommonMethod.printLog(context, "checklist Marlo  remove" + selected_items + "   " + covidChecklist.getChecklist_id());
				}
				CommonMethod.printLog(context, "checklist Marlo  oncheck list" + selected_items.size());
			}
		});


		SQLiteAdapter db = SQLiteAdapter.getInstance(context);
		final CovidChecklist covidChecklist = covidChecklistArrayList.get(position);

		// A null entry hides both the text and the checkbox, leaving an empty row.
		if (covidChecklist != null) {
			tempview.setTag(covidChecklist);

			tv_hyperlink.setText(covidChecklist.getChecklist_name());
		} else {
			tv_hyperlink.setVisibility(View.GONE);
			checkBox.setVisibility(View.GONE);
		}
		return tempview;
	}
}
