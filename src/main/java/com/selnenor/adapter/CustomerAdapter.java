/*
 * Supplies list rows for a set of jobs and keeps a second, full copy of that set so a text filter
 * can narrow the visible rows and later widen them again. Each row shows a label built from the
 * job's name and number, according to the sort mode and to settings read from the "appPreference"
 * shared preferences. Each row also gets a section header, decided by comparing the job with the
 * row above it: distance group, recent group or first letter. The info icon opens a bottom sheet
 * whose actions can select the job and finish the host activity with its name and number, open a
 * details screen, dial, open chat, or launch map directions. onRefresh and updateData replace both
 * lists; filter and onRefresh also redraw the list.
 */
package com.selnenor.adapter;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.location.Location;
import android.net.Uri;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.viewpager.widget.ViewPager;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.selnenor.R;
import com.selnenor.SelneNorData;
import com.selnenor.activity.CustomerDetailsActivityTabView;
import com.selnenor.activity.ProjectplusActivity;
import com.selnenor.data.CommonMethod;
import com.selnenor.data.Constants;
import com.selnenor.data.Job;
import com.selnenor.database.SQLiteAdapter;
import com.selnenor.event.InfoEvent;
import com.selnenor.home.Navigation_drawer;
import com.selnenor.location.LocationTrackerAll;

import java.util.ArrayList;
import java.util.Locale;

public class CustomerAdapter extends BaseAdapter  {
    private LayoutInflater inflater;
    private Activity mContext;
    /**
     * The displayed list that getView indexes. It is the caller's own list object, not a copy, so
     * filter's clear and refill change the list the caller passed in.
     */
    private ArrayList<Job> customerName;
    private BottomSheetDialog bottomSheetDialog;
    /**
     * Every job as of construction or the last onRefresh/updateData. filter always rebuilds the
     * displayed list from this copy, so typing more text narrows the rows and deleting text widens
     * them again.
     */
    private ArrayList<Job> dublicateCustomerName = new ArrayList<Job>();
    private boolean isAlphaNumericEnabled=false;
    /**
     * Replaced on every getView call and used only within that call.
     */
    private ViewHolder holder;
    /**
     * sortByName and sortDist choose which header scheme getView applies. statusBlockPunch greys
     * away-from-site rows and blocks selecting them.
     */
    boolean sortByName, sortDist, statusBlockPunch,geofence_disp;
    boolean isNfc = false;
    private SharedPreferences appPreferences;
    private String jobTitle;
    public CustomerAdapter(Activity context, ArrayList<Job> customerName, boolean sortByName, boolean sortDist,boolean isNfc) {
        inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.mContext = context;
        this.customerName = customerName;
        this.dublicateCustomerName.addAll(customerName);
        this.sortByName = sortByName;
        this.sortDist = sortDist;
        this.isNfc = isNfc;
        // Mode 0 is Context.MODE_PRIVATE. The fields below are read only once, here. SORTING_JOBS
        // and key_setting_project_plus are read again at each use, so changes to those two take
        // effect without a new adapter.
        this.appPreferences  = context.getSharedPreferences("appPreference", 0);
        statusBlockPunch = appPreferences.getBoolean("key_setting_block_punch", false);
        // This text is used as header text and in the Select button label, for example "Select
        // Customer:job" with the default.
        jobTitle = appPreferences.getString("key_setting_job_title", "Customer:job");
        isAlphaNumericEnabled = appPreferences.getBoolean("KEY_SETTING_CUSTOME_FIELD_JOB_ALPHA_NUM",false);
    }

    /**
     * Matching is a case-insensitive substring test. With SORTING_JOBS at its default
     * "alpha_sort", only the name is matched. Otherwise the text is matched against "number name",
     * using the alphanumeric number when that setting is on. Example: job number 12, name "Main
     * St", text "12 m" matches "12 main st" in number mode but not in alpha mode.
     */
    public void filter(String charText) {
        String charTextF = charText.toLowerCase(Locale.getDefault());
        // Clearing first means each call starts from nothing and rebuilds from the full copy, so
        // earlier filters never accumulate.
        customerName.clear();
        // Empty text restores every job in its stored order.
        if (charTextF.length() == 0) {
            customerName.addAll(dublicateCustomerName);
        } else {
            for (Job cName : dublicateCustomerName) {
                if (appPreferences.getString(Constants.SORTING_JOBS, "alpha_sort").equalsIgnoreCase("alpha_sort")) {
                    if (cName.getJobName().toLowerCase().contains(charTextF.toLowerCase())) {
                        customerName.add(cName);
                    }
                } else {
                    if(isAlphaNumericEnabled){
                        if ((cName.getAlphaNumericNumber()+" "+cName.getJobName()).toLowerCase().contains(charTextF.toLowerCase())) {
                            customerName.add(cName);
                        }
                    }else {
                        if ((cName.getJobNumber() + " " + cName.getJobName()).toLowerCase().contains(charTextF.toLowerCase())) {
                            customerName.add(cName);
                        }
                    }
                }
            }
        }
        // Without this the list view would keep drawing the old rows and count.
        notifyDataSetChanged();
    }
    @Override
    public int getCount() {
        return customerName.size();
    }

    @Override
    public Object getItem(int position) {
        return customerName.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position itself is the id, so a job's id changes whenever filtering shifts its
        // position.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A fresh row is inflated on every call, so nothing from another job's row carries over.
        // Each header keeps the layout's own visibility unless a branch below sets it.
        convertView = inflater.inflate(R.layout.item_job_customer, null);
        holder = new ViewHolder();
        holder.mTvCutomerName = convertView.findViewById(R.id.tv_name);
        holder.ivInfo = convertView.findViewById(R.id.iv_info);
        holder.tvHeader = convertView.findViewById(R.id.tv_header);
        holder.llSectionHeader = convertView.findViewById(R.id.ll_header);
        holder.tvHeaderMiddle = convertView.findViewById(R.id.tv_header1);
        holder.llSectionHeaderMiddle = convertView.findViewById(R.id.ll_header1);
        holder.tv_distance = convertView.findViewById(R.id.tv_distance);
        holder.iv_distance = convertView.findViewById(R.id.iv_distance);
        holder.ivNFC = convertView.findViewById(R.id.iv_nfc);

        // prevJob is used to tell whether a section boundary falls between this row and the one
        // above. It stays null at position 0, and the position-0 branches never read it.
        final Job job = customerName.get(position);
        Job prevJob =null;
        if (position!=0) {
            prevJob = customerName.get(position-1);
        }
        // Greyed only when blocking is on, the list is not in NFC mode, and the job is neither at
        // site nor a no-geofence job.
        if (statusBlockPunch && !isNfc && !job.getDistanceString().equals(Constants.AT_SITE_STRING) && !job.getDistanceString().equals(Constants.NO_GEOFENCE_SITE_STRING)) {
            holder.mTvCutomerName.setTextColor(Color.LTGRAY);
        }
        // When sorting by name, the row shows the name, falling back to the number only when the
        // name is empty. Otherwise it shows "number name".
        if (sortByName) {
            if(job.getJobName().equals("")){
                if(isAlphaNumericEnabled){
                    holder.mTvCutomerName.setText(job.getAlphaNumericNumber());
                }else {
                    holder.mTvCutomerName.setText(job.getJobNumber());
                }
            }else {
                holder.mTvCutomerName.setText(job.getJobName());
            }
        } else {
            if(isAlphaNumericEnabled){
                holder.mTvCutomerName.setText(job.getAlphaNumericNumber()+ " " + job.getJobName());
            }else {
                holder.mTvCutomerName.setText(job.getJobNumber() + " " + job.getJobName());
            }
        }

        // The distance string sorts rows into groups: at site, no geofence, or away (text
        // containing "Miles", "Kms" or "Meters", or empty). A header is set VISIBLE where a row's
        // group differs from the group of the row above. Example: rows at-site, "2 Miles", "5 Kms"
        // get headers at_site, away, then none.
        if (sortDist) {
            String distance=job.getDistanceString();

            if (position==0) {
                if (distance.equals(Constants.AT_SITE_STRING)) {
                    holder.llSectionHeader.setVisibility(View.VISIBLE);
                    holder.tvHeader.setText(mContext.getString(R.string.at_site));
                }else if (job.getDistanceString().equals(Constants.NO_GEOFENCE_SITE_STRING)) {
                    holder.llSectionHeader.setVisibility(View.VISIBLE);
                    holder.tvHeader.setText(mContext.getString(R.string.non_geofence_job,jobTitle));
                }else if (job.getDistanceString().contains("Miles") || job.getDistanceString().contains("Kms")
                        || job.getDistanceString().contains("Meters") || job.getDistanceString().equals("")) {
                    holder.llSectionHeader.setVisibility(View.VISIBLE);
                    holder.tvHeader.setText(mContext.getString(R.string.away_frm_site));
                }
            } else {
                // After position 0, an at-site row never shows a header.
                if (distance.equals(Constants.AT_SITE_STRING)) {
                    holder.llSectionHeader.setVisibility(View.GONE);
                }
                if (job.getDistanceString().equals(Constants.NO_GEOFENCE_SITE_STRING)) {
                    if (prevJob.getDistanceString().equals(Constants.NO_GEOFENCE_SITE_STRING)) {
                        holder.llSectionHeader.setVisibility(View.GONE);
                    } else {
                        holder.llSectionHeader.setVisibility(View.VISIBLE);
                        holder.tvHeader.setText(mContext.getString(R.string.non_geofence_job,jobTitle));
                    }
                }
                if (job.getDistanceString().contains("Miles") || job.getDistanceString().contains("Meters") || job.getDistanceString().contains("Kms")) {
                    if (prevJob.getDistanceString().contains("Miles") || prevJob.getDistanceString().contains("Meters") || prevJob.getDistanceString().contains("Kms")) {
                        holder.llSectionHeader.setVisibility(View.GONE);
                    } else {
                        holder.llSectionHeader.setVisibility(View.VISIBLE);
                        holder.tvHeader.setText(mContext.getString(R.string.away_frm_site));
                    }
                }
                // An empty distance shows the away header after a row with a unit, and hides it
                // after another empty one. After an at-site or no-geofence row, neither branch
                // runs and the layout default stays.
                if (job.getDistanceString().equals("")) {
                    if (prevJob.getDistanceString().contains("Miles") || prevJob.getDistanceString().contains("Kms") || prevJob.getDistanceString().contains("Meters")) {
                        holder.llSectionHeader.setVisibility(View.VISIBLE);
                        holder.tvHeader.setText(mContext.getString(R.string.away_frm_site));
                    }else if (prevJob.getDistanceString().equals("")){
                        holder.llSectionHeader.setVisibility(View.GONE);
                    }
                }
            }
        }
        // The non-short-circuit & gives the same result as && on these booleans. Recent jobs get
        // one "Recent <jobTitle>" header at the top. Where recent rows end, the middle header
        // shows jobTitle and the main header shows the first letter. After that, a letter header
        // appears whenever the first letter changes, case-insensitively.
        if (!sortDist & sortByName) {
            boolean isRecent = job.isRecent();
            if (position==0) {
                if (isRecent) {
                    holder.llSectionHeader.setVisibility(View.VISIBLE);
                    holder.tvHeader.setText(mContext.getString(R.string.recent) + " " + jobTitle);
                } else {
                    holder.llSectionHeaderMiddle.setVisibility(View.VISIBLE);
                    holder.tvHeaderMiddle.setText(jobTitle);
                    holder.llSectionHeader.setVisibility(View.VISIBLE);
                    try {
                        // This is the first character of the trimmed name, upper-cased. An empty
                        // name makes substring throw, which is caught and shown as "#".
                        String jobof = job.getJobName().trim().substring(0, 1).toUpperCase(Locale.ENGLISH);
                        holder.tvHeader.setText(jobof);
                    } catch (Exception e) {
                        holder.tvHeader.setText("#");
                        e.printStackTrace();
                    }
                }
            } else {
                if (!isRecent && prevJob.isRecent()) {
                    holder.llSectionHeaderMiddle.setVisibility(View.VISIBLE);
                    holder.tvHeaderMiddle.setText(jobTitle);
                    holder.llSectionHeader.setVisibility(View.VISIBLE);
                    try {
                        String jobof = job.getJobName().trim().substring(0, 1).toUpperCase(Locale.ENGLISH);
                        holder.tvHeader.setText(jobof);
                    } catch (Exception e) {
                        holder.tvHeader.setText("#");
                        e.printStackTrace();
                    }
                } else if (job.isRecent() && prevJob.isRecent()) {
                    holder.llSectionHeader.setVisibility(View.GONE);
                } else if (job.getJobName().trim().length() < 1 || prevJob.getJobName().trim().length() < 1) {
                    holder.llSectionHeader.setVisibility(View.GONE);
                } else if (job.getJobName().trim().substring(0, 1).equalsIgnoreCase(
                        prevJob.getJobName().trim().substring(0, 1))) {
                    holder.llSectionHeader.setVisibility(View.GONE);
                } else {
                    holder.llSectionHeader.setVisibility(View.VISIBLE);
                    try {
                        String jobof = job.getJobName().trim().substring(0, 1).toUpperCase(Locale.ENGLISH);
                        holder.tvHeader.setText(jobof);
                    } catch (Exception e) {
                        holder.tvHeader.setText("#");
                        e.printStackTrace();
                    }
                }
            }
        }
        // With neither sort, the only headers are "Recent <jobTitle>" on the first row when it is
        // recent, and a plain jobTitle header on the first row or where recent rows end. Every
        // other row hides its header.
        if (!sortDist & !sortByName) {
            boolean isRecent = job.isRecent();
            if (position==0) {
                if (isRecent) {
                    holder.llSectionHeader.setVisibility(View.VISIBLE);
                    holder.tvHeader.setText(mContext.getString(R.string.recent) + " " + jobTitle);
                } else {
                    holder.llSectionHeader.setVisibility(View.VISIBLE);
                    holder.tvHeader.setText(jobTitle);
                }
            } else {
                if (!isRecent && prevJob.isRecent()) {
                    holder.llSectionHeader.setVisibility(View.VISIBLE);
                    holder.tvHeader.setText(jobTitle);
                } else {
                    holder.llSectionHeader.setVisibility(View.GONE);
                }
            }
        }

        // The NFC icon appears only for a non-null, non-empty serial.
        if(job.getNFCSerialNum()!=null && !job.getNFCSerialNum().isEmpty()) {
            holder.ivNFC.setVisibility(View.VISIBLE);
        }else {
            holder.ivNFC.setVisibility(View.GONE);
        }
        String distance = job.getDistanceString();
        // Distance text and icon are shown only for at-site or unit-bearing distances. For any
        // other value they keep the layout's default.
        if (distance.equals(Constants.AT_SITE_STRING) || job.getDistanceString().contains("Miles")
                || job.getDistanceString().contains("Kms") || job.getDistanceString().contains("Meters")) {
            holder.iv_distance.setVisibility(View.VISIBLE);
            holder.tv_distance.setVisibility(View.VISIBLE);
            holder.tv_distance.setText(distance);
        }
        // On an Android View, setOnClickListener also makes the view clickable, even with a null
        // listener. The header therefore takes taps itself without doing anything.
        holder.llSectionHeader.setOnClickListener(null);

        // Each row's listener captures its own job, so the sheet always describes the row whose
        // icon was tapped.
        holder.ivInfo.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                InfoEvent infoEvent=new InfoEvent(job,false);
                final Job job_info=job;
                final SelneNorData mAppData = (SelneNorData) mContext
                        .getApplicationContext();

                // preventing double, using threshold of
                // 1500 ms
                if (SystemClock.elapsedRealtime()
                        - mLastClickTime < 1500) 
                {
                    return;
                }
                // This field belongs to the adapter, not the row. A tap on any row's info icon
                // within 1500 ms of an accepted tap is ignored.
                mLastClickTime = SystemClock.elapsedRealtime();
                View view=LayoutInflater.from(mContext).inflate(R.layout.fragment_bottom_sheet_dialog_job_info_screen,null);
                // The field is replaced each time a sheet opens. The action listeners below cancel
                // whichever dialog the field holds when they run.
                bottomSheetDialog=new BottomSheetDialog(mContext);
                bottomSheetDialog.setContentView(view);
                bottomSheetDialog.show();
                LinearLayout linearLayout_select = view.findViewById(R.id.job_info_select_customer_job);
                LinearLayout linearLayout_more = view.findViewById(R.id.job_info_job_call_homescreen);
                LinearLayout linearLayout_call = view.findViewById(R.id.job_info_action_mobile);
                LinearLayout linearLayout_direction =  view.findViewById(R.id.job_info_direction_ll_homescreen);
                LinearLayout linearLayout_chat =  view.findViewById(R.id.job_info_projectJobimageButton);
                Button selectButton = view.findViewById(R.id.select_cust_tv);

                selectButton.setText(mContext.getString(R.string.select_)+" "+jobTitle);
                if (job_info.getJobPhone().length() == 0) {
                    linearLayout_call.setVisibility(View.GONE);
                }
                // Directions appear only when both coordinates are present and both parse to
                // nonzero. For example, latitude "0" with longitude "10" hides the row.
                if(job_info.getJobLatitude()!=null && job_info.getJobLongitude()!=null)
                {
                    double job_long = CommonMethod.getdoubleValue(job_info.getJobLongitude());
                    double job_lat = CommonMethod.getdoubleValue(job_info.getJobLatitude());
                    if ((job_long != 0 && job_lat != 0)) {
                        linearLayout_direction.setVisibility(View.VISIBLE);
                    }else {
                        linearLayout_direction.setVisibility(View.GONE);
                    }
                }else {
                    linearLayout_direction.setVisibility(View.GONE);
                }

                // This is read on each open, so toggling the setting affects the next sheet.
                if(appPreferences.getBoolean("key_setting_project_plus",false)){
                    linearLayout_chat.setVisibility(View.VISIBLE);
                }else {
                    linearLayout_chat.setVisibility(View.GONE);
                }
                // Select reloads the job from the database by number and checks whether it is at
                // site using the last known location. When blocking is on and the job is away, a
                // toast appears and the sheet stays open. Otherwise the selection is stored in the
                // application object and sent back as RESULT_OK with "jobName" and "job_number".
                // The activity then finishes, the shared pager moves to its first page, and the
                // sheet closes.
                selectButton.setOnClickListener(new View.OnClickListener(){
                    @Override
                    public void onClick(View v) {
                        SQLiteAdapter sqliteAdapter = SQLiteAdapter.getInstance(mContext);
                        Location loc = Constants.recentLocation;
                        Job job_punch = sqliteAdapter.getJobDetails(job_info.getJobNumber());
                        // When no location is cached, a tracker is created and the static location
                        // is read again. If it is still null, the at-site check receives null.
                        if (loc == null) {
                            LocationTrackerAll locationTracker = new LocationTrackerAll(mContext);
                            loc = Constants.recentLocation;
                        }
                        boolean isGeofence = CommonMethod.isAtSiteJob(mContext, job_punch, loc);
                        if (statusBlockPunch && !isGeofence) {
                            Toast.makeText(mContext,mContext.getString(R.string.your_company_does_not_permit_punching_away_from_site),Toast.LENGTH_SHORT).show();
                        } else {
                            mAppData.setJobSelected(true);
                            mAppData.setJobName(job_info.getJobName());
                            mAppData.setJobNumber(job_info.getJobNumber());
                            // The alphanumeric name comes from the database for this number, not
                            // from the row's Job.
                            mAppData.setJobAlphaNumericNumber(sqliteAdapter.getAlphaNumericJobName(job_info.getJobNumber()));
                            Intent returnIntent = new Intent();
                            Bundle returnBundle = new Bundle();
                            returnBundle.putString("jobName", job_info.getJobName());
                            returnBundle.putString("job_number", job_info.getJobNumber());
                            returnIntent.putExtras(returnBundle);
                            mContext.setResult(Activity.RESULT_OK, returnIntent);
                            mContext.finish();
                            // This is a static reference that can be null, so the page change is
                            // skipped when it is absent.
                            ViewPager viewPager = Navigation_drawer.viewPager;
                            if(viewPager!=null) {
                                viewPager.setCurrentItem(0);
                            }
                            bottomSheetDialog.cancel();
                        }
                    }
                });
                linearLayout_more.setOnClickListener(new View.OnClickListener(){
                    @Override
                    public void onClick(View v) {
                        Intent intent=new Intent(mContext, CustomerDetailsActivityTabView.class);
                        intent.putExtra("jobDetails",job_info);
                        // The details screen's Select comes back to the host screen as from the info icon.
                        mContext.startActivityForResult(intent,Constants.CUST_DETAIL_SELECTED);
                        bottomSheetDialog.cancel();
                    }
                });
                linearLayout_call.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        Intent intent = new Intent(Intent.ACTION_DIAL);
                        // Uri.encode escapes spaces and characters such as '#' so the number
                        // survives inside the tel: URI. ACTION_DIAL only opens the dialer and
                        // places no call.
                        intent.setData(Uri.parse("tel:" + Uri.encode(job_info.getJobPhone().trim())));
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        mContext.startActivity(intent);
                        bottomSheetDialog.cancel();
                    }
                });
                linearLayout_chat.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The chat screen receives type "job" and the job number. The static
                        // section type is set to CHAT before the sheet closes.
                        Intent intent = new Intent(mContext, ProjectplusActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putString("type", "job");
                        bundle.putString("jobNumber", job_info.getJobNumber());
                        intent.putExtras(bundle);
                        mContext.startActivity(intent);
                        Navigation_drawer.sectionType = Navigation_drawer.SectionType.CHAT;
                        bottomSheetDialog.cancel();
                    }
                });
                linearLayout_direction.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The sheet is dismissed first, so it closes even when there is no
                        // location or no map app.
                        bottomSheetDialog.dismiss();
                        Location location = Constants.recentLocation;
                        if (location != null) {
                            try {
                                // The start point is the cached current location and the
                                // destination is the job's stored coordinate strings. If no app
                                // handles the URL, the exception is only logged.
                                Intent intent = new Intent(
                                        android.content.Intent.ACTION_VIEW,
                                        Uri.parse("http://maps.google.com/maps?saddr="
                                                + location.getLatitude() + ","
                                                + location.getLongitude() + "&daddr="
                                                + job_info.getJobLatitude() + ","
                                                + job_info.getJobLongitude()));
                                mContext.startActivity(intent);

                            } catch (ActivityNotFoundException e) {
                                e.printStackTrace();
                            }
                        } else {
                            CommonMethod.setToast(mContext,mContext.getString(R.string.location_not_available));
                        }
                    }
                });
            }
        });
        // Code holding the row view can read its Job back through getTag().
        convertView.setTag(job);
        return convertView;
    }

    /**
     * The given list becomes the displayed list itself, not a copy, and the full copy is rebuilt
     * from it. Previously applied filter text is not reapplied until filter runs again.
     */
    public void onRefresh(ArrayList<Job> jobList) {
        this.customerName=jobList;
        dublicateCustomerName = new ArrayList<Job>();
        dublicateCustomerName.addAll(this.customerName);
        notifyDataSetChanged();
    }

    /**
     * Replaces both lists the same way as onRefresh but does not call notifyDataSetChanged, so
     * rows change on the next notify or filter call.
     */
    public void updateData(ArrayList<Job> jobList, boolean consideAtSiteName, boolean considerDistance) {
        dublicateCustomerName = new ArrayList<Job>();
        this.customerName=jobList;
        dublicateCustomerName.addAll(customerName);
    }
    /**
     * Holds the views found for the row being built in getView.
     */
    public  class ViewHolder {
        TextView mTvCutomerName;
        ImageView ivInfo, iv_distance,ivNFC;
        LinearLayout llSectionHeader,llSectionHeaderMiddle;
        TextView tvHeader,tvHeaderMiddle,tv_distance;
    }
    /**
     * Elapsed-realtime milliseconds of the last accepted info tap. It starts at 0, so the first
     * tap passes once the device has been up for more than 1500 ms.
     */
    private long mLastClickTime = 0;
}
