/* Stand-in for the aggregator SDK type that loads this channel plug-in: only the members ChannelApi uses. */
package com.evvanor.common.model;

public class QxOrder {
    private boolean onlyNeedPay;
    private String roleId;
    private int amount;
    private String orderId;
    private String serverId;
    private String serverName;
    private String chargeUrl;
    private String cut_pay = "false";
    private String productName;

    public boolean isOnlyNeedPay() {
        return onlyNeedPay;
    }

    public void setOnlyNeedPay(boolean onlyNeedPay) {
        this.onlyNeedPay = onlyNeedPay;
    }

    public String getRoleId() {
        return roleId;
    }

    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }

    /** In cents. */
    public int getAmount() {
        return amount;
    }

    public void setAmount(int amount) {
        this.amount = amount;
    }

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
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

    public String getChargeUrl() {
        return chargeUrl;
    }

    public void setChargeUrl(String chargeUrl) {
        this.chargeUrl = chargeUrl;
    }

    public String getCut_pay() {
        return cut_pay;
    }

    public void setCut_pay(String cut_pay) {
        this.cut_pay = cut_pay;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    @Override
    public String toString() {
        return "QxOrder{orderId=" + orderId + ", amount=" + amount + ", productName=" + productName
                + ", roleId=" + roleId + ", serverId=" + serverId + ", onlyNeedPay=" + onlyNeedPay + "}";
    }
}
