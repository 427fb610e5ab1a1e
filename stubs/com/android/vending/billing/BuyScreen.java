/*
 * Stand-in for Google Play's buy screen (what BillingStandIn's BUY_INTENT opens): nobody is there to pay,
 * so it returns at once what BillingStandIn put in its intent: the user's cancel, or the purchase that a
 * test's own call has set.
 */
package com.android.vending.billing;

import android.app.Activity;
import android.os.Bundle;

public class BuyScreen extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        int code = getIntent().getIntExtra("RESPONSE_CODE", BillingStandIn.USER_CANCELED);
        setResult(code == BillingStandIn.OK ? RESULT_OK : RESULT_CANCELED, getIntent());
        finish();
    }
}
