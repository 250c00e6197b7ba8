package com.evdelix.channel_base;

/**
 * 自动生成的配置文件
 */
public final class BuildConfig {

    //BuildConfig类型自动生成
    @Deprecated
    public final static String APPLICATION_ID ="com.evdelix.channel_base";
    public final static String BUILD_TYPE ="debug";
    public final static String FLAVOR ="huawei_newMemberOnline";
    public final static int VERSION_CODE =1;
    public final static String VERSION_NAME ="1.0";

    public final static boolean DEBUG =Boolean.parseBoolean("true");
    public final static String FLAVOR_channel ="huawei_new";
    public final static String FLAVOR_env ="online";
    public final static String FLAVOR_isMember ="member";
    public final static String LIBRARY_PACKAGE_NAME ="com.evdelix.channel_base";
}
