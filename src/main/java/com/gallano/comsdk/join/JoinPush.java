package com.gallano.comsdk.join;

// 消息推送（AdapterConst.getJoinPushImpl）
public abstract class JoinPush {

    public abstract String getDeviceToken();
}
