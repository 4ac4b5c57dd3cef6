// Stand-in for the ArcGIS Runtime Symbol (not served here): the base of the symbols a Graphic is drawn with.
package com.esri.arcgisruntime.symbology;

public abstract class Symbol {
}
