/*
 * Keeps one upload model per process, fills it in dCInit from the caller's params, device info, a
 * new login uuid and a channel id, then binds DcUpService and hands the model to its binder. The
 * lifecycle hooks then drive that binder: appOnline binds, resends or starts it, appOffline stops
 * it, and appDestroy unbinds and drops the singleton. upBinder is set only by the
 * ServiceConnection callbacks, and nothing but appDestroy's cleanup runs until dCInit has set
 * isInit.
 */
package com.valrelia.android.dc;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.text.TextUtils;

import com.valrelia.android.dc.api.API;
import com.valrelia.android.dc.domain.interfaces.ILifeCycle;
import com.valrelia.android.dc.domain.model.DataParamsModel;
import com.valrelia.android.dc.domain.model.DataUpModel;
import com.valrelia.android.dc.domain.model.DeviceInfoModel;
import com.valrelia.android.dc.service.DcUpService;
import com.valrelia.android.dc.utils.CommonTools;
import com.valrelia.android.dc.utils.LogUtils;

public class DataCollect implements ILifeCycle {
    /**
     * Volatile so the double-checked read in getInstance sees a fully built object; destroy() sets
     * it back to null so the next call builds a new instance.
     */
    private static volatile DataCollect instance;

    public static DataCollect getInstance() {
        if (instance == null) {
            synchronized (DataCollect.class) {
                if (instance == null) {
                    synchronized (DataCollect.class) {
                        instance = new DataCollect();
                    }
                }
            }
        }

        return instance;
    }

    /**
     * True only after checkIntegrity accepted the params; until then appOnline, appOffline and the
     * unbind in appDestroy are skipped.
     */
    private boolean    isInit;
    /**
     * 上报Binder
     */
    private DcUpService.UpBinder upBinder = null;
    /**
     * Serializes dCInit and appOnline so a bind or resend never sees a half-filled model;
     * appOffline and appDestroy don't take it.
     */
    private final Object         lock     = new Object();

    /**
     * 上报Bind服务 连接监听
     */
    private ServiceConnection connection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            LogUtils.e("onServiceConnected");
            // Arrives on the main thread after bindService; sending the model here is what
            // completes the first appOnline.
            upBinder = (DcUpService.UpBinder) service;
            try {
                upBinder.transData(dataUpModel.clone());
            } catch (Exception e) {
                LogUtils.printExceptionStackTrace(e);
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            // With the binder gone, the next appOnline binds again instead of calling a dead
            // binder.
            upBinder = null;
            LogUtils.e("onServiceDisconnected");
        }
    };

    // 后台统计的数据模型
    private DataUpModel dataUpModel = new DataUpModel();

    public void dCInit(Activity activity, DataParamsModel dataParamsModel) {
        try {
            synchronized (lock) {
                String msg = CommonTools.getInstance().checkIntegrity(dataParamsModel);
                // An empty message means the params passed the check; otherwise the message is
                // only logged and isInit stays false.
                if (TextUtils.isEmpty(msg)) {
                    CommonTools.getInstance().copyParentObject(dataUpModel, dataParamsModel);
                    DeviceInfoModel deviceInfoModel = new DeviceInfoModel();
                    deviceInfoModel.handerDevice(activity);
                    // Device fields are copied after the caller's params, into the same model.
                    CommonTools.getInstance().copyParentObject(dataUpModel, deviceInfoModel);
                    dataUpModel.newLogin_uuid();
                    // A missing or empty distributor.txt asset falls back to channel id "1".
                    String channel_id = CommonTools.getInstance().readAssets(activity, "distributor.txt");
                    if (!TextUtils.isEmpty(channel_id)) {
                        dataUpModel.setChannel_id(channel_id);
                    } else {
                        String defaultChannelID = "1";
                        dataUpModel.setChannel_id(defaultChannelID);
                    }
                    dataUpModel.setSdk_log_type(1);
                    // Must be set before appOnline below, which returns early unless isInit is
                    // true.
                    isInit = true;
                    API.getInstance().getCDNData(activity);
                    appOnline(activity);
                } else {
                    LogUtils.d(msg);
                }
            }
        } catch (Exception e) {
            LogUtils.printExceptionStackTrace(e);
        }
    }

    //上报时间记录
    @Override
    public void appOnline(Activity activity) {
        try {
            synchronized (lock) {
                if (activity != null && isInit) {
                    if (upBinder == null) {
                        LogUtils.e("startService");
                        Intent intent = new Intent(activity, DcUpService.class);
                        activity.bindService(intent, connection, Context.BIND_AUTO_CREATE);
                    } else {
                        DataUpModel serviceModel = upBinder.getDataUpModel();
                        // A different uid or server_id, e.g. "a" held by the service but "b" here,
                        // resets the service, zeroes client_count and sends the current model; if
                        // both match, the service is just started again.
                        if (!TextUtils.equals(dataUpModel.getUid(), serviceModel.getUid())
                                || !TextUtils.equals(dataUpModel.getServer_id(), serviceModel.getServer_id())) {
                            upBinder.init();
                            dataUpModel.setClient_count(0L);
                            try {
                                upBinder.transData(dataUpModel.clone());
                            } catch (Exception e) {
                                LogUtils.printExceptionStackTrace(e);
                            }
                        } else {
                            upBinder.start();
                        }
                    }
                }
            }
        } catch (Exception e) {
            LogUtils.printExceptionStackTrace(e);
        }
    }

    //退出App或APP后台时
    @Override
    public void appOffline(Activity activity) {
        try {
            if (activity != null) {
                // Nothing to stop before init or while the service isn't connected.
                if (isInit && upBinder != null) {
                    upBinder.stop();
                }
            }
        } catch (Exception e) {
            LogUtils.printExceptionStackTrace(e);
        }
    }

    //退出APP
    @Override
    public void appDestroy(Activity activity) {
        try {
            if (activity != null) {
                // bindService runs only after init, so unbinding is limited to that case.
                if (isInit) {
                    activity.unbindService(connection);
                }
            }
            // Runs even for a null activity: the singleton and its fields are cleared, so a later
            // getInstance needs a new dCInit.
            destroy();
            upBinder = null;
            dataUpModel = null;
        } catch (Exception e) {
            LogUtils.printExceptionStackTrace(e);
        }
    }

    private synchronized void destroy() {
        instance = null;
    }
}
