package com.selnenor.home;

import static com.selnenor.AppHost.COMPANY;
import static com.selnenor.AppHost.EMPLOYEE;
import static com.selnenor.AppHost.runUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.speech.RecognizerIntent;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.selnenor.AppHost;
import com.selnenor.R;
import com.selnenor.SelneNorData;
import com.selnenor.database.SQLiteAdapter;
import com.selnenor.model.LogData;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import stubserver.StandInServer;

/** Editing the notes of the running punch, dictating notes, the notes history. */
@RunWith(RobolectricTestRunner.class)
public class NotesTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private StandInServer server;
    private Navigation_drawer nd;
    private HomeFragment home;

    /** Registered, on the home tab, punched in at job 100 with the note "Front desk cover". */
    @Before
    public void punchedIn() throws Exception {
        server = AppHost.start();
        server.company(COMPANY).settings.put("schedule_prevent", "OFF");
        server.company(COMPANY).settings.put("covid_screening_setting", "off");
        nd = AppHost.home(server, AppHost.PHONE, AppHost.COUNTRY);
        home = nd.homeFragment;
        runUntil(() -> !((SelneNorData) app).isSyncing(), 15000);
        ((TextView) view(R.id.autoCompletenotes)).setText("Front desk cover");
        AppHost.punchIn(nd, "100");
    }

    @After
    public void stopServer() {
        server.stop();
    }

    private View view(int id) {
        return home.getView().findViewById(id);
    }

    /** Opens the notes dialog of the running punch, types the note and saves it. */
    private Dialog saveNote(String note) {
        view(R.id.edit_notes).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((TextView) dialog.findViewById(R.id.autoCompletenotes)).setText(note);
        dialog.findViewById(R.id.dialog_alert_btnOk).performClick();
        return dialog;
    }

    private String lastNotes() {
        return SQLiteAdapter.getInstance(app).getLastEvent().getLastNotes();
    }

    @Test
    public void aNoteIsSavedOnline() {
        assertTrue(saveNote(" ").isShowing());
        assertEquals(home.getString(R.string.please_enter_notes), ShadowToast.getTextOfLatestToast());

        saveNote("Client asked for an extra hour");
        runUntil(() -> "Client asked for an extra hour".equals(lastNotes()), 10000);
        assertEquals("Client asked for an extra hour", server.logs(COMPANY, EMPLOYEE).get(0).notes);
        assertEquals(home.getString(R.string.notes_updated_Successfully), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aNoteIsQueuedOffline() throws Exception {
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        saveNote("Lift out of order");
        runUntil(() -> SQLiteAdapter.getInstance(app).getUnSyncLogData().size() == 1, 10000);

        LogData queued = SQLiteAdapter.getInstance(app).getUnSyncLogData().get(0);
        assertEquals("Lift out of order", queued.notes);
        assertEquals(String.valueOf(server.logs(COMPANY, EMPLOYEE).get(0).id), queued.logId);
        assertEquals("Front desk cover", server.logs(COMPANY, EMPLOYEE).get(0).notes);
    }

    @Test
    public void dictatedNotesFillTheNotesField() {
        view(R.id.btnSpeak).performClick();
        Intent asked = shadowOf(nd).getNextStartedActivityForResult().intent;
        assertEquals(RecognizerIntent.ACTION_RECOGNIZE_SPEECH, asked.getAction());
        shadowOf(nd).receiveResult(asked, Activity.RESULT_OK, new Intent().putStringArrayListExtra(
                RecognizerIntent.EXTRA_RESULTS, new ArrayList<>(Arrays.asList("Windows cleaned", "Windows clean"))));
        assertEquals("Windows cleaned", ((TextView) view(R.id.autoCompletenotes)).getText().toString());
    }

    @Test
    public void theNotesHistorySuggestsAndForgetsNotes() {
        view(R.id.edit_notes).performClick();
        AutoCompleteTextView field = ShadowDialog.getLatestDialog().findViewById(R.id.autoCompletenotes);
        assertEquals("Front desk cover", field.getText().toString());
        field.setText("desk");
        runUntil(() -> field.getAdapter().getCount() == 1, 5000);
        ListAdapter suggestions = field.getAdapter();
        View row = suggestions.getView(0, null, null);
        assertEquals("Front desk cover", ((TextView) row.findViewById(R.id.autocomplete_item_text)).getText().toString());

        row.findViewById(R.id.autocomplete_delete).performClick();
        List<String> kept = SQLiteAdapter.getInstance(app).getNotes();
        assertFalse(kept.contains("Front desk cover"));
    }
}
