/*
 * A mutable bean that holds one payment request: the user, the amount, callback data and URL,
 * server and role, a timestamp string, a charge URL, a product name and three flags. Getters and
 * setters read and write each field directly, with no checks. toString joins all thirteen fields
 * into one line for logging.
 */
package com.evvanor.platform.entry;

public class PayInfo {
    private String uid;
    private boolean isOnlyPay;
    /**
     * Stored as given, with no range check; it is 0 until set. Its unit is not fixed here.
     */
    private int amount;
    private String callbackInfo;
    private String callbackURL;
    private String serverId;
    private String serverName;
    private String roleId;
    /**
     * Kept as text and never parsed, so any format the caller uses passes through unchanged.
     */
    private String timesTamp;
    private String chargeUrl;
    private boolean cPay;
    private String productName;
    private boolean lanscape;

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    /**
     * The boolean getters here are getIsOnlyPay, getcPay and getLanscape rather than is-prefixed
     * names. Any code that looks these up by name must use them exactly.
     */
    public boolean getIsOnlyPay() {
        return isOnlyPay;
    }

    public void setIsOnlyPay(boolean isOnlyPay) {
        this.isOnlyPay = isOnlyPay;
    }

    public int getAmount() {
        return amount;
    }

    public void setAmount(int amount) {
        this.amount = amount;
    }

    public String getCallbackInfo() {
        return callbackInfo;
    }

    public void setCallbackInfo(String callbackInfo) {
        this.callbackInfo = callbackInfo;
    }

    public String getCallbackURL() {
        return callbackURL;
    }

    public void setCallbackURL(String callbackURL) {
        this.callbackURL = callbackURL;
    }

    public String getServerId() {
        return serverId;
    }

    public void setServerId(String serverId) {
        this.serverId = serverId;
    }

    public String getServerName() {
        return serverName;
    }

    public void setServerName(String serverName) {
        this.serverName = serverName;
    }

    public String getRoleId() {
        return roleId;
    }

    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }

    public String getTimesTamp() {
        return timesTamp;
    }

    public void setTimesTamp(String timesTamp) {
        this.timesTamp = timesTamp;
    }

    public String getChargeUrl() {
        return chargeUrl;
    }

    public void setChargeUrl(String chargeUrl) {
        this.chargeUrl = chargeUrl;
    }

    public boolean getcPay() {
        return cPay;
    }

    public void setcPay(boolean cPay) {
        this.cPay = cPay;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public boolean getLanscape() {
        return lanscape;
    }

    public void setLanscape(boolean lanscape) {
        this.lanscape = lanscape;
    }

    @Override
    public String toString() {
        // Null strings print as "null". Callback info and both URLs appear in full, so logging
        // this string logs them too.
        return "PayInfo{uid=" + uid + ", isOnlyPay=" + isOnlyPay + ", amount=" + amount + ", callbackInfo=" + callbackInfo
                + ", callbackURL=" + callbackURL + ", serverId=" + serverId + ", serverName=" + serverName + ", roleId=" + roleId
                + ", timesTamp=" + timesTamp + ", chargeUrl=" + chargeUrl + ", cPay=" + cPay + ", productName=" + productName
                + ", lanscape=" + lanscape + "}";
    }
}
