// Stand-in for the ArcGIS Runtime's GsonUtils (not served here): its serialization strategy is the
// exclusion strategy of GsonSupport.BuilderOption.
package com.esri.arcgisruntime.internal.util;

import com.esri.arcgisruntime.internal.json.GsonSupport;

public final class GsonUtils {
    private GsonUtils() {
    }

    public static class SerializationStrategy extends GsonSupport.BuilderOption {
    }
}
