/*
 * Pay channel whose initialize does nothing and never calls the callback, whatever parameters it
 * gets.
 */
package com.valrelia.android.pay.impl;

import com.valrelia.android.pay.interfaces.PayCallback;
import com.valrelia.android.pay.interfaces.PayChannel;

import java.util.List;

/**
 * 支付管道的空实现
 */
public class NoOpPayChannel implements PayChannel
{
    @Override
    public void initialize(final List<String> params, final PayCallback callback)
    {
    }
}
