/*
 * Holds one reported record: identifiers, device and app details, login and request ids, report
 * time and reporting settings, several with preset defaults. DBHelper writes every field except
 * current_env to its table and rebuilds instances from rows, filling id from _id. The new… helpers
 * overwrite values in place: newLogin_uuid also restarts client_count, which clientCountIncrease
 * then raises one at a time.
 */
package com.valrelia.android.dc.domain.model;

import com.valrelia.android.dc.domain.interfaces.RequestParamsField;

import java.util.Locale;
import java.util.UUID;

public class DataUpModel implements Cloneable {
    private int id;
    @RequestParamsField
    private String server_id;
    @RequestParamsField
    private String app_id;
    @RequestParamsField
    private String uid;

    /**
     * The initializers here are the values a fresh instance carries until a setter or a DBHelper
     * read replaces them.
     */
    @RequestParamsField
    private int sdk_log_type = 1;
    @RequestParamsField
    private String ver;
    @RequestParamsField
    private String sdk_ver = "1.0.0";

    @RequestParamsField
    private int current_env = 1;
    @RequestParamsField
    private String channel_id;
    @RequestParamsField
    private int platform = 3;
    @RequestParamsField
    private int net;
    @RequestParamsField
    private int operators;
    @RequestParamsField
    private String model;
    @RequestParamsField
    private String pf_ver;

    @RequestParamsField
    private String udid;
    @RequestParamsField
    private String dp;
    @RequestParamsField
    private String idfa = "0";
    @RequestParamsField
    private String report_time;
    @RequestParamsField
    private String login_uuid;
    @RequestParamsField
    private String action_name = "heartbeat";
    @RequestParamsField
    private String client_request_uuid;
    @RequestParamsField
    private String merchant_id;
    @RequestParamsField
    private boolean real_time = true;
    @RequestParamsField
    private long client_count = 0;
    /**
     * 120 * 1000 is int arithmetic giving 120000, widened to long; DBHelper stores it in an INT4
     * column.
     */
    @RequestParamsField
    private long interval_time = 120 * 1000;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getChannel_id() {
        return channel_id;
    }

    public void setChannel_id(String channel_id) {
        this.channel_id = channel_id;
    }

    public String getMerchant_id() {
        return merchant_id;
    }

    public void setMerchant_id(String merchant_id) {
        this.merchant_id = merchant_id;
    }

    public DataUpModel() {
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

    public String getVer() {
        return ver;
    }

    public void setVer(String ver) {
        this.ver = ver;
    }

    public int getSdk_log_type() {
        return sdk_log_type;
    }

    public void setSdk_log_type(int sdk_log_type) {
        this.sdk_log_type = sdk_log_type;
    }

    public String getSdk_ver() {
        return sdk_ver;
    }

    public void setSdk_ver(String sdk_ver) {
        this.sdk_ver = sdk_ver;
    }

    public int getCurrent_env() {
        return current_env;
    }

    public void setCurrent_env(int current_env) {
        this.current_env = current_env;
    }

    public int getPlatform() {
        return platform;
    }

    public void setPlatform(int platform) {
        this.platform = platform;
    }

    public int getNet() {
        return net;
    }

    public void setNet(int net) {
        this.net = net;
    }

    public int getOperators() {
        return operators;
    }

    public void setOperators(int operators) {
        this.operators = operators;
    }

    public String getModel() {
        return model;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public String getPf_ver() {
        return pf_ver;
    }

    public void setPf_ver(String pf_ver) {
        this.pf_ver = pf_ver;
    }

    public String getUdid() {
        return udid;
    }

    public void setUdid(String udid) {
        this.udid = udid;
    }

    public String getDp() {
        return dp;
    }

    public void setDp(String dp) {
        this.dp = dp;
    }

    public String getIdfa() {
        return idfa;
    }

    public void setIdfa(String idfa) {
        this.idfa = idfa;
    }

    public String getAction_name() {
        return action_name;
    }

    public void setAction_name(String action_name) {
        this.action_name = action_name;
    }

    public boolean isReal_time() {
        return real_time;
    }

    public String getReport_time() {
        return report_time;
    }

    public String getLogin_uuid() {
        return login_uuid;
    }

    public void setReport_time(String report_time) {
        this.report_time = report_time;
    }

    public void setLogin_uuid(String login_uuid) {
        this.login_uuid = login_uuid;
    }

    /**
     * Stores System.currentTimeMillis() as a decimal string, replacing any earlier report_time.
     */
    public void newReport_time() {
        setReport_time(String.valueOf(System.currentTimeMillis()));
    }

    /**
     * Sets a fresh random upper-case UUID and resets client_count to 0, so the count covers only
     * increments since the latest call: this call followed by three clientCountIncrease calls
     * leaves it at 3.
     */
    public void newLogin_uuid() {
        setLogin_uuid(UUID.randomUUID().toString().toUpperCase(Locale.getDefault()));
        setClient_count(0);
    }

    public String getClient_request_uuid() {
        return client_request_uuid;
    }

    public void setClient_request_uuid(String client_request_uuid) {
        this.client_request_uuid = client_request_uuid;
    }

    /**
     * Only client_request_uuid changes; login_uuid and client_count keep their values.
     */
    public void newRequest_uuid() {
        setClient_request_uuid(UUID.randomUUID().toString().toUpperCase(Locale.getDefault()));
    }


    /**
     * Adds one through the getter and setter: 0 becomes 1, then 2.
     */
    public void clientCountIncrease() {
        setClient_count(getClient_count() + 1);
    }

    /**
     * Returns the same field as isReal_time; DBHelper.insert reads it through this getter.
     */
    public boolean getReal_time() {
        return real_time;
    }

    public void setReal_time(boolean real_time) {
        this.real_time = real_time;
    }

    public long getClient_count() {
        return client_count;
    }

    public void setClient_count(long client_count) {
        this.client_count = client_count;
    }

    public long getInterval_time() {
        return interval_time;
    }

    public void setInterval_time(long interval_time) {
        this.interval_time = interval_time;
    }

    /**
     * Object.clone copies every field. All fields are primitives or Strings, so setters on the
     * copy leave the original unchanged. Because the class implements Cloneable, the declared
     * CloneNotSupportedException is not raised here.
     */
    @Override
    public DataUpModel clone() throws CloneNotSupportedException {
        return (DataUpModel) super.clone();
    }
}
