package com.selnenor.database;

import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class SQLiteAdapter {

    /**
     * This is an inner class, so creating it requires an enclosing SQLiteAdapter instance.
     */
    public class SQLiteHelper extends SQLiteOpenHelper {

        // Creates any missing tables and adds columns that older schemas lack, then rebuilds via onCreate.
        @Override
        public void onUpgrade(SQLiteDatabase database, int oldVersion, int newVersion) {
            // Any SQLException ends the upgrade at the failing statement, and the catch only
            // prints it. onUpgrade then returns normally, so SQLiteOpenHelper commits whatever ran
            // and records newVersion. The skipped steps do not run again until the version is
            // raised.
            try {
                // companyServerName is the key, so user_info holds one row per company server
                // name.
                database.execSQL("CREATE TABLE IF NOT EXISTS  user_info(companyServerName text primary key , employeeNumber text not null,cellNumber text not null,mdId text not null,nkey text , emp_name text , country_code text , regPin text not null );");
                // employee_mdid is the key, so each employee_mdid has one login row.
                database.execSQL("CREATE TABLE IF NOT EXISTS  emp_login_details(employee_mdid text primary key, emp_companyname text not null,employee_name text not null,employee_number text not null,emp_regpin text not null,emp_nkey text not null,employee_server text not null,emp_country_code text not null,employee_phn_number text not null );");
                // The unique constraint rejects a second insert of the same note text.
                database.execSQL("CREATE TABLE IF NOT EXISTS  notes_table(note_received text unique not null );");
                database.execSQL("CREATE TABLE IF NOT EXISTS  job_checklist(checklist_item_id integer primary key , checklist_item_name text not null );");
                database.execSQL("CREATE TABLE IF NOT EXISTS  job_global_checklist(global_checklist_item_id integer primary key , global_checklist_item_name text not null );");
                database.execSQL("CREATE TABLE IF NOT EXISTS open_schedule_jobs(open_schedule_id integer primary key , open_schedule_emp_number text not null, open_schedule_jobNumber text not null, open_schedule_jobName text not null, open_schedule_taskNumber text not null, open_schedule_taskName text not null, open_schedule_startDate text not null, open_schedule_createdAt text not null, open_schedule_event_info text , open_isSynced text not null);");
                database.execSQL("CREATE TABLE IF NOT EXISTS  entered_new_site_log_detail(jobName text , jobNumber text , taskNumber text , entered_new_site_log_id integer primary key , log_timestamp text , prompt_speed text , prompt_latitude text , prompt_altitude text , prompt_longitude text , prompt_radius text , prompt_timestamp text , local_app_settings text , user_action text not null);");
                database.execSQL("CREATE TABLE IF NOT EXISTS pto_shift_table(pto_id integer primary key , schedule_id text not null, emp_no text not null, pto_start_Date text not null, pto_end_date text not null, pto_hours_count text not null, pto_event_info text not null);");
                database.execSQL("CREATE TABLE IF NOT EXISTS emp_not_avalble_table(emp_na_sch_id integer primary key , emp_no text not null, emp_na_start_Date text not null, emp_na_end_date text not null, emp_na_hours_count text not null, emp_na_event_info text not null);");
                // employeeNumber is an INTEGER PRIMARY KEY, so it aliases the rowid. The table
                // keeps at most one checkpoint row per employee number, and a value that is not an
                // integer is rejected.
                database.execSQL("CREATE TABLE IF NOT EXISTS  time_sheet_check_point(employeeNumber integer primary key , checkpoint_job_number text not null, checkpoint_task_number text not null, checkpoint_log_id text , is_lone_worker text , checkpoint_notes text , checkpoint_mileage text , checkpoint_utc_time text , checkpoint_time text not null);");
                database.execSQL("CREATE TABLE IF NOT EXISTS  covid_job_checklist(covid_item_id integer primary key , covid_item_name text not null );");
                // Columns declared "date" get NUMERIC affinity in SQLite, so notificationDate
                // values that look like numbers are stored as numbers.
                database.execSQL("CREATE TABLE IF NOT EXISTS  notifications_info(notificationTitle text not null, notificationMessage text not null, notificationTime text not null, notificationDate date not null,notificationType text , notificationAction text  );");
                // punchout_time is the key, so two rows with the same punch-out time conflict.
                database.execSQL("CREATE TABLE IF NOT EXISTS  table_unpaid_breaks(punchout_time text  primary key , last_job_number text , last_task_number text , last_log_id text , punchin_time text , punchout_action text , is_pic_upload text , is_checklist_updated text , is_brk_updated text , is_gpsdisabled_punch text , previous_punchin_time text , lastlog_geofence_auto text );");
                database.execSQL("CREATE TABLE IF NOT EXISTS schedule_jobs(schedule_id integer primary key , schedule_emp_number text not null, schedule_jobNumber text not null, schedule_jobName text not null, schedule_taskNumber text not null, schedule_taskName text not null, schedule_startDate text not null, schedule_createdAt text not null, schedule_event_info text , schedule_in_alert text , schedule_out_alert text , hide_dynamic_events text , request_type text , isSynced text not null);");
                database.execSQL("CREATE TABLE IF NOT EXISTS countswap(count1 text,count2  text,count3 text,count4 text)");

                // ADD COLUMN on an existing column fails with a duplicate column error. Each check
                // turns the ALTER into a no-op for tables just created above or already upgraded,
                // so the block can run from any older version. A column added this way carries no
                // NOT NULL constraint. On upgraded databases notificationTitle accepts null,
                // although line 27 declares it not null.
                if (!existsColumnInTable(database, "notifications_info", "notificationTitle")) {
                    database.execSQL("ALTER TABLE notifications_info ADD COLUMN notificationTitle TEXT");
                }
                if (!existsColumnInTable(database, "user_info", "emp_name")) {
                    database.execSQL("ALTER TABLE user_info ADD COLUMN emp_name TEXT");
                }
                if (!existsColumnInTable(database, "user_info", "nkey")) {
                    database.execSQL("ALTER TABLE user_info ADD COLUMN nkey TEXT");

                }
                if (!existsColumnInTable(database, "user_info", "country_code")) {
                    database.execSQL("ALTER TABLE user_info ADD COLUMN country_code TEXT");

                }
                // The same gap applies here: emp_country_code is not null in a fresh
                // emp_login_details table but nullable when added to an older one.
                if (!existsColumnInTable(database, "emp_login_details", "emp_country_code")) {
                    database.execSQL("ALTER TABLE emp_login_details ADD COLUMN emp_country_code TEXT");

                }
                // These prompt_* checks bring older entered_new_site_log_detail tables up to the
                // column set in the CREATE above.
                if (!existsColumnInTable(database, "entered_new_site_log_detail", "prompt_timestamp")) {
                    database.execSQL("ALTER TABLE entered_new_site_log_detail ADD COLUMN prompt_timestamp TEXT");

                }
                if (!existsColumnInTable(database, "entered_new_site_log_detail", "prompt_speed")) {
                    database.execSQL("ALTER TABLE entered_new_site_log_detail ADD COLUMN prompt_speed TEXT");

                }
                if (!existsColumnInTable(database, "entered_new_site_log_detail", "prompt_radius")) {
                    database.execSQL("ALTER TABLE entered_new_site_log_detail ADD COLUMN prompt_radius TEXT");

                }
                if (!existsColumnInTable(database, "entered_new_site_log_detail", "prompt_longitude")) {
                    database.execSQL("ALTER TABLE entered_new_site_log_detail ADD COLUMN prompt_longitude TEXT");

                }

                if (!existsColumnInTable(database, "entered_new_site_log_detail", "prompt_latitude")) {
                    database.execSQL("ALTER TABLE entered_new_site_log_detail ADD COLUMN prompt_latitude TEXT");

                }

                if (!existsColumnInTable(database, "entered_new_site_log_detail", "prompt_altitude")) {
                    database.execSQL("ALTER TABLE entered_new_site_log_detail ADD COLUMN prompt_altitude TEXT");

                }
                // time_sheet is not among the tables created above. If it is absent, this ALTER
                // raises SQLException and nothing after it runs, including the drops and onCreate.
                // The same holds for job_details and log_detail below.
                if (!existsColumnInTable(database, "time_sheet", "last_log_ref")) {
                    database.execSQL("ALTER TABLE time_sheet ADD COLUMN last_log_ref TEXT");

                }
                if (!existsColumnInTable(database, "time_sheet", "last_notes")) {
                    database.execSQL("ALTER TABLE time_sheet ADD COLUMN last_notes TEXT");

                }
                if (!existsColumnInTable(database, "time_sheet", "last_log_id")) {
                    database.execSQL("ALTER TABLE time_sheet ADD COLUMN last_log_id TEXT");

                }
                if (!existsColumnInTable(database, "time_sheet", "is_lone_worker")) {
                    database.execSQL("ALTER TABLE time_sheet ADD COLUMN is_lone_worker TEXT");

                }
                if (!existsColumnInTable(database, "time_sheet", "lastlog_utc_time")) {
                    database.execSQL("ALTER TABLE time_sheet ADD COLUMN lastlog_utc_time TEXT");

                }
                if (!existsColumnInTable(database, "time_sheet", "lastlog_geofence_auto")) {
                    database.execSQL("ALTER TABLE time_sheet ADD COLUMN lastlog_geofence_auto TEXT");

                }

                if (!existsColumnInTable(database, "time_sheet", "last_schedule_job_id")) {
                    database.execSQL("ALTER TABLE time_sheet ADD COLUMN last_schedule_job_id TEXT");

                }
                if (!existsColumnInTable(database, "job_details", "address")) {
                    database.execSQL("ALTER TABLE job_details ADD COLUMN address TEXT");

                }
                if (!existsColumnInTable(database, "job_details", "job_shifting_data")) {
                    database.execSQL("ALTER TABLE job_details ADD COLUMN job_shifting_data TEXT");

                }

                if (!existsColumnInTable(database, "job_details", "job_alpha_custom_column")) {
                    database.execSQL("ALTER TABLE job_details ADD COLUMN job_alpha_custom_column TEXT");

                }

                if (!existsColumnInTable(database, "job_details", "info")) {
                    database.execSQL("ALTER TABLE job_details ADD COLUMN info TEXT");

                }
                if (!existsColumnInTable(database, "job_details", "job_task_assign")) {
                    database.execSQL("ALTER TABLE job_details ADD COLUMN job_task_assign TEXT");

                }
                if (!existsColumnInTable(database, "job_details", "job_checklist")) {
                    database.execSQL("ALTER TABLE job_details ADD COLUMN job_checklist TEXT");

                }
                if (!existsColumnInTable(database, "job_details", "job_checklist_global")) {
                    database.execSQL("ALTER TABLE job_details ADD COLUMN job_checklist_global TEXT");

                }
                if (!existsColumnInTable(database, "job_details", "job_nfc_serial_num")) {
                    database.execSQL("ALTER TABLE job_details ADD COLUMN job_nfc_serial_num TEXT ");

                }
                if (!existsColumnInTable(database, "job_details", "job_custome_column")) {
                    database.execSQL("ALTER TABLE job_details ADD COLUMN job_custome_column TEXT ");

                }

                if (!existsColumnInTable(database, "job_details", "job_nfc_enc_data")) {
                    database.execSQL("ALTER TABLE job_details ADD COLUMN job_nfc_enc_data TEXT ");

                }
                if (!existsColumnInTable(database, "job_details", "job_checklist_type")) {
                    database.execSQL("ALTER TABLE job_details ADD COLUMN job_checklist_type TEXT ");

                }
                //--------------------------------------------------------------
                //log_detail
                //--------------------------------------------------------------
                if (!existsColumnInTable(database, "log_detail", "covid_screening_status")) {
                    database.execSQL("ALTER TABLE log_detail ADD COLUMN covid_screening_status TEXT");

                }
                if (!existsColumnInTable(database, "log_detail", "break_list")) {
                    database.execSQL("ALTER TABLE log_detail ADD COLUMN break_list TEXT");

                }
                if (!existsColumnInTable(database, "log_detail", "gps_status")) {
                    database.execSQL("ALTER TABLE log_detail ADD COLUMN gps_status TEXT");

                }
                if (!existsColumnInTable(database, "log_detail", "auto_punch_status")) {
                    database.execSQL("ALTER TABLE log_detail ADD COLUMN auto_punch_status TEXT");

                }
                if (!existsColumnInTable(database, "log_detail", "image_path")) {
                    database.execSQL("ALTER TABLE log_detail ADD COLUMN image_path TEXT");

                }
                if (!existsColumnInTable(database, "log_detail", "img_type")) {
                    database.execSQL("ALTER TABLE log_detail ADD COLUMN img_type TEXT");

                }
                if (!existsColumnInTable(database, "log_detail", "log_id")) {
                    database.execSQL("ALTER TABLE log_detail ADD COLUMN log_id TEXT");

                }
                if (!existsColumnInTable(database, "log_detail", "audio_path")) {
                    database.execSQL("ALTER TABLE log_detail ADD COLUMN audio_path TEXT");

                }
                if (!existsColumnInTable(database, "log_detail", "checklist")) {
                    database.execSQL("ALTER TABLE log_detail ADD COLUMN checklist TEXT");

                }
                if (!existsColumnInTable(database, "log_detail", "checklist_type")) {
                    database.execSQL("ALTER TABLE log_detail ADD COLUMN checklist_type TEXT");

                }
                if (!existsColumnInTable(database, "log_detail", "local_app_settings")) {
                    database.execSQL("ALTER TABLE log_detail ADD COLUMN local_app_settings TEXT");

                }
                if (!existsColumnInTable(database, "log_detail", "in_logid")) {
                    database.execSQL("ALTER TABLE log_detail ADD COLUMN in_logid TEXT");

                }
                if (!existsColumnInTable(database, "log_detail", "available_schid")) {
                    database.execSQL("ALTER TABLE log_detail ADD COLUMN available_schid TEXT");

                }
                if (!existsColumnInTable(database, "log_detail", "open_shift_schid")) {
                    database.execSQL("ALTER TABLE log_detail ADD COLUMN open_shift_schid TEXT");

                }
                if (!existsColumnInTable(database, "log_detail", "nfc_serial_num")) {
                    database.execSQL("ALTER TABLE log_detail ADD COLUMN nfc_serial_num TEXT");

                }
                if (!existsColumnInTable(database, "log_detail", "nfc_enc_data")) {
                    database.execSQL("ALTER TABLE log_detail ADD COLUMN nfc_enc_data TEXT");

                }
                if (!existsColumnInTable(database, "log_detail", "nfc_status")) {
                    database.execSQL("ALTER TABLE log_detail ADD COLUMN nfc_status TEXT");

                }
                if (!existsColumnInTable(database, "log_detail", "no_location_acquired")) {
                    database.execSQL("ALTER TABLE log_detail ADD COLUMN no_location_acquired TEXT");

                }
                if (!existsColumnInTable(database, "log_detail", "geofence_auto_status")) {
                    database.execSQL("ALTER TABLE log_detail ADD COLUMN geofence_auto_status TEXT");

                }
                if (!existsColumnInTable(database, "log_detail", "is_lone_worker")) {
                    database.execSQL("ALTER TABLE log_detail ADD COLUMN is_lone_worker TEXT");

                }
                // log_detail receives the same prompt_* location columns that
                // entered_new_site_log_detail carries.
                if (!existsColumnInTable(database, "log_detail", "prompt_altitude")) {
                    database.execSQL("ALTER TABLE log_detail ADD COLUMN prompt_altitude TEXT");

                }
                if (!existsColumnInTable(database, "log_detail", "prompt_latitude")) {
                    database.execSQL("ALTER TABLE log_detail ADD COLUMN prompt_latitude TEXT");

                }
                if (!existsColumnInTable(database, "log_detail", "prompt_longitude")) {
                    database.execSQL("ALTER TABLE log_detail ADD COLUMN prompt_longitude TEXT");

                }
                if (!existsColumnInTable(database, "log_detail", "prompt_radius")) {
                    database.execSQL("ALTER TABLE log_detail ADD COLUMN prompt_radius TEXT");

                }
                if (!existsColumnInTable(database, "log_detail", "prompt_speed")) {
                    database.execSQL("ALTER TABLE log_detail ADD COLUMN prompt_speed TEXT");

                }
                if (!existsColumnInTable(database, "log_detail", "prompt_timestamp")) {
                    database.execSQL("ALTER TABLE log_detail ADD COLUMN prompt_timestamp TEXT");

                }

                if (!existsColumnInTable(database, "log_detail", "multiattachments")) {
                    database.execSQL("ALTER TABLE log_detail ADD COLUMN multiattachments TEXT");

                }
                if (!existsColumnInTable(database, "log_detail", "versioncode")) {
                    // Existing rows get the default. With TEXT affinity the literal 0 is stored as
                    // the text '0', so old rows read back "0" rather than null. The same holds for
                    // vehiclenumber below.
                    database.execSQL("ALTER TABLE log_detail ADD COLUMN versioncode TEXT DEFAULT 0");

                }
                if (!existsColumnInTable(database, "log_detail", "vehiclenumber")) {
                    database.execSQL("ALTER TABLE log_detail ADD COLUMN vehiclenumber TEXT DEFAULT 0");

                }
                //--------------------------------------------------------------
                ///schedule_jobs
                //--------------------------------------------------------------
                if (!existsColumnInTable(database, "schedule_jobs", "schedule_event_info")) {
                    // Each schedule_jobs column here is already in the CREATE on line 29, so these
                    // ALTERs only affect tables created before that column existed.
                    database.execSQL("ALTER TABLE schedule_jobs ADD COLUMN schedule_event_info TEXT");

                }

                if (!existsColumnInTable(database, "schedule_jobs", "schedule_in_alert")) {
                    database.execSQL("ALTER TABLE schedule_jobs ADD COLUMN schedule_in_alert TEXT");

                }
                if (!existsColumnInTable(database, "schedule_jobs", "schedule_out_alert")) {
                    database.execSQL("ALTER TABLE schedule_jobs ADD COLUMN schedule_out_alert TEXT");

                }
                if (!existsColumnInTable(database, "schedule_jobs", "hide_dynamic_events")) {
                    database.execSQL("ALTER TABLE schedule_jobs ADD COLUMN hide_dynamic_events TEXT");

                }
                if (!existsColumnInTable(database, "schedule_jobs", "request_type")) {
                    database.execSQL("ALTER TABLE schedule_jobs ADD COLUMN request_type TEXT");

                }

                //--------------------------------------------------------------
                ///notifications_info
                //--------------------------------------------------------------
                if (!existsColumnInTable(database, "notifications_info", "notificationType")) {
                    database.execSQL("ALTER TABLE notifications_info ADD COLUMN notificationType TEXT");

                }
                if (!existsColumnInTable(database, "notifications_info", "notificationAction")) {
                    database.execSQL("ALTER TABLE notifications_info ADD COLUMN notificationAction TEXT");

                }
                //--------------------------------------------------------------
                ///open_schedule_jobs
                //--------------------------------------------------------------
                if (!existsColumnInTable(database, "open_schedule_jobs", "open_schedule_event_info")) {
                    // open_schedule_event_info is already in the CREATE on line 21, so this only
                    // adds it to older open_schedule_jobs tables.
                    database.execSQL("ALTER TABLE open_schedule_jobs ADD COLUMN open_schedule_event_info TEXT");

                }

                // Any rows in intermediate_location are discarded on every upgrade.
                database.execSQL("DROP TABLE IF EXISTS " + "intermediate_location");
                // countswap was created a few lines above only if it was missing. Either way, its
                // rows are dropped on every upgrade.
                database.execSQL("DROP TABLE IF EXISTS " + "countswap");
                // onCreate runs against tables that already exist at this point. Any CREATE TABLE
                // in it without IF NOT EXISTS raises SQLException, which lands in the catch below.
                this.onCreate(database);
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }
    }

}
