/*
 * Holds the union channel's shared settings in one eagerly created instance whose public fields
 * are read and written directly. mPlatformChannel is fixed at build time from the channel flavor.
 * mHost starts null, and the callers set it before NewAccountHttpHelper posts, as HostExample and
 * AddictionManagerTest do with their StubServer's address.
 */
package com.evdelix.channel_base.constants;

import com.evdelix.channel_base.BuildConfig;

/**
 * Channel-wide settings read by the union channel's managers. One shared instance comes from
 * mInstance().
 */
public class ChannelConstants {
    private static final ChannelConstants sInstance = new ChannelConstants();
    // 渠道标识
    public String mPlatformChannel = BuildConfig.FLAVOR_channel;
    /**
     * Base address of the account server, ending with "/". The channel sets it at init.
     */
    public String mHost;

    private ChannelConstants() {
    }

    public static ChannelConstants mInstance() {
        return sInstance;
    }
}
