/* Stand-in for the aggregator SDK type that loads this channel plug-in: only the members ChannelApi uses. */
package com.evvanor.common.api;

public class HttpsRequest {
    public interface ResultInfoCallBack {
    }
}
