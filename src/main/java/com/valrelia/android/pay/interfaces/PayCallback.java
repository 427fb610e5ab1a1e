package com.valrelia.android.pay.interfaces;

import java.util.List;

/**
 * The result of a pay channel: returnCode 0 paid, 1 cancelled, other codes failures.
 */
public interface PayCallback
{
    void onCallBack(List<String> goods, int returnCode, int errorCode, String message, int code, String additionalInfo, String otherInfo);
}
