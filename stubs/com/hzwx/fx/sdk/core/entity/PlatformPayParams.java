/*
 * All fields are final and set only by the constructor; totalFee is a boxed Double, so it may be
 * null, and in fen a 6 yuan order arrives as 600.0.
 */
package com.hzwx.fx.sdk.core.entity;

/**
 * Stand-in for the fx SDK (the host that loads a platform plug-in): one order as the game hands
 * it to pay. totalFee is in fen.
 */
public class PlatformPayParams {
    private final String cpTradeNo;
    private final String appRoleId;
    private final String appRoleName;
    private final String appRoleLevel;
    private final String serverId;
    private final String serverName;
    private final String product;
    private final String productId;
    private final String body;
    private final Double totalFee;
    private final String notifyUrl;
    private final String tp;

    public PlatformPayParams(String cpTradeNo, String appRoleId, String appRoleName, String appRoleLevel, String serverId, String serverName, String product, String productId, String body, Double totalFee, String notifyUrl, String tp) {
        this.cpTradeNo = cpTradeNo;
        this.appRoleId = appRoleId;
        this.appRoleName = appRoleName;
        this.appRoleLevel = appRoleLevel;
        this.serverId = serverId;
        this.serverName = serverName;
        this.product = product;
        this.productId = productId;
        this.body = body;
        this.totalFee = totalFee;
        this.notifyUrl = notifyUrl;
        this.tp = tp;
    }

    public String getCpTradeNo() {
        return cpTradeNo;
    }

    public String getAppRoleId() {
        return appRoleId;
    }

    public String getAppRoleName() {
        return appRoleName;
    }

    public String getAppRoleLevel() {
        return appRoleLevel;
    }

    public String getServerId() {
        return serverId;
    }

    public String getServerName() {
        return serverName;
    }

    public String getProduct() {
        return product;
    }

    public String getProductId() {
        return productId;
    }

    public String getBody() {
        return body;
    }

    public Double getTotalFee() {
        return totalFee;
    }

    public String getNotifyUrl() {
        return notifyUrl;
    }

    public String getTp() {
        return tp;
    }
}
