/*
 * Maps JSON onto annotated fields through one Gson instance shared by the whole class. The
 * exclusion strategy removes every field without @JsonField, and the naming strategy takes each
 * remaining field's JSON key from the annotation's value.
 */
package json;

import com.google.gson.ExclusionStrategy;
import com.google.gson.FieldAttributes;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import annotations.JsonField;

/**
 * Reads a JSON object into the fields of a class that carry @JsonField, each from the key its
 * annotation names. Other fields keep their initial values.
 */
public class JsonParser {
    private static final Gson gson = new GsonBuilder()
            .setFieldNamingStrategy(f -> f.getAnnotation(JsonField.class).value())
            .setExclusionStrategies(new ExclusionStrategy() {
                @Override
                public boolean shouldSkipField(FieldAttributes f) {
                    // Gson runs the exclusion check before it asks the naming strategy for a
                    // field's name. So the naming strategy, which reads the annotation with no
                    // null check, never sees an unannotated field.
                    return f.getAnnotation(JsonField.class) == null;
                }

                @Override
                public boolean shouldSkipClass(Class<?> c) {
                    return false;
                }
            })
            .create();

    /** Returns null when the text is not such an object or a value does not fit its field. */
    public <T> T fromJson(String json, Class<T> type) {
        try {
            return gson.fromJson(json, type);
        } catch (RuntimeException e) {
            return null;
        }
    }
}
