/*
 * Parses task responses in two shapes and maps status codes to fixed messages. getData expects a
 * single task object and getListData an array, each read from the task field of its own Gson
 * parser class. Both copy taskNumber, taskName and serviceItem into a Task, replacing null with
 * "". When task is absent, neither attaches anything, so the result keeps its starting value.
 */
package com.selnenor.parsing;

import com.google.gson.Gson;
import com.selnenor.data.Task;
import com.selnenor.data.TaskDetailsInfo;
import com.selnenor.data.TaskListDetailsInfo;
import com.selnenor.parsedata.TaskDetailsInfoParser;
import com.selnenor.parsedata.TaskListDetailsInfoParser;
import com.selnenor.parsedata.TaskParser;

import java.util.ArrayList;

public class TaskDetailsInfoParsing {

    public TaskDetailsInfo getData(String response) {

        Gson gson = new Gson();
        TaskDetailsInfoParser tdi = gson.fromJson(response, TaskDetailsInfoParser.class);

        TaskDetailsInfo taskDetailsInfo = new TaskDetailsInfo();

        taskDetailsInfo.setTsmResponse(tdi.tsmResponse == 0 ? 0 : tdi.tsmResponse);

        // A single object is expected here. When task is absent or JSON null, setTask is skipped.
        if (tdi.task != null) {

            Task task = new Task();

            // Each of the three fields becomes "" when null and is copied unchanged otherwise, the
            // same rule getListData applies below.
            if (tdi.task.taskNumber == null) {
                task.setTaskNumber("");
            } else {
                task.setTaskNumber(tdi.task.taskNumber);
            }

            if (tdi.task.taskName == null) {
                task.setTaskName("");
            } else {
                task.setTaskName(tdi.task.taskName);
            }

            if (tdi.task.serviceItem == null) {
                task.setServiceItem("");
            } else {
                task.setServiceItem(tdi.task.serviceItem);
            }


            taskDetailsInfo.setTask(task);
        }

        return taskDetailsInfo;
    }

    public TaskListDetailsInfo getListData(String response) {

        Gson gson = new Gson();
        TaskListDetailsInfoParser tldi = gson.fromJson(response, TaskListDetailsInfoParser.class);

        TaskListDetailsInfo taskListDetailsInfo = new TaskListDetailsInfo();

        taskListDetailsInfo.setTsmResponse(tldi.tsmResponse == 0 ? 0 : tldi.tsmResponse);

        // When the array is absent, setTasks is skipped. An empty array gives an empty list, and
        // tasks keep their JSON order.
        if (tldi.task != null) {


            ArrayList<Task> tasks = new ArrayList<>();
            for (TaskParser p : tldi.task) {

                Task task = new Task();

                if (p.taskNumber == null) {
                    task.setTaskNumber("");
                } else {
                    task.setTaskNumber(p.taskNumber);
                }

                if (p.taskName == null) {
                    task.setTaskName("");
                } else {
                    task.setTaskName(p.taskName);
                }

                if (p.serviceItem == null) {
                    task.setServiceItem("");
                } else {
                    task.setServiceItem(p.serviceItem);
                }

                tasks.add(task);
            }
            taskListDetailsInfo.setTasks(tasks);
        }
        return taskListDetailsInfo;
    }

    /**
     * Codes 1, 2, 3 and 9 map to fixed English texts, and the code 3 text is built from two lines
     * joined by a newline. Every other code yields null. The texts for codes 1 and 2 differ from
     * the ones SchedulingJobParsing returns.
     */
    public String getStaticMessage(int response){
                switch (response){
                    case 1:
                        return "Employee Number is not approved. Please perform registration or contact your company's administrator.";
                    case 2:
                        return "Mobile Phone is not approved. Please perform registration or contact your company's administrator.";
                    case 3:
                        return "Task List sync is OFF by administrator. Please add each of your customers by clicking +.\n" +
                                "Ask your manager for your task numbers.";
                    case 9:
                        return "Text message has been sent to this number.";
                        default:
                            return null;
                }}

}
