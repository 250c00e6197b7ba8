/*
 * Tracks how long a logged-in user has played today against an allowance sent by the server, and
 * stops play when that allowance runs out. checkIndulge stores the context, user and SDK, restores
 * today's start time and online seconds from preferences keyed by user id, then calls
 * requestIndulge. requestIndulge posts the start time, token, online time and channel flag to the
 * server. The reply sets the remaining seconds and the user status: -1 stops tracking, 0 calls
 * prevent, and any other value on the first check shows the prompt and starts a 60-second
 * heartbeat. Each heartbeat adds 60 seconds and asks the server again once the total reaches the
 * allowance, while stop() cancels the heartbeat and re-arms the first check.
 */
package com.evdelix.channel_base.addiction.http;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

import com.evdelix.channel_base.constants.ChannelConstants;
import com.evdelix.channel_base.interfaces.IUnionSdk;
import com.evdelix.channel_base.interfaces.UnionCallBack;
import com.seldalor.base_api.bean.SdkUserInfo;
import com.seldalor.common_utils.HmLogUtils;
import com.seldalor.common_utils.PreferenceUtil;
import com.seldalor.common_utils.TimeUtil;

import java.util.Timer;
import java.util.TimerTask;
import java.util.TreeMap;

import org.json.JSONObject;

public class AddictionManager {

    public static final int NORMAL = 0;
    /**
     * One shared instance holds all the state below, so a later checkIndulge call replaces the
     * earlier user, context and SDK.
     */
    private static AddictionManager sInstance;
    int authType = NORMAL;
    private Context mContext;
    private SdkUserInfo unionUserInfo;
    /**
     * User status from the server; 2 makes requestIndulge return early, and NORMAL (0) picks
     * antiMsg and opens the real-name UI in showPreventPage.
     */
    int user_anti_type;
    public String wallowMsg, antiMsg;// 1-非实名提示语   2-防沉迷提示语
    private int canPlayTime;// 剩余可玩时长
    private boolean isPreventing;

    Timer timer = null;
    TimerTask task = null;

    /**
     * Seconds counted since the last successful server reply, saved under user id +
     * USER_ONLINE_TIME so a restart on the same day resumes the count.
     */
    private int onlineTime;// 在线时间（仅用于计时）
    private IUnionSdk mUnionSdk;
    /**
     * Epoch seconds cast to int, saved under user id + USER_START_TIME; 0 is treated as "no start
     * time".
     */
    private int startTime;// 当前登录游戏时的本地时间戳
    private final String USER_ONLINE_TIME = "user_online_time";
    private final String USER_START_TIME = "user_start_time";
    private int timePeriod = 60;// 心跳时间间隔（秒）
    private boolean isSecondLoginSuccess;// 是否二次登录成功

    // 防沉迷拦截flag
    public boolean isPreventLogin = false;

    private AddictionManager() {
    }

    public static AddictionManager getInstance() {
        if (sInstance == null) {
            synchronized (AddictionManager.class) {
                if (sInstance == null) {
                    sInstance = new AddictionManager();
                }
            }
        }

        return sInstance;
    }

    /**
     * 检查防沉迷
     */
    public void checkIndulge(Context activity, SdkUserInfo userInfo, IUnionSdk unionSdk) {
        this.unionUserInfo = userInfo;
        this.mUnionSdk = unionSdk;
        this.isSecondLoginSuccess = unionSdk.isSecondLoginSuccess();
        this.mContext = activity;

        // Cleared here so that a status of 2 left over from an earlier user does not block the
        // request below.
        user_anti_type = NORMAL;
        // 初始化在线时长&开始时间
        initOnline_Start_Time();

        requestIndulge(isSecondLoginSuccess);
    }

    /**
     * 请求防沉迷接口
     */
    public void requestIndulge(boolean isSecondLoginSuccess) {
        // No request is sent without a second login, for a user with status 2, or before any user
        // has been set.
        if (!isSecondLoginSuccess || user_anti_type == 2 || unionUserInfo == null) {
            HmLogUtils.d("防沉迷：未登录");
            return;
        }
        // TreeMap passes the keys to the helper in sorted order.
        TreeMap<String, Object> paramsMap = new TreeMap<>();
        paramsMap.put("start_time", startTime);
        paramsMap.put("access_token", unionUserInfo.getAccess_token());
        paramsMap.put("online_time", onlineTime);
        paramsMap.put("flag", ChannelConstants.mInstance().mPlatformChannel);
        NewAccountHttpHelper.getInstance().checkIndulge(paramsMap, new UnionCallBack() {
            @Override
            public void onSuccess(Object data) {
                isPreventLogin = false;
                JSONObject jb = (JSONObject) data;
                canPlayTime = jb.optInt("online_time");// 剩余可玩时长（秒）
                user_anti_type = jb.optInt("user_anti_type");// 用户状态 0-未认证 1-认证 2-成年
                unionUserInfo.setUnion_realname_type(user_anti_type);
                antiMsg = jb.optString("anti_notify");// 防沉迷提示语
                wallowMsg = jb.optString("wallow_notify");// 非实名提示语
                // The server has now counted the time reported, so the local count starts again
                // from zero against the new canPlayTime.
                onlineTime = 0;
                PreferenceUtil.putInt(mContext, unionUserInfo.getUnion_user_id() + USER_ONLINE_TIME, onlineTime);// 重置在线时长
                HmLogUtils.d("防沉迷 canPlayTime = " + canPlayTime + "user_anti_type = " + user_anti_type);

                switch (canPlayTime) {// 剩余可玩游戏时长（秒）（极限延迟 1分钟 | 0且未成年用户 -> 结束游戏）
                    case -1:// 不需做任何限制
                        isPreventing = false;
                        isPreventLogin = false;
                        stopHeartTimer();// 停止心跳
                        break;
                    case 0:// 防沉迷结束，未成年用户请退出游戏
                        prevent(true);
                        break;
                    default:// 防沉迷剩余游戏时长、或者非实名游戏时长
                        // On later replies the heartbeat that is already running carries on, now
                        // counting from zero toward the new allowance.
                        if (!isFirstCheck) break;
                        if (user_anti_type == NORMAL) {
                            showPreventPage();// 显示防沉迷页面（1-非实名提示语 | 2-防沉迷提示语）
                        }
                        stopHeartTimer();
                        startHeartTimer();// 开启心跳
                        isFirstCheck = false;
                        break;
                }
            }

            @Override
            public void onFailure(int code, String msg) {
            }
        });
    }

    /**
     * Stays true until the first positive allowance starts the heartbeat; stop() sets it back to
     * true.
     */
    private boolean isFirstCheck = true;

    private void startHeartTimer() {// 开始心跳
        timer = new Timer();
        task = new TimerTask() {
            @Override
            public void run() {
                if (isSameDay(startTime)) {
                    onlineTime += timePeriod;
                    HmLogUtils.d("防沉迷：当前在线时长：" + onlineTime + " 可玩时长：" + canPlayTime);
                    PreferenceUtil.putInt(mContext, unionUserInfo.getUnion_user_id() + USER_ONLINE_TIME, onlineTime);
                    // Example: canPlayTime 120 gives 60 at the first tick and 120 at the second,
                    // so the check is re-sent about 63 s after start; any allowance under 60
                    // triggers it at the first tick.
                    if (onlineTime >= canPlayTime) { // 达到防沉迷维度时长限制
                        HmLogUtils.d("防沉迷：超时");
                        requestIndulge(isSecondLoginSuccess);
                    }
                } else {
                    // On a new day the start time moves to now and the online time is zeroed in
                    // memory and in storage.
                    onlineTime = 0;
                    // resetStartTime moves the start to now and stores it, so later ticks count as
                    // the same day again.
                    resetStartTime();
                    PreferenceUtil.putInt(mContext, unionUserInfo.getUnion_user_id() + USER_ONLINE_TIME, 0);
                }
            }
        };
        // The first tick runs after 3000 ms, then one runs every timePeriod * 1000 = 60000 ms, on
        // the Timer's own thread.
        timer.schedule(task, 3000, timePeriod * 1000);// 第一次开启定时器后要过多久执行 task 任务，之后间隔多少秒执行一次 task 任务
    }

    private void resetStartTime() {
        startTime = (int) (System.currentTimeMillis() / 1000);
        PreferenceUtil.putInt(mContext, unionUserInfo.getUnion_user_id() + USER_START_TIME, startTime);
    }

    public void stop() {
        isFirstCheck = true;// 重置首次检查标志
        stopHeartTimer();
    }

    private void stopHeartTimer() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        if (task != null) {
            task.cancel();
            task = null;
        }
    }

    private void showPreventPage() {
        // The local name hides the field: antiMsg is shown for status NORMAL and wallowMsg for any
        // other status.
        String antiMsg = user_anti_type == NORMAL ? this.antiMsg : wallowMsg;// 防沉迷提示语 | 非实名提示语（防沉迷开始时长）
        Toast.makeText(mContext, antiMsg, Toast.LENGTH_SHORT).show();

        // With no time left the user is marked blocked and logged out, and the real-name UI is not
        // opened.
        if (canPlayTime == 0) {// 可玩游戏时长(秒)
            isPreventLogin = true;
            HmLogUtils.d("防沉迷退出登录add");
            AddictionManager.getInstance().logout();//退出登录
            return;
        }
        if (user_anti_type == NORMAL) {// 游戏剩余在线时长内：未实名-> 显示实名认证页面
            mUnionSdk.showChannelRealNameUI();
        }
    }

    /**
     * 防沉迷拦截
     */
    public void prevent(boolean isMainUser) {

        isPreventLogin = true;
        showPreventPage();
        stopHeartTimer();

    }

    /**
     * 初始化在线时长和开始时间
     */
    private void initOnline_Start_Time() {
        startTime = PreferenceUtil.getInt(mContext, unionUserInfo.getUnion_user_id() + USER_START_TIME);
        if (startTime == 0) {// 首次启动，开始时间为null（0代表没有数据）
            onlineTime = 0;
            resetStartTime();
        } else {
            // Only the date part before the first space is used, and only in the log below.
            String[] startTimeSet = TimeUtil.dateChange(startTime).split(" ");
            if (isSameDay(startTime)) {// 同一天（返回true）
                onlineTime = PreferenceUtil.getInt(mContext, unionUserInfo.getUnion_user_id() + USER_ONLINE_TIME);
                HmLogUtils.d("在线时长：" + onlineTime + "开始时间：" + startTimeSet[0]);
            } else {
                onlineTime = 0;
                resetStartTime();
            }
        }
    }

    /**
     * 是否是同一天
     *
     * @param startTime 开始时间
     */
    private boolean isSameDay(int startTime) {
        // A start time of 0 counts as a different day, so callers reset it.
        if (startTime == 0) return false;
        boolean isSameDay = false;
        String startDateTime = TimeUtil.dateChange(startTime);
        String[] timeSet = startDateTime.split(" ");

        if (TextUtils.isEmpty(startDateTime)) {
            return isSameDay;
        } else if (TimeUtil.nowDay().equals(timeSet[0])) {// 同一天
            isSameDay = true;
        }
        return isSameDay;
    }

    //获取可玩时长
    public int getCanPlayTime() {
        return canPlayTime;
    }

    public SdkUserInfo getUnionUserInfo() {
        return unionUserInfo;
    }

    public boolean isPreventing() {
        return isPreventing;
    }

    public void setPreventing(boolean preventing) {
        isPreventing = preventing;
    }

    /**
     * 退出到登录页
     */
    public void logout() {
        // Both outcomes of the logout callback are ignored.
        mUnionSdk.logout(mContext, new UnionCallBack() {

            @Override
            public void onSuccess(Object data) {
            }

            @Override
            public void onFailure(int code, String msg) {
            }
        });
    }
}
