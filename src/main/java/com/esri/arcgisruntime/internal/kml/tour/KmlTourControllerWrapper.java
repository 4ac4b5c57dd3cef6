/*
 * Bridges a public KmlTourController to a native CoreKMLTourController. Playback calls pass
 * straight through to the core. The core's position, duration and audio-player callbacks come back
 * through method references registered in the constructor. Position and duration changes become
 * public events whose source is the public controller, and they are dispatched to listener runners
 * kept in copy-on-write lists. The wrapper also watches the assigned KmlTour's status and drops
 * its held audio player wrappers on INITIALIZED or COMPLETED. Subclasses supply createAudioPlayer
 * and hand the players they build back through addAudioPlayer.
 */
package com.esri.arcgisruntime.internal.kml.tour;

import com.esri.arcgisruntime.internal.event.listener.ListenerRunner;
import com.esri.arcgisruntime.internal.jni.CoreKMLAudioPlayer;
import com.esri.arcgisruntime.internal.jni.CoreKMLTourController;
import com.esri.arcgisruntime.internal.jni.CreateAudioPlayerCallbackListener;
import com.esri.arcgisruntime.internal.jni.CurrentPositionChangedCallbackListener;
import com.esri.arcgisruntime.internal.jni.TotalDurationChangedCallbackListener;
import com.esri.arcgisruntime.internal.util.ArgumentChecks;
import com.esri.arcgisruntime.ogc.kml.KmlTour;
import com.esri.arcgisruntime.ogc.kml.KmlTourController;
import com.esri.arcgisruntime.ogc.kml.KmlTourCurrentPositionChangedEvent;
import com.esri.arcgisruntime.ogc.kml.KmlTourCurrentPositionChangedListener;
import com.esri.arcgisruntime.ogc.kml.KmlTourStatus;
import com.esri.arcgisruntime.ogc.kml.KmlTourStatusChangedEvent;
import com.esri.arcgisruntime.ogc.kml.KmlTourStatusChangedListener;
import com.esri.arcgisruntime.ogc.kml.KmlTourTotalDurationChangedEvent;
import com.esri.arcgisruntime.ogc.kml.KmlTourTotalDurationChangedListener;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public abstract class KmlTourControllerWrapper {

    private final CoreKMLTourController mCoreKMLTourController;
    /**
     * Each core callback is a method reference kept in a final field, so one fixed instance is
     * what the constructor registers with the core controller.
     */
    private final CurrentPositionChangedCallbackListener mCoreCurrentPositionChangedListener = this::fireCurrentPositionChanged;
    private final TotalDurationChangedCallbackListener mCoreTotalDurationChangedListener = this::fireTotalDurationChanged;
    private final CreateAudioPlayerCallbackListener mCoreCreateAudioPlayerListener = this::createAudioPlayer;
    /**
     * Copy-on-write lists let the fire methods iterate a snapshot. A listener added or removed
     * during dispatch does not disturb the loop and only takes effect from the next event.
     */
    private final List<ListenerRunner<KmlTourTotalDurationChangedListener, KmlTourTotalDurationChangedEvent>>
            mTotalDurationChangedListenerRunners = new CopyOnWriteArrayList<>();
    private final List<ListenerRunner<KmlTourCurrentPositionChangedListener, KmlTourCurrentPositionChangedEvent>>
            mCurrentPositionChangedListenerRunners = new CopyOnWriteArrayList<>();

    private final KmlTourController mKmlTourController;
    private KmlTour mKmlTour;
    /**
     * Holds the wrappers of audio players given to the core, so they stay referenced until the
     * tour's status clears the list.
     */
    private final List<KmlAudioPlayerWrapper> mAudioPlayers = new ArrayList<>();
    /**
     * Stored once so setKmlTour can remove exactly the instance it added; a newly created lambda
     * would not match on removal.
     */
    private KmlTourStatusChangedListener mKmlTourStatusChangedListener = event -> onStatusChanged(event);

    /**
     * Only INITIALIZED and COMPLETED drop the held audio player wrappers; every other status
     * leaves them in place.
     */
    private void onStatusChanged(KmlTourStatusChangedEvent event) {
        if (event.getStatus() == KmlTourStatus.INITIALIZED || event.getStatus() == KmlTourStatus.COMPLETED) {
            mAudioPlayers.clear();
        }
    }

    /**
     * Called by the core tour controller when it needs an audio player for the sound at href.
     */
    protected abstract void createAudioPlayer(String href);

    public KmlTourControllerWrapper(KmlTourController kmlTourController) {
        ArgumentChecks.checkNotNull(kmlTourController, "kmlTourController");
        this.mKmlTourController = kmlTourController;
        // The core controller is created here and all three callbacks are set on it before the
        // wrapper is returned to any caller.
        mCoreKMLTourController = new CoreKMLTourController();
        this.mCoreKMLTourController.setCreateAudioPlayerCallbackListener(mCoreCreateAudioPlayerListener);
        this.mCoreKMLTourController.setCurrentPositionChangedCallbackListener(this.mCoreCurrentPositionChangedListener);
        this.mCoreKMLTourController.setTotalDurationChangedCallbackListener(this.mCoreTotalDurationChangedListener);
    }

    /**
     * Read from the core on every call; no value is cached in the wrapper.
     */
    public double getCurrentPosition() {
        return this.mCoreKMLTourController.getCurrentPosition();
    }

    public double getTotalDuration() {
        return this.mCoreKMLTourController.getTotalDuration();
    }

    public void play() {
        this.mCoreKMLTourController.play();
    }

    public void pause() {
        this.mCoreKMLTourController.pause();
    }

    public void reset() {
        this.mCoreKMLTourController.reset();
    }

    /**
     * Returns whatever ListenerRunner.remove reports. The listener is stored inside its runner,
     * not on its own, so removal goes through that helper.
     */
    public boolean removeTotalDurationChangedListener(KmlTourTotalDurationChangedListener kmlTourTotalDurationChangedListener) {
        return ListenerRunner.remove(this.mTotalDurationChangedListenerRunners, kmlTourTotalDurationChangedListener);
    }

    public boolean removeCurrentPositionChangedListener(KmlTourCurrentPositionChangedListener kmlTourCurrentPositionChangedListener) {
        return ListenerRunner.remove(this.mCurrentPositionChangedListenerRunners, kmlTourCurrentPositionChangedListener);
    }

    /**
     * Called by the core through mCoreTotalDurationChangedListener. One event is built per change
     * and shared by every runner, and no event is built when the list is empty.
     */
    private void fireTotalDurationChanged(double totalDuration) {
        if (!this.mTotalDurationChangedListenerRunners.isEmpty()) {
            KmlTourTotalDurationChangedEvent event = new KmlTourTotalDurationChangedEvent(this.mKmlTourController, totalDuration);
            for (ListenerRunner<KmlTourTotalDurationChangedListener, KmlTourTotalDurationChangedEvent> runner : this.mTotalDurationChangedListenerRunners) {
                runner.dispatch(event);
            }
        }
    }

    /**
     * Moves the status listener from the previous tour to the new one, then hands the tour's
     * internal object to the core. Passing null detaches the core from any tour and leaves no
     * status listener registered.
     */
    public void setKmlTour(KmlTour kmlTour) {
        if (mKmlTour != null) {
            mKmlTour.removeStatusChangedListener(mKmlTourStatusChangedListener);
        }
        mKmlTour = kmlTour;
        if (mKmlTour != null) {
            this.mCoreKMLTourController.setTour(mKmlTour.getInternal());
            mKmlTour.addStatusChangedListener(mKmlTourStatusChangedListener);
        } else {
            this.mCoreKMLTourController.setTour(null);
        }
    }

    public KmlTour getKmlTour() {
        return mKmlTour;
    }

    /**
     * Each call wraps the listener in a new runner without a duplicate check, so a listener added
     * twice is called twice per event.
     */
    public void addTotalDurationChangedListener(final KmlTourTotalDurationChangedListener kmlTourTotalDurationChangedListener) {
        ArgumentChecks.checkNotNull(kmlTourTotalDurationChangedListener, "listener");
        mTotalDurationChangedListenerRunners.add(new ListenerRunner<KmlTourTotalDurationChangedListener, KmlTourTotalDurationChangedEvent>(kmlTourTotalDurationChangedListener) {
            @Override
            protected void callListener(KmlTourTotalDurationChangedEvent kmlTourTotalDurationChangedEvent) {
                kmlTourTotalDurationChangedListener.totalDurationChanged(kmlTourTotalDurationChangedEvent);
            }
        });
    }

    public void addCurrentPositionChangedListener(final KmlTourCurrentPositionChangedListener kmlTourCurrentPositionChangedListener) {
        ArgumentChecks.checkNotNull(kmlTourCurrentPositionChangedListener, "listener");
        mCurrentPositionChangedListenerRunners.add(new ListenerRunner<KmlTourCurrentPositionChangedListener, KmlTourCurrentPositionChangedEvent>(kmlTourCurrentPositionChangedListener) {
            @Override
            protected void callListener(KmlTourCurrentPositionChangedEvent kmlTourCurrentPositionChangedEvent) {
                kmlTourCurrentPositionChangedListener.currentPositionChanged(kmlTourCurrentPositionChangedEvent);
            }
        });
    }

    /**
     * Records the wrapper in mAudioPlayers and gives the core player to the core controller;
     * onStatusChanged empties the wrapper list again.
     */
    public void addAudioPlayer(KmlAudioPlayerWrapper audioPlayerWrapper, CoreKMLAudioPlayer coreAudioPlayer) {
        mAudioPlayers.add(audioPlayerWrapper);
        mCoreKMLTourController.setAudioPlayer(coreAudioPlayer);
    }

    /**
     * Same pattern as fireTotalDurationChanged, applied to position changes reported by the core.
     */
    private void fireCurrentPositionChanged(double currentPosition) {
        if (!this.mCurrentPositionChangedListenerRunners.isEmpty()) {
            KmlTourCurrentPositionChangedEvent event = new KmlTourCurrentPositionChangedEvent(this.mKmlTourController, currentPosition);
            for (ListenerRunner<KmlTourCurrentPositionChangedListener, KmlTourCurrentPositionChangedEvent> runner : this.mCurrentPositionChangedListenerRunners) {
                runner.dispatch(event);
            }
        }
    }

}
