package com.gallano.comsdk.join;

import android.content.Intent;
import android.os.Bundle;

// 平台接入：没有第三方平台（JoinMainImpl）时使用，子类重写需要的方法
public class JoinMain {

    // Activity
    public void onCreate(Bundle savedInstanceState) {
    }

    public void onStart() {
    }

    public void onRestart() {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onStop() {
    }

    public void onDestroy() {
    }

    public void onBackPressed() {
    }

    public void onSaveInstanceState(Bundle outState) {
    }

    public void onNewIntent(Intent intent) {
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public void onWindowFocusChanged(boolean hasFocus) {
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    }

    // 平台
    public void initSDK() {
    }

    public boolean isOpenBugly() {
        return false;
    }

    public boolean isTXPlatform() {
        return false;
    }

    public boolean isLogin() {
        return false;
    }

    public String getUserId() {
        return "";
    }

    public String getSessionId() {
        return "";
    }

    public String getChannelId() {
        return "";
    }

    public void login(String strData) {
    }

    public void logout() {
    }

    public void reLogin(boolean isLoginOut) {
    }

    public void exit() {
    }

    // 游戏数据：先解析，再交给子类
    public void createRoleBefore(String json) {
        JsonStrData.explanForMain(json);
        createRole();
    }

    public void enterGameBefore(String json) {
        JsonStrData.explanForMain(json);
        enterGame();
    }

    public void levelUpBefore(String json) {
        JsonStrData.explanForMain(json);
        levelUp();
    }

    public void payBefore(String json) {
        JsonStrData.explanForPay(json);
        pay();
    }

    protected void createRole() {
    }

    protected void enterGame() {
    }

    protected void levelUp() {
    }

    protected void pay() {
    }
}
