/*
 * Tests the Gson adapters that read and write portal JSON. A Gson with the PortalInfo, group,
 * basemap, geometry and helper-services adapters reads one sample portal document and checks its
 * fields, then writes it back and checks the copy the same way. Other tests check the defaults an
 * empty object yields, and the mapping of access, role and sort-field strings to enum constants,
 * with UNKNOWN as the fallback. They also cover the colon-separated privilege strings and the
 * unit-system names.
 */
package com.esri.arcgisruntime.internal.loading;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.esri.arcgisruntime.UnitSystem;
import com.esri.arcgisruntime.geometry.Envelope;
import com.esri.arcgisruntime.geometry.Geometry;
import com.esri.arcgisruntime.mapping.Basemap;
import com.esri.arcgisruntime.portal.HelperServices;
import com.esri.arcgisruntime.portal.Portal;
import com.esri.arcgisruntime.portal.PortalGroup;
import com.esri.arcgisruntime.portal.PortalInfo;
import com.esri.arcgisruntime.portal.PortalItem;
import com.esri.arcgisruntime.portal.PortalPrivilege;
import com.esri.arcgisruntime.portal.PortalUser;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonPrimitive;
import java.util.Arrays;
import java.util.Collections;
import org.junit.Test;

public class PortalJsonTest {
    /**
     * Gson's registerTypeAdapter matches only the exact type named, so each type read through its
     * own adapter needs its own line here.
     */
    private static final Gson GSON = new GsonBuilder()
            .registerTypeAdapter(PortalInfo.class, new PortalInfoAdapter())
            .registerTypeAdapter(PortalInfo.Access.class, new PortalInfoAccessAdapter())
            .registerTypeAdapter(Basemap.class, new BasemapAdapter())
            .registerTypeAdapter(Geometry.class, new GeometryAdapter())
            .registerTypeAdapter(PortalGroup.class, new PortalGroupAdapter(null))
            .registerTypeAdapter(PortalGroup.Access.class, new PortalGroupAccessDeserializer())
            .registerTypeAdapter(PortalGroup.SortField.class, new PortalGroupSortFieldDeserializer())
            .registerTypeAdapter(HelperServices.class, new HelperServicesTypeAdapter())
            .create();

    /**
     * Single-quoted names and strings parse because Gson reads fromJson input leniently. The keys
     * units, myKey, isFav and x have no field and end up in the unsupported or unknown maps
     * checked below; foo does the same inside helperServices.
     */
    private static final String DOC = "{'access':'public','allSSL':true,'canSearchPublic':false,'created':1000,"
            + "'name':'Org','portalMode':'multitenant','livingAtlasGroupQuery':'q',"
            + "'defaultBasemap':{'title':'Topo','baseMapLayers':[{'url':'https://b/MapServer'}]},"
            + "'defaultExtent':{'xmin':10,'ymin':50,'xmax':11,'ymax':51,'spatialReference':{'wkid':4326}},"
            + "'featuredGroups':[{'id':'g1','title':'T','tags':['a','b'],'access':'org','sortField':'title',"
            + "'sortOrder':'desc','isViewOnly':true,'isFav':false,'x':'y'}],"
            + "'helperServices':{'geometry':{'url':'https://h/GeometryServer'},"
            + "'geocode':[{'url':'https://h/GeocodeServer'}],'foo':1},'units':'metric','myKey':'v'}";

    @Test
    public void readsAPortalInfoDocumentAndWritesItBack() {
        PortalInfo info = GSON.fromJson(DOC, PortalInfo.class);
        check(info);
        HelperServices helpers = info.getHelperServices();
        assertEquals("https://h/GeometryServer", helpers.getGeometryService().getUrl());
        assertEquals("https://h/GeocodeServer", helpers.getGeocodeServices().get(0).getUrl());
        // An unknown helper key keeps its raw JSON value, so 1 is compared as a JsonPrimitive.
        assertEquals(new JsonPrimitive(1), helpers.getUnknownJson().get("foo"));

        // Round trip: the written info must pass the same checks, so every field read must also be
        // written, including the unsupported and unknown maps.
        check(GSON.fromJson(GSON.toJson(info), PortalInfo.class));
    }

    private static void check(PortalInfo info) {
        assertEquals(PortalInfo.Access.PUBLIC, info.getAccess());
        assertTrue(info.isAllSSL());
        assertFalse(info.isCanSearchPublic());
        // canSharePublic is absent from DOC, so this is its default of true.
        assertTrue(info.isCanSharePublic());
        assertEquals(1000, info.getCreated());
        assertEquals("Org", info.getName());
        assertEquals(Portal.Mode.MULTITENANT, info.getPortalMode());
        // toJson reproduces the basemap object with its keys in source order; only the quotes
        // change to double.
        assertEquals("{\"title\":\"Topo\",\"baseMapLayers\":[{\"url\":\"https://b/MapServer\"}]}",
                info.getDefaultBasemap().toJson());
        // The cast expects the corner-keyed extent to come back as an Envelope; any other geometry
        // would throw ClassCastException here.
        Envelope extent = (Envelope) info.getDefaultExtent();
        assertEquals(51, extent.getYMax(), 0);
        assertEquals(4326, extent.getSpatialReference().getWkid());
        // keys with no field: the adapter's unsupported names go to the first map, the rest to the second
        assertEquals(Collections.singletonMap("units", new JsonPrimitive("metric")), info.getUnsupportedJson());
        assertEquals(Collections.singleton("myKey"), info.getUnknownJson().keySet());

        PortalGroup group = info.getFeaturedGroups().get(0);
        assertEquals("T", group.getTitle());
        assertEquals(Arrays.asList("a", "b"), group.getTags());
        // The group's 'org', 'title' and 'desc' become ORGANIZATION, TITLE and DESCENDING.
        assertEquals(PortalGroup.Access.ORGANIZATION, group.getAccess());
        assertEquals(PortalGroup.SortField.TITLE, group.getSortField());
        assertEquals(PortalGroup.SortOrder.DESCENDING, group.getSortOrder());
        assertTrue(group.isViewOnly());
        // isFav goes to the unsupported map, and x, which the adapter does not name, goes to the
        // unknown map.
        assertEquals(Collections.singleton("isFav"), group.getUnsupportedJson().keySet());
        assertEquals(Collections.singleton("x"), group.getUnknownJson().keySet());
    }

    @Test
    public void absentKeysTakeTheirDefaults() {
        // {} sets no key, so every value here is a default. Long.MIN_VALUE marks an unset created
        // time, lists are empty rather than null, and canSearchPublic is true.
        PortalInfo info = GSON.fromJson("{}", PortalInfo.class);
        assertFalse(info.isAllSSL());
        assertTrue(info.isCanSearchPublic());
        assertTrue(info.isCanSharePublic());
        assertEquals(Long.MIN_VALUE, info.getCreated());
        assertTrue(info.getFeaturedGroups().isEmpty());
        assertNull(info.getAccess());
        assertNull(info.getHelperServices());

        PortalGroup group = GSON.fromJson("{}", PortalGroup.class);
        assertTrue(group.getTags().isEmpty());
        assertEquals(Long.MIN_VALUE, group.getCreated());
        assertFalse(group.isViewOnly());
        assertTrue(GSON.fromJson("{}", HelperServices.class).getGeocodeServices().isEmpty());
    }

    @Test
    public void enumStringsMatchTheirJsonTextOrGiveUnknown() {
        JsonPrimitive org = new JsonPrimitive("org");
        JsonPrimitive empty = new JsonPrimitive("");
        JsonPrimitive other = new JsonPrimitive("everyone");
        // The adapters match the text exactly: 'org' gives ORGANIZATION. An empty string,
        // 'everyone' or 'Title' with a capital T give UNKNOWN, not null or an exception.
        assertEquals(PortalItem.Access.ORGANIZATION, new PortalItemAccessAdapter().parseAccess(org, null, null));
        assertEquals(PortalItem.Access.UNKNOWN, new PortalItemAccessAdapter().parseAccess(other, null, null));
        assertEquals(PortalUser.Access.ORGANIZATION, new PortalUserAccessAdapter().parseAccess(org, null, null));
        assertEquals(PortalUser.Access.UNKNOWN, new PortalUserAccessAdapter().parseAccess(empty, null, null));
        // The role text carries an 'org_' prefix: 'org_publisher' is PUBLISHER.
        assertEquals(PortalUser.Role.PUBLISHER,
                new PortalUserRoleAdapter().parseRole(new JsonPrimitive("org_publisher"), null, null));
        assertEquals(PortalUser.Role.UNKNOWN, new PortalUserRoleAdapter().parseRole(other, null, null));
        assertEquals(PortalInfo.Access.UNKNOWN, new PortalInfoAccessAdapter().parseAccess(other, null, null));
        assertEquals(PortalGroup.Access.UNKNOWN, new PortalGroupAccessDeserializer().parseAccess(empty, null, null));
        assertEquals(PortalGroup.SortField.UNKNOWN,
                new PortalGroupSortFieldDeserializer().parseSortField(new JsonPrimitive("Title"), null, null));
    }

    @Test
    public void privilegesReadAndWriteRealmRoleAndType() {
        PortalPrivilegeAdapter adapter = new PortalPrivilegeAdapter();
        // A privilege string is realm:role:type. 'portal:user:createItem' splits into PORTAL, USER
        // and CREATE_ITEM, and toJson joins them back into the same text.
        PortalPrivilege privilege = adapter.fromJson(new JsonPrimitive("portal:user:createItem"), null, null);
        assertEquals(PortalPrivilege.Realm.PORTAL, privilege.getRealm());
        assertEquals(PortalPrivilege.Role.USER, privilege.getRole());
        assertEquals(PortalPrivilege.Type.CREATE_ITEM, privilege.getType());
        assertEquals(new JsonPrimitive("portal:user:createItem"), adapter.toJson(privilege, null, null));

        // Everything past the second colon is the type name, so 'a:b' is kept whole as the name
        // while the type is UNKNOWN.
        privilege = adapter.fromJson(new JsonPrimitive("premium:user:a:b"), null, null);
        assertEquals(PortalPrivilege.Realm.PREMIUM, privilege.getRealm());
        assertEquals(PortalPrivilege.Type.UNKNOWN, privilege.getType());
        assertEquals("a:b", privilege.getTypeName());

        // With only two parts, even the known 'portal' and 'user' give UNKNOWN.
        privilege = adapter.fromJson(new JsonPrimitive("portal:user"), null, null);
        assertEquals(PortalPrivilege.Realm.UNKNOWN, privilege.getRealm());
        assertEquals(PortalPrivilege.Role.UNKNOWN, privilege.getRole());
        assertEquals(PortalPrivilege.Type.UNKNOWN, privilege.getType());
    }

    @Test
    public void unitSystemsReadAndWriteEnglishAndMetric() {
        UnitSystemAdapter adapter = new UnitSystemAdapter();
        // 'English' reads as IMPERIAL but is written as 'english', so a round trip changes the
        // case; an unknown name gives null, not an exception.
        assertEquals(UnitSystem.IMPERIAL, adapter.fromJson(new JsonPrimitive("English"), null, null));
        assertEquals(UnitSystem.METRIC, adapter.fromJson(new JsonPrimitive("metric"), null, null));
        assertNull(adapter.fromJson(new JsonPrimitive("nautical"), null, null));
        assertEquals(new JsonPrimitive("english"), adapter.toJson(UnitSystem.IMPERIAL, null, null));
        assertEquals(new JsonPrimitive("metric"), adapter.toJson(UnitSystem.METRIC, null, null));
    }
}
