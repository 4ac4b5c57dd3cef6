package com.esri.arcgisruntime.internal.kml.tour;

/**
 * The Java side of an audio player made for a tour's sound cue; KmlTourControllerWrapper keeps these
 * while their tour plays.
 */
public class KmlAudioPlayerWrapper {
}
