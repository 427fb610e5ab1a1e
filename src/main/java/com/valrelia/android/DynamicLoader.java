package com.valrelia.android;

import android.annotation.SuppressLint;
import android.app.Activity;

import com.valrelia.android.api.LoginApi;
import com.valrelia.android.api.PlatformApi;
import com.valrelia.android.dynamic.IConstant;
import com.valrelia.android.dynamic.IUtils;
import com.valrelia.android.helper.LoginStateManager;
import com.valrelia.android.helper.SdkTaskHelper;
import com.valrelia.android.utils.LogUtils;
import com.valrelia.android.utils.SdkUtils;

import dalvik.system.DexClassLoader;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class DynamicLoader {
    public static IConstant constants;
    public static IUtils utils;
    public static PlatformApi authApi;
    public static LoginStateManager bsHelper;
    public static SdkTaskHelper dataHelper;

    // the facades, also reachable under these nested names
    public static class AccountManager extends com.valrelia.android.AccountManager {}
    public static class AuthStorage extends com.valrelia.android.AuthStorage {}
    public static class AccountService extends com.valrelia.android.AccountService {}

    @SuppressLint("NewApi")
    public static void initialize(Activity activity) {
        // static binding
        constants = new SdkConstants();
        utils = new SdkUtils();
        authApi = new LoginApi();
        bsHelper = LoginStateManager.getInstance().init(activity);
        dataHelper = SdkTaskHelper.getInstance().setContext(activity);

        String internalLocation = activity.getFilesDir().getAbsolutePath() + "/jars/" + activity.getPackageName() + "/DExt.jar";

        // copy DExt.jar out of the assets
        try (InputStream inputStream = activity.getResources().getAssets().open("DExt.jar")) {
            File file = new File(internalLocation);
            if(file.exists()) {
                file.delete();
            }
            if(!file.getParentFile().exists()) {
                file.getParentFile().mkdirs();
            }
            if(file.createNewFile()) {
                byte[] bytes = new byte[1024];
                FileOutputStream outputStream = new FileOutputStream(file);
                int length;
                while((length = inputStream.read(bytes)) != -1) {
                    outputStream.write(bytes, 0, length);
                }
                outputStream.close();
            }
        } catch (IOException e) {
            LogUtils.d("load dynamic fail, jar file not exist or other io exception");
            return;
        }

        String cacheLocation = activity.getCacheDir().getAbsolutePath() + "/sdkCache";
        File cache = new File(cacheLocation);
        if(cache.exists()) {
            cache.delete();
        }
        cache.mkdirs();

        final DexClassLoader loader = new DexClassLoader(internalLocation, cacheLocation, null, activity.getClassLoader());

        try {
            Class<?> cConstants = loader.loadClass("com.valrelia.android.DConstant");
            constants = (IConstant) cConstants.newInstance();
            Class<?> cUtils = loader.loadClass("com.valrelia.android.utils.DUtils");
            utils = (IUtils) cUtils.newInstance();
            Class<?> cAuthApi = loader.loadClass("com.valrelia.android.api.DBSGameSdkAuthApi");
            authApi = (PlatformApi) cAuthApi.newInstance();
        } catch (ClassNotFoundException ignored) {
        } catch (InstantiationException ignored) {
        } catch (IllegalAccessException ignored) {
        }
    }
}
