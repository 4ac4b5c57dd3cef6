// Stand-in for the ArcGIS Runtime Callout (not served here): a pop-up on the map that can be dismissed.
package com.esri.arcgisruntime.mapping.view;

public class Callout {
    /**
     * This does nothing here, while the ArcGIS Runtime hides the callout if it is shown.
     */
    public void dismiss() {
    }
}
