/*
 * Converts between PortalPrivilege objects and JSON strings of the form realm:role:type. toJson
 * joins the three parts with colons. fromJson splits the string and looks each part up among its
 * enum's constants, using UNKNOWN for any part that matches none.
 */
package com.esri.arcgisruntime.internal.loading;

import com.esri.arcgisruntime.portal.PortalPrivilege;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.lang.reflect.Type;

/**
 * Serializes and deserializes PortalPrivilege objects.
 * 
 */
public final class PortalPrivilegeAdapter implements JsonDeserializer, JsonSerializer {

    @Override
    public Object deserialize(JsonElement jsonElement, Type type, JsonDeserializationContext jsonDeserializationContext) {
        return fromJson(jsonElement, type, jsonDeserializationContext);
    }

    @Override
    public JsonElement serialize(Object src, Type typeOfSrc, JsonSerializationContext context) {
        return toJson((PortalPrivilege) src, typeOfSrc, context);
    }

    public JsonElement toJson(PortalPrivilege src, Type typeOfSrc, JsonSerializationContext context) {
        // append uses each part's string form, which fromJson later compares against the
        // constants' toString, so a written value reads back to the same constants.
        StringBuilder sb = (new StringBuilder(src.getRealm().toString())).append(':').append(src.getRole())
                .append(':').append(src.getType());
        return new JsonPrimitive(sb.toString());
    }

    public PortalPrivilege fromJson(JsonElement jsonElement, Type type, JsonDeserializationContext jsonDeserializationContext) {
        PortalPrivilege.Realm realm = PortalPrivilege.Realm.UNKNOWN;
        PortalPrivilege.Role role = PortalPrivilege.Role.UNKNOWN;
        PortalPrivilege.Type type2 = PortalPrivilege.Type.UNKNOWN;

        String value = jsonElement.toString();
        // Drops the first and last characters, which are the quotes around a JSON string's text.
        value = value.substring(1, value.length() - 1);
        // The limit of 3 keeps any further colons in the last part, so "a:b:c:d" splits into a, b
        // and c:d. With fewer than three parts, all three fields stay UNKNOWN.
        String[] split = value.split(":", 3);
        if (split.length == 3) {
            PortalPrivilege.Realm[] realmValues = PortalPrivilege.Realm.values();
            // Each of the three loops stops at the first constant whose toString equals its part
            // exactly.
            for (PortalPrivilege.Realm possibleValue : realmValues) {
                if (possibleValue.toString().equals(split[0])) {
                    realm = possibleValue;
                    break;
                }
            }

            PortalPrivilege.Role[] roleValues = PortalPrivilege.Role.values();
            for (PortalPrivilege.Role possibleValue : roleValues) {
                if (possibleValue.toString().equals(split[1])) {
                    role = possibleValue;
                    break;
                }
            }

            PortalPrivilege.Type[] typeValues = PortalPrivilege.Type.values();
            for (PortalPrivilege.Type possibleValue : typeValues) {
                if (possibleValue.toString().equals(split[2])) {
                    type2 = possibleValue;
                    break;
                }
            }
        }
        // The raw third part is passed as text even when no Type constant matched it. It is null
        // only when the string had fewer than three parts.
        return new PortalPrivilege(realm, role, type2, split.length == 3 ? split[2] : null);
    }
}
