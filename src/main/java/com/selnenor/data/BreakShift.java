/*
 * Holds one set of punch and break values as public mutable fields, filled in a single constructor
 * call and read directly by other code.
 */
package com.selnenor.data;

public class BreakShift {
	public String punchInTime;
	public String punchOutTime;
	public String localAppSettings;
	public String lastPuchInOutAction;
	public String prev_login_time;
	public String jobNumber;
	public String taskNumber;
	public String logid;
	public boolean isOnline;
	public boolean isSwitch;
	public boolean isUnpaidBrk;
	public boolean isLoneWorker;
	public boolean isGpsDisablePunch;
	public String geofenceAuto;

	/**
	 * Arguments run in a different order from the field declarations, with isUnpaidBrk last; many
	 * neighbouring String and boolean parameters share a type, so a swapped argument still
	 * compiles.
	 */
	public BreakShift(String punchInTime, String punchOutTime, boolean isOnline,
			String jobNumber, String taskNumber, boolean isSwitch,
			String logid, String geofenceAuto, boolean isGpsDisablePunch,
			String localAppSettings, String lastPuchInOutAction,
			boolean isLoneWorker, String prev_login_time, boolean isUnpaidBrk) {
		this.punchInTime = punchInTime;
		this.punchOutTime = punchOutTime;
		this.isOnline = isOnline;
		this.jobNumber = jobNumber;
		this.taskNumber = taskNumber;
		this.isSwitch = isSwitch;
		this.isUnpaidBrk = isUnpaidBrk;
		this.isLoneWorker = isLoneWorker;
		this.lastPuchInOutAction = lastPuchInOutAction;
		this.prev_login_time = prev_login_time;
		this.logid = logid;
		this.localAppSettings = localAppSettings;
		this.geofenceAuto = geofenceAuto;
		this.isGpsDisablePunch = isGpsDisablePunch;
	}
}
