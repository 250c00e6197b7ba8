/*
 * Only link, uid and token are fixed at construction; the other five fields stay null unless set.
 */
package com.hzwx.fx.sdk.core.entity;

/**
 * Stand-in for the fx SDK (the host that loads a platform plug-in): what a plug-in's login hands
 * back. The host reads it as JSON (AppUtil.toJson).
 */
public class FxAuthInfo {
    private final String link;
    private final String uid;
    private final String token;
    private String appKey;
    private String extInfo;
    private String channel;
    private String gameId;
    private String gameSecret;

    public FxAuthInfo(String link, String uid, String token) {
        this.link = link;
        this.uid = uid;
        this.token = token;
    }

    public void setAppKey(String appKey) {
        this.appKey = appKey;
    }

    public void setExtInfo(String extInfo) {
        this.extInfo = extInfo;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public void setGameId(String gameId) {
        this.gameId = gameId;
    }

    public void setGameSecret(String gameSecret) {
        this.gameSecret = gameSecret;
    }
}
