// Stand-in for the ArcGIS Runtime core's KML tour controller (not served here): plays a tour's
// primitives in order on the caller's thread, reporting the position after each and asking for an
// audio player at each sound cue, until the end or a pause.
package com.esri.arcgisruntime.internal.jni;

import com.esri.arcgisruntime.ogc.kml.KmlTourStatus;

public class CoreKMLTourController {
    private CreateAudioPlayerCallbackListener mCreateAudioPlayer;
    private CurrentPositionChangedCallbackListener mCurrentPositionChanged;
    private TotalDurationChangedCallbackListener mTotalDurationChanged;
    private CoreKMLTour mTour;
    private CoreKMLAudioPlayer mAudioPlayer;
    private int mNext;
    private double mPosition;

    public void setCreateAudioPlayerCallbackListener(CreateAudioPlayerCallbackListener listener) {
        mCreateAudioPlayer = listener;
    }

    public void setCurrentPositionChangedCallbackListener(CurrentPositionChangedCallbackListener listener) {
        mCurrentPositionChanged = listener;
    }

    public void setTotalDurationChangedCallbackListener(TotalDurationChangedCallbackListener listener) {
        mTotalDurationChanged = listener;
    }

    public double getCurrentPosition() {
        return mPosition;
    }

    public double getTotalDuration() {
        return mTour == null ? 0 : mTour.getTotalDuration();
    }

    public void setTour(CoreKMLTour tour) {
        mTour = tour;
        mTotalDurationChanged.totalDurationChanged(getTotalDuration());
        reset();
    }

    public void setAudioPlayer(CoreKMLAudioPlayer audioPlayer) {
        mAudioPlayer = audioPlayer;
    }

    public void play() {
        if (mTour == null) {
            return;
        }
        mTour.setStatus(KmlTourStatus.PLAYING);
        while (mNext < mTour.size() && mTour.getStatus() == KmlTourStatus.PLAYING) {
            String href = mTour.getSoundCue(mNext);
            double duration = mTour.getDuration(mNext++);
            if (href != null) {
                mCreateAudioPlayer.createAudioPlayer(href);
            }
            if (duration > 0) {
                mPosition += duration;
                mCurrentPositionChanged.currentPositionChanged(mPosition);
            }
        }
        if (mTour.getStatus() == KmlTourStatus.PLAYING) {
            mTour.setStatus(KmlTourStatus.COMPLETED);
        }
    }

    public void pause() {
        if (mTour != null && mTour.getStatus() == KmlTourStatus.PLAYING) {
            mTour.setStatus(KmlTourStatus.PAUSED);
        }
    }

    public void reset() {
        mNext = 0;
        mPosition = 0;
        mCurrentPositionChanged.currentPositionChanged(0);
        if (mTour != null) {
            mTour.setStatus(KmlTourStatus.INITIALIZED);
        }
    }
}
