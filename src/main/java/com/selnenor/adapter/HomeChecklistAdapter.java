/*
 * Feeds a ListView of checklist rows built from an array of checklist ids, looking each id up in
 * SQLite as a manual or a global checklist depending on checklist_type. Each row has a checkbox
 * whose checked state per position is kept in checkBoxState, so the state survives rows being
 * rebuilt. selected_items collects the Checklist objects the user ticks and is read back through
 * getSelectedItems. Rows whose id is 0, or whose lookup returns null, come back with both the text
 * and the checkbox hidden.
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
import com.selnenor.data.Checklist;
import com.selnenor.data.CommonMethod;
import com.selnenor.database.SQLiteAdapter;

import java.util.ArrayList;

public class HomeChecklistAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    private int[] checklistArray;
    private CheckBox checkBox;
    /**
     * Checked Checklist objects in the order they were ticked; unticking removes every entry that
     * has the same id.
     */
    private ArrayList<Checklist> selected_items = new ArrayList<Checklist>();
    private Context context;
    private String remove_checkList = null;
    private String checklist_type;
    boolean[] checkBoxState;
    private TextView tv_hyperlink;
    SharedPreferences appPreferences;
    SharedPreferences.Editor editor;

    public HomeChecklistAdapter(Context ctx, int[] checklistjobid, String checklist_type) {

        inflater = (LayoutInflater) ctx
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        this.checklistArray = checklistjobid;
        this.context = ctx;
        this.checklist_type = checklist_type;
        // One flag per id, all false at the start and indexed by list position, so the length
        // always matches getCount.
        checkBoxState = new boolean[checklistjobid.length];
        appPreferences = ctx.getSharedPreferences(
                "appPreference", Context.MODE_PRIVATE);
        editor = appPreferences.edit();
        editor.apply();

    }

    @Override
    public int getCount() {
        return checklistArray.length;
    }

    @Override
    public Object getItem(int position) {
        return checklistArray[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public ArrayList<Checklist> getSelectedItems() {
        CommonMethod.printLog(context, "checklist Orlen  selected list" + selected_items.size() + " \n   " + selected_items + " \n  " + checklistArray.length + " \n    " + checkBoxState.length);
        return selected_items;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        // convertView is ignored and a fresh row is inflated on every call, so each row gets its
        // own checkbox and listener; the tv_hyperlink and checkBox fields only point at the last
        // row built.
        final View tempview = inflater.inflate(R.layout.checklist_item, null);
        tv_hyperlink = tempview
                .findViewById(R.id.textview_hyperlink);
        checkBox = tempview.findViewById(R.id.checkbox);

        checkBox.setTag(new Integer(position));
        // Clearing the listener before setChecked stops the restore of saved state from counting
        // as a user tick and adding the item to selected_items again.
        checkBox.setOnCheckedChangeListener(null);
        if (checkBoxState[position]) {
            checkBox.setChecked(true);
        } else {


            checkBox.setChecked(false);
        }
        
        checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                // Read from the row's tag at change time; the tag is set further down in getView
                // only when the database lookup finds a checklist.
                Checklist checklist = (Checklist) tempview.getTag();

                if (checklist != null) {
                    CommonMethod.printLog(context, "checkbox checklist " + checklist.getChecklist_id() + " name " + checklist.getChecklist_name());
                }
                if (isChecked) {
                    selected_items.add(checklist);
                    checkBoxState[position] = true;
                    CommonMethod.printLog(context, "checklist Orlen  add" + selected_items.size());
                } else {
                    if (checklist != null)
                        CommonMethod.printLog(context, "checklist Orlen  else" + selected_items.size() + "   " + checklist.getChecklist_id());

                    checkBoxState[position] = false;
                    try {
                        // Walks backwards so removing index i does not shift entries still to be
                        // visited; with ids [4,7,4], unticking 4 removes index 2 and then index 0,
                        // leaving [7].
                        for (int i = selected_items.size() - 1; i >= 0; i--) {
                            Checklist cList = selected_items.get(i);
                            CommonMethod.printLog(context, "checklist Orlen forr" + cList.getChecklist_id());
                            if (checklist.getChecklist_id() == cList.getChecklist_id()) {
                                selected_items.remove(i);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    CommonMethod.printLog(context, "checklist Orlen  remove" + String.valueOf(selected_items) + "   " + checklist.getChecklist_id());
                }
                CommonMethod.printLog(context, "checklist Orlen  oncheck list" + selected_items.size());
            }
        });

        SQLiteAdapter sqLiteAdapter = SQLiteAdapter.getInstance(context);
        // An id of 0 is treated as no checklist and skips the database lookup entirely.
        if (checklistArray[position] != 0) {
            if (checklistArray.length > 0) {
                Checklist checklist = null;
                // "manual" in any letter case selects the manual checklist lookup; any other type
                // uses the global one.
                if (checklist_type.equalsIgnoreCase("manual")) {
                    checklist = sqLiteAdapter.getChecklistData(checklistArray[position]);
                    CommonMethod.printLog(context, "checklist null in adapte3  " + sqLiteAdapter.getChecklistData(checklistArray[position]));
                } else {
                    checklist = sqLiteAdapter

                            .getGlobalChecklistData(checklistArray[position]);
                    CommonMethod.printLog(context, "checklist null in adapter2  " + checklist_type + "  " + sqLiteAdapter.getGlobalChecklistData(checklistArray[position]));
                }
                if (checklist != null) {
                    // Storing the Checklist on the row is what lets the checkbox listener above
                    // know which item was ticked.
                    tempview.setTag(checklist);
                    tv_hyperlink.setText(checklist.getChecklist_name());
                    return tempview;
                } else
                    CommonMethod.printLog(context, "checklist null in adapter " + checklistArray[position]);
            }
        }
        // no checklist to show for this row
        tv_hyperlink.setVisibility(View.GONE);
        checkBox.setVisibility(View.GONE);
        return tempview;
    }
}
