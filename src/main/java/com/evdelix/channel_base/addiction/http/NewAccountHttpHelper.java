/*
 * Sends the anti-addiction managers' two requests to the account server and turns the JSON answer
 * into UnionCallBack calls. checkIndulge and reportUserAge differ only in the path they pass to
 * post. post adds that path to ChannelConstants' mHost and hands the params map to BHttpUtil.post
 * unchanged, so mHost must be set before the first call. Answers reach the callback on the main
 * thread, because BHttpUtil delivers them there.
 */
package com.evdelix.channel_base.addiction.http;

import com.evdelix.channel_base.constants.ChannelConstants;
import com.evdelix.channel_base.interfaces.UnionCallBack;
import com.seldalor.http_common.BHttpUtil;
import com.seldalor.http_common.callback.SdkCallback;

import java.util.TreeMap;

import org.json.JSONObject;

/**
 * Account server calls of the anti-addiction managers. The answer's "content" object goes to
 * onSuccess, a failure to onFailure with the server's code and message, and an answer without
 * that object to onFailure(-1, ...).
 */
public class NewAccountHttpHelper {
    /**
     * Created eagerly when the class loads, so getInstance never returns null and needs no
     * locking.
     */
    private static final NewAccountHttpHelper sInstance = new NewAccountHttpHelper();

    private NewAccountHttpHelper() {
    }

    public static NewAccountHttpHelper getInstance() {
        return sInstance;
    }

    public void checkIndulge(TreeMap<String, Object> paramsMap, UnionCallBack callBack) {
        post("check_indulge", paramsMap, callBack);
    }

    public void reportUserAge(TreeMap<String, Object> paramsMap, UnionCallBack callBack) {
        post("report_age", paramsMap, callBack);
    }

    private void post(String path, TreeMap<String, Object> paramsMap, final UnionCallBack callBack) {
        // mHost is read on every call, so a new host takes effect at once; it must end with "/"
        // because the path is appended directly, e.g. host + "report_age".
        BHttpUtil.post(ChannelConstants.mInstance().mHost + path, paramsMap, new SdkCallback() {
            @Override
            public void onSuccess(JSONObject content) {
                // BHttpUtil only calls onSuccess when the answer's code is 0, so only the payload
                // is checked here; optJSONObject gives null both when "content" is missing and
                // when it is not an object, so "content": 5 also ends as onFailure(-1, "no
                // content").
                JSONObject data = content.optJSONObject("content");
                if (data != null) {
                    callBack.onSuccess(data);
                } else {
                    callBack.onFailure(-1, "no content");
                }
            }

            @Override
            public void onFail(int errorCode, String errorMessage) {
                callBack.onFailure(errorCode, errorMessage);
            }
        });
    }
}
