/*
 * Every ChannelInterface method here calls onFinished once, synchronously, before it returns.
 */
package com.evdelix.union.dl_base.interfaces;

import org.json.JSONObject;

/**
 * Stand-in for the union channel SDK: how it answers a call.
 */
public interface IDispatcherCb {
    void onFinished(int ret, JSONObject jobj);
}
