// Stand-in for the ArcGIS Runtime PortalGroup (not served here): a portal group, with fields named as
// in its JSON, the properties of that JSON that have no field, and the group enums named as in JSON.
package com.esri.arcgisruntime.portal;

import com.esri.arcgisruntime.internal.json.GsonSupport;
import com.google.gson.annotations.SerializedName;

import java.util.List;
import java.util.Map;

public class PortalGroup {
    public enum Access {
        @SerializedName("private") PRIVATE, @SerializedName("org") ORGANIZATION, @SerializedName("public") PUBLIC, UNKNOWN;

        @Override
        public String toString() {
            return GsonSupport.jsonName(this);
        }
    }

    public enum SortField {
        @SerializedName("title") TITLE, @SerializedName("owner") OWNER, @SerializedName("created") CREATED,
        @SerializedName("modified") MODIFIED, UNKNOWN;

        @Override
        public String toString() {
            return GsonSupport.jsonName(this);
        }
    }

    public enum SortOrder { @SerializedName("asc") ASCENDING, @SerializedName("desc") DESCENDING }

    private String id, title, owner, description, phone, snippet, thumbnail;
    private SortField sortField;
    private SortOrder sortOrder;
    private List<String> tags;
    private long created, modified;
    private Access access;
    private boolean isInvitationOnly, isViewOnly;
    private Map<String, Object> unsupportedJson, unknownJson;

    public void populateProperties(String id, String title, String owner, String description, String phone,
            String snippet, String thumbnail, SortField sortField, SortOrder sortOrder, List<String> tags, long created,
            long modified, Access access, boolean isInvitationOnly, boolean isViewOnly,
            Map<String, Object> unsupportedJson, Map<String, Object> unknownJson) {
        this.id = id;
        this.title = title;
        this.owner = owner;
        this.description = description;
        this.phone = phone;
        this.snippet = snippet;
        this.thumbnail = thumbnail;
        this.sortField = sortField;
        this.sortOrder = sortOrder;
        this.tags = tags;
        this.created = created;
        this.modified = modified;
        this.access = access;
        this.isInvitationOnly = isInvitationOnly;
        this.isViewOnly = isViewOnly;
        this.unsupportedJson = unsupportedJson;
        this.unknownJson = unknownJson;
    }

    /**
     * This stub has getters for only some of the stored fields, while the Runtime PortalGroup also
     * returns the group's id, owner, description, phone, snippet and modified date.
     */
    public String getTitle() {
        return title;
    }

    public List<String> getTags() {
        return tags;
    }

    /**
     * This stub returns the stored long as it is, while the Runtime PortalGroup returns the
     * creation date as a Calendar.
     */
    public long getCreated() {
        return created;
    }

    public Access getAccess() {
        return access;
    }

    public SortField getSortField() {
        return sortField;
    }

    public SortOrder getSortOrder() {
        return sortOrder;
    }

    public boolean isViewOnly() {
        return isViewOnly;
    }

    public Map<String, Object> getUnsupportedJson() {
        return unsupportedJson;
    }

    public Map<String, Object> getUnknownJson() {
        return unknownJson;
    }
}
