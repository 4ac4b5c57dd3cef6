// Stand-in for the ArcGIS Runtime SubscriptionInfo (not served here): a portal's subscription, as in
// its JSON.
package com.esri.arcgisruntime.portal;

public class SubscriptionInfo {
    private String type;
    private String state;
}
