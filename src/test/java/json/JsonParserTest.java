package json;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

import annotations.JsonField;

public class JsonParserTest {
    static class Sku {
        @JsonField("productId") String productId;
        @JsonField("name") String name;
        @JsonField("price") String price;
        @JsonField("price_currency_code") String priceCurrencyCode;
        String status = "";
    }

    class Bought { // an inner class, as BillingManager's PurchaseRecord is
        @JsonField("productId") String productId;
        @JsonField("purchaseState") int purchaseState;
        @JsonField("purchaseTime") long purchaseTime;
    }

    private final JsonParser parser = new JsonParser();

    @Test
    public void readsSkuByAnnotatedKeysAndLeavesOtherFields() {
        Sku sku = parser.fromJson("{\"productId\":\"subscr3month_topo_sk42\",\"type\":\"subs\",\"name\":\"3 months\","
                + "\"price\":\"2,00 €\",\"price_currency_code\":\"EUR\",\"status\":\"x\"}", Sku.class);
        assertEquals("subscr3month_topo_sk42", sku.productId);
        assertEquals("3 months", sku.name);
        assertEquals("2,00 €", sku.price);
        assertEquals("EUR", sku.priceCurrencyCode);
        assertEquals("", sku.status);
    }

    @Test
    public void readsPurchaseNumbers() {
        Bought p = parser.fromJson("{\"productId\":\"subscr1month_topo_sk42\",\"purchaseState\":0,"
                + "\"purchaseTime\":1700000000123,\"purchaseToken\":\"t\"}", Bought.class);
        assertEquals("subscr1month_topo_sk42", p.productId);
        assertEquals(0, p.purchaseState);
        assertEquals(1700000000123L, p.purchaseTime);
    }

    @Test
    public void answersNullOnFailure() {
        assertNull(parser.fromJson("{\"productId\":", Sku.class));
        assertNull(parser.fromJson("[\"subs\"]", Sku.class));
        assertNull(parser.fromJson("{\"purchaseState\":\"paid\"}", Bought.class));
        assertNull(parser.fromJson(null, Sku.class));
    }
}
