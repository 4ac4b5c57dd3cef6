// Stand-in for Google Play services' KeepForSdk annotation (not served here): a marker.
package com.google.android.gms.common.annotation;

public @interface KeepForSdk {
}
