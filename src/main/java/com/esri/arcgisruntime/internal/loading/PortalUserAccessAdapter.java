/*
 * Reads a JSON string into a PortalUser.Access constant, with UNKNOWN when it matches none.
 */
package com.esri.arcgisruntime.internal.loading;

import com.esri.arcgisruntime.portal.PortalUser.Access;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;

import java.lang.reflect.Type;

/**
 * Extracts an Instance of {@link com.esri.arcgisruntime.portal.PortalUser.Access Access} from a Json object.
 */
public final class PortalUserAccessAdapter implements JsonDeserializer {

    @Override
    public Object deserialize(JsonElement jsonElement, Type type, JsonDeserializationContext jsonDeserializationContext) {
        return parseAccess(jsonElement, type, jsonDeserializationContext);
    }

    public Access parseAccess(JsonElement jsonElement, Type type, JsonDeserializationContext jsonDeserializationContext) {
        // Strip quotes
        String fullString = jsonElement.toString();
        // Quotes are cut from the element's JSON text only when that text is longer than two
        // characters. A JSON number such as 7 has text of length 1 and also ends at UNKNOWN.
        if (fullString.length() > 2) {
            String value = fullString.substring(1, fullString.length() - 1);
            for (Access possibleValue : Access.values()) {
                // Comparison is exact and case-sensitive against each constant's toString, in
                // declaration order.
                if (possibleValue.toString().equals(value)) {
                    return possibleValue;
                }
            }
        }
        return Access.UNKNOWN;
    }
}
