/*
 * Encrypts a fixed JSON payload the way the server side does, wraps it in a ts/d answer, and
 * checks that HttpsRequest's two decoders read it back. It also checks that an answer made with
 * the other scheme, or a body that is not JSON, decodes to "". Only static methods are called, so
 * it runs under Robolectric without SdkTestCase or the server.
 */
package com.evvanor.platform;

import com.evvanor.platform.api.HttpsRequest;
import com.evvanor.utils.encode.EncoderUtil;
import com.evvanor.utils.encode.Encryption;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;

/** The answer encoding: what the server side encrypts, the SDK reads back; anything else reads as "". */
@RunWith(RobolectricTestRunner.class)
public class ProtocolTest {
    private static final String DATA = "{\"uid\":\"10001\",\"msg\":\"成功\"}";

    private static String answer(String ts, String d) throws Exception {
        return new JSONObject().put("ts", ts).put("d", d).toString();
    }

    /**
     * The key comes from ts: its MD5 written twice, then reduced by getSDKEvenStr for the SDK
     * scheme or getEvenStr for the common one. Each decoder is paired with one of the two.
     */
    private static String key(String ts, boolean sdk) {
        String md5 = EncoderUtil.encodeByMD5(ts);
        return sdk ? EncoderUtil.getSDKEvenStr(md5 + md5) : EncoderUtil.getEvenStr(md5 + md5);
    }

    @Test
    public void serverEncodingReadsBack() throws Exception {
        String ts = "1700000000";
        assertEquals(DATA, HttpsRequest.decodeSDKResult(answer(ts, Encryption.encryptSDK(DATA, key(ts, true)))));
        assertEquals(DATA, HttpsRequest.decodeCommonResult(answer(ts, Encryption.encrypt(DATA, key(ts, false)))));
    }

    @Test
    public void wrongKeyOrNonJsonReadsEmpty() throws Exception {
        String ts = "1700000000";
        // Each answer is built with the other scheme's encryption and key. Decoding fails, and the
        // decoder returns "" rather than throwing.
        assertEquals("", HttpsRequest.decodeSDKResult(answer(ts, Encryption.encrypt(DATA, key(ts, false)))));
        assertEquals("", HttpsRequest.decodeCommonResult(answer(ts, Encryption.encrypt(DATA, key(ts, true)))));
        assertEquals("", HttpsRequest.decodeSDKResult("<html>502</html>"));
        assertEquals("", HttpsRequest.decodeCommonResult(""));
    }
}
