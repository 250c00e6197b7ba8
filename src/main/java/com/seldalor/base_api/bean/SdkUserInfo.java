/*
 * Plain holder for a user's access token, union user id and real-name type, with getters and
 * setters named after the snake_case fields. The anti-addiction managers set the real-name type
 * from the server's answer: AddictionManagerTest sees 1 after age 16 is reported and 2 after age
 * 30, and HostExample polls the type while it is still the int default 0.
 */
package com.seldalor.base_api.bean;

/**
 * The logged-in user as the SDK hands it to its modules.
 */
public class SdkUserInfo {
    private String access_token;
    private String union_user_id;
    // 实名类型 0-未认证 1-认证 2-成年
    private int union_realname_type;

    public String getAccess_token() {
        return access_token;
    }

    public void setAccess_token(String access_token) {
        this.access_token = access_token;
    }

    public String getUnion_user_id() {
        return union_user_id;
    }

    public void setUnion_user_id(String union_user_id) {
        this.union_user_id = union_user_id;
    }

    public int getUnion_realname_type() {
        return union_realname_type;
    }

    public void setUnion_realname_type(int union_realname_type) {
        this.union_realname_type = union_realname_type;
    }
}
