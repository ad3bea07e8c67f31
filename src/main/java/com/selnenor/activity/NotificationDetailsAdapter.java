/*
 * Binds notification records to list rows, groups them under date headers, and routes taps to
 * other screens. getView inflates a row for a position and picks an icon from the title. It shows
 * a date header only where the date differs from the previous item's. It also attaches a click
 * handler that, when the device is online, opens the shift requests list or the schedule page
 * depending on the notification's action string. Positions index straight into the list passed to
 * the constructor.
 */
package com.selnenor.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.selnenor.R;
import com.selnenor.data.CommonMethod;
import com.selnenor.data.NotificationDetails;
import com.selnenor.home.Navigation_drawer;

import java.util.ArrayList;

class NotificationDetailsAdapter extends BaseAdapter {

    Context context;
    ArrayList<NotificationDetails> notificationDetailsArrayList = new ArrayList<>();
    /**
     * Set from the tapped row's action just before it goes into the intent. All rows share this
     * field, so it holds the last value used.
     */
    String  type;

    public NotificationDetailsAdapter(Context context, ArrayList<NotificationDetails> notificationDetailsArrayList){
        this.context = context;
        this.notificationDetailsArrayList = notificationDetailsArrayList;

    }

    @Override
    public int getCount() {
        return notificationDetailsArrayList.size();
    }

    @Override
    public Object getItem(int position) {
        return notificationDetailsArrayList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row id is simply the position, since the records are addressed by index.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        final NotificationDetails notif_details = notificationDetailsArrayList.get(position);
        // A new row is inflated on every call and any recycled view is ignored, so no icon or
        // header visibility can carry over from a previous item.
        convertView = View.inflate(context, R.layout.notifications_details, null);
        final TextView txt_title = convertView.findViewById(R.id.notification_title);
        final TextView txt_message = convertView.findViewById(R.id.notification_msg);
        LinearLayout txt_descrip = convertView.findViewById(R.id.notification_item);
        TextView txt_time = convertView.findViewById(R.id.notification_time);
        TextView txt_date = convertView.findViewById(R.id.today_date);
        final ImageView normal_notification_icon = convertView.findViewById(R.id.normal_notification_img);
        final ImageView swap_notification_icon = convertView.findViewById(R.id.swap_notification_img);
        final ImageView offer_notification_icon = convertView.findViewById(R.id.offer_notification_img);
        final LinearLayout topnote_head_date= convertView.findViewById(R.id.head);


        // Titles are compared case-insensitively: "SWAP ALERT" shows the swap icon and "OFFER
        // ALERT" shows the offer icon. Any other title keeps the layout's default normal icon.
        if(notif_details.getTitle().equalsIgnoreCase("SWAP ALERT")){
            swap_notification_icon.setVisibility(View.VISIBLE);
            normal_notification_icon.setVisibility(View.GONE);
        }else if(notif_details.getTitle().equalsIgnoreCase("OFFER ALERT")){
            offer_notification_icon.setVisibility(View.VISIBLE);
            normal_notification_icon.setVisibility(View.GONE);
        }
        txt_title.setText(notif_details.getTitle());
        txt_message.setText(notif_details.getMessage());
        txt_date.setText(notif_details.getDate());
        // The header appears at the first item of each run of equal date strings. For example,
        // dates A, A, B give headers at positions 0 and 2 only, which relies on the list arriving
        // ordered by date.
        if(position>0){
            String previous_date = notificationDetailsArrayList.get(position-1).getDate();
            if (!previous_date.equalsIgnoreCase(notif_details.getDate())){
                topnote_head_date.setVisibility(View.VISIBLE);
            }else{
                topnote_head_date.setVisibility(View.GONE);
            }
        }else if (position == 0){
            topnote_head_date.setVisibility(View.VISIBLE);
        }else{
            topnote_head_date.setVisibility(View.GONE);
        }

        txt_time.setText(notif_details.getTime());


        txt_descrip.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                try{
                    // Routing only happens while online; otherwise the error message is shown and
                    // nothing is opened.
                    if (CommonMethod.isOnline(context)) {

                        // Both received actions open ShiftRequestsGet and pass the action name as
                        // the "type" extra.
                        if(notif_details.getAction().equalsIgnoreCase("swap_received")){

                            type="swap_received";
                            Intent i=new Intent(context, ShiftRequestsGet.class);
                            i.putExtra("type",type);
                            context.startActivity(i);
                        }else if(notif_details.getAction().equalsIgnoreCase("offer_received")){

                            type="offer_received";
                            Intent i=new Intent(context, ShiftRequestsGet.class);
                            i.putExtra("type",type);
                            context.startActivity(i);
                        }else if(notif_details.getAction().equalsIgnoreCase("swap_accepted")
                                ||  notif_details.getAction().equalsIgnoreCase("swap_rejected")
                                ||  notif_details.getAction().equalsIgnoreCase("swap_cancelled")
                                ||  notif_details.getAction().equalsIgnoreCase("offer_accepted")
                                ||  notif_details.getAction().equalsIgnoreCase("offer_cancelled")){

                            // Each of the five outcome actions opens Navigation_drawer with action
                            // "Schedule" and extra Schedule=2. An action matching none of the
                            // branches does nothing.
                            Intent shift_requests=new Intent(context, Navigation_drawer.class);
                            shift_requests.putExtra("Schedule",2);
                            shift_requests.setAction("Schedule");
                            context.startActivity(shift_requests);


                        }


                    } else {
                        CommonMethod.showServiceError(context, context.getString(R.string.error_internet_msg));
                    }
                } catch (NullPointerException e) {

                    // A NullPointerException raised anywhere in the routing, such as from a
                    // notification whose action is null, falls back to a dialog with an OK button.
                    AlertDialog.Builder adb = new AlertDialog.Builder(context).setPositiveButton(context.getString(R.string.ok),
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    // positive button logic
                                    dialog.dismiss();
                                }
                            });
                    // The message is read again by position from the adapter's list, which is the
                    // same record as notif_details.
                    adb.setMessage(notificationDetailsArrayList.get(position).getMessage());
                    // create alert
                    AlertDialog ad = adb.create();

                    // show alert
                    ad.show();
                }
            }
        });

        return convertView;

    }


}
