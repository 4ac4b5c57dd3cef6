/*
 * Drives a KmlTourControllerWrapper through one tour of a 10 s wait, a sound cue and a 5 s wait,
 * recording total-duration events, position events and audio hrefs in lists. Setting the tour
 * reports 15 s. The first play is paused from inside the position listener at 10 s, the second
 * plays to the end and fires the cue, and reset returns to position 0. Removing the duration
 * listener and then setting a null tour checks removal and that no further total is reported.
 */
package com.esri.arcgisruntime.internal.kml.tour;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.esri.arcgisruntime.internal.jni.CoreKMLTour;
import com.esri.arcgisruntime.ogc.kml.KmlTour;
import com.esri.arcgisruntime.ogc.kml.KmlTourController;
import com.esri.arcgisruntime.ogc.kml.KmlTourStatus;
import com.esri.arcgisruntime.ogc.kml.KmlTourTotalDurationChangedListener;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import org.junit.Test;

public class KmlTourControllerWrapperTest {
    @Test
    public void playsATourReportingItsTimingAndSoundCues() {
        List<String> cues = new ArrayList<>();
        List<Double> totals = new ArrayList<>();
        List<Double> positions = new ArrayList<>();
        // createAudioPlayer is overridden so the cue's href is recorded instead of building a
        // player.
        KmlTourControllerWrapper controller = new KmlTourControllerWrapper(new KmlTourController()) {
            @Override
            protected void createAudioPlayer(String href) {
                cues.add(href);
            }
        };
        KmlTourTotalDurationChangedListener totalListener = event -> totals.add(event.getTotalDuration());
        controller.addTotalDurationChangedListener(totalListener);
        controller.addCurrentPositionChangedListener(event -> {
            positions.add(event.getCurrentPosition());
            if (event.getCurrentPosition() == 10) {
                controller.pause();
            }
        });
        KmlTour tour = new KmlTour(new CoreKMLTour().addWait(10).addSoundCue("bell.mp3").addWait(5));

        controller.setKmlTour(tour);
        assertEquals(Collections.singletonList(15.0), totals);
        assertEquals(15.0, controller.getTotalDuration(), 0);
        assertEquals(KmlTourStatus.INITIALIZED, tour.getStatus());

        controller.play(); // the position listener pauses it at 10 s
        assertEquals(KmlTourStatus.PAUSED, tour.getStatus());
        assertEquals(10, controller.getCurrentPosition(), 0);
        assertTrue(cues.isEmpty());

        controller.play();
        assertEquals(KmlTourStatus.COMPLETED, tour.getStatus());
        assertEquals(Collections.singletonList("bell.mp3"), cues);
        // The second play resumes from 10 without reporting 10 again, so each position appears
        // once.
        assertEquals(Arrays.asList(0.0, 10.0, 15.0), positions);

        controller.reset();
        assertEquals(0, controller.getCurrentPosition(), 0);
        assertEquals(KmlTourStatus.INITIALIZED, tour.getStatus());

        assertTrue(controller.removeTotalDurationChangedListener(totalListener));
        assertFalse(controller.removeTotalDurationChangedListener(totalListener));
        controller.setKmlTour(null);
        // totals still has one entry: the listener was removed before the null tour changed the
        // duration to 0.
        assertEquals(1, totals.size());
        assertEquals(0, controller.getTotalDuration(), 0);
    }
}
