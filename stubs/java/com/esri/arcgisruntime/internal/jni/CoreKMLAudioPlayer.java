// Stand-in for the ArcGIS Runtime core's KML audio player (not served here): it plays nothing.
package com.esri.arcgisruntime.internal.jni;

public class CoreKMLAudioPlayer {
}
