/*
 * Implements AnalyticsApi as a process-wide singleton over an AppMeasurementSdk, built once in
 * getInstance under double-checked locking. Every public call first passes the origin, and then
 * the name or params, through AnalyticsRules checks, and silently drops the call when any check
 * fails; accepted events and properties go straight to the measurement SDK. Listener bridges are
 * kept in a concurrent map with one entry per origin, and only the fiam, crash and clx origins get
 * a bridge. getInstance must run before instance is used, including by the data-collection
 * subscription it sets up.
 */
package app.analytics;

import android.content.Context;
import android.os.Bundle;

import com.google.android.gms.common.annotation.KeepForSdk;
import com.google.android.gms.common.internal.Preconditions;
import com.google.android.gms.common.util.VisibleForTesting;
import com.google.android.gms.internal.measurement.zzag;
import com.google.android.gms.measurement.api.AppMeasurementSdk;
import com.google.firebase.DataCollectionDefaultChange;
import com.google.firebase.FirebaseApp;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import connector.AnalyticsRules;
import connector.CrashListenerBridge;
import connector.FiamListenerBridge;

import events.EventSubscriber;

public class AnalyticsImpl
        implements AnalyticsApi {

    /**
     * Volatile so that the unsynchronized first null check in getInstance sees a fully built
     * object; it is written only while the class lock is held.
     */
    private static volatile AnalyticsApi instance = null;
    @VisibleForTesting
    final Map<String, Object> listeners;
    @VisibleForTesting
    private final AppMeasurementSdk measurementSdk;

    private AnalyticsImpl(AppMeasurementSdk sdk) {
        Preconditions.checkNotNull(sdk);
        this.measurementSdk = sdk;
        this.listeners = new ConcurrentHashMap<>();
    }

    @KeepForSdk
    public static AnalyticsApi getInstance(FirebaseApp app, Context context, EventSubscriber subscriber) {
        Preconditions.checkNotNull(app);
        Preconditions.checkNotNull(context);
        Preconditions.checkNotNull(subscriber);
        Preconditions.checkNotNull(context.getApplicationContext());

        if (instance == null) {
            synchronized (AnalyticsImpl.class) {
                // The second check under the lock stops two threads that both saw null from
                // creating two SDK wrappers.
                if (instance == null) {
                    Bundle params = new Bundle(1);
                    if (app.isDefaultApp()) {
                        // Forward later changes of the data collection flag to the measurement SDK
                        subscriber.subscribe(DataCollectionDefaultChange.class, Runnable::run, event -> {
                            boolean flag = event.getPayload().enabled;
                            // If the event arrives on another thread during setup, taking the
                            // class lock makes it wait until the creating thread has assigned
                            // instance and left the block.
                            synchronized (AnalyticsImpl.class) {
                                ((AnalyticsImpl) instance).measurementSdk.zza(flag);
                                return;
                            }
                        });

                        params.putBoolean("dataCollectionDefaultEnabled", app.isDataCollectionDefaultEnabled());
                    }
                    // The bundle holds at most the one default flag, and only when app.isDefaultApp() is
                    // true.
                    final AppMeasurementSdk sdk = zzag.zza(context, null, null, null, params).zza();
                    instance = new AnalyticsImpl(sdk);
                }
            }
        }
        return instance;
    }

    /**
     * False for an empty origin; otherwise true only when the map holds a non-null entry for it.
     */
    private final boolean hasListener(String origin) {
        return ((!origin.isEmpty()) && (this.listeners.containsKey(origin)) && (this.listeners.get(origin) != null));
    }

    @Override
    @KeepForSdk
    public void logEvent(String origin, String name, Bundle eventParams) {
        // A null bundle becomes an empty one, so the rule checks and the SDK always receive a
        // Bundle.
        if (eventParams == null) {
            eventParams = new Bundle();
        }
        // The checks run in order: origin alone, event name with params, then origin and event
        // together; the first failure drops the event without notice.
        if (!AnalyticsRules.isOriginAllowed(origin)) {
            return;
        }
        if (!AnalyticsRules.isEventAllowed(name, eventParams)) {
            return;
        }
        if (!AnalyticsRules.isOriginEventAllowed(origin, name, eventParams)) {
            return;
        }

        // Runs only after all checks pass, on the same bundle object that is then handed to the
        // SDK.
        AnalyticsRules.prepareEvent(origin, name, eventParams);
        this.measurementSdk.logEvent(origin, name, eventParams);
    }

    @Override
    @KeepForSdk
    public void setUserProperty(String origin, String name, Object value) {
        if (!AnalyticsRules.isOriginAllowed(origin)) {
            return;
        }
        if (!AnalyticsRules.isUserPropertyAllowed(origin, name)) {
            return;
        }

        this.measurementSdk.setUserProperty(origin, name, value);
    }

    @Override
    @KeepForSdk
    public Registration registerListener(final String origin, EventListener listener) {
        // A null listener throws before any rule check, even for an origin that would be rejected.
        Preconditions.checkNotNull(listener);
        if (!AnalyticsRules.isOriginAllowed(origin)) {
            return null;
        }
        // The first registration per origin wins; a repeat returns null and keeps the existing
        // bridge.
        if (hasListener(origin)) {
            return null;
        }

        Object bridge = null;
        // Example: "fiam" gets a FiamListenerBridge, "crash" and "clx" each get a
        // CrashListenerBridge, and any other allowed origin gets no bridge and a null result.
        if ("fiam".equals(origin)) {
            bridge = new FiamListenerBridge(this.measurementSdk, listener);
        } else if (("crash".equals(origin)) || ("clx".equals(origin))) {
            bridge = new CrashListenerBridge(this.measurementSdk, listener);
        }
        if (bridge != null) {
            this.listeners.put(origin, bridge);
            // The returned handle carries no state; the bridge stays in the map.
            return new Registration() {
            };
        }
        return null;
    }
}
