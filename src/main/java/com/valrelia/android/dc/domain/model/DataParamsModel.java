/*
 * Serializable holder for four String identifiers: server_id, app_id, merchant_id and uid. Each
 * field is marked @NeedField with isNeed set to 2 rather than the default 1. The public
 * no-argument constructor and plain getters and setters are all it offers.
 */
package com.valrelia.android.dc.domain.model;

import com.valrelia.android.dc.domain.interfaces.NeedField;

import java.io.Serializable;

public class DataParamsModel implements Serializable {

    @NeedField(isNeed = 2)
    private String server_id;
    @NeedField(isNeed = 2)
    private String app_id;
    @NeedField(isNeed = 2)
    private String merchant_id;
    @NeedField(isNeed = 2)
    private String uid;

    public String getMerchant_id() {
        return merchant_id;
    }

    public void setMerchant_id(String merchant_id) {
        this.merchant_id = merchant_id;
    }

    public DataParamsModel() {
    }

    public String getServer_id() {
        return server_id;
    }

    public void setServer_id(String server_id) {
        this.server_id = server_id;
    }

    public String getApp_id() {
        return app_id;
    }

    public void setApp_id(String app_id) {
        this.app_id = app_id;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }
}
