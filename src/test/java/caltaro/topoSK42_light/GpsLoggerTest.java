/*
 * Tests the GPS logger under Robolectric. Each test opens Map1 as Main starts it and plans a
 * tracker through the page's name, time, count and period fields. It then checks the rows
 * TrackDatabase holds, which LoggerService intent was started or stopped, and what the spinner,
 * list, map overlays, toasts and notifications show. startLogger builds the service from the
 * intent Save queued and waits for its timer thread to post the location request to the main
 * looper. Fixes are delivered on the main looper too, so idle() runs after every step that posts
 * work. The test's TrackDatabase is opened on the same activity and sees the rows the page writes.
 */
package caltaro.topoSK42_light;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.TimePicker;

import com.google.android.gms.maps.model.LatLng;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLocationManager;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Timer;
import java.util.TimerTask;

/** The GPS logger page of Map1 (opened from Main), LoggerService and TrackDatabase. */
@RunWith(RobolectricTestRunner.class)
public class GpsLoggerTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private Map1 map;
    private TrackDatabase db;
    private ServiceController<LoggerService> service;

    @Before
    public void openLoggerPage() {
        Main main = Robolectric.buildActivity(Main.class).setup().get(); // first run: recreateTables
        main.toMap(null);
        // Builds Map1 from the intent Main sent, so the activity gets the same extras.
        map = Robolectric.buildActivity(Map1.class, shadowOf(main).getNextStartedActivity()).setup().get();
        // Lets work posted during setup finish before the tests touch the page.
        idle();
        db = new TrackDatabase(map);
    }

    @After
    public void stopLogger() {
        if (service != null) service.destroy(); // cancels the logger's timer
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private TextView text(int id) {
        return map.findViewById(id);
    }

    /**
     * Reads the text of the last toast's custom view.
     */
    private static String toast() {
        return ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.text_in_toast)).getText().toString();
    }

    /** Tr_btStart / Tr_btEnd, then the date and time typed into DateTimeDialog and Set. */
    private Dialog pick(int button, long seconds) {
        // Opens the picker dialog. The calendar turns epoch seconds into the local date and time
        // the pickers take; seconds below a minute are dropped.
        map.findViewById(button).performClick();
        Dialog d = ShadowDialog.getLatestDialog();
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(seconds * 1000);
        ((DatePicker) d.findViewById(R.id.DDT_datePicker)).updateDate(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
        TimePicker t = d.findViewById(R.id.DDT_Picker);
        t.setHour(c.get(Calendar.HOUR_OF_DAY));
        t.setMinute(c.get(Calendar.MINUTE));
        d.findViewById(R.id.DDT_btSet).performClick();
        return d;
    }

    /** A tracker from now (Tr_isNow) to the picked end; count or period typed, then Save. */
    private void save(String name, long end, int field, String value) {
        ((EditText) map.findViewById(R.id.Tr_Name)).setText(name);
        // Tr_isNow sets the start to the present, so only the end is picked.
        map.findViewById(R.id.Tr_isNow).performClick();
        pick(R.id.Tr_btEnd, end);
        ((EditText) map.findViewById(field)).setText(value);
        map.findViewById(R.id.Tr_btSave).performClick();
    }

    private static long now() {
        return System.currentTimeMillis() / 1000;
    }

    private void select(int position) {
        ((Spinner) map.findViewById(R.id.Tr_Select)).setSelection(position);
        idle();
    }

    /** The service as Save started it; waits for its timer to take up the active tracker. */
    private LoggerService startLogger() throws InterruptedException {
        // Takes the service intent Save queued, and fails if there is none.
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(LoggerService.class.getName(), started.getComponent().getClassName());
        // Robolectric does not start the service on its own, so create() and startCommand stand in
        // for that start.
        service = Robolectric.buildService(LoggerService.class, started).create().startCommand(0, 1);
        // Polls for up to 500 × 10 ms = 5 s, because the request comes from the timer thread.
        for (int i = 0; i < 500 && gps().getLocationUpdateListeners().isEmpty(); i++) {
            Thread.sleep(10);
            idle(); // run(), posted by the timer thread: the location request
        }
        return service.get();
    }

    private ShadowLocationManager gps() {
        return shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE));
    }

    private void fix(double lat, double lng, long seconds) {
        Location l = new Location(LocationManager.GPS_PROVIDER);
        l.setLatitude(lat);
        l.setLongitude(lng);
        // Seconds go into elapsed realtime, so a test can space fixes by a period.
        l.setElapsedRealtimeNanos(seconds * 1_000_000_000L);
        gps().simulateLocation(l);
        // The listener's callback runs on the main looper.
        idle();
    }

    /**
     * Fills positions, and returns three lists with one entry per stored row: seconds standing
     * still, the path value and the no-GPS flag.
     */
    private ArrayList<Integer>[] points(int id, ArrayList<LatLng> positions) {
        ArrayList<Long> times = new ArrayList<>();
        @SuppressWarnings("unchecked") ArrayList<Integer>[] l = new ArrayList[]{new ArrayList<>(), new ArrayList<>(), new ArrayList<>()};
        db.loadTrackPoints(id, positions, times, l[0], l[1], l[2]); // still, path, noGps
        return l;
    }

    private String row(int pos) {
        ListView list = map.findViewById(R.id.Tr_List);
        // Builds a row view straight from the adapter and joins position, length and state with
        // '|'.
        android.view.View v = list.getAdapter().getView(pos, null, list);
        return ((TextView) v.findViewById(R.id.ItemGpsLod_LatLng)).getText() + "|"
                + ((TextView) v.findViewById(R.id.ItemGpsLod_Len)).getText() + "|"
                + ((TextView) v.findViewById(R.id.ItemGpsLod_State)).getText().toString().trim();
    }

    @Test
    public void planSavesTheTrackerAndStartsTheLogger() {
        long start = now(), end = start + 7200;
        save("walk", end, R.id.Tr_period, "600");
        assertEquals("Saved", toast());
        Spinner spinner = map.findViewById(R.id.Tr_Select);
        assertEquals("walk", spinner.getAdapter().getItem(1));
        PointRecord r = db.getTrackInfo(db.findTrackId("walk"));
        // A tolerance of 1 s, since the start is taken when Save runs.
        assertEquals(start, r.startTime, 1);
        // The end is cut to whole minutes: an end of 7265 s becomes 7260.
        assertEquals(end / 60 * 60, r.endTime);
        assertEquals(600, r.period);
        // No count was typed, so it comes from the span and the period: a 7150 s span at 600 gives
        // 11.
        assertEquals((r.endTime - r.startTime) / 600, r.count); // the count followed the period
        // Save clears the name field.
        assertEquals("", text(R.id.Tr_Name).getText().toString());
        assertEquals(LoggerService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
    }

    @Test
    public void periodAndCountFollowEachOther() {
        map.findViewById(R.id.Tr_isNow).performClick();
        pick(R.id.Tr_btEnd, now() + 3600);
        // Map1 keeps the picked times in static fields.
        long span = Map1.endTime - Map1.startTime;
        ((EditText) map.findViewById(R.id.Tr_Num)).setText("12");
        // Typing a count sets the period: for a 3600 s span, 12 points give 300.
        assertEquals(String.valueOf(span / 12), text(R.id.Tr_period).getText().toString());
        ((EditText) map.findViewById(R.id.Tr_period)).setText("300");
        assertEquals(String.valueOf(span / 300), text(R.id.Tr_Num).getText().toString());
        ((EditText) map.findViewById(R.id.Tr_period)).setText("0");
        // A period of 0 leaves the count as it was.
        assertEquals(String.valueOf(span / 300), text(R.id.Tr_Num).getText().toString());
    }

    @Test
    public void saveChecksTheInput() {
        // The checks run in order: name, then times, then period and count.
        map.findViewById(R.id.Tr_btSave).performClick();
        assertEquals("Enter a name", toast());
        ((EditText) map.findViewById(R.id.Tr_Name)).setText("a");
        map.findViewById(R.id.Tr_btSave).performClick();
        assertEquals("Check the start and end times", toast());
        Dialog d = pick(R.id.Tr_btStart, now() - 7200); // DateTimeDialog refuses a past time
        assertEquals("Check the start and end times", toast());
        // The refused dialog stays open.
        assertTrue(d.isShowing());
        pick(R.id.Tr_btStart, now() + 7200);
        // An end before the start is refused on Save.
        pick(R.id.Tr_btEnd, now() + 3600);
        map.findViewById(R.id.Tr_btSave).performClick();
        assertEquals("Check the start and end times", toast());
        ((EditText) map.findViewById(R.id.Tr_period)).setText("600"); // no count without the times
        pick(R.id.Tr_btEnd, now() + 3 * 3600);
        map.findViewById(R.id.Tr_btSave).performClick();
        // The period typed while the times were invalid did not fill the count, so Save refuses.
        assertEquals("Check the period and the number of points", toast());
        ((EditText) map.findViewById(R.id.Tr_Num)).setText("10");
        map.findViewById(R.id.Tr_btSave).performClick();
        assertEquals("Saved", toast());

        save("b", now() + 4 * 3600, R.id.Tr_Num, "5"); // holds "a" inside
        // b runs from now to four hours on, which covers a's span from two to three hours on.
        assertEquals("The time overlaps a tracker: a", toast());
        ((EditText) map.findViewById(R.id.Tr_Name)).setText("a");
        pick(R.id.Tr_btStart, now() + 4 * 3600);
        pick(R.id.Tr_btEnd, now() + 5 * 3600);
        ((EditText) map.findViewById(R.id.Tr_Num)).setText("5");
        map.findViewById(R.id.Tr_btSave).performClick();
        // a's new times overlap nothing, so the name is the only thing refused.
        assertEquals("The tracker name is taken: enter another", toast());
        // The spinner has an entry ahead of the trackers, so 2 means only a was saved.
        assertEquals(2, ((Spinner) map.findViewById(R.id.Tr_Select)).getAdapter().getCount());
    }

    @Test
    public void recordsFixesUpToTheCountAndShowsTheTrack() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        db.insertTrack("later", (int) now() + 7200, (int) now() + 9000, 60, 30); // Id 1, not due yet
        save("walk", now() + 3600, R.id.Tr_Num, "3");
        int id = db.findTrackId("walk");
        LoggerService logger = startLogger();
        // The logger takes the tracker that is due, not the first row.
        assertEquals(id, logger.trackId);
        assertEquals(0, db.findActiveTrack(new ArrayList<>())); // "walk" taken up
        // Each further fix is stamped one stored period after the last.
        long period = db.getTrackInfo(id).period;
        fix(55, 37, 100);
        service.startCommand(0, 2); // another tracker saved while logging
        // A second start command keeps the tracker already being logged.
        assertEquals(id, logger.trackId);
        for (int i = 1; i < 3; i++) fix(55 + 0.001 * i, 37, 100 + period * i);
        assertTrue(gps().getLocationUpdateListeners().isEmpty()); // the count is reached
        ArrayList<LatLng> p = new ArrayList<>();
        ArrayList<Integer>[] l = points(id, p);
        assertEquals(3, p.size());
        assertEquals(55.002, p.get(2).latitude, 1e-5);
        assertEquals("[0, -1, -1]", l[1].toString()); // a new GPS row stores -1: no length

        select(1);
        assertEquals("walk", text(R.id.Tr_Name).getText().toString());
        assertEquals(3, ((ListView) map.findViewById(R.id.Tr_List)).getAdapter().getCount());
        // The second row shows the second fix, with empty length and state.
        assertEquals("Lat:55.001000  Lng:37.000000||", row(1));
        idle(); // the track is drawn after the selection
        // One marker per fix, and one polyline for the unbroken segment.
        assertEquals(3, map.trackMarkers.size());
        assertEquals(1, map.segmentPolylines.size());
    }

    @Test
    public void aSecondStartCancelsTheFirstTimer() throws Exception {
        // locationTimer is a private static field, read by reflection to hold the first Timer.
        Field timer = LoggerService.class.getDeclaredField("locationTimer");
        timer.setAccessible(true);
        service = Robolectric.buildService(LoggerService.class).create().startCommand(0, 1);
        Timer first = (Timer) timer.get(null);
        service.startCommand(0, 2);
        // java.util.Timer throws IllegalStateException when scheduling on a cancelled timer, which
        // shows the second start cancelled it.
        assertThrows(IllegalStateException.class, () -> first.schedule(new TimerTask() { public void run() { } }, 0)); // cancelled
    }

    @Test
    public void imageToastLeavesTheGivenParentAsItIs() {
        LinearLayout parent = new LinearLayout(map);
        // The given parent sits inside another layout, so it already has a parent of its own.
        new FrameLayout(map).addView(parent);
        new ImageToast(map, parent, "Saved", 6).show();
        // The toast's view is not added to the given parent.
        assertEquals(0, parent.getChildCount());
        assertEquals("Saved", toast());
    }

    @Test
    public void gpsOffGivesARowWithoutPositionAndANotification() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        gps().setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        save("walk", now() + 3600, R.id.Tr_Num, "10");
        int id = startLogger().trackId; // the request on a disabled provider hears onProviderDisabled
        // Notification 0 on the GPS_Logger channel reports the provider off.
        Notification n = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(0);
        assertEquals("GPS is off", n.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        assertEquals("GPS_Logger", n.getChannelId());
        gps().setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        fix(55, 37, 100);
        // GPS goes off again after one fix has been recorded.
        gps().setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        idle();
        // Three rows: no GPS, the fix, and no GPS again.
        assertEquals("[1, 0, 1]", points(id, new ArrayList<>())[2].toString());
        select(1);
        assertTrue(row(0).startsWith("no GPS||")); // then the time without GPS, if a second passed
        // Row 1 is the fix, with its position in six decimals.
        assertEquals("Lat:55.000000  Lng:37.000000||", row(1));
    }

    @Test
    public void standingStillAndNoGpsSamplesJoinTheLastRow() {
        LatLng a = new LatLng(55, 37), b = new LatLng(55.001, 37);
        db.saveTrackPoint(7, a, 1000, 0, 0, 0);
        db.saveTrackPoint(7, a, 1030, 0, 0, 0);
        db.saveTrackPoint(7, b, 1060, 0, 0, 0);
        db.saveTrackPoint(7, new LatLng(0, 0), 1100, 0, 0, 1);
        db.saveTrackPoint(7, new LatLng(0, 0), 1160, 0, 0, 1);
        db.saveTrackPoint(7, a, 1200, 0, 0, 0);
        ArrayList<LatLng> p = new ArrayList<>();
        ArrayList<Integer>[] l = points(7, p);
        // The repeat at 1030 joins the 1000 row as 30 s still. The no-GPS samples at 1100 and 1160
        // join into one row of 60 s. b and the last a each start a new row.
        assertEquals("[30, 0, 60, 0]", l[0].toString());
        assertEquals("[0, -1, 0, -1]", l[1].toString()); // new GPS rows -1, the no-GPS row none
        // Only the merged no-GPS row is flagged.
        assertEquals("[0, 0, 1, 0]", l[2].toString());
    }

    @Test
    public void sharesTheShownTrackAsText() throws Exception {
        save("walk", now() + 3600, R.id.Tr_Num, "10");
        int id = db.findTrackId("walk");
        // A position and then a no-GPS sample, so the file ends with the no-GPS line.
        db.saveTrackPoint(id, new LatLng(55.5, 37.25), now(), 0, 0, 0);
        db.saveTrackPoint(id, new LatLng(0, 0), now() + 60, 0, 0, 1);
        select(1);
        map.findViewById(R.id.Tr_ImgEnv).performClick();
        // Sharing starts a chooser that wraps an ACTION_SEND intent.
        Intent chooser = shadowOf(map).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("GPS logger walk", send.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals("content://caltaro.topoSK42_light.provider/my_doc/GPS_Logger.txt",
                send.getParcelableExtra(Intent.EXTRA_STREAM).toString());
        // The same text goes to my_doc/GPS_Logger.txt under the app's files directory, and is sent
        // both as text and as a stream.
        String file = new String(Files.readAllBytes(new File(map.getFilesDir(), "my_doc/GPS_Logger.txt").toPath()));
        assertEquals(send.getStringExtra(Intent.EXTRA_TEXT), file);
        // Positions are written with six decimals and three spaces between them.
        assertTrue(file.contains("55.500000   37.250000"));
        assertTrue(file.trim().endsWith("no GPS"));
    }

    @Test
    public void stopEndsTheShownTracker() {
        save("walk", now() + 3600, R.id.Tr_Num, "10");
        select(1);
        // Stop is enabled for the shown tracker while it is active.
        assertTrue(map.findViewById(R.id.Tr_btStop).isEnabled());
        map.findViewById(R.id.Tr_btStop).performClick();
        // After Stop no tracker is active, and the service gets a stop.
        assertEquals(0, db.findActiveTrack(new ArrayList<>()));
        assertEquals(LoggerService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
        assertFalse(map.findViewById(R.id.Tr_btStop).isEnabled());
    }

    @Test
    public void deleteAfterTheConfirmationStopsTheLoggerWhenNoneIsLeft() {
        save("walk", now() + 3600, R.id.Tr_Num, "10");
        int id = db.findTrackId("walk");
        db.saveTrackPoint(id, new LatLng(55, 37), now(), 0, 0, 0);
        select(1);
        map.findViewById(R.id.Tr_btDelete).performClick();
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        // The negative button keeps the tracker and its points.
        confirm.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        idle();
        assertEquals(id, db.findTrackId("walk"));
        map.findViewById(R.id.Tr_btDelete).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        // The positive button removes the tracker row and its points.
        assertEquals(-1, db.findTrackId("walk"));
        assertEquals(0, points(id, new ArrayList<>())[0].size());
        assertEquals(1, ((Spinner) map.findViewById(R.id.Tr_Select)).getAdapter().getCount());
        // With no tracker left, the logger service is stopped.
        assertEquals(LoggerService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
    }
}
