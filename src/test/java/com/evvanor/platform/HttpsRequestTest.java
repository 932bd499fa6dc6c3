/*
 * Exercises the SDK's HTTPS client against the local PlatformServer that SdkTestCase starts before
 * each test. There are three post variants that should all yield the decoded init answer, two GET
 * variants that hand back a page string or an image stream, and failure paths. Every call answers
 * through a callback, so each result is stored in an AtomicReference. The test then idles the main
 * looper through waitFor until a value appears.
 */
package com.evvanor.platform;

import com.evvanor.platform.api.ApiClient;
import com.evvanor.platform.api.HttpsRequest;
import com.evvanor.platform.entry.ResultInfo;

import org.json.JSONObject;
import org.junit.Test;

import java.io.InputStream;
import java.util.HashMap;
import java.util.concurrent.atomic.AtomicReference;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** HttpsRequest's calls, answered by the server stand-in. */
public class HttpsRequestTest extends SdkTestCase {

    /**
     * Idles the main looper until the callback has stored a result. If none comes within waitFor's
     * limit, the test fails instead of this returning null.
     */
    private ResultInfo await(AtomicReference<ResultInfo> result) {
        waitFor(() -> result.get() != null);
        return result.get();
    }

    /**
     * These channel and game ids match the ones SdkTestCase sets on CommonSdkClientConfigInfo.
     */
    private HashMap<String, String> initParams() {
        HashMap<String, String> params = new HashMap<>();
        params.put("from_id", "1001");
        params.put("game_id", "2001");
        return params;
    }

    @Test
    public void encryptedAndPlainPostsReadTheDecryptedData() throws Exception {
        // Makes the server's init answer carry reg_ui_cfg 1. Reading 1 back therefore proves the
        // data was really decoded rather than defaulted.
        server.regUiCfg = 1;
        HttpsRequest request = ApiClient.getInstance(game);
        AtomicReference<ResultInfo> sdk = new AtomicReference<>();
        request.postSDKData(server.url() + "?ac=init", initParams(), sdk::set);
        assertEquals(1, new JSONObject(await(sdk).data).getInt("reg_ui_cfg"));

        AtomicReference<ResultInfo> mixed = new AtomicReference<>();
        request.postData(server.url() + "?ac=init", new JSONObject(initParams()), mixed::set);
        assertEquals(0, await(mixed).code);
        assertEquals(1, new JSONObject(mixed.get().data).getInt("reg_ui_cfg"));

        AtomicReference<ResultInfo> plain = new AtomicReference<>();
        // postNoMixData gets the action as a parameter rather than in the URL, which is why "ac"
        // is added and the URL ends in a bare "?".
        HashMap<String, String> params = initParams();
        params.put("ac", "init");
        request.postNoMixData(server.url() + "?", params, plain::set);
        assertEquals(1, new JSONObject(await(plain).data).getInt("reg_ui_cfg"));
    }

    @Test
    public void getsReadPagesAndImages() throws Exception {
        HttpsRequest request = ApiClient.getInstance(game);
        AtomicReference<Object> page = new AtomicReference<>();
        request.getRequestForStr(server.url() + "?ac=privacy", page::set);
        waitFor(() -> page.get() != null);
        assertTrue(page.get().toString().contains("隐私政策"));

        AtomicReference<Object> image = new AtomicReference<>();
        request.getRequestForInputSteam(server.url() + "?ac=image", image::set);
        waitFor(() -> image.get() != null);
        assertTrue(image.get() instanceof InputStream);
        // Bytes 1 to 3 of every PNG signature spell "PNG", so this confirms the stream is an image
        // and not text.
        byte[] png = ((InputStream) image.get()).readAllBytes();
        assertEquals("PNG", new String(png, 1, 3, "US-ASCII"));
    }

    @Test
    public void failuresAndNonJsonAnswers() {
        HttpsRequest request = ApiClient.getInstance(game);
        AtomicReference<ResultInfo> refused = new AtomicReference<>();
        request.postSDKData(server.url() + "?ac=nothing", initParams(), refused::set);
        // A 404 from the server reaches the callback as the result code with the server's own
        // message, not as a parse error.
        assertEquals(404, await(refused).code);
        assertEquals("未知接口", refused.get().msg);

        AtomicReference<ResultInfo> html = new AtomicReference<>();
        // The help action answers with an HTML page, which cannot be decoded, so the client
        // reports code -1 with its parse-error message.
        request.postSDKData(server.url() + "?ac=help", initParams(), html::set);
        assertEquals(-1, await(html).code);
        assertEquals("解析数据出错", html.get().msg);

        // With the server stopped, the connection fails, yet the client still calls back, with
        // code -1.
        server.stop();
        AtomicReference<ResultInfo> gone = new AtomicReference<>();
        request.postData(server.url() + "?ac=init", new JSONObject(), gone::set);
        assertEquals(-1, await(gone).code);
    }
}
