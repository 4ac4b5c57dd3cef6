// Stand-in for the ArcGIS Runtime core's error domains (not served here).
package com.esri.arcgisruntime.internal.jni;

public enum CoreErrorDomain { ARCGISRUNTIME }
