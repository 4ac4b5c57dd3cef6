// Stand-in for Google Play services' VisibleForTesting annotation (not served here): a marker.
package com.google.android.gms.common.util;

public @interface VisibleForTesting {
}
