/*
 * Lists tasks with text search and section headers. `customerName` is the displayed list, and it
 * is the caller's own reference. `dublicateCustomerName` is a snapshot that filter rebuilds
 * `customerName` from. getView labels each row and decides whether to show a header. In name mode,
 * recent tasks get a "recent" header, and each change of first letter gets a letter header. In
 * number mode, a single title header marks where the recent tasks end. The info icon posts a
 * TaskInfoEvent carrying the row position, and onRefresh swaps in new data together with a fresh
 * snapshot.
 */
package com.selnenor.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selnenor.R;
import com.selnenor.data.Constants;
import com.selnenor.data.Task;
import com.selnenor.event.TaskInfoEvent;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Locale;

public class TaskAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    private Activity mContext;
    private ArrayList<Task> customerName;
    /**
     * The filter source; because filter clears and refills customerName, the caller's list itself
     * changes while the snapshot keeps the full set.
     */
    private ArrayList<Task> dublicateCustomerName = new ArrayList<Task>();
    boolean sortByName;
    private SharedPreferences appPreferences;

    public TaskAdapter(Activity c, ArrayList<Task> customerName1, boolean isSortByName) {
        inflater = (LayoutInflater) c.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mContext = c;
        customerName = customerName1;
        dublicateCustomerName.addAll(customerName1);
        sortByName = isSortByName;
        appPreferences = c.getSharedPreferences("appPreference", Context.MODE_PRIVATE);
        // The header title is read once here, so changing the preference later has no effect on an
        // existing adapter.
        taskTitle = appPreferences.getString("key_setting_task_title", "Task Or Service");
    }

    private String taskTitle;

    /**
     * Empty text restores the whole snapshot. The stored SORTING_TASKS preference, which defaults
     * to "alpha_sort", picks what is matched. With "alpha_sort" only the name is searched;
     * otherwise "number name" is searched. Example: number "T12" and name "Pump" give "t12 pump",
     * so the query "12 p" matches only when the preference is not "alpha_sort". The preference is
     * independent of sortByName, which only affects display.
     */
    public void filter(String charText)
    {
        charText = charText.toLowerCase(Locale.getDefault());
        customerName.clear();
        if (charText.length() == 0) {
            customerName.addAll(dublicateCustomerName);
        } else {
            for (Task cs : dublicateCustomerName) {
                if (appPreferences.getString(Constants.SORTING_TASKS, "alpha_sort").equalsIgnoreCase("alpha_sort")) {
                    if (cs.getTaskName().toLowerCase().contains(charText.toLowerCase())) {
                        customerName.add(cs);
                    }
                } else {
                    if ((cs.getTaskNumber() + " " + cs.getTaskName()).toLowerCase().contains(charText.toLowerCase())) {
                        customerName.add(cs);
                    }
                }
            }
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return customerName.size();
    }

    /**
     * Return the items of the listview
     */
    @Override
    public Object getItem(int position) {
        return customerName.get(position);
    }

    /**
     * Return the id of the position
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * A single holder field is overwritten on every getView call; each row keeps its own holder
     * through setTag.
     */
    private ViewHolder holder;


    public class ViewHolder {
        TextView mTvCutomerName, tvHeader;
        ImageView ivInfo;
        LinearLayout llSectionHeader;
    }

    /**
     * It contains the design of view
     */
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        convertView = inflater.inflate(R.layout.item_customer, null);
        holder = new ViewHolder();
        holder.mTvCutomerName = convertView.findViewById(R.id.tv_name);
        holder.ivInfo = convertView.findViewById(R.id.iv_info);
        holder.tvHeader = convertView.findViewById(R.id.tv_header);
        holder.llSectionHeader = convertView.findViewById(R.id.ll_header);
        convertView.setTag(holder);

        // Name mode shows the name, falling back to the number when the name is empty; number mode
        // shows "number name".
        if (sortByName) {
            if (customerName.get(position).getTaskName().equals("")) {
                holder.mTvCutomerName.setText(customerName.get(position)
                        .getTaskNumber());
            } else {
                holder.mTvCutomerName.setText(customerName.get(position).getTaskName());
            }
        } else {
            holder.mTvCutomerName.setText(customerName.get(position).getTaskNumber() + " "
                    + customerName.get(position).getTaskName());
        }
        Task task = customerName.get(position);
        if (sortByName) {
            // The first row gets the recent header if it is recent, otherwise its first letter. An
            // empty name makes substring throw, and the header shows "#".
            if (position == 0) {
                if (task.isRecent()) {
                    holder.llSectionHeader.setVisibility(View.VISIBLE);
                    holder.tvHeader.setText(mContext.getString(R.string.recent)
                            + taskTitle);
                } else {
                    holder.llSectionHeader.setVisibility(View.VISIBLE);
                    try {
                        holder.tvHeader.setText(task.getTaskName().trim()
                                .substring(0, 1).toUpperCase(Locale.ENGLISH));
                    } catch (Exception e) {
                        holder.tvHeader.setText("#");
                        e.printStackTrace();
                    }
                }
            } else {
                Task task_before = customerName.get(position - 1);
                // The first non-recent task after a run of recent tasks always starts a letter
                // section.
                if (!task.isRecent() && task_before.isRecent()) {
                    holder.llSectionHeader.setVisibility(View.VISIBLE);
                    try {
                        holder.tvHeader.setText(task.getTaskName().trim()
                                .substring(0, 1).toUpperCase(Locale.ENGLISH));
                    } catch (Exception e) {
                        holder.tvHeader.setText("#");
                        e.printStackTrace();
                    }
                } else if ((task.isRecent() && task_before.isRecent())
                        || task.getTaskName().trim().length() < 1
                        || task_before.getTaskName().trim().length() < 1
                        || task.getTaskName().trim().substring(0, 1)
                        .equalsIgnoreCase(task_before.getTaskName().trim().substring(0, 1))) {
                    holder.llSectionHeader.setVisibility(View.GONE);
                } else {
                    holder.llSectionHeader.setVisibility(View.VISIBLE);
                    try {
                        holder.tvHeader.setText(task.getTaskName().trim().substring(0, 1)
                                .toUpperCase(Locale.ENGLISH));
                    } catch (Exception e) {
                        holder.tvHeader.setText("#");
                        e.printStackTrace();
                    }
                }
            }
        } else {

            // Only the first non-recent task after a recent one shows the task title header. If
            // the list has no recent tasks, no header appears at all in this mode.
            if (position != 0) {
                Task task_before = customerName.get(position - 1);
                if (!task.isRecent() && task_before.isRecent()) {
                    holder.llSectionHeader.setVisibility(View.VISIBLE);
                    holder.tvHeader.setText(taskTitle);
                } else if (task.isRecent() && task_before.isRecent()) {

                    holder.llSectionHeader.setVisibility(View.GONE);
                } else {
                    holder.llSectionHeader.setVisibility(View.GONE);
                }
            } else {
                if (task.isRecent()) {
                    holder.llSectionHeader.setVisibility(View.VISIBLE);
                    holder.tvHeader.setText(mContext.getString(R.string.recent)
                            + taskTitle);
                } else {

                    holder.llSectionHeader.setVisibility(View.GONE);
                }
            }
        }
        holder.llSectionHeader.setOnClickListener(null);// To disable click

        holder.ivInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // The position is an index into the current, possibly filtered, list.
                EventBus.getDefault().post(new TaskInfoEvent(position));
            }
        });

        return convertView;
    }

    /**
     * Holds the new list by reference and rebuilds the snapshot from it, so later filtering
     * searches the new data; any earlier search text is not reapplied.
     */
    public void onRefresh(ArrayList<Task> taskActivity) {
        this.customerName = taskActivity;
        this.dublicateCustomerName = new ArrayList<Task>();
        this.dublicateCustomerName.addAll(customerName);
        this.notifyDataSetChanged();
    }
}
