/*
 * Shows stored notifications in a list and lets the user delete all of them. onCreate gets the
 * shared SQLiteAdapter instance. loadAllNotifications then reads every notification, binds them
 * through NotificationDetailsAdapter, and switches between the list and an empty-state message.
 * The clear button asks for confirmation, deletes all notification rows, and calls
 * loadAllNotifications again so the screen shows the now-empty table.
 */
package com.selnenor.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.ViewPager;

import com.selnenor.R;
import com.selnenor.data.NotificationDetails;
import com.selnenor.database.SQLiteAdapter;

import java.util.ArrayList;

public class NotificationActivity extends AppCompatActivity {

    ListView notifications_listview;
    ArrayList<NotificationDetails> notificationDetails;
    Toolbar toolbar;
    TextView no_notifications_layer;
    SQLiteAdapter mySqliteAdapter;
    Button clear_all_notifications;
    private ViewPager viewPager;
    Context context;


    /**
     * Load all notifications
     */
    private void loadAllNotifications() {

        // Each call queries the table again and builds a new adapter, so the list always matches
        // the table's contents at that moment.
        notificationDetails=mySqliteAdapter.getAllNotifications();
        NotificationDetailsAdapter notificationDetails_adapter = new NotificationDetailsAdapter(context, notificationDetails);
        notifications_listview.setAdapter(notificationDetails_adapter);
        // With no notifications, the list and the clear button are hidden and the message is
        // shown, so the clear button is visible only when there is something to delete.
        if(notificationDetails.size()<1){
            no_notifications_layer.setVisibility(View.VISIBLE);
            clear_all_notifications.setVisibility(View.GONE);
            notifications_listview.setVisibility(View.GONE);
        }else {
            no_notifications_layer.setVisibility(View.GONE);
            clear_all_notifications.setVisibility(View.VISIBLE);
            notifications_listview.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notification);
        // The activity itself serves as context because the AlertDialog.Builder below uses it, and
        // a dialog needs an activity context to be shown.
        context=this;
        notifications_listview = findViewById(R.id.notifications_listview);
        no_notifications_layer = findViewById(R.id.no_notification_layers);
        toolbar = findViewById(R.id.notiftoolbartitle);
        clear_all_notifications = findViewById(R.id.clear_all_notifications);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null){
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        }
        // Must be assigned before loadAllNotifications, which reads through it.
        mySqliteAdapter = SQLiteAdapter.getInstance(context);
        loadAllNotifications();
        clear_all_notifications.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AlertDialog.Builder deleteall_notifications_Dialog = new AlertDialog.Builder(context);
                // Setting Dialog Message
                deleteall_notifications_Dialog.setMessage(getString(R.string.are_you_sure_want_to_delete_notifications));
                deleteall_notifications_Dialog.setPositiveButton(getString(R.string.yes),
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog,
                                                int which) {
                                dialog.dismiss();
                                dialog.cancel();
                                // Deletion happens only on the positive button. The reload right
                                // after it switches the screen to the empty-state layout.
                                mySqliteAdapter.deleteAllNotificationData();
                                loadAllNotifications();
                            }
                        });
                // on pressing cancel button
                deleteall_notifications_Dialog.setNegativeButton(getString(R.string.no),
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog,
                                                int which) {
                                dialog.dismiss();
                                dialog.cancel();
                            }
                        });
                // Showing Alert Message
                AlertDialog alert = deleteall_notifications_Dialog.create();
                alert.show();
            }
        });



    }

    /**
     * The toolbar's up arrow behaves like Back; returning true marks the navigation as handled.
     */
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }


}
