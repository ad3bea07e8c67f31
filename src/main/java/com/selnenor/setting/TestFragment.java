/*
 * Fragment that shows an empty layout and starts ProjectplusActivity whenever it becomes visible
 * to the user. newInstance stores a date and an item count in the fragment arguments, and onCreate
 * copies them back into fields.
 */
package com.selnenor.setting;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.selnenor.R;
import com.selnenor.activity.ProjectplusActivity;
import com.selnenor.data.Reminders;
import com.selnenor.data.ScheduleJob;
import com.selnenor.database.SQLiteAdapter;

import java.util.ArrayList;
import java.util.Date;

public class TestFragment extends Fragment {

    private static final String DISPLAY_DATE = "date";
    private static final String JOB_ITEMS = "items";
    Date date;
    int items;
    private SQLiteAdapter mySQLiteAdapter;
    public ArrayList<ScheduleJob> scheduleJobArrayList;
    public ArrayList<Reminders> remindersArrayList;

    public TestFragment() {
    }

    /**
     * The date and count are kept in the arguments Bundle, which survives fragment recreation. The
     * Date is stored as a Serializable.
     */
    public static TestFragment newInstance(Date date, int items) {
        TestFragment fragment = new TestFragment();
        Bundle args = new Bundle();

        args.putSerializable(DISPLAY_DATE, date);
        args.putInt(JOB_ITEMS, items);

        fragment.setArguments(args);
        return fragment;
    }

    @Override

    public void onAttach(Context context) {
        super.onAttach(context);

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments, date stays null and items stays 0.
        if (getArguments() != null) {
            date = (Date) getArguments().get(DISPLAY_DATE);
            items = getArguments().getInt(JOB_ITEMS);
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment

        View view = inflater.inflate(R.layout.blank_page, container, false);

        return view;
    }


    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        // Each time the visibility hint becomes true, a new ProjectplusActivity is started; a
        // false hint does nothing.
        if (isVisibleToUser) {
            Intent intent = new Intent(getActivity(), ProjectplusActivity.class);
            startActivity(intent);
        }
    }

}
