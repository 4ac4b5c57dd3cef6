// Stand-in for the ArcGIS Runtime core's load states (not served here).
package com.esri.arcgisruntime.internal.jni;

public enum CoreLoadStatus { NOTLOADED, LOADING, LOADED, FAILEDTOLOAD }
