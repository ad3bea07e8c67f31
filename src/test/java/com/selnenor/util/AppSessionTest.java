/*
 * Exercises AppSession under Robolectric: the values a fresh session reports, punch-in state
 * written through one instance and read back through new ones on the same context, and punch-out
 * positions read back as numbers through getdoubleValue.
 */
package com.selnenor.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AppSessionTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void beforeAnyPunchTheSessionIsOnlineWithNoJobOrAlert() {
        AppSession session = new AppSession(context);
        assertEquals(1, session.getAppStatus());
        assertEquals("-1|-1", session.getJobNumber() + "|" + session.getTaskNumber());
        assertEquals(500f, session.getRealAccuracy(), 0);
        assertFalse(session.getAlertStatus());
    }

    @Test
    public void punchStateIsSharedByEverySessionOnTheDevice() {
        // A new AppSession is made for each step, so the reads below pass only if the values
        // outlive one instance. They match latitude, longitude, accuracy, job, task and real
        // accuracy to the first six arguments, and both the alert and the job-location flag read
        // true afterwards.
        new AppSession(context).storePunchInValue("53.8", "-1.5", 20f, "100", "7", 150f, true);
        new AppSession(context).setOnlineStatus(2);

        AppSession later = new AppSession(context);
        assertEquals(2, later.getAppStatus());
        assertTrue(later.getAlertStatus());
        assertTrue(later.getIsJobLocation());
        assertEquals("100|7", later.getJobNumber() + "|" + later.getTaskNumber());
        // Punch-in coordinates go in as strings and come back as doubles only through
        // getdoubleValue.
        assertEquals(53.8, later.getdoubleValue(later.getLatitude()), 0);
        assertEquals(-1.5, later.getdoubleValue(later.getLongitude()), 0);
        assertEquals(20f, later.getAccuracy(), 0);
        assertEquals(150f, later.getRealAccuracy(), 0);

        // A change made through one instance is seen by a fresh one as well.
        later.storeAlertStatus(false);
        assertFalse(new AppSession(context).getAlertStatus());
    }

    @Test
    public void punchOutPositionReadsBackAsNumbers() {
        AppSession session = new AppSession(context);
        // Punch-out takes doubles and a float rather than the strings a punch-in takes, yet its
        // coordinates still read back through getdoubleValue.
        session.storePunchOutValue(0.0001, -122.084, 12.5f);
        assertEquals(0.0001, session.getdoubleValue(session.getProceedLatitude()), 0);
        assertEquals(-122.084, session.getdoubleValue(session.getProceedLongitude()), 0);
        assertEquals(12.5f, session.getProceedAccuracy(), 0);
        // A job without coordinates stores "", which reads as 0.
        assertEquals(0, session.getdoubleValue(""), 0);
    }
}
