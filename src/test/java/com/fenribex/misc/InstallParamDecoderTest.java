/*
 * Builds an install parameter the way InstallParamDecoder.parse reads it and checks the round
 * trip. The steps are JSON text in UTF-8, each byte XORed with KEY at position i % 32, then Base64
 * without padding. Equal serialized output shows parse undoes all three steps, including the
 * non-ASCII file name and the escapes and queries in the URLs.
 */
package com.fenribex.misc;

import static org.junit.Assert.assertEquals;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

@RunWith(RobolectricTestRunner.class)
public class InstallParamDecoderTest {

    // The i%32 rules of InstallParamDecoder.parse, by position.
    private static final int[] KEY = {
        0xf4, 0x6f, 0x68, 0xcf, 0x01, 0x0f, 0x80, 0xf2, 0xd2, 0xcf, 0x09, 0x86, 0x3b, 0xf9, 0x55, 0xdf,
        0x47, 0xba, 0x67, 0xd9, 0x32, 0x01, 0x18, 0xc2, 0xa9, 0x53, 0xec, 0x49, 0x2f, 0xf3, 0x48, 0xe1,
    };

    @Test
    public void parseReadsBase64OfKeyedJsonWithoutPadding() throws Exception {
        JSONObject json = new JSONObject()
                .put("url", "https://example.org/files/Some%20Song.mp3?x=1")
                .put("product_file_Name", "Some Söng.mp3")
                .put("metaurl", "https://example.org/meta?id=7");
        // UTF-8 turns "ö" into two bytes, so the key position counts bytes, not characters.
        byte[] plain = json.toString().getBytes(StandardCharsets.UTF_8);
        byte[] keyed = new byte[plain.length];
        for (int i = 0; i < plain.length; i++) {
            // The key repeats every 32 bytes, and XOR with the same key byte restores the original
            // byte.
            keyed[i] = (byte) (plain[i] ^ KEY[i % 32]);
        }
        // The referrer loses its '=' padding on the way in.
        String param = Base64.getEncoder().withoutPadding().encodeToString(keyed);

        JSONObject parsed = InstallParamDecoder.parse(param);

        // Comparing the serialized forms checks every key and value at once.
        assertEquals(json.toString(), parsed.toString());
    }
}
