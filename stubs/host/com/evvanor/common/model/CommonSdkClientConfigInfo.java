/* Stand-in for the aggregator SDK type that loads this channel plug-in: only the members ChannelApi uses. */
package com.evvanor.common.model;

public class CommonSdkClientConfigInfo {
    private static final CommonSdkClientConfigInfo INSTANCE = new CommonSdkClientConfigInfo();
    private String channelId;
    private String gameId;
    private boolean testEnvironment;

    public static CommonSdkClientConfigInfo getInstance() {
        return INSTANCE;
    }

    public String getChannelId() {
        return channelId;
    }

    public void setChannelId(String channelId) {
        this.channelId = channelId;
    }

    public String getGameId() {
        return gameId;
    }

    public void setGameId(String gameId) {
        this.gameId = gameId;
    }

    public boolean isTestEnvironment() {
        return testEnvironment;
    }

    public void setTestEnvironment(boolean testEnvironment) {
        this.testEnvironment = testEnvironment;
    }
}
