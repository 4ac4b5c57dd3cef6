package caltaro.topoSK42_light;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import com.google.android.gms.maps.model.LatLng;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

/**
 * GPS track logger. Every 30 s it looks for an active track in TrackDatabase, and once one is
 * found it records fixes into it until maxUpdates points are saved.
 */
public class LoggerService extends Service implements LocationListener, Runnable{

    private LocationManager locationManager = null;
    Handler mainHandler;
    Context appContext;

    int intervalSeconds; // секунд
    boolean loggingActive; // признак, что логгер запущен
    private static Timer locationTimer;
    int updateCount; // количество точек в треке
    int maxUpdates; // предельное количество точек
    int trackId; // номер трека
    LoggerService self;

    void startTimer() {

        locationManager = (LocationManager) this.getSystemService(Context.LOCATION_SERVICE);

        // locationTimer is static and shared by all instances. A second start cancels the timer
        // of the first; the first tick runs at once, and onDestroy cancels the timer.
        if (locationTimer != null) locationTimer.cancel();
        locationTimer = new Timer();

        //(do in loop, every 30 second)
        locationTimer.schedule(new TimerTask() {
            public void run() {
                startLogging();
            }
        }, 0, 1000 * 30  );
    } // void startTimer()

    /*** Start logging*/
    private void startLogging() {
        int tId;

        // While a track is being logged, timer ticks do nothing; once it has its maxUpdates points
        // the next active track is taken up. onStart, onDestroy and a failed location request
        // clear loggingActive.
        if(loggingActive && updateCount < maxUpdates) return;

        ArrayList<Integer> lParams = new ArrayList<>();
        TrackDatabase myDb = new TrackDatabase(appContext);
        // findActiveTrack fills lParams with the interval in seconds at index 0 and the point
        // limit at index 1. A result of 0 or less means no active track.
        tId = myDb.findActiveTrack(lParams);
        if(tId > 0) {
            loggingActive = true;

            myDb.updateTrackState(1,tId);
            trackId = tId;
            intervalSeconds = lParams.get(0);
            maxUpdates = lParams.get(1);
            updateCount = 0;
            myDb.updateTrackState(1,tId);

            // With GPS off, a (0,0) point flagged 1 is saved and the user is notified, and the
            // update request still goes ahead.
            boolean gps_enabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
            if (!gps_enabled) {
                // Make dummy point
                myDb.saveTrackPoint(
                        trackId,
                        new LatLng(0.0, 0.0),
                        System.currentTimeMillis()/1000,
                        0,0,1); // gps off
                showGpsOffNotification();

            }
            // The Timer thread has no looper, so the request is posted to the main looper, where
            // run() registers the listener.
            mainHandler.post(this);
        }
    }

    @SuppressLint("MissingPermission")
    @Override
    public void run() {
             // Runs on the main looper, posted through mainHandler
        locationManager = (LocationManager) this.getSystemService(Context.LOCATION_SERVICE);
        try {
             // Minimum time is intervalSeconds·1000 ms and minimum distance is 1 m. For example,
             // 10 s becomes 10000 ms.
             locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, intervalSeconds*1000, 1, self);
        }
        catch (Exception err) {
             // No updates (e.g. no location permission): the track is active again, and the next
             // timer tick retries.
             new TrackDatabase(appContext).updateTrackState(0, trackId);
             loggingActive = false;
        }
        return;
    }

    public void showGpsOffNotification() {

        Notification.Builder builder = new Notification.Builder(appContext)
                .setTicker(getResources().getString(R.string.app_name))
                .setSmallIcon(R.mipmap.ic_launcher)
                .setContentTitle(getResources().getString(R.string.GPS_Logger))
                .setContentText(getResources().getString(R.string.GPS_off))
                .setAutoCancel(true);

        NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) { // from Android 8 a notification shows only in a channel
            notificationManager.createNotificationChannel(new NotificationChannel("GPS_Logger", getString(R.string.GPS_Logger), NotificationManager.IMPORTANCE_DEFAULT));
            builder.setChannelId("GPS_Logger");
        }
        // Notification id 0 means a later notice replaces the earlier one.
        notificationManager.notify(0, builder.build());
    } // showGpsOffNotification()


    @Override
    public void onCreate() {
        super.onCreate();
        mainHandler = new Handler(Looper.getMainLooper());
        appContext = getApplicationContext();
    }


    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onDestroy() {
        loggingActive = false;

        if (locationTimer != null) {
            locationTimer.cancel();
        }
        if (locationManager != null) {
            locationManager.removeUpdates(LoggerService.this);
        }
    }

    @Override
    public void onLocationChanged(Location location) {
         TrackDatabase trackDatabase = new TrackDatabase(appContext);
        // Time is stored as Unix seconds.
        trackDatabase.saveTrackPoint(trackId,
                new LatLng(location.getLatitude(), location.getLongitude()),
                System.currentTimeMillis()/1000,
                0,0,0
        );
        updateCount++;
        // Updates stop at the limit; the next timer tick looks for another active track.
        if(updateCount >= maxUpdates)
            locationManager.removeUpdates(self);
    }

    @Override
    public void onProviderDisabled(String provider) {
        TrackDatabase trackDatabase = new TrackDatabase(appContext);
        // Provider loss is recorded as a (0,0) point with the gps-off flag 1 and counts toward the
        // limit.
        trackDatabase.saveTrackPoint(trackId,
                new LatLng(0, 0),
                System.currentTimeMillis()/1000,
                0,0,1     // признак gps off
        );
       updateCount++;
        if(updateCount >= maxUpdates)
            locationManager.removeUpdates(self);

    }

    @Override
    public void onProviderEnabled(String provider) {

    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {

    }
    @Override
    public void onStart(Intent intent, int startid) {
        super.onStart(intent, startid);
        // A start while a track is being logged leaves it logging. Otherwise state is reset before
        // the timer starts, so the first tick sees loggingActive false.
        if (!loggingActive || updateCount >= maxUpdates) {
            loggingActive = false;
            intervalSeconds = 0;
            maxUpdates = 0;
            trackId = 0;
        }
        self = this;
        startTimer(); // run task every 30 seconds
    }

}
