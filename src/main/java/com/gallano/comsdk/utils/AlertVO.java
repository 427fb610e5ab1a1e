/*
 * Holds an alert's title and message plus the names of an object and a callback. All are set
 * through the constructor and can be read only within this package.
 */
package com.gallano.comsdk.utils;

public class AlertVO {
    String title;
    String message;
    String CallBack;
    String CallObj;

    public AlertVO(String title, String message, String callObj, String callBack) {
        this.title = title;
        this.message = message;
        this.CallBack = callBack;
        this.CallObj = callObj;
    }
}
