/*
 * Drives one in-app purchase through the Play Store billing service over AIDL, from binding
 * through server verification to consumption. initialize stores the callback and a parameter list,
 * then binds. Once connected, the service connection restores owned purchases, queries item
 * details for upload, checks billing support and launches the buy flow. The buy result comes back
 * through handleActivityResult, which saves the purchase locally, verifies it with the server and
 * consumes it on success. Purchases and price info stay in local stores until the server accepts
 * them, and each branch reports to the caller through PayCallback as well as to CollectApi.
 */
package com.valrelia.android.pay.impl;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.content.ServiceConnection;
import android.content.pm.ResolveInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;
import android.text.TextUtils;

import com.android.vending.billing.IInAppBillingService;
import com.valrelia.android.api.CollectApi;
import com.valrelia.android.api.GooglePayRetryTask;
import com.valrelia.android.api.ValreLiaExceptionCode;
import com.valrelia.android.api.PurchaseRetryTask;
import com.valrelia.android.net.PayApi;
import com.valrelia.android.pay.interfaces.PayCallback;
import com.valrelia.android.pay.interfaces.PayChannel;
import com.valrelia.android.pay.model.GooglePayInfo;
import com.valrelia.android.pay.model.GooglePayStore;
import com.valrelia.android.pay.model.IabException;
import com.valrelia.android.pay.model.Purchase;
import com.valrelia.android.pay.model.PurchaseStore;
import com.valrelia.android.pay.utils.ThreadPool;
import com.valrelia.android.utils.DialogUtils2;
import com.valrelia.android.utils.LogUtils;
import com.valrelia.android.utils.ResourceLookup;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.apache.http.HttpException;
import org.json.JSONException;
import org.json.JSONObject;

public class GooglePay
  implements PayChannel
{
  /**
   * Remote billing interface. It is null until onServiceConnected runs and again after
   * onServiceDisconnected, so every call through it must come after a successful bind.
   */
  private IInAppBillingService billingService;
  /**
   * Receives every outcome. It is set by initialize, so bindBillingService and the later steps
   * must not run before it.
   */
  PayCallback callback;
  Context context;
  /**
   * True only between onServiceConnected and either onServiceDisconnected or disconnect;
   * queryItemDetails returns early while it is false.
   */
  boolean connected;
  /**
   * Set by bindBillingService; disconnect does nothing while it is null.
   */
  private ServiceConnection connection;
  /**
   * Copy of the list given to initialize. Index 0 is the recharge order number, sent as developer
   * payload and used to tag reports; index 1 is the product id to buy; index 2 is the user id
   * placed in uploaded price info.
   */
  private List<String> payParams;
  /**
   * List handed to callbacks on the bind and verify paths. bindBillingService and verifyPurchase
   * replace it with a fresh list, and a successful verification adds the recharge order number to
   * it.
   */
  List<String> resultList;

  /**
   * The context is used for binding, stores and dialogs, and launchBuyIntent casts it to Activity,
   * so it must be one for the buy screen to start.
   */
  public GooglePay(Context context)
  {
    this.connected = false;
    this.context = context;
  }

  /**
   * Reads the billing response code from a service bundle. A missing key counts as 0 (OK), an
   * Integer is returned as is, and a Long is narrowed with a cast, so 7L becomes 7. Any other
   * type, or a null bundle, raises GooglePayException with error code 6.
   */
  private int getResponseCodeFromBundle(Bundle paramBundle)
    throws GooglePay.GooglePayException
  {
    if (paramBundle == null)
      throw new GooglePayException(6, "BUNDLE ISN'T ASSIGNED");
    Object localObject = paramBundle.get("RESPONSE_CODE");
    if (localObject == null)
      return 0;
    if ((localObject instanceof Integer))
      return ((Integer)localObject).intValue();
    if ((localObject instanceof Long))
      return (int)((Long)localObject).longValue();
    throw new GooglePayException(6, "RESPONSE CODE TYPE FROM BUNDLE IS INVALID , TYPE:" + localObject.getClass().getName());
  }

  /**
   * Keeps price info in GooglePayStore and hands it to GooglePayRetryTask so the upload is tried
   * again later; used when notifyPayInfo fails.
   */
  private void saveAndUploadInfo(GooglePayInfo info)
  {
    new GooglePayStore(this.context).save(info);
    new GooglePayRetryTask(this.context, info).start();
  }

  /**
   * Consumes a verified purchase on a new thread so the product can be bought again. Outcomes are
   * reported through CollectApi with 3000 for consumed, 3001 for a non-zero billing response, and
   * 3002 or 3003 for exceptions. Nothing reaches the callback.
   */
  private void consumePurchase(final Purchase paramPurchase)
  {
	  new Thread(new Runnable() {

          @Override
          public void run() {
          	CollectApi collectApi = new CollectApi(context);
              String str = "";
              try {
                  int result = 0;
                  try {
                      String str1 = paramPurchase.getToken();
                      str = paramPurchase.getSku();
                      // Without a token there is nothing to consume, so this goes straight to the
                      // failure path with the product id in the message.
                      if (str1 == null || str1.equals(""))
                          throw new IabException(0, "Error consuming sku " + str);
                      // Billing API version 3 call; a result of 0 means the purchase was consumed.
                      result = GooglePay.this.billingService.consumePurchase(3, GooglePay.this.context.getPackageName(), str1);
                      if (result != 0){
                      	collectApi.reportGooglePay(paramPurchase.getmRechargeOrderNo(), paramPurchase.getOrderId(), paramPurchase.getToken(), 3001, "consuming_sku_failed:" + str, result, "", "google");
                      	throw new IabException(result, "Error consuming sku " + str);
                      } else {
                      	LogUtils.e("GooglePay", "");
                      	collectApi.reportGooglePay(paramPurchase.getmRechargeOrderNo(), paramPurchase.getOrderId(), paramPurchase.getToken(), 3000, "consuming_sku_succeed", result, "", "google");
                      }
                      LogUtils.e("GooglePay", "");
                  } catch (Exception localThrowable) {
                  	// Any exception from the inner block, including the one thrown for a non-zero
                  	// result, is reported here as 3002 and rethrown. The outer catch then reports
                  	// the same failure again as 3003.
                  	collectApi.reportGooglePay(paramPurchase.getmRechargeOrderNo(), paramPurchase.getOrderId(), paramPurchase.getToken(), 3002, "consuming_sku_failed:" + str, -9999, localThrowable.getMessage(), "google");
                      throw new IabException(result, "Error consuming sku " + str);
                  }
              } catch (IabException localIabException) {
              	collectApi.reportGooglePay(paramPurchase.getmRechargeOrderNo(), paramPurchase.getOrderId(), paramPurchase.getToken(), 3003, "consuming_sku_failed", -9999, localIabException.getMessage(), "google");
                  localIabException.printStackTrace();
                  LogUtils.e("GooglePay", "");
              }
          }
      }).start();
  }

  /**
   * Fetches store details for one product on the shared ThreadPool and turns each returned entry
   * into GooglePayInfo for uploadPayInfo. Reports go out under the recharge order number: 1001 for
   * a good response, 2001 for a remote failure, 2002 for unparsable JSON, 2003 for a missing
   * details list and 2004 for any other response.
   */
  private void queryItemDetails(final String itemId)
  {
	  Thread thread = new Thread(new Runnable()
	    {
	      public void run()
	      {
	        // Exits silently when the service is not bound yet or has been lost, so callers must
	        // run it after onServiceConnected.
	        if ((!GooglePay.this.connected) || (GooglePay.this.billingService == null))
	          return;
	        ArrayList<String> itemIds = new ArrayList<String>();
	        itemIds.add(itemId);
	        Bundle querySkus = new Bundle();
	        querySkus.putStringArrayList("ITEM_ID_LIST", itemIds);
	        CollectApi collectApi = new CollectApi(GooglePay.this.context);
	        Bundle response;
	        try
	        {
	          // getSkuDetails reads product ids from ITEM_ID_LIST; a single-entry list asks for
	          // just this product.
	          response = GooglePay.this.billingService.getSkuDetails(3, GooglePay.this.context.getPackageName(), "inapp", querySkus);
	        }
	        catch (RemoteException e)
	        {
	          LogUtils.printExceptionStackTrace(e);
	          collectApi.reportGooglePayUpload(GooglePay.this.payParams.get(0), "", "", "2001");
	          return;
	        }
	        if (response == null)
	          return;
	        if ((response.getInt("RESPONSE_CODE") == 0) && (response.containsKey("DETAILS_LIST")))
	        {
	          collectApi.reportGooglePayUpload(GooglePay.this.payParams.get(0), "", "", "1001");
	          ArrayList<String> detailsList = response.getStringArrayList("DETAILS_LIST");
	          if (detailsList != null)
	          {
	            Iterator<String> iterator = detailsList.iterator();
	            while (iterator.hasNext())
	              try
	              {
	                JSONObject details = new JSONObject(iterator.next());
	                // Price in micro-units as the store sends it, e.g. "990000" for 0.99 in the
	                // given currency.
	                String price = details.getString("price_amount_micros");
	                String currencyCode = details.getString("price_currency_code");
	                GooglePayInfo info = new GooglePayInfo();
	                // User id and recharge order number come from the initialize parameters, not
	                // from the store response.
	                info.setUid(GooglePay.this.payParams.get(2));
	                info.setRechargeOrderNo(GooglePay.this.payParams.get(0));
	                info.setPrice(price);
	                info.setPriceCurrencyCode(currencyCode);
	                GooglePay.this.uploadPayInfo(info);
	              }
	              catch (JSONException e)
	              {
	                LogUtils.printExceptionStackTrace(e);
	                collectApi.reportGooglePayUpload(GooglePay.this.payParams.get(0), "", "", "2002");
	                // One bad entry ends the loop, so entries after it are not uploaded.
	                return;
	              }
	            return;
	          }
	          collectApi.reportGooglePayUpload(GooglePay.this.payParams.get(0), "", "", "2003");
	        }
	        else
	        {
	          collectApi.reportGooglePayUpload(GooglePay.this.payParams.get(0), "", "", "2004");
	        }
	      }
	    });
	    ThreadPool.getInstance().execute(thread);
  }

  /**
   * Builds a Purchase from the buy-screen result extras and tags it with the recharge order number
   * from payParams. The purchase data is parsed in the Purchase constructor, which is where the
   * JSONException comes from.
   */
  private Purchase parsePurchase(Intent paramIntent)
    throws JSONException
  {
    String str1 = paramIntent.getStringExtra("INAPP_PURCHASE_DATA");
    String str2 = paramIntent.getStringExtra("INAPP_DATA_SIGNATURE");
    LogUtils.e("GooglePay", "handleActivityResult: googeldata-->" + str1);
    LogUtils.e("GooglePay", "handleActivityResult: dataSignature-->" + str2);
    return new Purchase((String)this.payParams.get(0), "inapp", str1, str2);
  }

  /**
   * Starts the purchase flow by binding to the Play Store billing service. Everything after the
   * bind happens in the ServiceConnection callbacks on the main thread. Failure to find or bind
   * the service is reported at once through the callback.
   */
  private void bindBillingService()
  {
    this.resultList = new ArrayList<String>();
    // The explicit package restricts the bind to the Play Store app's billing service.
    Intent localIntent = new Intent("com.android.vending.billing.InAppBillingService.BIND");
    localIntent.setPackage("com.android.vending");
    List<ResolveInfo> localList = this.context.getPackageManager().queryIntentServices(localIntent, 0);
    // No matching service means the billing service cannot be reached, so this reports 3/1003 and
    // stops without binding.
    if ((localList == null) || (localList.isEmpty()))
    {
      this.callback.onCallBack(this.resultList, 3, 1003, "google_play_service_error", -9999, "", "google");
      return;
    }
    /**
     * 后台服务建立监听
     */
    this.connection = new ServiceConnection()
    {
      // Order matters: connected and billingService must be set before restorePurchases and
      // queryItemDetails use them, and owned purchases are restored before a new buy intent is
      // requested.
      public void onServiceConnected(ComponentName paramComponentName, IBinder paramIBinder)
      {
        GooglePay.this.connected = true;
        GooglePay.this.billingService = IInAppBillingService.Stub.asInterface(paramIBinder);
        //restore purchase
        GooglePay.this.restorePurchases();
        // Uploads price info for the product about to be bought (payParams index 1) in the
        // background, independent of the buy result.
        GooglePay.this.queryItemDetails((String)GooglePay.this.payParams.get(1));
        try
        {
          // A result of 0 means in-app billing is supported for this package; any other value is
          // passed to the callback as the response code.
          int i = GooglePay.this.billingService.isBillingSupported(3, GooglePay.this.context.getPackageName(), "inapp");
          LogUtils.e("GooglePay", "onServiceConnected response:" + i);
          if (i == 0)
          {
            LogUtils.e("GooglePay", "onServiceConnected: 初始化成功");
            GooglePay.this.launchBuyIntent();
            return;
          }
          GooglePay.this.callback.onCallBack(GooglePay.this.resultList, 3, 1003, "Billing_not_support", i, "", "google");
          return;
        }
        catch (RemoteException localRemoteException)
        {
          LogUtils.printExceptionStackTrace(localRemoteException);
          GooglePay.this.callback.onCallBack(GooglePay.this.resultList, 2, 1001, "pay_failed", -9999, localRemoteException.getMessage(), "google");
        }
      }

      public void onServiceDisconnected(ComponentName paramComponentName)
      {
        // Clearing both fields here makes later queryItemDetails calls return early; the caller
        // learns of the lost service through 2/1001.
        GooglePay.this.connected = false;
        GooglePay.this.billingService = null;
        GooglePay.this.callback.onCallBack(GooglePay.this.resultList, 2, 1001, "onServiceDisconnected", -9999, "", "google");
      }
    };
    //bind service to get the buy intent in the service's callback
    boolean bool = this.context.bindService(localIntent, this.connection, 1);
    LogUtils.e("billing service start , " + (bool ? "successfully" : "failed"));
    // When bindService returns false no connection callback follows, so the failure is reported
    // here with 7/1007. Flag 1 is Context.BIND_AUTO_CREATE.
    if (!bool)
      this.callback.onCallBack(this.resultList, 7, 1007, "google_pay_launch_failed", -9999, "", "google");
  }

  /**
   * Stores price info before the upload starts so it stays on disk if the upload never completes;
   * removePayInfo deletes it only after the server accepts it.
   */
  private void savePreStorePayInfo(GooglePayInfo info)
  {
    LogUtils.e("GooglePay", "savePreStorePayInfo: " + info.getRechargeOrderNo());
    new GooglePayStore(this.context).save(info);
  }

  /**
   * Stores a purchase and starts PurchaseRetryTask to send it again later.
   */
  private void savePurchaseAndUpload(Purchase paramPurchase)
  {
    new PurchaseStore(this.context).save(paramPurchase);
    new PurchaseRetryTask(this.context, paramPurchase).start();
  }

  /**
   * Asks the service for a buy intent for payParams index 1, with payParams index 0 as developer
   * payload, and starts it from the Activity. Response 0 opens the Play purchase screen, whose
   * result returns to handleActivityResult. Response 7 (item already owned) first restores owned
   * purchases so the earlier one can be verified and consumed. Any other code, and each exception
   * type, ends in a callback with its own status pair.
   */
  private void launchBuyIntent()
  {
    try
    {  
      Bundle localBuyIntentBundle = this.billingService.getBuyIntent(3, this.context.getPackageName(), (String)this.payParams.get(1), "inapp", (String)this.payParams.get(0));
      int i = getResponseCodeFromBundle(localBuyIntentBundle);
      LogUtils.e("GooglePay", "pay: respose-->" + i);
      if (i == 0)
      {
        new CollectApi(this.context).reportGooglePay((String)this.payParams.get(0), "", "", 1000, "google_pay_dialog_launch_succeed", i, "", "google");
        // Request code 1001 is the value handleActivityResult checks for a completed buy.
        PendingIntent localPendingIntent1 = (PendingIntent)localBuyIntentBundle.getParcelable("BUY_INTENT");
        ((Activity)this.context).startIntentSenderForResult(localPendingIntent1.getIntentSender(), 1001, new Intent(), Integer.valueOf(0).intValue(), Integer.valueOf(0).intValue(), Integer.valueOf(0).intValue());
        return;
      }
      if (i == 7)
      {
        restorePurchases();
        this.callback.onCallBack(new ArrayList<String>(), 4, 1004, "billing_response_result_item_already_owned", i, "billing response result item already owned", "google");
        return;
      }
      PayCallback localPayCallback = this.callback;
      List<String> localbuylist = new ArrayList<String>();
      localPayCallback.onCallBack(localbuylist, 2, 1001, "getBuyIntent_response_code_is_error", i, "", "google");
      
      return;
    }
    catch (RemoteException localRemoteException)
    {
      LogUtils.printExceptionStackTrace(localRemoteException);
      this.callback.onCallBack(new ArrayList<String>(), 2, 1001, "getBuyIntent_has_exception", -9999, localRemoteException.getMessage(), "google");
      return;
    }
    catch (IntentSender.SendIntentException localSendIntentException)
    {
      LogUtils.printExceptionStackTrace(localSendIntentException);
      this.callback.onCallBack(new ArrayList<String>(), 2, 1001, "startIntentSenderForResult_has_exception", -9999, localSendIntentException.getMessage(), "google");
      return;
       
    }
    catch (GooglePayException localGooglePayException)
    {
      LogUtils.printExceptionStackTrace(localGooglePayException);
      // 6/1008 covers a null bundle or an unexpected response code type from
      // getResponseCodeFromBundle.
      this.callback.onCallBack(new ArrayList<String>(), 6, 1008, "google_pay_has_exception", -9999, localGooglePayException.getMessage(), "google");
      return;
    }
  }

  private void removePayInfo(GooglePayInfo info)
  {
    // Drops price info once the server has accepted it.
    new GooglePayStore(this.context).remove(info);
  }

  private void savePreStorePurchase(Purchase paramPurchase)
  {
    // Saves a purchase before verification so it survives a failed verification or an app stop;
    // removePurchase deletes it after the server confirms.
    LogUtils.e("GooglePay", "savePreStorePurchase: " + paramPurchase.getDeveloperPayload());
    new PurchaseStore(this.context).save(paramPurchase);
  }

  /**
   * 恢复recharge
   */
  private void restorePurchases()
  {
    // Walks the purchases the store reports as owned, links each to its recharge order number and
    // verifies it again. Any exception, including a failed service call, is printed and swallowed,
    // so callers get no signal from here.
    try
    {
      Bundle localBundle = this.billingService.getPurchases(3, this.context.getPackageName(), "inapp", null);
      ArrayList<String> localArrayList1 = localBundle.getStringArrayList("INAPP_PURCHASE_DATA_LIST");
      ArrayList<String> localArrayList2 = localBundle.getStringArrayList("INAPP_DATA_SIGNATURE_LIST");
      if (localArrayList1 != null)
        LogUtils.e("GooglePay", "getPurchase: purchaseDataList size--》" + localArrayList1.size());
      for (int i = 0; i < localArrayList1.size(); i++)
      {
        String str1 = (String)localArrayList1.get(i);
        // Data and signature lists are parallel: entry i of one belongs with entry i of the other.
        String str2 = (String)localArrayList2.get(i);
        if (TextUtils.isEmpty(str1))
          continue;
        // Placeholder payload; the real recharge order number is copied in below when a stored
        // purchase has the same order id.
        final Purchase localPurchase = new Purchase("unKnown", "inapp", str1, str2);
        // Matching by order id links a store purchase to the recharge order number saved earlier
        // by savePreStorePurchase; with no match the purchase is left as built.
        List<Purchase> localList = loadStoredPurchases();
        if (localList != null)
        {
          Iterator<Purchase> localIterator = localList.iterator();
          while (localIterator.hasNext())
          {
            Purchase localStoredPurchase = (Purchase)localIterator.next();
            if (!TextUtils.equals(localStoredPurchase.getOrderId(), localPurchase.getOrderId()))
              continue;
            localPurchase.setmRechargeOrderNo(localStoredPurchase.getmRechargeOrderNo());
            break;
          }
        }   
        LogUtils.e("GooglePay", "getPurchase: orderId-->" + localPurchase.getOrderId());
        LogUtils.e("GooglePay", "getPurchase: mDeveloperPayload-->" + localPurchase.getDeveloperPayload());
        LogUtils.e("GooglePay", "getPurchase: mPurchaseState-->" + localPurchase.getPurchaseState());
        // Saved so the store holds the restored copy even if the verification below does not
        // finish.
        savePreStorePurchase(localPurchase);
        new AsyncTask<String, Void, Boolean>(){
            @Override
            protected Boolean doInBackground(String... params)
            {
                Boolean bool;
                try {
                    int verifyResult = (PayApi.verifyOrder(context, localPurchase.getmRechargeOrderNo(), localPurchase.getSignature(), localPurchase.getOriginalJson(), "google")).getResult();
                    // Server result 0 (verified) and -1 (already confirmed) both allow
                    // consumption. A ValreLiaExceptionCode counts as not verified, which leaves
                    // the purchase owned for a later restore.
                    bool = Boolean.valueOf(verifyResult == 0 || verifyResult == -1);
                } catch (ValreLiaExceptionCode e) {
                    bool = Boolean.valueOf(false);
                }
                return bool;
            }
            @Override
            protected void onPostExecute(Boolean result)
            {
                if (result != null && result.booleanValue())
                    consumePurchase(localPurchase);
            }
          }.execute(new String[] { "" });
      }
    }
    catch (Exception ex)
    {
      ex.printStackTrace();
    }
  }

  /**
   * Sends price info for a recharge order to the server in the background. The info is stored
   * first and removed only on a true reply. On a network, HTTP or the one listed server error it
   * is stored again and handed to GooglePayRetryTask. CollectApi gets a report before the call, on
   * errors and after the result.
   */
  private void uploadPayInfo(final GooglePayInfo info)
  {
    LogUtils.e("GooglePay", "uploadPayInfo: " + info.toString());
    savePreStorePayInfo(info);
    final CollectApi collectApi = new CollectApi(this.context);      
    collectApi.reportGooglePayUpload(info.getRechargeOrderNo(), info.getPrice(), info.getPriceCurrencyCode(), "");
    new AsyncTask<String, Void, Boolean>()
    {
      // Returns the server's answer, or null after any caught exception, which onResult treats as
      // failure.
      protected Boolean upload(String... params)
      {
        try
        {
          return PayApi.notifyPayInfo(context, info.getRechargeOrderNo(), info.getUid(), info.getPrice(), info.getPriceCurrencyCode());
        }
        catch (ValreLiaExceptionCode e)
        {
          LogUtils.printExceptionStackTrace(e);
          collectApi.reportGooglePayUpload(info.getRechargeOrderNo(), info.getPrice(), info.getPriceCurrencyCode(), "");
          // only this error code keeps the info for a later retry
          if (e.mCode == -100099)
            saveAndUploadInfo(info);
        }
        catch (IOException e)
        {
          // Network and HTTP failures always keep the info for retry.
          LogUtils.printExceptionStackTrace(e);
          saveAndUploadInfo(info);
        }
        catch (HttpException e)
        {
          LogUtils.printExceptionStackTrace(e);
          saveAndUploadInfo(info);
        }
        return null;
      }
      protected void onResult(Boolean result)
      {
        // Only an explicit true removes the stored info; false or null leaves it in
        // GooglePayStore.
        if (result != null && result.booleanValue())
        {
          collectApi.reportGooglePayUpload(info.getRechargeOrderNo(), info.getPrice(), info.getPriceCurrencyCode(), "");
          removePayInfo(info);
        }
        else
        {
          collectApi.reportGooglePayUpload(info.getRechargeOrderNo(), info.getPrice(), info.getPriceCurrencyCode(), "");
        }
      }
      @Override
      protected Boolean doInBackground(String... params)
      {
        // The AsyncTask hooks only delegate to upload and onResult.
        return upload(params);
      }
      @Override
      protected void onPostExecute(Boolean result)
      {
        onResult(result);
      }
    }
    .execute(new String[] { "" });
  }

  private void removePurchase(Purchase paramPurchase)
  {
    new PurchaseStore(this.context).remove(paramPurchase);
  }

  private List<Purchase> loadStoredPurchases()
  {
    // Returns purchases saved by savePreStorePurchase and not yet removed; restorePurchases checks
    // the result for null.
    return new PurchaseStore(this.context).loadAll();
  }

  /**
   * Confirms a purchase with the server while a progress dialog shows, then picks the callback.
   * Result 0 puts the order number into resultList, removes the stored copy, consumes the purchase
   * and sends 0/1000. Result -1 consumes the purchase and reports 8/1009 with a localized message,
   * keeping the stored copy. Anything else, including a ValreLiaExceptionCode (null result),
   * leaves the purchase stored and unconsumed and reports 4/1004.
   */
  private void verifyPurchase(final Purchase paramPurchase)
  {
	DialogUtils2.showProgress(context,null,ResourceLookup.StringIds.loading, true, false);
    // Replaces the shared list so the callback carries only this verification's order number.
    this.resultList = new ArrayList<String>();
    LogUtils.e("GooglePay", "verify: data-->" + paramPurchase.getOriginalJson());
    LogUtils.e("GooglePay", "verify: sign-->" + paramPurchase.getSignature());
    new AsyncTask<String, Void, ValreLiaPayData>() {
    	
        @Override
        protected ValreLiaPayData doInBackground(String... params)
        {
          try {
            return PayApi.verifyOrder(context, paramPurchase.getmRechargeOrderNo(), paramPurchase.getSignature(), paramPurchase.getOriginalJson(), "google");
          } catch (ValreLiaExceptionCode e) {
            return null;
          }
        }
        @Override
        protected void onPostExecute(ValreLiaPayData result) {
        	// Dismissed before any branch so the dialog closes whatever the result.
        	DialogUtils2.dismissProgress();
          
          if ((result != null) && (result.getResult() == 0)){
          	resultList.add(result.getRechargeOrderNo());
              removePurchase(paramPurchase);
              consumePurchase(paramPurchase);
              callback.onCallBack(resultList, 0, 1000, "pay_successfully", result.getResult(), "", "google");
              return ;
          }else if(result !=null &&(result.getResult() ==-1)){
              consumePurchase(paramPurchase);
      		callback.onCallBack(resultList, 8, 1009,
      				ResourceLookup.getString(context, ResourceLookup.StringIds.already_confirmed), -9999, "google", "google");
      		return ;
          }
          callback.onCallBack(resultList, 4, 1004, "verify_order_number_is_error", -9999,"", "google");
        }
    }.execute(new String[] { "" });
    
  }

  /**
   * Decodes like getResponseCodeFromBundle, but for the buy-screen result intent; a null intent
   * raises GooglePayException 6. An intent with no extras fails at getExtras(), and
   * handleActivityResult catches that as a Throwable.
   */
  public int getResponseCodeFromIntent(Intent paramIntent)
    throws GooglePay.GooglePayException
  {
    if (paramIntent == null)
      throw new GooglePayException(6, "INTENT ISN'T ASSIGNED");
    Object localObject = paramIntent.getExtras().get("RESPONSE_CODE");
    if (localObject == null)
      return 0;
    if ((localObject instanceof Integer))
      return ((Integer)localObject).intValue();
    if ((localObject instanceof Long))
      return (int)((Long)localObject).longValue();
    throw new GooglePayException(6, "RESPONSE CODE TYPE FROM INTENT IS INVALID , TYPE:" + localObject.getClass().getName());
  }

  /**
   * Unbinds only if a bind was set up and is still marked connected; exceptions from unbindService
   * are logged and ignored. A second call does nothing because connected is then false.
   */
  public void disconnect()
  {
    try
    {
      if (this.connection == null)
        return;
      LogUtils.e("GooglePay", "disconnect: 斷開service連接");
      // The non-short-circuit & evaluates both operands; for booleans the result matches &&.
      if ((this.connected) & (this.context != null))
      {
        this.context.unbindService(this.connection);
        this.connected = false;
      }
    }
    catch (Exception e){
    LogUtils.printExceptionStackTrace(e);
  }

  }

  /**
   * Entry point: copies the parameters, of which three entries are read later, and starts binding,
   * so callback and payParams are set before any service callback uses them.
   */
  @Override
  public void initialize(List<String> paramList, PayCallback paramPayCallback)
  {
    this.callback = paramPayCallback;
    this.payParams = new ArrayList<String>(paramList);
    bindBillingService();
  }

  /**
   * Handles the Play purchase screen's result and returns true on every path. The response code
   * and purchase data are read first, and a 1010 report goes out for each result that gets that
   * far. A completed buy goes to verification, 1 is a user cancel, 7 an already-owned item, and
   * other codes a generic error.
   */
  public boolean handleActivityResult(int requestCode, int resultCode, Intent intent)
  {
    try
    {
      int responseCode = getResponseCodeFromIntent(intent);
      LogUtils.e("GooglePay", "handleActivityResult: responseCode-->" + responseCode);
      Purchase purchase = parsePurchase(intent);
      CollectApi collectApi = new CollectApi(this.context);
      collectApi.reportGooglePay((String)this.payParams.get(0), purchase.getOrderId(), "", 1010, "handleActivityResult:google_pay_has_result", responseCode, "google_purchase_time:" + purchase.getPurchaseTime() + ";" + "google_purchase_state:" + purchase.getPurchaseState(), "google");    
      // -1 is Activity.RESULT_OK; a 0 response with any other result code falls through to the
      // generic error below.
      if ((requestCode == 1001) && (resultCode == -1) && (responseCode == 0))
      {
        // Saved before verification so restorePurchases can still match it by order id if
        // verification fails.
        savePreStorePurchase(purchase);
        collectApi.reportGooglePay((String)this.payParams.get(0), purchase.getOrderId(), purchase.getToken(), 1001, "handleActivityResult:user_has_paid_money", responseCode, "billing_response_result_ok", "google");
        // Uploads price info for the product actually bought, in parallel with verification.
        queryItemDetails(purchase.getSku());
        //verify  to  server
        verifyPurchase(purchase);
        return true;
      }
      if (responseCode == 1)
      {
        this.callback.onCallBack(new ArrayList<String>(), 1, 1002, "handleActivityResult:user_cancel_pay", responseCode, "", "google");
        return true;
      }
      if (responseCode == 7)
      {
        restorePurchases();
        this.callback.onCallBack(new ArrayList<String>(), 4, 1004, "handleActivityResult:billing_response_result_item_already_owned", responseCode, "billing_response_result_item_already_owned", "google");
        return true;
      }
      this.callback.onCallBack(new ArrayList<String>(), 2, 1001, "handleActivityResult:response_error", responseCode, "", "google");
      return true;
    }
    catch (JSONException localJSONException)
    {
      LogUtils.printExceptionStackTrace(localJSONException);
      // On unreadable purchase data, the store's owned purchases are read and verified again
      // instead.
      restorePurchases();
      this.callback.onCallBack(new ArrayList<String>(), 5, 1005, "handleActivityResult:json_parse_error", -9999, localJSONException.getMessage(), "google");
      return true;
    }
    catch (GooglePayException localGooglePayException)
    {
      LogUtils.printExceptionStackTrace(localGooglePayException);
      this.callback.onCallBack(new ArrayList<String>(), 6, 1008, "handleActivityResult:google_pay_has_exception", -9999, localGooglePayException.getMessage(), "google");
      return true;
    }
    catch (Throwable paramThrowable)
    {
      // Raw purchase data is appended to the message so the caller can see what failed to process.
      String purchaseData = "";
      if (intent != null)
        purchaseData = intent.getStringExtra("INAPP_PURCHASE_DATA");
      this.callback.onCallBack(new ArrayList<String>(), 6, 1009, "handleActivityResult:google_pay_has_exception", -9999, paramThrowable.getMessage() + ";purchase_data:" + purchaseData, "google");  
    }
    return true;
  }

  /**
   * Checked exception carrying a numeric error code. It is non-static, so each instance is tied to
   * a GooglePay object; both response-code readers use code 6.
   */
  public class GooglePayException extends Exception
  {
    private int errorCode;

    public GooglePayException(int errorCode)
    {
      this.errorCode = errorCode;
    }

    public GooglePayException(int errorCode, String message)
    {
      super(message);
      this.errorCode = errorCode;
    }

    public int getErrorCode()
    {
      return this.errorCode;
    }
  }
}
