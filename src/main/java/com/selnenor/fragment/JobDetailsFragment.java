/*
 * Shows one job's details and lets the user pick that job, handing the choice back to the host
 * activity. onCreateView reads the app preferences, the last logged event from the local database
 * and the fragment arguments. findIds then binds the views and calls loadData, which fills them
 * from the job. Tapping the phone icon starts a call. Tapping the select button checks the punch
 * state, NFC mode and site rules, records the pick on the application object and finishes the
 * activity with the job in its result. The preferences must be read before findIds runs, because
 * loadData uses them.
 */
package com.selnenor.fragment;

import static android.app.Activity.RESULT_OK;
import static android.content.Context.MODE_PRIVATE;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.google.common.reflect.TypeToken;
import com.google.gson.Gson;
import com.selnenor.R;
import com.selnenor.SelneNorData;
import com.selnenor.data.CommonMethod;
import com.selnenor.data.Constants;
import com.selnenor.data.Job;
import com.selnenor.data.JobCustomColumnDetailInfo;
import com.selnenor.data.LogEventData;
import com.selnenor.database.SQLiteAdapter;
import com.selnenor.home.Navigation_drawer;

import java.lang.reflect.Type;
import java.util.ArrayList;

public class JobDetailsFragment extends Fragment implements OnClickListener {
    private View view;
    private SharedPreferences appPreferences;
    private SharedPreferences.Editor editor;
    private Job job;
    private TextView tvCustomerName, customer_heading, tvAddress, tvCustomerNo, tvPhone, tvServiceItem, tvTimezone,
            tvAddress2, tvInfo, tv_checklistitems;
    private Button btn_select;
    private TextView tvBack;
    private ScrollView scrollView1;
    private Bundle bundle;
    /**
     * Both flags come from the arguments and default to false. isNFC makes selection return only
     * the job name and number, and is_frm_schedule blocks selection while the last event is a
     * log-in.
     */
    private boolean isNFC = false, is_frm_schedule = false;
    Context context;
    private SQLiteAdapter sqLiteAdapter;
    private String jobTitle;
    /**
     * All three are read once in onCreateView. Block punch limits selection to jobs at the site or
     * without a geofence, customer shows or hides the select button, and custom column replaces
     * the job number with a custom field value.
     */
    boolean statusBlockPunch, statusCustomer, statusCustomColumn;
    /**
     * Taken once when the view is created. Later punches are not reflected until the fragment is
     * created again.
     */
    LogEventData logEventData;
    /**
     * The name of the custom field whose value is shown in place of the job number. It is an empty
     * string when unset.
     */
    String job_alpha_num_value;


    /**
     * getCustomeColumnArrayList appends parsed entries to this list and returns this same
     * instance.
     */
    private ArrayList<JobCustomColumnDetailInfo> jobCustomColumnDetailInfoArrayList = new ArrayList<>();

    /**
     * Needs view, jobTitle and job to be set beforehand, because it labels the heading and the
     * button and then fills every field through loadData.
     */
    private void findIds() {
        tvCustomerName = view.findViewById(R.id.tv_customer_name);
        ImageView iv_phone = view.findViewById(R.id.iv_phone);
        ImageView iv_map = view.findViewById(R.id.iv_map);
        customer_heading = view.findViewById(R.id.customer_heading);
        tvAddress = view.findViewById(R.id.tv_address);
        tvCustomerNo = view.findViewById(R.id.tv_customer_no);
        tvPhone = view.findViewById(R.id.tv_phone);
        tvServiceItem = view.findViewById(R.id.tv_service);
        tvTimezone = view.findViewById(R.id.tv_timezone);
        tvAddress2 = view.findViewById(R.id.tv_address2);
        tvInfo = view.findViewById(R.id.tv_info);
        btn_select = view.findViewById(R.id.btn_select);
        scrollView1 = view.findViewById(R.id.scrollView1);
        tv_checklistitems = view.findViewById(R.id.tv_checklist_items);
        iv_phone.setOnClickListener(this);
        iv_map.setOnClickListener(this);
        btn_select.setOnClickListener(this);

        // For example, the title "Customer:job" gives the heading "Customer:job #".
        customer_heading.setText(jobTitle + " #");
        btn_select.setText(getString(R.string.select_customer_job, jobTitle));
        loadData(job);
    }

    /**
     * Most fields are set to an empty string when the job or its value is null, so they do not
     * keep earlier text.
     */
    private void loadData(Job job) {
        this.job = job;
        if (job != null && job.getJobName() != null) {
            CommonMethod.printLog(context,
                    " jobdata in fragment " + job.getJobName());
            tvCustomerName.setText(job.getJobName());
        } else {
            tvCustomerName.setText("");
        }

        if (job != null) {
            StringBuilder stringBuilderAddress = new StringBuilder();

            // The street is followed by a newline. For street "S", city "C" and state "T" the
            // result is "S\nC, T". With no city it is "S\nT".
            if (job.getJobStreet() != null && job.getJobStreet().length() > 0) {
                stringBuilderAddress.append(job.getJobStreet());
                stringBuilderAddress.append("\n");
            }
            if (job.getJobCity() != null && job.getJobCity().length() > 0) {
                stringBuilderAddress.append(job.getJobCity());

            }
            // The comma goes in only when both city and state are non-empty, so a lone city or a
            // lone state never gets a dangling separator.
            if ((job.getJobCity() != null && job.getJobCity().length() > 0) && (job.getJobState() != null && job.getJobState().length() > 0)) {
                stringBuilderAddress.append(", ");
            }
            if (job.getJobState() != null && job.getJobState().length() > 0) {
                stringBuilderAddress.append(job.getJobState());
            }
            tvAddress.setText(stringBuilderAddress.toString());

        } else {
            tvAddress.setText("");
        }


        if (job != null && job.getJobNumber() != null) {

            // When the custom column setting is on and the job number is not "0", the value shown
            // is the one from the custom field whose name matches job_alpha_num_value, ignoring
            // case. A later match overwrites an earlier one. If nothing matches, the field keeps
            // the text it already had.
            if (statusCustomColumn && !job.getJobNumber().equalsIgnoreCase("0")) {
                jobCustomColumnDetailInfoArrayList = getCustomeColumnArrayList(job);
                if (jobCustomColumnDetailInfoArrayList != null) {
                    for (JobCustomColumnDetailInfo jobCustomColumnDetailInfo : jobCustomColumnDetailInfoArrayList) {
                        if (job_alpha_num_value != null && (job_alpha_num_value.equalsIgnoreCase(jobCustomColumnDetailInfo.custom_field_name))) {
                            tvCustomerNo.setText(jobCustomColumnDetailInfo.custom_field_value);
                        }

                    }
                }
            } else {
                tvCustomerNo.setText(job.getJobNumber());
            }


        } else {
            tvCustomerNo.setText("");
        }
        if (job != null && job.getJobPhone() != null) {
            tvPhone.setText(job.getJobPhone());

        } else {
            tvPhone.setText("");
        }

        if (job != null && job.getTimezone() != null) {
            tvTimezone.setText(job.getTimezone());

        } else {
            tvTimezone.setText("");
        }

        if (job != null && job.getServiceItem() != null) {
            tvServiceItem.setText(job.getServiceItem());

        } else {
            tvServiceItem.setText("");
        }

        if (job != null && job.getAddress() != null) {
            tvAddress2.setText(job.getAddress());

        } else {
            tvAddress2.setText("");
        }


        // The info is split on single spaces and rejoined with one space. Links and plain words
        // are appended the same way, so the text appears as stored except that trailing spaces are
        // lost, because split drops trailing empty strings.
        if (job != null && job.getInfo() != null) {
            String[] words = (job.getInfo()).split(" ");
            String value = null;

            for (int i = 0; i < words.length; i++) {

                if (words[i].contains("http://") || words[i].endsWith(".com")) {
                    if (value == null) {
                        value = words[i];
                    } else {
                        value += " " + words[i];
                    }
                } else {
                    if (value == null) {
                        value = words[i];
                    } else {
                        value += " " + words[i];
                    }
                }

            }
            tvInfo.setText(value);


        } else {
            tvInfo.setText("");
        }
    }

    /**
     * Sets the list's height to the full height of all its rows plus the dividers between them, so
     * the list does not scroll inside the outer scroll view. If there is no adapter, the list is
     * left unchanged.
     */
    public static void setListViewHeightBasedOnChildren(ListView listView) {
        Adapter listadp = listView.getAdapter();
        if (listadp != null) {
            int totalHeight = 0;
            // The spec pairs the list's current width with the UNSPECIFIED mode, and the same
            // value is used as the width of each row.
            int desiredWidth = View.MeasureSpec.makeMeasureSpec(listView.getWidth(), View.MeasureSpec.UNSPECIFIED);
            View listItem = null;
            for (int i = 0; i < listadp.getCount(); i++) {
                // The previous row is passed back as the convertView, so an adapter that recycles
                // views measures one reused view.
                listItem = listadp.getView(i, listItem, listView);
                // Only the first row gets explicit layout parameters, using the desired width and
                // wrap-content height, so that it has parameters before it is measured.
                if (i == 0) {
                    listItem.setLayoutParams(
                            new ViewGroup.LayoutParams(desiredWidth, ViewGroup.LayoutParams.WRAP_CONTENT));
                }
                listItem.measure(desiredWidth, View.MeasureSpec.UNSPECIFIED);
                totalHeight += listItem.getMeasuredHeight();
            }

            ViewGroup.LayoutParams params = listView.getLayoutParams();
            // There is one divider between each pair of rows. For example, three rows of 40 pixels
            // with 2-pixel dividers give 120 + 2 × 2 = 124.
            params.height = totalHeight + (listView.getDividerHeight() * (listadp.getCount() - 1));
            listView.setLayoutParams(params);
        }
    }

    /**
     * Parses the job's custom-column JSON into a list and adds its entries to the shared field
     * list. It returns that field list, not a new one.
     */
    public ArrayList<JobCustomColumnDetailInfo> getCustomeColumnArrayList(Job job) {
        Gson gson = new Gson();
        Type listType = new TypeToken<ArrayList<JobCustomColumnDetailInfo>>() {
        }.getType();
        // The TypeToken supplies the full generic list type, so Gson builds
        // JobCustomColumnDetailInfo objects instead of plain maps.
        ArrayList<JobCustomColumnDetailInfo> jobCustomColumnDetail = gson.fromJson(job.getJobCustomeColumns(), listType);
        // When parsing gives null or an empty list, nothing is added and the list is returned as
        // it was.
        if (jobCustomColumnDetail != null && jobCustomColumnDetail.size() > 0) {
            for (JobCustomColumnDetailInfo jobCustomColumnDetailInfo : jobCustomColumnDetail) {
                jobCustomColumnDetailInfoArrayList.add(jobCustomColumnDetailInfo);
            }
        }
        return jobCustomColumnDetailInfoArrayList;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_phone:
                // The number is taken from the displayed phone text, not from the job, and
                // surrounding spaces are trimmed before the empty check.
                String phn = tvPhone.getText().toString().trim();
                if (phn.length() > 0) {
                    try {
                        Intent callIntent = new Intent(Intent.ACTION_CALL);
                        callIntent.setData(Uri.parse("tel:" + phn));
                        // Without the CALL_PHONE permission the tap does nothing: there is no
                        // toast and no permission request.
                        if (ContextCompat.checkSelfPermission(context,
                                Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                            return;
                        }
                        startActivity(callIntent);
                    } catch (Exception ex) {
                        // If the call intent cannot be started, for example because no dialer
                        // handles it, the user is shown a short message instead.
                        Toast.makeText(context,
                                context.getString(R.string.calling_not_available), Toast.LENGTH_SHORT).show();
                        ex.printStackTrace();
                    }
                } else
                    Toast.makeText(context,
                            context.getString(R.string.phn_num_not_valid), Toast.LENGTH_SHORT).show();

                break;

            case R.id.btn_select:
                // When opened from schedules, selection is refused while the last logged event's
                // punched status is "LOG IN", compared ignoring case.
                if (is_frm_schedule) {
                    if (logEventData.getPunched_status().equalsIgnoreCase("LOG IN")) {
                        Toast.makeText(getActivity(), this.context.getString(R.string.already_punchedin), Toast.LENGTH_SHORT).show();
                        return;
                    }

                }
                if (job == null) {
                    Toast.makeText(getActivity(), this.context.getString(R.string.please_try_again), Toast.LENGTH_SHORT).show();
                    return;
                }
                SelneNorData data = (SelneNorData) this.context.getApplicationContext();
                boolean switchEnabled = appPreferences.getBoolean("isSwitchEnabled", false);
                // In NFC mode only the job name and number are returned. The application object is
                // not changed and no site check runs.
                if (isNFC) {
                    Intent intent = new Intent();
                    Bundle bundle = new Bundle();
                    bundle.putString("nfc_job_name", job.getJobName());
                    bundle.putString("nfc_job_number", job.getJobNumber());
                    intent.putExtras(bundle);
                    getActivity().setResult(RESULT_OK, intent);
                    getActivity().finish();
                } else {
                    // When NFC punching is mandatory, selecting from this screen is refused with a
                    // dialog.
                    boolean isNFCMandatory = appPreferences.getBoolean("KEY_SETTING_NFC_PUNCH_MANDATORY", false);
                    if (isNFCMandatory) {
                        CommonMethod.simpleDailog(context, getString(R.string.you_cannot_select_this_job_from_here));
                    } else {
                        if (statusBlockPunch) {
                            // The job's distance string must equal one of the two constants
                            // exactly. Any other distance gives the "not permitted away from site"
                            // toast.
                            if (job.getDistanceString().equals(Constants.AT_SITE_STRING) || job.getDistanceString().equals(Constants.NO_GEOFENCE_SITE_STRING)) {
                                // The selection is stored on the application object and also
                                // returned in the result intent, so other screens can read it
                                // after the activity closes.
                                data.setJobSelected(true);
                                data.setJobName(job.getJobName());
                                data.setJobNumber(job.getJobNumber());
                                data.setJobAlphaNumericNumber(job.getAlphaNumericNumber());
                                Intent intent = new Intent();
                                Bundle bundle = new Bundle();
                                bundle.putString("jobName", job.getJobName());
                                bundle.putString("job_number", job.getJobNumber());
                                bundle.putString("job_alpha_numeric_number", job.getAlphaNumericNumber());
                                bundle.putBoolean("IS_FRM_SCHEDULES", is_frm_schedule);
                                intent.putExtras(bundle);
                                getActivity().setResult(RESULT_OK, intent);
                                getActivity().finish();
                                // The drawer's view pager is a static field that may be null. When
                                // it is present, it is moved to its first page after the
                                // selection.
                                if (Navigation_drawer.viewPager == null)
                                    return;
                                Navigation_drawer.viewPager.setCurrentItem(0);
                            } else {
                                Toast.makeText(getActivity(), context.getString(R.string.your_company_does_not_permit_punching_away_from_site), Toast.LENGTH_SHORT).show();
                            }
                        } else {

                            if (switchEnabled || !switchEnabled) {
                                // Without the block-punch setting the job is selected whatever its
                                // distance, with the same stored values and result as the at-site
                                // path.
                                data.setJobSelected(true);
                                data.setJobName(job.getJobName());
                                data.setJobNumber(job.getJobNumber());
                                data.setJobAlphaNumericNumber(job.getAlphaNumericNumber());

                                Intent intent = new Intent();
                                Bundle bundle = new Bundle();
                                bundle.putString("jobName", job.getJobName());
                                bundle.putString("job_number", job.getJobNumber());
                                bundle.putString("job_alpha_numeric_number", job.getAlphaNumericNumber());
                                bundle.putBoolean("IS_FRM_SCHEDULES", is_frm_schedule);
                                intent.putExtras(bundle);
                                getActivity().setResult(RESULT_OK, intent);
                                getActivity().finish();
                                if (Navigation_drawer.viewPager == null)
                                    return;
                                Navigation_drawer.viewPager.setCurrentItem(0);
                            } else {
                                if (logEventData.getPunched_status().equalsIgnoreCase("LOG IN")) {
                                    Toast.makeText(getActivity(), this.context.getString(R.string.already_punchedin), Toast.LENGTH_SHORT).show();
                                }
                            }

                        }
                    }
                }
                break;

            default:
                break;
        }

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {

        // Context, the preferences and the arguments are all set up before findIds, because the
        // views are filled from them straight away.
        view = inflater.inflate(R.layout.job_details_fragment, container, false);
        context = getActivity();
        appPreferences = context.getSharedPreferences("appPreference", MODE_PRIVATE);
        editor = appPreferences.edit();
        editor.apply();

        jobTitle = appPreferences.getString("key_setting_job_title", "Customer:job");
        if (jobTitle != null && !jobTitle.isEmpty()) {
            // Only the first character is upper-cased, so "customer" becomes "Customer". The empty
            // check keeps substring from failing on an empty title.
            jobTitle = jobTitle.substring(0, 1).toUpperCase() + jobTitle.substring(1);
        }
        statusBlockPunch = appPreferences.getBoolean("key_setting_block_punch", false);

        statusCustomer = appPreferences.getBoolean("keySettingCustomerList", true);
        // When this is false, loadData shows the plain job number and ignores job_alpha_num_value.
        statusCustomColumn = appPreferences.getBoolean("KEY_SETTING_CUSTOME_FIELD_JOB_ALPHA_NUM", false);
        job_alpha_num_value = appPreferences.getString("job_alpha_num_value", "");


        sqLiteAdapter = SQLiteAdapter.getInstance(context);
        // The last event is read once here, and onClick compares its punched status when the
        // button is tapped.
        logEventData = sqLiteAdapter.getLastEvent();


        Bundle b = getArguments();

        if (b != null) {
            // The job comes in as a Serializable under "jobDetails1". If there are no arguments,
            // job stays null and loadData clears every field.
            job = (Job) b.getSerializable("jobDetails1");
            isNFC = b.getBoolean("is_nfc");
            is_frm_schedule = b.getBoolean("IS_FRM_SCHEDULES");
        }


        findIds();
        // With the customer list setting off, the select button is hidden, so the screen only
        // shows details and allows calling.
        if (statusCustomer) {
            btn_select.setVisibility(View.VISIBLE);
        } else {
            btn_select.setVisibility(View.GONE);
        }
        return view;
    }


}
