/*
 * Lists stored employee accounts in a RecyclerView and lets the user switch to one or remove it.
 * Tapping the name row or the radio button calls openHomepage, which, when online, starts
 * GetRegistration for that account; when offline it unticks the radio and shows an error. The
 * delete icon asks for confirmation, then deletes the account from SQLite unless it is the account
 * stored in switch_preference and unsynced log or new-site data exists. The unsynced lists are
 * read once in the constructor, so the delete check uses the counts from when the adapter was
 * built.
 */
package com.selnenor.adapter;

import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.selnenor.R;
import com.selnenor.activity.ManageAccountsActivity;
import com.selnenor.data.CommonMethod;
import com.selnenor.data.EmpLoginDetailss;
import com.selnenor.database.SQLiteAdapter;
import com.selnenor.model.EnteredNewSiteLogData;
import com.selnenor.model.LogData;
import com.selnenor.registration.GetRegistration;

import java.util.ArrayList;

public class ManagaAccountsAdapter extends RecyclerView.Adapter<ManagaAccountsAdapter.ViewHolder> {
    private ArrayList<EmpLoginDetailss> empLoginDetailsses;
    /**
     * Set from the chosen account in openHomepage just before GetRegistration is started; they
     * keep the last chosen account's values.
     */
    private String phoneNumber = "", employeeNumber = "", instance_str = "", companyName = "", countrycode = "";
    private Context context;
    private final OnItemClickListener listener;
    SQLiteAdapter sqLiteAdapter;
    ArrayList<LogData> logDatas;

    ArrayList<EnteredNewSiteLogData> enteredNewSiteLogData;
    private SharedPreferences switcPreferences;

    public ManagaAccountsAdapter(Context context, ArrayList<EmpLoginDetailss> empLoginDetailsses, OnItemClickListener listener) {
        this.context = context;
        this.empLoginDetailsses = empLoginDetailsses;
        this.sqLiteAdapter = SQLiteAdapter.getInstance(context);
        this.listener=listener;
        logDatas = sqLiteAdapter.getUnSyncLogData();
        enteredNewSiteLogData= sqLiteAdapter.getUnSyncEnteredNewSiteLogData();
        switcPreferences = context.getSharedPreferences("switch_preference", Context.MODE_PRIVATE);

    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        EmpLoginDetailss empLoginDetailss = empLoginDetailsses.get(position);
        // Cleared on every bind because a recycled holder may still show the tick from another
        // account.
        holder.select_emp_rb.setChecked(false);
        holder.emp_Name_tv.setText(empLoginDetailss.employee_name);
        holder.employenamell.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Ticked first so the row looks chosen while registration starts; openHomepage
                // unticks it again when offline.
                holder.select_emp_rb.setChecked(true);
                openHomepage(holder, empLoginDetailss);
            }
        });
        holder.delete_option_iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                AlertDialog.Builder alertdialogBuilder = new AlertDialog.Builder(context);
                alertdialogBuilder.setMessage(context.getString(R.string.are_you_sure_want_to_remove));
                alertdialogBuilder.setCancelable(false);
                alertdialogBuilder.setPositiveButton(context.getString(R.string.yes), new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        CommonMethod.printLog(context,"from more option id "+empLoginDetailss.employeenumber);
                        // The active account's number, compared case-insensitively with this row's
                        // account below.
                        String employeeNumber = switcPreferences.getString("EmployeeNumber", "");
                        CommonMethod.printLog(context,"from more option id employeeNumber "+employeeNumber);

                        // the active account cannot be removed while it still has unsynced data
                        if (employeeNumber.equalsIgnoreCase(empLoginDetailss.employeenumber) && (logDatas.size() > 0 || enteredNewSiteLogData.size()>0)) {
                            // For the active account with 2 unsynced logs and 0 new-site entries,
                            // this alert is shown and nothing is deleted.
                            CommonMethod.showCustomAlert(context, context.getString(R.string.plz_cnt_to_internet));
                        } else {
                            // The delete is keyed by both employee number and server name; this
                            // adapter's own list is not changed here, and onItemClick lets the
                            // owner react to the removal.
                            sqLiteAdapter.deleteEmployee(empLoginDetailss.employeenumber, empLoginDetailss.servername);
                            Toast.makeText(context, context.getString(R.string.account_removed), Toast.LENGTH_SHORT).show();
                            listener.onItemClick();
                        }


                    }

                });

                alertdialogBuilder.setNegativeButton(context.getString(R.string.no), new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Closes the dialog and leaves the account in place.
                        dialog.cancel();

                    }


                });

                // show alert
                AlertDialog alert = alertdialogBuilder.create();
                // The title is set on the built dialog rather than on the builder, before it is
                // shown.
                alert.setTitle(context.getString(R.string.remove_account));
                alert.show();

            }
        });
        holder.select_emp_rb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openHomepage(holder, empLoginDetailss);
            }
        });
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.manage_accounts_listitems, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public int getItemCount() {
        return empLoginDetailsses.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        RadioButton select_emp_rb;
        TextView emp_Name_tv;
        LinearLayout employenamell;
        ImageView delete_option_iv;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);

            select_emp_rb = itemView.findViewById(R.id.selec_emp_id);
            emp_Name_tv = itemView.findViewById(R.id.employee_name);
            employenamell = itemView.findViewById(R.id.empname_ll);
            delete_option_iv = itemView.findViewById(R.id.delete_option);


        }
    }

    public interface OnItemClickListener{
        void onItemClick();
    }


    public void openHomepage(ViewHolder itemHolder, EmpLoginDetailss empLoginDetailss) {
        phoneNumber = empLoginDetailss.getEmpphn_number();
        employeeNumber = empLoginDetailss.getEmployeenumber();
        companyName = empLoginDetailss.getServername();
        countrycode = empLoginDetailss.getCountrycode();
        CommonMethod.printLog(context," phoneNumber "+empLoginDetailss.getEmpphn_number());
        CommonMethod.printLog(context," employeeNumber "+empLoginDetailss.getEmployeenumber());
        CommonMethod.printLog(context," companyName "+empLoginDetailss.getServername());

        if (CommonMethod.isOnline(context)) {
            // The cast requires the adapter's context to be a ManageAccountsActivity; the trailing
            // true and "yes" arguments are passed to GetRegistration as given.
            new GetRegistration((ManageAccountsActivity)context, phoneNumber, employeeNumber, companyName, true, countrycode, "yes").execute("");
        } else {
            // Undoes the tick set by the row click, so no account appears selected when
            // registration cannot start.
            itemHolder.select_emp_rb.setChecked(false);
            CommonMethod.showServiceError(context,context.getString(R.string.error_internet_msg));
        }


    }
}
