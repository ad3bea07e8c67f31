/*
 * Converts job JSON into Job model objects in two shapes. getListData handles a response whose job
 * member is an array and returns every job in a JobListDetailsInfo. getData handles a response
 * whose job member is a single object and returns it in a JobDetailsInfo. Both copy the response
 * code and map the same fields the same way: missing text becomes "", missing id arrays become
 * empty int arrays, and custom columns are re-serialised to a JSON string. A change to one field
 * mapping has to be repeated in the other method to keep the two results consistent.
 */
package com.selnenor.parsing;

import com.google.gson.Gson;
import com.selnenor.data.Job;
import com.selnenor.data.JobDetailsInfo;
import com.selnenor.data.JobListDetailsInfo;
import com.selnenor.parsedata.JobDetailsInfoParser;
import com.selnenor.parsedata.JobListDetailsInfoParser;
import com.selnenor.parsedata.JobParser;

import java.util.ArrayList;

public class JobDetailsInfoParsing {

    /**
     * result must be non-empty JSON whose job member is an array; Gson returns null for empty
     * input and the tsmResponse read would then throw.
     */
    public JobListDetailsInfo getListData(String result){

        Gson gson = new Gson();
        JobListDetailsInfoParser jobListDetailsInfoParser = gson.fromJson(result, JobListDetailsInfoParser.class);

        JobListDetailsInfo jobListDetailsInfo = new JobListDetailsInfo();

        if (jobListDetailsInfoParser.tsmResponse == 0) {

            jobListDetailsInfo.setTsmResponse(0);

        } else {

            jobListDetailsInfo.setTsmResponse(jobListDetailsInfoParser.tsmResponse);

        }

        // With no job array the jobs list is never set; an empty array gives an empty list.
        if (jobListDetailsInfoParser.job != null){

            ArrayList<Job> jobArrayList = new ArrayList<Job>();

            for (JobParser parser : jobListDetailsInfoParser.job){

                Job job = new Job();

                // Each text field follows one rule: null from the server becomes "", anything else
                // is copied as is, so consumers can call string methods without null checks.
                if (parser.jobNumber == null){

                    job.setJobNumber("");

                }else {

                    job.setJobNumber(parser.jobNumber);

                }

                if (parser.jobName == null){

                    job.setJobName("");

                }else {

                    job.setJobName(parser.jobName);

                }

                // Coordinates and radius stay as strings; nothing here parses or range-checks
                // them, so a malformed value passes through unchanged.
                if (parser.jobLatitude== null){

                    job.setJobLatitude("");

                }else {

                    job.setJobLatitude(parser.jobLatitude);

                }

                if (parser.jobLongitude == null){

                    job.setJobLongitude("");

                }else {

                    job.setJobLongitude(parser.jobLongitude);

                }

                if (parser.jobRadius == null){

                    job.setJobRadius("");

                }else {

                    job.setJobRadius(parser.jobRadius);

                }

                // The JSON names street, state and city map to the jobStreet, jobState and jobCity
                // setters.
                if (parser.street == null){

                    job.setJobStreet("");

                }else {

                    job.setJobStreet(parser.street);

                }

                if (parser.state == null){

                    job.setJobState("");

                }else {

                    job.setJobState(parser.state);

                }


                if (parser.city == null){

                    job.setJobCity("");

                }else {

                    job.setJobCity(parser.city);

                }

                if (parser.serviceItem == null){

                    job.setServiceItem("");

                }else {

                    job.setServiceItem(parser.serviceItem);

                }

                if (parser.timezone == null){

                    job.setTimezone("");

                }else {

                    job.setTimezone(parser.timezone);

                }

                if (parser.jobPhone == null){
                    job.setJobPhone("");
                }else {
                    job.setJobPhone(parser.jobPhone);
                }

                if (parser.address == null){
                    job.setAddress("");
                }else {
                    job.setAddress(parser.address);
                }

                if (parser.info == null){
                    job.setInfo("");
                }else {
                    job.setInfo(parser.info);
                }

                // Task, checklist and global checklist assignments are int arrays; a missing array
                // becomes a zero-length one so callers can loop over it without a null check.
                if (parser.task_assign == null){
                    job.setTask_assign(new int[0]);
                }else {
                    job.setTask_assign(parser.task_assign);
                }

                // checklist_type is stored as text next to the two id arrays below; this method
                // does not check that it agrees with them.
                if (parser.checklist_type == null){
                    job.setChecklistType("");
                }else {
                    job.setChecklistType(parser.checklist_type);
                }

                if (parser.checklist == null){
                    job.setChecklist(new int[0]);

                }else {
                    job.setChecklist(parser.checklist);
                }

                // Global checklist ids are kept in their own array, separate from the checklist
                // ids above.
                if (parser.global_checklist == null){
                    job.setGlobalChecklist(new int[0]);
                }else {
                    job.setGlobalChecklist(parser.global_checklist);
                }

                // The NFC serial number and the nfc_encrypted_data value are copied verbatim; this
                // parser neither decodes nor validates them.
                if (parser.nfc_serial_num == null){
                    job.setNfc_serial_num("");
                }else {
                    job.setNfc_serial_num(parser.nfc_serial_num);
                }

                if (parser.job_shift_setting == null){

                    job.setJobShiftSetting("");

                }else {

                    job.setJobShiftSetting(parser.job_shift_setting);

                }

                if (parser.nfc_encrypted_data == null){
                    job.setNfc_encrpted_data("");
                }else {
                    job.setNfc_encrpted_data(parser.nfc_encrypted_data);
                }

                // Custom columns are not mapped field by field: a fresh Gson turns whatever
                // structure was parsed back into a JSON string. When the field is absent, Gson
                // serialises null as the text "null" rather than "", unlike the other fields.
                job.setJobCustomeColumns(new Gson().toJson(parser.job_custom_columns));

                // Jobs keep the order of the JSON array.
                jobArrayList.add(job);

            }

            jobListDetailsInfo.setJobs(jobArrayList);

        }

        return jobListDetailsInfo;
    }

    /**
     * Single-job variant: result must be non-empty JSON whose job member is one object, not an
     * array. An array there makes Gson throw JsonSyntaxException, and empty input makes it return
     * null so the next read throws.
     */
    public JobDetailsInfo getData(String result){

        Gson gson = new Gson();
        JobDetailsInfoParser jobDetailsInfoParser = gson.fromJson(result, JobDetailsInfoParser.class);

        JobDetailsInfo jobDetailsInfo = new JobDetailsInfo();

        if (jobDetailsInfoParser.tsmResponse == 0) {

            jobDetailsInfo.setTsmResponse(0);

        } else {

            jobDetailsInfo.setTsmResponse(jobDetailsInfoParser.tsmResponse);

        }

        // Without a job object the info's job is never set, so callers must expect it unset even
        // when a response code is present.
        if (jobDetailsInfoParser.job != null){

            Job job = new Job();

            // The field mappings below mirror getListData one for one, with the same null
            // defaults.
            if (jobDetailsInfoParser.job.jobNumber == null){

                job.setJobNumber("");

            }else {

                job.setJobNumber(jobDetailsInfoParser.job.jobNumber);

            }

            if (jobDetailsInfoParser.job.jobName == null){

                job.setJobName("");

            }else {

                job.setJobName(jobDetailsInfoParser.job.jobName);

            }

            if (jobDetailsInfoParser.job.jobLatitude== null){

                job.setJobLatitude("");

            }else {

                job.setJobLatitude(jobDetailsInfoParser.job.jobLatitude);

            }

            if (jobDetailsInfoParser.job.jobLongitude == null){

                job.setJobLongitude("");

            }else {

                job.setJobLongitude(jobDetailsInfoParser.job.jobLongitude);

            }

            if (jobDetailsInfoParser.job.jobRadius == null){

                job.setJobRadius("");

            }else {

                job.setJobRadius(jobDetailsInfoParser.job.jobRadius);

            }

            if (jobDetailsInfoParser.job.street == null){

                job.setJobStreet("");

            }else {

                job.setJobStreet(jobDetailsInfoParser.job.street);

            }

            if (jobDetailsInfoParser.job.state == null){

                job.setJobState("");

            }else {

                job.setJobState(jobDetailsInfoParser.job.state);

            }


            if (jobDetailsInfoParser.job.city == null){

                job.setJobCity("");

            }else {

                job.setJobCity(jobDetailsInfoParser.job.city);

            }

            if (jobDetailsInfoParser.job.serviceItem == null){

                job.setServiceItem("");

            }else {

                job.setServiceItem(jobDetailsInfoParser.job.serviceItem);

            }

            if (jobDetailsInfoParser.job.timezone == null){

                job.setTimezone("");

            }else {

                job.setTimezone(jobDetailsInfoParser.job.timezone);

            }

            if (jobDetailsInfoParser.job.jobPhone == null){
                job.setJobPhone("");
            }else {
                job.setJobPhone(jobDetailsInfoParser.job.jobPhone);
            }

            if (jobDetailsInfoParser.job.address == null){
                job.setAddress("");
            }else {
                job.setAddress(jobDetailsInfoParser.job.address);
            }

            if (jobDetailsInfoParser.job.info == null){
                job.setInfo("");
            }else {
                job.setInfo(jobDetailsInfoParser.job.info);
            }

            // As in the list variant, missing id arrays become zero-length arrays rather than
            // null.
            if (jobDetailsInfoParser.job.task_assign == null){
                job.setTask_assign(new int[0]);
            }else {
                job.setTask_assign(jobDetailsInfoParser.job.task_assign);
            }

            if (jobDetailsInfoParser.job.checklist_type == null){
                job.setChecklistType("");
            }else {
                job.setChecklistType(jobDetailsInfoParser.job.checklist_type);
            }

            if (jobDetailsInfoParser.job.checklist == null){
                job.setChecklist(new int[0]);

            }else {
                job.setChecklist(jobDetailsInfoParser.job.checklist);
            }

            if (jobDetailsInfoParser.job.global_checklist == null){
                job.setGlobalChecklist(new int[0]);
            }else {
                job.setGlobalChecklist(jobDetailsInfoParser.job.global_checklist);
            }

            if (jobDetailsInfoParser.job.nfc_serial_num == null){
                job.setNfc_serial_num("");
            }else {
                job.setNfc_serial_num(jobDetailsInfoParser.job.nfc_serial_num);
            }

            if (jobDetailsInfoParser.job.job_shift_setting == null){

                job.setJobShiftSetting("");

            }else {

                job.setJobShiftSetting(jobDetailsInfoParser.job.job_shift_setting);

            }

            if (jobDetailsInfoParser.job.nfc_encrypted_data == null){
                job.setNfc_encrpted_data("");
            }else {
                job.setNfc_encrpted_data(jobDetailsInfoParser.job.nfc_encrypted_data);
            }

            // Same re-serialisation as in getListData: an absent job_custom_columns is stored as
            // the string "null".
            job.setJobCustomeColumns(new Gson().toJson(jobDetailsInfoParser.job.job_custom_columns));

            jobDetailsInfo.setJob(job);

        }

        return jobDetailsInfo;
    }

}
