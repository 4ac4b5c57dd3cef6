/*
 * Checks that JsonParser.fromJson gives null rather than throwing, both for a truncated document
 * and for null input.
 */
package json;

import static org.junit.Assert.assertNull;

import org.junit.Test;

import annotations.JsonField;

/** The SKU and purchase reads run through Main's subscription screen: caltaro.topoSK42_light.MainTest. */
public class JsonParserTest {
    static class Sku {
        @JsonField("productId") String productId;
    }

    private final JsonParser parser = new JsonParser();

    @Test
    public void answersNullOnFailure() {
        assertNull(parser.fromJson("{\"productId\":", Sku.class)); // Gson throws, the catch answers
        assertNull(parser.fromJson(null, Sku.class)); // Gson answers null itself
    }
}
