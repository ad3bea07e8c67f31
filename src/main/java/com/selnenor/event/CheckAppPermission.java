/*
 * Carries one int, checkpermission, which the no-argument constructor leaves at 0.
 */
package com.selnenor.event;

public class CheckAppPermission {
    public CheckAppPermission(int checkpermission) {
        this.checkpermission = checkpermission;
    }

    public CheckAppPermission() {

    }

    public int checkpermission = 0;
}
