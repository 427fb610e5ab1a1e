package com.valrelia.android;

import com.valrelia.android.dynamic.IConstant;

public class SdkConstants implements IConstant {
    public final String sdkName = "ValreLia";
    public final boolean debugMode = true;
    public final String sdkVersion = "1.1.1";
    public final String versionTag = "v0.1";
    public final String platformId = "3";
    public final String typeId = "1";

    @Override
    public String getSDK_Version() {
        return sdkVersion;
    }

    @Override
    public String getSDK_NAME() {
        return sdkName;
    }

    @Override
    public String getVersion() {
        return this.versionTag;
    }

    @Override
    public String getPLATFORM() {
        return this.platformId;
    }

    @Override
    public String getTYPE() {
        return this.typeId;
    }

    @Override
    public boolean isGoogleSDK() {
        return true;
    }
}
