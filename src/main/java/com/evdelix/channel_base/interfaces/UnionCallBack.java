/*
 * Result of a channel request: onSuccess gets the payload, here the server's "content" JSONObject,
 * and onFailure gets a code and a message.
 */
package com.evdelix.channel_base.interfaces;

public interface UnionCallBack {
    void onSuccess(Object data);

    void onFailure(int code, String msg);
}
