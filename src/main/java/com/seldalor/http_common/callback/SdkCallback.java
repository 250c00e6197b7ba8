/*
 * Outcome of BHttpUtil.post, delivered on the main thread: onSuccess gets the full answer object,
 * onFail gets a code and a message.
 */
package com.seldalor.http_common.callback;

import org.json.JSONObject;

public interface SdkCallback {
    void onSuccess(JSONObject content);

    void onFail(int errorCode, String errorMessage);
}
