/*
 * Deserializes portal item JSON into PortalItem objects tied to the Portal given at construction.
 */
package com.esri.arcgisruntime.internal.loading;

import com.esri.arcgisruntime.portal.Portal;
import com.esri.arcgisruntime.portal.PortalItem;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;

import java.lang.reflect.Type;

/**
 * Extracts an Instance of {@link com.esri.arcgisruntime.portal.PortalItem PortalItem} from a Json object.
 */
public final class PortalItemAdapter implements JsonDeserializer {

    /**
     * Passed along with every item parsed, so all items from one adapter share this portal.
     */
    private final Portal mPortal;

    public PortalItemAdapter(Portal portal) {
        mPortal = portal;
    }

    @Override
    public Object deserialize(JsonElement jsonElement, Type type, JsonDeserializationContext jsonDeserializationContext) {
        return parseItem(jsonElement, type, jsonDeserializationContext);
    }

    public PortalItem parseItem(JsonElement jsonElement, Type type, JsonDeserializationContext jsonDeserializationContext) {
        // The element is turned back into JSON text because PortalItem.fromJson takes a string,
        // not a tree.
        return PortalItem.fromJson(jsonElement.toString(), mPortal);
    }
}
