/*
 * Sends platform API requests and turns their responses into ResultInfo objects. Request
 * parameters are gathered into a JSON object, encrypted with a key derived from a timestamp, and
 * sent as "p" and "ts" pairs on the URL and in the POST body. runRequestThread does the transfer
 * on a ThreadManager worker and hands the raw body back on the main looper. Each post method then
 * parses code, msg and an optional encrypted data object into a ResultInfo for its
 * ResultInfoCallBack. The decode helpers rebuild the key from the ts found inside the response's
 * data object, and getH5Url applies the same encryption but only returns a URL.
 */
package com.evvanor.platform.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.evvanor.platform.entry.ResultInfo;
import com.evvanor.utils.device.NetWorkUtil;
import com.evvanor.utils.encode.EncoderUtil;
import com.evvanor.utils.encode.Encryption;
import com.evvanor.utils.futils.FLogger;
import com.evvanor.utils.futils.Logger;
import com.evvanor.utils.httpdns.HttpUtil;
import com.evvanor.utils.threadpool.ThreadManager;

import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public class HttpsRequest {

    /**
     * Used only for the connectivity check that runs before each request.
     */
    private Context mContext;

    /**
     * Protected, so instances are created from this package or a subclass.
     */
    protected HttpsRequest(Context context) {
        mContext = context;
    }

    /**
     * Sends palambegin as a flat JSON object of string values, encrypted with
     * Encryption.encryptSDK, and reports the parsed result to callBack on the main thread. When
     * the device is offline, runRequestThread returns "", which fails JSON parsing below and
     * yields code -1.
     */
    public void postSDKData(final String posturl, HashMap<String, String> palambegin, final ResultInfoCallBack callBack) {
        final ResultInfo resultInfo = new ResultInfo();
        JSONObject localJsonObject;
        try {
            localJsonObject = new JSONObject();
            if (palambegin != null) {
                Iterator<Map.Entry<String, String>> iter = palambegin.entrySet().iterator();
                while (iter.hasNext()) {
                    Map.Entry<String, String> entry = iter.next();
                    String key = entry.getKey();
                    String val = entry.getValue();
                    try {
                        localJsonObject.put(key, val);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

            FLogger.d("参数加密前:" + localJsonObject.toString());

            // Whole seconds since the epoch, e.g. 1234567890123 ms becomes "1234567890". The same
            // text is sent as ts and seeds the key.
            String tsString = System.currentTimeMillis() / 1000L + "";
            // The key comes from the MD5 of ts written twice in a row. decodeSDKResult rebuilds a
            // key the same way from the response's own ts.
            String evenKey = EncoderUtil.getSDKEvenStr(EncoderUtil.encodeByMD5(tsString) + EncoderUtil.encodeByMD5(tsString));

            FLogger.d("url post =" + posturl);
            FLogger.d("json=" + localJsonObject.toString());
            HashMap<String, String> parmas = new HashMap<>();
            String encodeContent = Encryption.encryptSDK(localJsonObject.toString(), evenKey);
            parmas.put("p", encodeContent);
            parmas.put("ts", tsString);

            // The same pairs go into the query string and, through runRequestThread, into the POST
            // body.
            final String finalUrl = getUrl(posturl, parmas);
            FLogger.d("完整访问url:" + posturl + localJsonObject.toString());
            runRequestThread(finalUrl, parmas, new HttpCallBack() {
                @Override
                public void onFinish(Object result) {

                    FLogger.d(finalUrl + " 返回内容:" + result.toString());

                    JSONObject resultJson = null;
                    // runRequestThread never passes null, so an empty body also takes this branch
                    // and fails to parse, ending in the catch with code -1.
                    if (result != null) {
                        try {
                            resultJson = new JSONObject(result.toString());
                            // getString and getInt throw if msg or code is missing, so such a
                            // response is reported as code -1.
                            resultInfo.msg = resultJson.getString("msg");
                            resultInfo.code = resultJson.getInt("code");

                            JSONObject jsonObject = new JSONObject();

                            jsonObject.put("code", resultInfo.code);
                            jsonObject.put("msg", resultInfo.msg);

                            if (resultJson.has("data")) {
                                FLogger.d(resultJson.optString("data"));
                                // An absent, empty or "[]" data field leaves time and data unset
                                // here.
                                if (!TextUtils.isEmpty(resultJson.optString("data")) && !resultJson.optString("data").equals("[]")) {
                                    JSONObject dataJson = new JSONObject(resultJson.optString("data"));
                                    // data must be a JSON object holding ts. Its d field carries
                                    // the encrypted payload that is decoded next.
                                    resultInfo.time = dataJson.getString("ts");
                                    resultInfo.data = decodeSDKResult(resultJson.getString("data"));
                                    FLogger.i(finalUrl + " 返回内容解密后:" + resultInfo.data);
                                    // The decoded text must itself parse as a JSON object.
                                    // Otherwise this throws and the whole result becomes code -1,
                                    // even though code and msg were already read.
                                    jsonObject.put("data", new JSONObject(resultInfo.data));
                                }
                            }
                        } catch (JSONException e) {
                            Logger.d("解析数据出错");
                            e.printStackTrace();
                            resultInfo.msg = "解析数据出错";
                            resultInfo.code = -1;
                        }
                        FLogger.d("resultInfo=" + resultInfo.toString());
                    } else {
                        Logger.d("请求接口出错");
                        resultInfo.code = -1;
                    }
                    // callBack may be null, in which case the parsed result is only logged.
                    if (callBack != null) {
                        callBack.onFinish(resultInfo);
                    }
                }
            });

        } catch (Exception e) {
            Logger.d("请求服务器接口出现异常");
            e.printStackTrace();
            resultInfo.msg = "网络连接出现异常，请稍后再试";
            resultInfo.code = -1;
        }
    }

    /**
     * Merges palambegin over a copy of palamfinal, then delegates to the three-argument postData.
     * The toString round trip copies palamfinal, so the caller's object is left unchanged. A key
     * present in both ends with the map's value, e.g. {"a":1} plus a→"2" sends "a":"2".
     */
    public void postData(final String posturl, HashMap<String, String> palambegin, JSONObject palamfinal, final ResultInfoCallBack callBack) {
        final ResultInfo resultInfo = new ResultInfo();
        try {
            JSONObject localJsonObject = palamfinal == null ? new JSONObject() : new JSONObject(palamfinal.toString());
            if (palambegin != null) {
                Iterator<Map.Entry<String, String>> iter = palambegin.entrySet().iterator();
                while (iter.hasNext()) {
                    Map.Entry<String, String> entry = iter.next();
                    String key = entry.getKey();
                    String val = entry.getValue();
                    try {
                        localJsonObject.put(key, val);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
            postData(posturl, localJsonObject, callBack);
        } catch (Exception e) {
            Logger.d("qxyx_common", "请求接口出现异常");
            e.printStackTrace();
            resultInfo.msg = "网络连接出现异常，请稍后再试";
            resultInfo.code = -1;
            callBack.onFinish(resultInfo);
        }
    }

    /**
     * Unlike postSDKData, ts here is not a time in seconds but a digest, and the body is encrypted
     * with Encryption.encrypt. The response is still decoded with decodeSDKResult. palamfinal must
     * not be null.
     */
    public void postData(final String posturl, JSONObject palamfinal, final ResultInfoCallBack callBack) {
        final ResultInfo resultInfo = new ResultInfo();

        String tsString = System.currentTimeMillis() + "";
        // The millisecond time joined with EncoderUtil.ranNumber() is hashed, so two calls in the
        // same millisecond still differ. The server receives the digest, not a readable time.
        tsString = EncoderUtil.encodeByMD5(tsString + EncoderUtil.ranNumber());
        String evenKey = EncoderUtil.getSDKEvenStr(EncoderUtil.encodeByMD5(tsString) + EncoderUtil.encodeByMD5(tsString));

        final String jsonString = palamfinal.toString();
        String encodeContent = Encryption.encrypt(jsonString, evenKey);

        HashMap<String, String> parmas = new HashMap<>();
        parmas.put("p", encodeContent);
        parmas.put("ts", tsString);

        final String finalUrl = getUrl(posturl, parmas);
        runRequestThread(finalUrl, parmas, new HttpCallBack() {
            @Override
            public void onFinish(Object result) {

                if (result != null) {
                    try {
                        JSONObject resultJson = new JSONObject(result.toString());
                        resultInfo.msg = resultJson.getString("msg");
                        resultInfo.code = resultJson.getInt("code");

                        // A non-zero code is only logged, with the URL and the unencrypted
                        // parameters. It is still delivered to callBack like any other result.
                        if (resultInfo.code != 0) {
                            Logger.d("融合请求为非0的链接：" + finalUrl + "\n参数:" + jsonString + "\n请求为非0的返回内容code：" + resultInfo.code + " msg:" + resultInfo.msg);
                        }

                        JSONObject jsonObject = new JSONObject();

                        jsonObject.put("code", resultInfo.code);
                        jsonObject.put("msg", resultInfo.msg);

                        if (resultJson.has("data")) {
                            String dataJsonString = resultJson.optString("data");
                            // Empty or "[]" data is skipped, as in postSDKData. Otherwise the
                            // decoded payload must be a JSON object or the result becomes code -1.
                            if (!TextUtils.isEmpty(dataJsonString) && !resultJson.optString("data").equals("[]")) {
                                JSONObject dataJson = new JSONObject(resultJson.optString("data"));
                                resultInfo.time = dataJson.getString("ts");
                                resultInfo.data = decodeSDKResult(resultJson.getString("data"));
                                jsonObject.put("data", new JSONObject(resultInfo.data));
                            }
                        }
                    } catch (JSONException e) {
                        Logger.d("qxyx_common", "解析数据出错");
                        e.printStackTrace();
                        resultInfo.msg = "解析数据出错";
                        resultInfo.code = -1;
                    }
                    FLogger.d("qxyx_common", "请求地址：" + finalUrl + "\n请求参数：" + jsonString + " \n返回解析内容:" + resultInfo.toString());
                } else {
                    Logger.d("qxyx_common", "请求接口出错");
                    resultInfo.code = -1;
                }
                if (callBack != null) {
                    callBack.onFinish(resultInfo);
                }
            }
        });
    }

    /**
     * Appends each pair as "&key=value", URL-encoding the value as UTF-8, in HashMap iteration
     * order. Nothing is inserted before the first pair, so posturl must already end where a "&"
     * may follow. Example: posturl "u?x=1" with {p:"a b"} gives "u?x=1&p=a+b".
     */
    protected static String getUrl(String posturl, HashMap<String, String> parm) {
        String url = posturl;
        if (parm != null) {
            Set keys = parm.keySet();
            StringBuffer sb = null;
            for (final Object key : keys) {
                String key_s = key.toString();
                String value_s = parm.get(key);
                // Null and empty values both become an empty value, e.g. ts→null gives "&ts=".
                if (TextUtils.isEmpty(value_s)) {
                    value_s = "";
                }

                if (sb == null) {
                    sb = new StringBuffer();
                }
                sb.append("&").append(key_s).append("=");
                try {
                    sb.append(URLEncoder.encode(value_s, "UTF-8"));
                } catch (UnsupportedEncodingException e) {
                    // UTF-8 is a standard charset in Java, so this fallback to the raw value is
                    // not expected to run.
                    sb.append(value_s);
                    e.printStackTrace();
                }
            }
            url += sb.toString();
        }
        return url;
    }

    /**
     * Sends parmas without encryption and decodes the response's data with decodeCommonResult. The
     * first entry is appended directly to url with no leading "&". The rest follow as "&key=value"
     * without URL encoding.
     */
    public void postNoMixData(String url, HashMap<String, String> parmas, final ResultInfoCallBack callBack) {
        final ResultInfo resultInfo = new ResultInfo();
        try {
            StringBuffer stringBuffer = new StringBuffer("");

            if (parmas != null) {
                // The first non-null key and the first non-null value are found separately, in
                // iteration order. For url "u?" and {a:"1"} this gives "u?a=1".
                url += getKeyOrNull(parmas) + "=" + getFirstOrNull(parmas);
                // Removes that entry from the caller's map. Only the remaining entries are
                // appended below, and they alone are posted as the body by runRequestThread.
                parmas.remove(getKeyOrNull(parmas));
                Iterator<Map.Entry<String, String>> iterator = parmas.entrySet().iterator();
                while (iterator.hasNext()) {
                    Map.Entry<String, String> entry = iterator.next();
                    // Values are not URL-encoded here, unlike in getUrl.
                    stringBuffer.append("&" + entry.getKey() + "=" + entry.getValue());
                }
            }

            String palamString = stringBuffer.toString();

            final String finalUrl = url + palamString;
            FLogger.d("完整访问url:" + url + palamString);
            runRequestThread(finalUrl, parmas, new HttpCallBack() {
                @Override
                public void onFinish(Object result) {

                    FLogger.d(finalUrl + " 返回内容:" + result);
                    if (result != null) {
                        try {
                            JSONObject resultJson = new JSONObject(result.toString());

                            resultInfo.msg = resultJson.optString("msg");
                            // optString and optInt default to "" and 0, so a body without code
                            // reads as code 0 here, unlike in the other post methods.
                            resultInfo.code = resultJson.optInt("code");

                            JSONObject jsonObject = new JSONObject();

                            jsonObject.put("code", resultInfo.code);
                            jsonObject.put("msg", resultInfo.msg);

                            if (resultJson.has("data")) {
                                FLogger.d(resultJson.optString("data"));
                                if (!TextUtils.isEmpty(resultJson.optString("data")) && !resultJson.optString("data").equals("[]")) {
                                    JSONObject dataJson = new JSONObject(resultJson.optString("data"));
                                    resultInfo.time = dataJson.getString("ts");
                                    // The data object's ts and d fields are decoded with
                                    // getEvenStr and Encryption.decrypt, not the SDK variants.
                                    resultInfo.data = decodeCommonResult(resultJson.getString("data"));
                                    FLogger.i(finalUrl + " 返回内容解密后:" + resultInfo.data);
                                    jsonObject.put("data", new JSONObject(resultInfo.data));
                                }
                            }
                        } catch (JSONException e) {
                            Logger.d("qxyx_common", "解析数据出错");
                            e.printStackTrace();
                            resultInfo.msg = "解析数据出错";
                            resultInfo.code = -1;
                        }
                        FLogger.d("resultInfo=" + resultInfo.toString());
                    } else {
                        Logger.d("qxyx_common", "请求接口出错");
                        resultInfo.code = -1;
                    }
                    if (callBack != null) {
                        callBack.onFinish(resultInfo);
                    }
                }
            });
        } catch (Exception e) {
            Logger.d("qxyx_common", "请求接口出现异常");
            e.printStackTrace();
            resultInfo.msg = "网络连接出现异常，请稍后再试";
            resultInfo.code = -1;
        }
    }


    /**
     * Posts url with objectinfo, which must be a Map, through HttpUtil.httpPostForJson on a
     * ThreadManager worker. The body is then delivered as a String on the main looper. Offline,
     * callBack gets "" at once on the calling thread and no request is made.
     */
    public void runRequestThread(final String url, final Object objectinfo, final HttpCallBack callBack) {
        if(!NetWorkUtil.isNetworkConnected(mContext)){
            if (callBack != null) {
                callBack.onFinish("");
            }
            return;
        }

        // Bound to the main looper, so callBack runs on the UI thread whichever thread called this
        // method.
        final Handler handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                if (callBack != null) {
                    // A null body becomes "", so callBack never receives null from this method.
                    if (msg.obj == null) {
                        msg.obj = "";
                    }
                    callBack.onFinish(msg.obj.toString());
                }
            }
        };

        ThreadManager.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                Message message = new Message();
                // The cast throws ClassCastException if objectinfo is not a Map.
                message.obj = HttpUtil.httpPostForJson(url, (Map) objectinfo);
                handler.sendMessage(message);
            }
        });

    }

    /**
     * 无参数的情况下使用这个方法请求。
     */
    public void getRequestForInputSteam(final String url, final HttpCallBack callBack) {
        // Offline, callBack receives the String "" rather than a stream.
        if(!NetWorkUtil.isNetworkConnected(mContext)){
            if (callBack != null) {
                callBack.onFinish("");
            }
            return;
        }

        // Handler() binds to the calling thread's Looper, so this method must be called from a
        // thread that has one, such as the main thread.
        final Handler handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                if (callBack != null) {
                    if (msg.obj == null) {
                        msg.obj = "";
                    }
                    callBack.onFinish((InputStream) msg.obj);
                }
            }
        };

        ThreadManager.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                Message message = new Message();
                // handleMessage casts this result back to InputStream.
                message.obj = HttpUtil.httpGet(url);
                handler.sendMessage(message);
            }
        });
    }

    /**
     * Same flow as getRequestForInputSteam, but delivers the body from HttpUtil.httpGetStr as a
     * String. It also binds to the calling thread's Looper.
     */
    public void getRequestForStr(final String url, final HttpCallBack callBack) {
        if(!NetWorkUtil.isNetworkConnected(mContext)){
            if (callBack != null) {
                callBack.onFinish("");
            }
            return;
        }

        final Handler handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                if (callBack != null) {
                    if (msg.obj == null) {
                        msg.obj = "";
                    }
                    callBack.onFinish((String) msg.obj);
                }
            }
        };

        ThreadManager.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                Message message = new Message();
                // toString() runs on the worker thread, so httpGetStr must return a non-null value
                // here.
                message.obj = HttpUtil.httpGetStr(url).toString();
                handler.sendMessage(message);
            }
        });
    }

    /**
     * Builds a URL carrying palambegin, encrypted as in postSDKData, without any network call. ts
     * is whole seconds and the key comes from its MD5 written twice, but the cipher is
     * Encryption.encrypt. The pairs are appended without URL encoding, e.g. posturl "u?x=1" gives
     * "u?x=1&p=<cipher>&ts=1234567890".
     */
    public static String getH5Url(String posturl, HashMap<String, String> palambegin) {
        JSONObject localJsonObject = new JSONObject();

        if (palambegin != null) {
            Iterator<Map.Entry<String, String>> iter = palambegin.entrySet().iterator();

            while (iter.hasNext()) {
                Map.Entry<String, String> entry = iter.next();
                String key = entry.getKey();
                String val = entry.getValue();
                try {
                    localJsonObject.put(key, val);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }

        FLogger.d("qxyx_common", "参数加密前:" + localJsonObject.toString());
        JSONObject localObject = new JSONObject();

        String tsString = System.currentTimeMillis() / 1000L + "";
        String evenKey = EncoderUtil.getSDKEvenStr(EncoderUtil.encodeByMD5(tsString) + EncoderUtil.encodeByMD5(tsString));

        String encodeContent = Encryption.encrypt(localJsonObject.toString(), evenKey);

        FLogger.d("url post =" + posturl);
        FLogger.d("json=" + localJsonObject.toString());
        StringBuffer stringBuffer = new StringBuffer("");
        stringBuffer.append("&p=" + encodeContent);
        stringBuffer.append("&ts=" + tsString);
        FLogger.d("qxyx_common", "完整访问url:" + posturl + stringBuffer.toString());

        return posturl + stringBuffer.toString();
    }

    /**
     * Receives the raw result: a String from runRequestThread and getRequestForStr, and the cast
     * InputStream from getRequestForInputSteam.
     */
    public interface HttpCallBack {
        void onFinish(Object result);
    }

    /**
     * Receives the parsed outcome. Code -1 marks an offline device, a failed transfer or a
     * response that could not be parsed.
     */
    public interface ResultInfoCallBack {
        void onFinish(ResultInfo info);
    }

    /**
     * Expects returnInfo as a JSON object with the cipher text in d and the key seed in ts. The
     * key is getSDKEvenStr of MD5(ts) written twice, matching the request side. Returns "" for
     * empty input or a missing field.
     */
    public static String decodeSDKResult(String returnInfo){
        try {
            if (TextUtils.isEmpty(returnInfo))
                return "";
            JSONObject jsonObject = new JSONObject(returnInfo);
            String dataString = jsonObject.getString("d");

            String tsString = EncoderUtil.encodeByMD5(jsonObject.getString("ts"));
            String evenkey = EncoderUtil.getSDKEvenStr(tsString + tsString);
            return Encryption.decryptSDK(dataString, evenkey);
        } catch (JSONException e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * Same shape as decodeSDKResult, but uses getEvenStr and Encryption.decrypt, the pair
     * postNoMixData relies on.
     */
    public static String decodeCommonResult(String returnInfo){
        try {
            if (TextUtils.isEmpty(returnInfo))
                return "";
            JSONObject jsonObject = new JSONObject(returnInfo);
            String dataString = jsonObject.getString("d");

            String tsString = EncoderUtil.encodeByMD5(jsonObject.getString("ts"));
            String evenkey = EncoderUtil.getEvenStr(tsString + tsString);
            return Encryption.decrypt(dataString, evenkey);
        } catch (JSONException e) {
            e.printStackTrace();
            return "";
        }
    }


    /**
     * 获取map的key或者null
     */
    private static String getKeyOrNull(HashMap<String, String> map) {

        // Returns the first non-null key in iteration order, or null for an empty map. HashMap
        // allows one null key, which is skipped.
        String key = null;
        Iterator iterator = map.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<String, String> entry = (Map.Entry<String, String>) iterator.next();
            key = entry.getKey();
            if (null != key) {
                break;
            }
        }
        return key;
    }

    /**
     * 获取map的value或者null
     */
    private static Object getFirstOrNull(HashMap<String, String> map) {
        // Scans on its own, so if the first entry's value is null, this returns a later entry's
        // value rather than the one paired with getKeyOrNull's key.
        Object first = null;
        Iterator iterator = map.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<String, String> entry = (Map.Entry<String, String>) iterator.next();
            first = entry.getValue();
            if (null != first) {
                break;
            }
        }
        return first;
    }
}
