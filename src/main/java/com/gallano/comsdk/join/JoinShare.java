package com.gallano.comsdk.join;

import android.content.Intent;

// 分享（AdapterConst.getJoinShareImpl），结果自行回调 ACT_SHARE
public abstract class JoinShare {

    public abstract boolean isInstalled();

    public abstract void share(String title, String str, String path);

    public void onNewIntent(Intent intent) {
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
