/*
 * Renders one row per SwapSchedule, showing the employee, a start date split into weekday, day of
 * month and month, the start and end times, and job and task labels. Both timestamps are parsed
 * with the pattern "yyyy-MM-dd HH:mm:ss". When a parse fails, only the fields derived from that
 * timestamp are left blank. Rows read from `list`, the same list passed to ArrayAdapter, and each
 * row's tag ends up as its schedule object.
 */
package com.selnenor.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.selnenor.R;
import com.selnenor.data.SwapSchedule;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class SwapSchJobAdapter extends ArrayAdapter<SwapSchedule> {

    Context context;
    ImageView delete1;
    List<SwapSchedule> list;
    public SwapSchJobAdapter(@NonNull Context context, int resourceId, @NonNull List<SwapSchedule> objects) {
        super(context, resourceId, objects);
        this.context=context;
        this.list=objects;
    }

    /**
     * Only delegates to ArrayAdapter, so the count is the size of the list given at construction.
     */
    @Override
    public int getCount() {

        return super.getCount();
    }

    @Override
    public int getItemViewType(int position) {

        return super.getItemViewType(position);
    }

    @Override
    public @NonNull
    View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
        // Stays null if the end timestamp fails to parse, which later blanks the end time.
        Date date1=null;
        LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        convertView = layoutInflater.inflate(R.layout.swap_row, null);
        TextView empname= convertView.findViewById(R.id.swapEmp_tv);
        TextView dayname= convertView.findViewById(R.id.day_of_week);
        TextView datename= convertView.findViewById(R.id.date_of_month);
        TextView monthname= convertView.findViewById(R.id.month_name);
        TextView timing1= convertView.findViewById(R.id.start_time_swapTv);
        TextView timing2= convertView.findViewById(R.id.end_time_swapTv);
        TextView jobName= convertView.findViewById(R.id.SwapJob_tv);
        TextView TaskName= convertView.findViewById(R.id.SwapTask_tv);
        // This tag is replaced by the schedule object before the view is returned, so only the
        // schedule tag reaches callers.
        convertView.setTag(convertView);
        SwapSchedule schedule=list.get(position);
        String startDate=schedule.getStartDate();
        String endDate=schedule.getEndTime();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date date=null;
        try {
            date = sdf.parse(startDate);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // These patterns give a short weekday name, a two-digit day, a short month name and a
        // 12-hour time with an AM/PM marker, all in the default locale.
        DateFormat day=new SimpleDateFormat("E");
        DateFormat date_of_month=new SimpleDateFormat("dd");
        DateFormat month = new SimpleDateFormat("MMM");
        DateFormat time = new SimpleDateFormat("hh:mm a");
        String format1 = date == null ? "" : day.format(date);
        String dateName = date == null ? "" : date_of_month.format(date);
        String monthName = date == null ? "" : month.format(date);
        String timeName1 = date == null ? "" : time.format(date);

        SimpleDateFormat dft = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

        try
        {
            date1 = dft.parse(endDate);
        }
        catch (ParseException e1)
        {
            e1.printStackTrace();
        }

        String timeName2 = date1 == null ? "" : time.format(date1);

        empname.setText(list.get(position).getEmpName());
        datename.setText(dateName);
        dayname.setText(format1);
        monthname.setText(monthName);
        timing1.setText(timeName1);
        timing2.setText(timeName2);
        // The job line reads "jobId - jobName".
        jobName.setText(list.get(position).getJobId() +
                " - "
                + list.get(position).getJobName());
        // The task line is hidden when the task name equals "No task", ignoring case; otherwise it
        // reads "taskId - taskName". Since every row is freshly inflated, a hidden task line never
        // carries over to another row.
        if(list.get(position).getTaskName().equalsIgnoreCase("No task"))
        TaskName.setVisibility(View.GONE);
        else
        TaskName.setText(list.get(position).getTaskId() +
                " - "
                + list.get(position).getTaskName());


        convertView.setTag(schedule);
        return convertView;
    }

}
