/* Stand-in for the aggregator SDK type that loads this channel plug-in: only the members ChannelApi uses. */
package com.evvanor.common.model;

public class QxUser {
    private static final QxUser INSTANCE = new QxUser();
    public String userId;

    public static QxUser getInstance() {
        return INSTANCE;
    }
}
