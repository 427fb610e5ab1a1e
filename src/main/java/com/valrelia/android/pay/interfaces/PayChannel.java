package com.valrelia.android.pay.interfaces;

import java.util.List;

/**
 * A pay channel (Google Play for now): params are [recharge_order_no, product_id, uid].
 */
public interface PayChannel
{
    void initialize(List<String> params, PayCallback callback);
}
