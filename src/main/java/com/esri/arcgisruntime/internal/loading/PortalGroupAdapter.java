/*
 * Converts portal group JSON to and from PortalGroup objects for Gson. Deserialization walks the
 * object's entries once, moving each recognized key into a local variable and every other key into
 * a leftover map. PortalJsonUtils.splitUnsupported then divides that map into two maps using
 * UNSUPPORTED_PROPERTY_NAMES. All the values are handed to populateProperties on either the
 * instance given at construction or a new PortalGroup. Serialization runs the object through a
 * private Gson instance, then lets PortalJsonUtils add extra properties to the resulting tree.
 */
package com.esri.arcgisruntime.internal.loading;

import com.esri.arcgisruntime.internal.json.GsonSupport;
import com.esri.arcgisruntime.portal.PortalGroup;
import com.esri.arcgisruntime.portal.PortalGroup.Access;
import com.esri.arcgisruntime.portal.PortalGroup.SortField;
import com.esri.arcgisruntime.portal.PortalGroup.SortOrder;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

/**
 * Serializes and deserializes instances of PortalGroup.
 * 
 */
public final class PortalGroupAdapter implements JsonDeserializer, JsonSerializer {
    /**
     * These names are only compared against keys that fromJson's entry loop did not already take,
     * because recognized keys never reach the leftover map.
     */
    private static final String[] UNSUPPORTED_PROPERTY_NAMES = { "isFav", "userMembership" };

    /**
     * When non-null, every fromJson call fills and returns this same object instead of creating
     * one, so later calls overwrite the properties set by earlier ones.
     */
    private final PortalGroup mPortalGroup;
    private final Gson mGson;

    /**
     * Creates an adapter.
     * 
     * @param portalGroup the existing PortalGroup to update properties of, or null to always create a new instance of
     *            PortalGroup on parsing
     */
    public PortalGroupAdapter(PortalGroup portalGroup) {
        mPortalGroup = portalGroup;

        // Used only by toJson. It has no type adapters registered, only the exclusion strategy
        // from GsonSupport.BuilderOption.
        mGson = (new GsonBuilder()).setExclusionStrategies(new GsonSupport.BuilderOption()).create();
    }

    @Override
    public Object deserialize(JsonElement jsonElement, Type type, JsonDeserializationContext jsonDeserializationContext) {
        return fromJson(jsonElement, type, jsonDeserializationContext);
    }

    @Override
    public JsonElement serialize(Object src, Type typeOfSrc, JsonSerializationContext context) {
        // The cast assumes Gson only routes PortalGroup objects to this adapter; any other type
        // throws ClassCastException.
        return toJson((PortalGroup) src, typeOfSrc, context);
    }

    /**
     * The tree produced by mGson is cast to JsonObject, so src must serialize as a JSON object.
     * Extra properties are added after field serialization so they land in that same object.
     */
    public JsonElement toJson(PortalGroup src, Type typeOfSrc, JsonSerializationContext context) {
        // serialize using Gson
        JsonObject jsonObject = (JsonObject) mGson.toJsonTree(src);

        // add any extra properties
        PortalJsonUtils.addExtraProperties(src, jsonObject);

        return jsonObject;
    }

    public PortalGroup fromJson(JsonElement jsonElement, Type type, JsonDeserializationContext jsonDeserializationContext) {
        // extract properties that have explicit properties in the class
        List<String> tags = new ArrayList<>();
        String id = null;
        String title = null;
        String owner = null;
        String description = null;
        String phone = null;
        String snippet = null;
        String thumbnail = null;
        SortField sortField = null;
        SortOrder sortOrder = null;
        // These are the values kept when a key is missing: Long.MIN_VALUE for created and
        // modified, false for the booleans, null for strings and enums, and an empty list for
        // tags.
        long created = Long.MIN_VALUE;
        long modified = Long.MIN_VALUE;
        Access access = null;
        boolean isInvitationOnly = false;
        boolean isViewOnly = false;

        // find all the JSON elements and iterate through them
        Set<Entry<String, JsonElement>> set = jsonElement.getAsJsonObject().entrySet();
        // Collects every key that no branch below recognizes, together with its raw JSON value.
        Map<String, JsonElement> props = new Hashtable<>(set.size());
        for (Iterator<Entry<String, JsonElement>> it = set.iterator(); it.hasNext();) {
            Entry<String, JsonElement> entry = it.next();

            // Keys are matched exactly and case-sensitively, so a key such as "Title" falls
            // through to the leftover map.
            if (entry.getKey().equals("id")) {
                id = PortalJsonUtils.readString(entry);
            } else if (entry.getKey().equals("title")) {
                title = PortalJsonUtils.readString(entry);
            } else if (entry.getKey().equals("isInvitationOnly")) {
                // Gson's getAsBoolean also reads a JSON string such as "true", not only a JSON
                // boolean.
                isInvitationOnly = entry.getValue().getAsBoolean();
            } else if (entry.getKey().equals("owner")) {
                owner = PortalJsonUtils.readString(entry);
            } else if (entry.getKey().equals("description")) {
                description = PortalJsonUtils.readString(entry);
            } else if (entry.getKey().equals("snippet")) {
                snippet = PortalJsonUtils.readString(entry);
            } else if (entry.getKey().equals("tags")) {
                // Tags, access, sortField and sortOrder go through the caller's deserialization
                // context, so their conversion depends on the adapters registered there, not on
                // mGson.
                tags = jsonDeserializationContext.deserialize(entry.getValue(), List.class);
            } else if (entry.getKey().equals("phone")) {
                phone = PortalJsonUtils.readString(entry);
            } else if (entry.getKey().equals("thumbnail")) {
                thumbnail = PortalJsonUtils.readString(entry);
            } else if (entry.getKey().equals("created")) {
                created = entry.getValue().getAsLong();
            } else if (entry.getKey().equals("modified")) {
                modified = entry.getValue().getAsLong();
            } else if (entry.getKey().equals("access")) {
                access = jsonDeserializationContext.deserialize(entry.getValue(), Access.class);
            } else if (entry.getKey().equals("sortField")) {
                sortField = jsonDeserializationContext.deserialize(entry.getValue(), SortField.class);
            } else if (entry.getKey().equals("sortOrder")) {
                sortOrder = jsonDeserializationContext.deserialize(entry.getValue(), SortOrder.class);
            } else if (entry.getKey().equals("isViewOnly")) {
                isViewOnly = entry.getValue().getAsBoolean();
            } else {
                // other properties will be handled as additional properties below
                props.put(entry.getKey(), entry.getValue());
            }
        }

        // Both target maps start empty and are sized to the leftover count; splitUnsupported fills
        // them from props.
        HashMap<String, Object> jsonProps = new HashMap<>(props.size());

        HashMap<String, Object> additionalProps = new HashMap<>(props.size());

        // split the properties based on whether this implementation supports them
        PortalJsonUtils.splitUnsupported(UNSUPPORTED_PROPERTY_NAMES, props, jsonProps, additionalProps);

        // create an instance or use the instance that was passed in
        PortalGroup portalGroup = mPortalGroup;
        // Without an instance from the constructor, each call builds a fresh PortalGroup.
        if (portalGroup == null) {
            portalGroup = new PortalGroup();
        }

        // send the properties to the instance
        portalGroup.populateProperties(id, title, owner, description, phone, snippet, thumbnail, sortField, sortOrder,
                tags, created, modified, access, isInvitationOnly, isViewOnly, jsonProps, additionalProps);
        // This is the constructor's instance whenever one was supplied, now holding the newly read
        // values.
        return portalGroup;
    }
}
