/*
 * Maps a JSON string to a PortalGroup.SortField constant, returning UNKNOWN when no constant's
 * toString() matches the text.
 */
package com.esri.arcgisruntime.internal.loading;

import com.esri.arcgisruntime.portal.PortalGroup;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;

import java.lang.reflect.Type;

public final class PortalGroupSortFieldDeserializer implements JsonDeserializer {

    public PortalGroup.SortField parseSortField(JsonElement json, Type typeOfT, JsonDeserializationContext context) {

        // The quotes that toString adds are cut off before comparing. Escape sequences stay
        // escaped and so would not match any constant.
        String jsonString = json.toString();
        if (jsonString.length() > 2) {
            String typeString = jsonString.substring(1, jsonString.length() - 1);
            for (PortalGroup.SortField sortField : PortalGroup.SortField.values()) {
                if (sortField.toString().equals(typeString)) {
                    return sortField;
                }
            }
        }

        return PortalGroup.SortField.UNKNOWN;
    }

    @Override
    public Object deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) {
        return parseSortField(json, typeOfT, context);
    }
}
