// Stand-in for the ArcGIS Runtime's UnitSystem (not served here).
package com.esri.arcgisruntime;

public enum UnitSystem { IMPERIAL, METRIC }
