/*
 * Runs a bound service that, once given a data model, fetches a remote config and then sends a
 * periodic heartbeat built from that model. The first model passed through UpBinder.transData
 * stamps the model and requests the config, and the request starting the timer on success or
 * failure alike. Each timer tick sends only while the service is online and reporting is enabled.
 * The interval and the online, first-call and enable flags are fields shared by the binder calls,
 * the config callback and the timer thread.
 */
package com.valrelia.android.dc.service;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.text.TextUtils;

import com.valrelia.android.dc.api.API;
import com.valrelia.android.dc.api.APICallback;
import com.valrelia.android.dc.domain.model.DataUpModel;
import com.valrelia.android.dc.utils.LogUtils;

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

public class DcUpService extends Service {

    private Timer timer;

    private TimerTask timerTask;

    /**
     * Heartbeat period in milliseconds; starts at 120 s and may be replaced by the config's
     * recRate before the timer is built.
     */
    private int time_interval = 120 * 1000;

    /**
     * Static, so the model handed over by transData is shared with the timer task, which reads it
     * on every tick.
     */
    private static DataUpModel dataUpModel;

    private UpBinder upBinder = new UpBinder();

    private boolean isOnline = false; //非在線狀態

    private boolean isFirst = true; //只有第一次發送數據給service 才能去拿config，否則會 本地環境改變使時間間隔一直生效

    /**
     * Overwritten from the config's recEnable on a successful response; while false, ticks send
     * nothing.
     */
    private boolean recEnable = true;

    @Override
    public void onCreate() {
        super.onCreate();
        LogUtils.e("onCreate");
    }

    @Override
    public void onDestroy() {
        LogUtils.e("onDestroy");

        if (timer != null)
            timer.cancel();
        isOnline = false;
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        LogUtils.e("onBind");
        isOnline = true;
        return upBinder;
    }

    @Override
    public boolean onUnbind(Intent intent) {
        LogUtils.e("onUnbind");
        isOnline = false;
        return super.onUnbind(intent);
    }

    public class UpBinder extends Binder {

        public void transData(DataUpModel dataModel) {
            try {
                dataUpModel = dataModel;
                // Only the first model after creation or init() triggers the config request; later
                // calls just swap the model the timer reads.
                if (isFirst && dataUpModel != null){
                    dataUpModel.newReport_time();
                    dataUpModel.newRequest_uuid();
                    dataUpModel.setInterval_time(time_interval / 1000);

                    isFirst = false;
                    getConfig(dataUpModel);
                }
            }catch (Exception e){
                LogUtils.printExceptionStackTrace(e);
            }
            LogUtils.e("transData");
        }

        public DataUpModel getDataUpModel() {
            return dataUpModel;
        }

        public void start() {
            LogUtils.e("start");
            isOnline = true;
        }

        public void stop() {
            LogUtils.e("stop");
            isOnline = false;
        }

        /**
         * Re-arms the first-call path and stops the running timer, so the next transData fetches
         * the config again and builds a new Timer, since a cancelled java.util.Timer cannot take
         * new tasks.
         */
        public void init(){
            isFirst = true;
            if (timer != null && timerTask != null){
                timerTask.cancel();
                timerTask = null;
                timer.cancel();
            }
        }
    }

    private void getConfig(DataUpModel dataUpModel) {
        API.getInstance().getConfig(this, dataUpModel, new APICallback() {
            @Override
            public void onSuccess(String ret) {
                setConfig(ret);
                // Started only after setConfig, so the period already reflects recRate.
                initTimer();
            }

            @Override
            public void onFail(Throwable error) {
                LogUtils.printThrowable(error);
                initTimer();
            }
        });
    }

    private void setConfig(String ret) {
        try {
            if (!TextUtils.isEmpty(ret)) {
                LogUtils.e(ret);
                JSONObject jsonObject = new JSONObject(ret);
                // A missing code defaults to -1, so only an explicit "0" response is applied.
                String code = jsonObject.optString("code", "-1");
                if ("0".equals(code)) {
                    recEnable = jsonObject.optBoolean("recEnable");
                    // recRate is in seconds; e.g. recRate 30 gives 30000 ms, raised below to the
                    // 60000 ms floor, while a missing recRate gives 120 s.
                    time_interval = jsonObject.optInt("recRate", 120) * 1000;
                    if (time_interval < 60 * 1000)
                        time_interval = 60 * 1000;  //設置的時間間隔小於1分鐘時，按1分鐘取值
                }
            }
        }catch (Exception e){
            LogUtils.printExceptionStackTrace(e);
        }
    }

    private void initTimer() {
        try {
            timer = new Timer();
            timerTask = new TimerTask() {
                @Override
                public void run() {
                    if (isOnline && recEnable) {
                        dataUpModel.newReport_time();
                        dataUpModel.newRequest_uuid();
                        dataUpModel.clientCountIncrease();  //设备ID次数累加
                        dataUpModel.setInterval_time(time_interval / 1000);
                        API.getInstance().heartBeat(dataUpModel);
                    }
                }
            };
            // The first beat fires one full interval after start; the period is fixed here, so
            // later changes to time_interval don't reschedule it.
            timer.schedule(timerTask, time_interval, time_interval);
        }catch (Throwable e){
            LogUtils.printThrowable(e);
        }
    }
}
