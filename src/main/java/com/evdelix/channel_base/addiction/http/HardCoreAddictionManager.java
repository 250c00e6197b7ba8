/*
 * Sends a user's age to the server and, once the server accepts it, hands the same context, user
 * and SDK to AddictionManager.checkIndulge to start the play-time check. The four-argument
 * reportUserAge stores these values and the age on the shared instance, then calls the boolean
 * overload. That overload returns early unless the second login succeeded and a user is set, and
 * it does nothing on failure.
 */
package com.evdelix.channel_base.addiction.http;

import android.content.Context;

import com.evdelix.channel_base.constants.ChannelConstants;
import com.evdelix.channel_base.interfaces.IUnionSdk;
import com.evdelix.channel_base.interfaces.UnionCallBack;
import com.seldalor.base_api.bean.SdkUserInfo;
import com.seldalor.common_utils.HmLogUtils;

import java.util.Timer;
import java.util.TimerTask;
import java.util.TreeMap;

public class HardCoreAddictionManager {

    public static final int NORMAL = 0;
    int authType = NORMAL;
    private Context mContext;
    private SdkUserInfo unionUserInfo;
    int user_anti_type;
    private String wallowMsg, antiMsg;// 1-非实名提示语   2-防沉迷提示语
    private int canPlayTime;// 剩余可玩时长
    private boolean isPreventing;

    Timer timer = null;
    TimerTask task = null;

    private int onlineTime;// 在线时间（仅用于计时）
    private IUnionSdk mUnionSdk;
    private int startTime;// 当前登录游戏时的本地时间戳
    private final String USER_ONLINE_TIME = "user_online_time";
    private final String USER_START_TIME = "user_start_time";
    private int timePeriod = 60;// 心跳时间间隔（秒）
    private boolean isSecondLoginSuccess;// 是否二次登录成功

    private static HardCoreAddictionManager sInstance;

    private HardCoreAddictionManager() {
    }

    /**
     * One lazily created instance keeps the age, user and SDK between the two reportUserAge calls.
     */
    public static HardCoreAddictionManager getInstance() {
        if (sInstance == null) {
            synchronized (HardCoreAddictionManager.class) {
                if (sInstance == null) {
                    sInstance = new HardCoreAddictionManager();
                }
            }
        }

        return sInstance;

    }

    //年龄信息
    private int userAge;

    /**
     * The values are stored before sending, so the boolean overload can later be called alone with
     * the stored age and user.
     */
    public void reportUserAge(Context activity, SdkUserInfo userInfo, int age, IUnionSdk unionSdk) {
        this.unionUserInfo = userInfo;
        this.mUnionSdk = unionSdk;
        this.userAge = age;
        this.isSecondLoginSuccess = unionSdk.isSecondLoginSuccess();
        user_anti_type = NORMAL;
        this.mContext = activity;
        reportUserAge(isSecondLoginSuccess);
    }


    public void reportUserAge(boolean isSecondLoginSuccess) {
        if (!isSecondLoginSuccess || unionUserInfo == null) {
            HmLogUtils.d("防沉迷：未登录");
            return;
        }
        TreeMap<String, Object> paramsMap = new TreeMap<>();
        paramsMap.put("access_token", unionUserInfo.getAccess_token());
        paramsMap.put("age", userAge);
        paramsMap.put("flag", ChannelConstants.mInstance().mPlatformChannel);
        NewAccountHttpHelper.getInstance().reportUserAge(paramsMap, new UnionCallBack() {
            @Override
            public void onSuccess(Object data) {
                // The reply data is not read; success only starts the play-time check with the
                // stored context, user and SDK.
                AddictionManager.getInstance().checkIndulge(mContext, unionUserInfo, mUnionSdk);
            }

            @Override
            public void onFailure(int code, String msg) {
            }
        });
    }

    public int getCanPlayTime() {
        return canPlayTime;
    }


}
