/*
 * Lists tasks from the local database for the user to pick one, with recently used tasks at the
 * top and search, sort and sync actions. onCreate loads settings, registers with EventBus and
 * builds the list through findids, which each sort change and each completed sync call again. A
 * row tap, or Select in the details dialog raised by a TaskInfoEvent, goes through selectTask,
 * which stores the choice in the application object and returns it as the activity result.
 */
package com.selnenor.activity;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;

import com.getbase.floatingactionbutton.FloatingActionButton;
import com.getbase.floatingactionbutton.FloatingActionsMenu;
import com.selnenor.R;
import com.selnenor.SelneNorData;
import com.selnenor.adapter.TaskAdapter;
import com.selnenor.data.CommonMethod;
import com.selnenor.data.Constants;
import com.selnenor.data.Task;
import com.selnenor.database.SQLiteAdapter;
import com.selnenor.event.TaskInfoEvent;
import com.selnenor.listener.AddCustomerTaskCompleteListener;
import com.selnenor.setting.SmartApiAsync;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

/**
 * Task picker opened by HomeFragment with request code 748. The chosen task goes back in the
 * "taskName" and "task_number" extras. Recently punched tasks (Constants.RECENTTASKS, oldest
 * first) head the list, newest first.
 */
public class TasklistActivity extends AppCompatActivity implements AdapterView.OnItemClickListener, AddCustomerTaskCompleteListener, View.OnClickListener {

    private TaskAdapter taskAdapter;
    public Toolbar toolbar;
    private SharedPreferences appPreferences;
    /**
     * One editor is shared by the sort and sync handlers, and each change is applied straight
     * away.
     */
    private SharedPreferences.Editor editor;
    private SQLiteAdapter sqLiteAdapter;
    /**
     * The application object that holds the selected job and task.
     */
    SelneNorData selneNorData;
    /**
     * The list the adapter shows; TaskAdapter.filter narrows this same list, so positions index it.
     */
    private ArrayList<Task> tasks;
    /**
     * Label for tasks from settings, used in the title, the sync button and the no-task row.
     */
    private String taskTitle;
    /**
     * key_setting_job_task_assign: true lists every task, false only those assigned to the
     * selected job.
     */
    private boolean isTask;
    private ListView lvTask;
    FloatingActionButton fab_alphabet, fab_number, fab_sync_btn;
    FloatingActionsMenu fab_more;

    /**
     * The info icon of a row: shows the task's details, from which it can be selected too.
     */
    public void onEventMainThread(TaskInfoEvent info) {
        // EventBus delivers this on the UI thread because of the onEventMainThread name. The
        // event's position indexes tasks, the list the row was drawn from.
        CommonMethod.hideKeyboard(TasklistActivity.this);
        final Task task = tasks.get(info.getPosition());
        View view = getLayoutInflater().inflate(R.layout.task_details_activity, null);
        ((TextView) view.findViewById(R.id.tv_task_no)).setText(task.getTaskNumber());
        ((TextView) view.findViewById(R.id.tv_task_name)).setText(task.getTaskName());
        ((TextView) view.findViewById(R.id.tv_service)).setText(task.getServiceItem());
        // Select makes the same choice as a row tap; Close only dismisses the dialog.
        new AlertDialog.Builder(this)
                .setTitle(getString(R.string.details))
                .setView(view)
                .setPositiveButton(getString(R.string.select_), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        selectTask(task);
                    }
                })
                .setNegativeButton(getString(R.string.close), null)
                .show();
    }

    /**
     * Rebuilds the list and a new adapter in the saved sort mode ("alpha_sort" by default, as
     * TaskAdapter.filter assumes).
     */
    private void findids() {
        // A mandatory task list has no "no task" row; otherwise one is inserted, named after the
        // task title.
        if (appPreferences.getBoolean("key_setting_tasklist_mandatory", false)) {
            // The no-task row is inserted into or removed from the database itself, before the
            // query, so the list below reflects the setting.
            sqLiteAdapter.removeNoTask();
        } else {
            sqLiteAdapter.insertNoTask(getString(R.string.no_task, taskTitle));
        }
        // Any saved value other than alpha_sort, compared case-insensitively, means sorting by
        // number. The button for the other mode is the one shown; e.g. in alpha mode only the
        // number-sort button appears.
        boolean sortByName = appPreferences.getString(Constants.SORTING_TASKS, "alpha_sort").equalsIgnoreCase("alpha_sort");
        fab_alphabet.setVisibility(sortByName ? View.GONE : View.VISIBLE);
        fab_number.setVisibility(sortByName ? View.VISIBLE : View.GONE);

        // With no job selected, null is passed as the job number.
        String jobNumber = selneNorData.isJobSelected() ? selneNorData.getJobNumber() : null;
        // The first argument asks for number order, the opposite of sortByName.
        ArrayList<Task> list = sqLiteAdapter.listTaskData(!sortByName, jobNumber, isTask);

        tasks = new ArrayList<>();
        // Only recent tasks still in the list are shown, so an unassigned one stays hidden.
        String[] recentTasks = appPreferences.getString(Constants.RECENTTASKS, "").split(",");
        for (int i = recentTasks.length - 1; i >= 0; i--) {
            for (Task task : list) {
                if (task.getTaskNumber() != null && task.getTaskNumber().equals(recentTasks[i].trim())) {
                    // Recent rows are copies built with true as the third argument. The same tasks
                    // appear again in the full list added below.
                    Task recent = new Task(task.getTaskNumber(), task.getTaskName(), true);
                    recent.setServiceItem(task.getServiceItem());
                    tasks.add(recent);
                    // The break stops at the first matching task, so each recent entry adds at
                    // most one row; a number repeated in the preference adds one row per repeat.
                    break;
                }
            }
        }
        tasks.addAll(list);
        // A new adapter is built each time because tasks has been replaced with a new list.
        taskAdapter = new TaskAdapter(TasklistActivity.this, tasks, sortByName);
        lvTask.setAdapter(taskAdapter);
        lvTask.setOnItemClickListener(this);
    }

    /**
     * The choice is written both to the application object and to the result intent's extras, then
     * the activity closes.
     */
    private void selectTask(Task task) {
        selneNorData.setTaskSelected(true);
        selneNorData.setTaskName(task.getTaskName());
        selneNorData.setTaskNumber(task.getTaskNumber());
        Intent i = new Intent();
        Bundle mBundle = new Bundle();
        mBundle.putString("taskName", task.getTaskName());
        mBundle.putString("task_number", task.getTaskNumber());
        i.putExtras(mBundle);
        i.setAction("itemselected");
        setResult(Activity.RESULT_OK, i);
        finish();
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_task);

        appPreferences = getSharedPreferences("appPreference", Context.MODE_PRIVATE);
        editor = appPreferences.edit();
        sqLiteAdapter = SQLiteAdapter.getInstance(getApplicationContext());
        selneNorData = (SelneNorData) getApplicationContext();
        // The default of true lists every task when the setting was never saved.
        isTask = appPreferences.getBoolean("key_setting_job_task_assign", true);
        taskTitle = appPreferences.getString("key_setting_task_title", "Task Or Service");

        toolbar = findViewById(R.id.toolbartitle);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
            getSupportActionBar().setTitle(getString(R.string.select_task, taskTitle));
        }

        // The guard prevents a second registration, which EventBus rejects with an exception.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        lvTask = findViewById(R.id.lv_customer);
        fab_more = findViewById(R.id.multiple_actions);
        fab_alphabet = findViewById(R.id.fab_sort_alpha);
        fab_number = findViewById(R.id.fab_sort_num);
        fab_sync_btn = findViewById(R.id.fab_sync_job);
        fab_sync_btn.setTitle(getString(R.string.nav_sync) + " " + taskTitle);
        fab_alphabet.setOnClickListener(this);
        fab_number.setOnClickListener(this);
        fab_sync_btn.setOnClickListener(this);

        // The floating buttons must be found before findids runs, because it sets their
        // visibility.
        findids();
    }

    @Override
    public boolean onSupportNavigateUp() {
        finish();
        return true;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.action_search, menu);

        SearchView searchView = (SearchView) menu.findItem(R.id.action_search).getActionView();
        searchView.setQueryHint(getString(R.string.search_task));
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            public boolean onQueryTextChange(String newText) {
                // Filters on every keystroke; a cleared box passes an empty query. The menu is
                // created after onCreate, so taskAdapter is already set.
                taskAdapter.filter(TextUtils.isEmpty(newText) ? "" : newText);
                return false;
            }

            public boolean onQueryTextSubmit(String query) {
                return false;
            }
        });
        return true;
    }

    @Override
    public void onClick(View v) {
        final int id = v.getId();
        if (id == R.id.fab_sync_job) {
            // Clearing the marker makes the sync fetch every task again.
            editor.putString("last_task_time", "");
            editor.apply();
            // This activity is passed as the completion listener, so onTaskAddedComplete rebuilds
            // the list when the sync ends.
            new SmartApiAsync(TasklistActivity.this, this).execute();
        } else if (id == R.id.fab_sort_alpha) {
            editor.putString(Constants.SORTING_TASKS, "alpha_sort");
            editor.apply();
            findids();
        } else if (id == R.id.fab_sort_num) {
            editor.putString(Constants.SORTING_TASKS, "number_sort");
            editor.apply();
            findids();
        } else {
            // Clicks from any other view return early and leave the floating menu open.
            return;
        }
        fab_more.collapse();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // position indexes tasks, which includes the recent rows at its head.
        selectTask(tasks.get(position));
    }

    @Override
    public void onTaskAddedComplete(Context mContext) {
        findids();
    }

    @Override
    public void onCustomerAddedComplete(Context mContext) {

    }

    @Override
    public void onDestroy() {
        // Matches the registration in onCreate, so events stop reaching a destroyed activity.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }
}
