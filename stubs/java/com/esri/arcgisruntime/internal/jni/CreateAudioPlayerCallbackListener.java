// Stand-in for the ArcGIS Runtime core's callback (not served here): a tour's sound cue needs an audio
// player for its href.
package com.esri.arcgisruntime.internal.jni;

public interface CreateAudioPlayerCallbackListener {
    void createAudioPlayer(String href);
}
