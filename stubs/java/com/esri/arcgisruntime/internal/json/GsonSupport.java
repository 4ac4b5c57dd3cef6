// Stand-in for the ArcGIS Runtime's GsonSupport (not served here): the exclusion strategy the portal
// adapters build their Gson with, and the JSON text of the portal enums.
package com.esri.arcgisruntime.internal.json;

import com.google.gson.ExclusionStrategy;
import com.google.gson.FieldAttributes;
import com.google.gson.annotations.SerializedName;

import java.util.Map;

public final class GsonSupport {
    private GsonSupport() {
    }

    /** The JSON text of an enum constant: its @SerializedName, else its name. */
    public static String jsonName(Enum<?> constant) {
        try {
            SerializedName name = constant.getDeclaringClass().getField(constant.name()).getAnnotation(SerializedName.class);
            return name == null ? constant.name() : name.value();
        } catch (NoSuchFieldException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Skips the fields that hold a model's unsupported and unknown JSON properties: the adapters write
     * those back at the top level themselves.
     */
    public static class BuilderOption implements ExclusionStrategy {
        @Override
        public boolean shouldSkipField(FieldAttributes field) {
            return Map.class.isAssignableFrom(field.getDeclaredClass());
        }

        @Override
        public boolean shouldSkipClass(Class<?> clazz) {
            return false;
        }
    }
}
