/*
 * Settings passed to the SDK's init: fromId and gameId, the landS flag, a debug switch and two
 * integers, xLocation and yLocation. Every field has a plain getter and setter and is checked
 * nowhere here.
 */
package com.evvanor.platform.entry;

public class GowaninitInfo {
    private String fromId;
    private String gameId;
    private boolean landS;
    /**
     * Boxed, so setDebugEnvironment accepts null; it starts as false.
     */
    private Boolean debugEnvironment = false;
    /**
     * Both coordinates stay 0 until set.
     */
    private int xLocation;
    private int yLocation;

    public String getFromId() {
        return fromId;
    }

    public void setFromId(String fromId) {
        this.fromId = fromId;
    }

    public String getGameId() {
        return gameId;
    }

    public void setGameId(String gameId) {
        this.gameId = gameId;
    }

    public boolean isLandS() {
        return landS;
    }

    public void setLandS(boolean landS) {
        this.landS = landS;
    }

    public Boolean getDebugEnvironment() {
        return debugEnvironment;
    }

    public void setDebugEnvironment(Boolean debugEnvironment) {
        this.debugEnvironment = debugEnvironment;
    }

    public int getxLocation() {
        return xLocation;
    }

    public void setxLocation(int xLocation) {
        this.xLocation = xLocation;
    }

    public int getyLocation() {
        return yLocation;
    }

    public void setyLocation(int yLocation) {
        this.yLocation = yLocation;
    }
}
