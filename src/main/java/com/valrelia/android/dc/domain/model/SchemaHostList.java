/*
 * Keeps one ordered host list per scheme, each entry a scheme plus host, and serves the list
 * picked by the HTTPS toggle, its head being the preferred host. Configured hosts are pushed to
 * the front, and sortSchemaHosts rotates a list so a host that just answered leads. All public
 * methods lock the instance.
 */
package com.valrelia.android.dc.domain.model;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.Locale;

public class SchemaHostList {

    private boolean isHttps = false;
    private LinkedList<String> httpList     = new LinkedList<>();
    private LinkedList<String> httpsList    = new LinkedList<>();

    public SchemaHostList() {
        String[] httpUrls = {"http://line3-realtime-api.datacenter.example", "http://line1-realtime-api.datacenter.example"};
        String[] httpsUrls = {"https://line3-realtime-api.datacenter.example", "https://line1-realtime-api.datacenter.example"};
        httpList.addAll(Arrays.asList(httpUrls));
        httpsList.addAll(Arrays.asList(httpsUrls));
    }

    public synchronized SchemaHostList setHttpList(String schemaHost) {
        parse(httpList, schemaHost);
        return this;
    }

    public synchronized SchemaHostList setHttpsList(String schemaHost) {
        parse(httpsList, schemaHost);
        return this;
    }

    /**
     * Only 1 enables HTTPS; any other value selects the HTTP list.
     */
    public synchronized void setHttpsToggle(int open){
        if( open == 1) {
            isHttps = true;
        }else {
            isHttps = false;
        }
    }

    public synchronized ArrayList<String> getSchemaHostList() {
        if (isHttps) {
            return new ArrayList<String>(this.httpsList);
        } else {
            return new ArrayList<String>(this.httpList);
        }
    }

    public synchronized void sortSchemaHosts(String scheme, String host) {
        if (TextUtils.isEmpty(scheme) || TextUtils.isEmpty(host)) return;

        String httpHost = "";
        LinkedList<String> schemaHostList = null;
        httpHost = scheme + "://" + host;

        if (TextUtils.equals(scheme.toLowerCase(Locale.getDefault()), "http")) {
            schemaHostList = httpList;
        } else if (TextUtils.equals(scheme.toLowerCase(Locale.getDefault()), "https")) {
            schemaHostList = httpsList;
        }
        sort(schemaHostList, httpHost);
    }

    /**
     * Rotates head to tail until the entry leads, keeping the cyclic order: [A, B, C] with C
     * becomes [C, A, B]. An absent entry leaves the original order after size turns. A null list,
     * which comes from any scheme other than http or https, is skipped.
     */
    private void sort(LinkedList<String> hosts, String host) {
        int length = 0;
        if (hosts != null) {
            length = hosts.size();
            for (int i = 0; i < length; i++) {
                String pollHost = hosts.getFirst();
                if (TextUtils.equals(pollHost, host)) {
                    break;
                } else {
                    hosts.addLast(pollHost);
                    hosts.removeFirst();
                }
            }
        }
    }

    /**
     * Both lists start with two entries and never shrink, so index 0 always exists.
     */
    public synchronized String bestSchemaHost() {
        if (isHttps) return httpsList.get(0);
        else return httpList.get(0);
    }

    /**
     * 解析schemaHost，把schemaHost添加到队列头。
     *
     * @param host        待解析的schemaHost
     */
    private void parse(LinkedList<String> hosts, String host) {

        String[] items = host.split(",");// 多个schemaHost中间用逗号分割
        // Walking backwards while adding at the head keeps the input order at the front: [A, Y]
        // with "X,Y" becomes [X, Y, A]. A duplicate is removed first, and entries are not trimmed.
        for (int i = items.length - 1; i >= 0; i--) {
            String schemaHost = items[i];
            boolean contains = hosts.contains(schemaHost);
            if (contains) {
                hosts.remove(schemaHost);
            }
            hosts.addFirst(schemaHost);
        }
    }
}
