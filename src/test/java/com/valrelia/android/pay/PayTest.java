package com.valrelia.android.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.android.vending.billing.BillingStandIn;
import com.android.vending.billing.BuyScreen;
import com.valrelia.android.AuthStorage;
import com.valrelia.android.DynamicLoader;
import com.valrelia.android.StandIn;
import com.valrelia.android.ValreLia;
import com.valrelia.android.activity.ForeignPayActivity;
import com.valrelia.android.activity.TouristActivity;
import com.valrelia.android.api.ValreLiaAuth;
import com.valrelia.android.callbacklistener.OrderCallbackListener;
import com.valrelia.android.callbacklistener.ValreLiaError;
import com.valrelia.android.model.AppInfo;
import com.valrelia.android.model.LoginStore;
import com.valrelia.android.model.TouristLoginStore;
import com.valrelia.android.model.TouristUserParceable;
import com.valrelia.android.model.UserParcelable;
import com.valrelia.android.pay.model.Purchase;
import com.valrelia.android.pay.model.GooglePayStore;
import com.valrelia.android.pay.model.PurchaseStore;
import com.valrelia.android.utils.ResourceLookup.StringIds;
import com.valrelia.android.utils.ResourceLookup.ViewIds;
import com.valrelia.standin.PayRoutes;
import com.valrelia.standin.StandInServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

/**
 * ValreLia.pay as the game calls it: ForeignPayActivity, the order on the stand-in pay server, GooglePay against
 * the billing stand-in, verify, consume, the game's listener; and the retry of a purchase the server could not
 * verify. The test plays Android's part (it launches the screens that were started and hands back their results).
 */
@RunWith(RobolectricTestRunner.class)
public class PayTest {

    private static final ComponentName PLAY = new ComponentName("com.android.vending",
            "com.android.vending.billing.InAppBillingService");

    private Application app;
    private Activity game;
    private StandInServer server;
    private BillingStandIn billing;
    private String uid;
    private String paidOrder;
    private ValreLiaError failure;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        game = Robolectric.buildActivity(Activity.class).setup().get();
        server = StandIn.start(game);
        AppInfo.sdkBuild = null;
        start();
        // Play's billing service, bound as GooglePay binds it (Android's part: resolve and bind)
        shadowOf(app.getPackageManager()).addServiceIfNotPresent(PLAY);
        shadowOf(app.getPackageManager()).addIntentFilterForService(PLAY,
                new IntentFilter("com.android.vending.billing.InAppBillingService.BIND"));
        billing = new BillingStandIn(app);
        shadowOf(app).setComponentNameAndServiceForBindService(PLAY, billing);
        shadowOf(app).setUnbindServiceCallsOnServiceDisconnected(false);
        while (shadowOf(app).getNextStartedActivity() != null) {
            // drop what the start-up opened
        }
    }

    @After
    public void tearDown() {
        StandIn.stop(server);
    }

    @Test
    public void unpaidBuyFlowEndsAsTheUsersCancel() throws Exception {
        logIn();
        notifyZone();
        ForeignPayActivity pay = pay(uid);
        buyScreenAnswers(pay);
        waitFor(() -> failure != null);

        assertEquals(1000, failure.getErrorCode());
        assertEquals(game.getString(StringIds.userPayCancel), failure.getErrorMessage());
        assertEquals(1, server.pay.orders.size());
        assertTrue(server.requestsTo("/api/client/order.verify").isEmpty());
        assertNull(paidOrder);
    }

    @Test
    public void purchaseIsVerifiedConsumedAndReportedToTheGame() throws Exception {
        logIn();
        notifyZone();
        billing.setPurchase();
        billing.setPrice("item_30", 30990000L, "TWD");
        ForeignPayActivity pay = pay(uid);
        buyScreenAnswers(pay);
        waitFor(() -> paidOrder != null);

        PayRoutes.Order order = server.pay.orders.values().iterator().next();
        assertEquals(order.orderNo, paidOrder);
        assertEquals("cp-1", order.outTradeNo);
        assertTrue(order.paidBy.startsWith("GPA."));
        waitFor(() -> billing.owned.isEmpty());
        waitFor(() -> "30990000".equals(order.price));
        assertEquals("TWD", order.currency);
        assertTrue(new PurchaseStore(game).getAll().isEmpty());
        assertNull(failure);
    }

    @Test
    public void payBeforeNotifyZoneIsRefused() throws Exception {
        logIn();
        ValreLia.getInstance().pay(uid, "name", "desc", "TWD", 30, 1, "cp-1", "role1", "server1", "roleName", listener());

        assertEquals(8001, failure.getErrorCode());
        assertNull(shadowOf(app).getNextStartedActivity());
        assertTrue(server.pay.orders.isEmpty());
    }

    @Test
    public void payWithAnExpiredLoginAsksToLogInFirst() throws Exception {
        logIn();
        notifyZone();
        LoginStore store = new LoginStore(game);
        UserParcelable user = store.getUser();
        user.expire_in = System.currentTimeMillis() - 1000;
        store.saveUser(user);
        pay(uid);

        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> failure != null);
        assertEquals(3001, failure.getErrorCode());
        assertTrue(server.pay.orders.isEmpty());
    }

    @Test
    public void payForAnotherAccountIsRefused() throws Exception {
        logIn();
        notifyZone();
        pay("99999");
        waitFor(() -> failure != null);

        assertTrue(failure.getErrorMessage().startsWith("訂單失敗"));
        assertTrue(server.pay.orders.isEmpty());
        assertNull(paidOrder);
    }

    @Test
    public void unverifiedPurchaseIsKeptAndSentAgainAtTheNextStart() throws Exception {
        logIn();
        notifyZone();
        server.route("/api/client/order.verify", r -> StandInServer.answer(-500, "server busy"));
        billing.setPurchase();
        ForeignPayActivity pay = pay(uid);
        buyScreenAnswers(pay);
        waitFor(() -> failure != null);

        assertEquals(1000, failure.getErrorCode());
        List<Purchase> kept = new PurchaseStore(game).getAll();
        assertEquals(1, kept.size());
        PayRoutes.Order order = server.pay.orders.values().iterator().next();
        assertEquals(order.rechargeOrderNo, kept.get(0).getmRechargeOrderNo());
        assertNull(order.paidBy);

        server.route("/api/client/order.verify", server.pay::verify);
        start();
        waitFor(() -> new PurchaseStore(game).getAll().isEmpty());
        assertEquals(kept.get(0).getOrderId(), order.paidBy);
        // not consumed yet: that is the next pay's restore
        assertEquals(1, billing.owned.size());
    }

    @Test
    public void refusedPriceReportIsKeptAndSentAgainAtTheNextStart() throws Exception {
        logIn();
        notifyZone();
        server.route("/api/client/price.report", r -> StandInServer.answer(-500, "server busy"));
        billing.setPurchase();
        billing.setPrice("item_30", 30990000L, "TWD");
        ForeignPayActivity pay = pay(uid);
        buyScreenAnswers(pay);
        waitFor(() -> paidOrder != null);
        waitFor(() -> server.requestsTo("/api/client/price.report").size() >= 1);
        assertEquals(1, new GooglePayStore(game).getAll().size());

        server.route("/api/client/price.report", server.pay::priceReport);
        start();
        waitFor(() -> new GooglePayStore(game).getAll().isEmpty());
        assertEquals("30990000", server.pay.orders.values().iterator().next().price);
    }

    @Test
    public void touristRestrictionLeadsThroughTheUpgradeBackToPay() throws Exception {
        ValreLiaAuth guest = DynamicLoader.authApi.loginAsGuest(game, "");
        TouristUserParceable tourist = new TouristUserParceable();
        tourist.uid = Integer.valueOf(guest.uid);
        tourist.access_token = guest.accessKey;
        tourist.expire_in = Long.valueOf(guest.expires);
        tourist.is_login = true;
        new TouristLoginStore(game).saveTouristUser(tourist);
        server.pay.touristRechargeClosed = true;
        notifyZone();
        billing.setPurchase();
        pay(guest.uid);

        // the server refuses the guest's order: the tourist pay upgrade opens; the tourist binds a phone
        Intent started = waitFor(() -> shadowOf(app).getNextStartedActivity());
        assertEquals("touristpay", started.getStringExtra("intent"));
        assertTrue(server.pay.orders.isEmpty());
        TouristActivity upgrade = Robolectric.buildActivity(TouristActivity.class, started).setup().get();
        upgrade.findViewById(ViewIds.idTouristPayUp).performClick();
        type(upgrade, ViewIds.editUsernameBind, "0912345678");
        upgrade.findViewById(ViewIds.idBindObtain).performClick();
        waitFor(() -> server.account.smsCode("0912345678") != null);
        type(upgrade, ViewIds.editCaptchaBind, server.account.smsCode("0912345678"));
        type(upgrade, ViewIds.editPasswordBind, "secret99");
        CheckBox agree = (CheckBox) upgrade.findViewById(ViewIds.idCheckboxAgreeCustom);
        if (!agree.isChecked()) {
            agree.performClick();
        }
        upgrade.findViewById(ViewIds.submitBind).performClick();

        // bound and logged in, the pay goes on with the same request, now for a full account
        Intent again = waitFor(() -> shadowOf(app).getNextStartedActivity());
        ForeignPayActivity pay = Robolectric.buildActivity(ForeignPayActivity.class, again).setup().get();
        idle();
        buyScreenAnswers(pay);
        waitFor(() -> paidOrder != null);
        PayRoutes.Order order = server.pay.orders.values().iterator().next();
        assertEquals(order.orderNo, paidOrder);
        assertEquals(guest.uid, String.valueOf(order.uid));
        assertTrue(upgrade.isFinishing());
    }

    private void logIn() throws Exception {
        server.account.addUser("player1", "secret-pw");
        ValreLiaAuth auth = DynamicLoader.authApi.loginByUsername(game, "player1", "secret-pw");
        AuthStorage.saveAuth(auth, "player1", "secret-pw");
        uid = auth.uid;
    }

    private static void type(Activity screen, int id, String text) {
        ((TextView) screen.findViewById(id)).setText(text);
    }

    /** The game starts the SDK (again: a new start of the app). */
    private void start() throws Exception {
        Field instance = ValreLia.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        ValreLia.initialize(false, game, "game1", "key1", "client1", "secret1", null);
    }

    private void notifyZone() throws Exception {
        ValreLia.getInstance().notifyZone("secret1", "zh_TW", "ValreLia", "1");
        waitFor(() -> !server.requestsTo("/api/client/zone.notify").isEmpty());
    }

    private ForeignPayActivity pay(String payUid) throws Exception {
        ValreLia.getInstance().pay(payUid, "name", "desc", "TWD", 30, 1, "cp-1", "role1", "server1", "roleName", listener());
        Intent started = waitFor(() -> shadowOf(app).getNextStartedActivity());
        ForeignPayActivity pay = Robolectric.buildActivity(ForeignPayActivity.class, started).setup().get();
        idle();
        return pay;
    }

    /** Android's part for the buy intent GooglePay sent: open Play's (stand-in) buy screen, return its result. */
    private void buyScreenAnswers(ForeignPayActivity pay) throws Exception {
        Intent buy = waitFor(() -> shadowOf(app).getNextStartedActivity());
        assertEquals(BuyScreen.class.getName(), buy.getComponent().getClassName());
        BuyScreen screen = Robolectric.buildActivity(BuyScreen.class, buy).setup().get();
        shadowOf(pay).callOnActivityResult(shadowOf(pay).getLastIntentSenderRequest().requestCode,
                shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
    }

    private OrderCallbackListener listener() {
        return new OrderCallbackListener() {
            public void onSuccess(String cpOrderId, String orderId) {
                assertEquals("cp-1", cpOrderId);
                paidOrder = orderId;
            }

            public void onFailed(String cpOrderId, ValreLiaError error) {
                failure = error;
            }

            public void onError(String cpOrderId, ValreLiaError error) {
                failure = error;
            }
        };
    }

    private static void idle() {
        ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
    }

    /** Runs the main looper (its clock too) until the condition holds; background work and the server go on meanwhile. */
    private static <T> T waitFor(Callable<T> condition) throws Exception {
        long end = System.currentTimeMillis() + 15000;
        while (System.currentTimeMillis() < end) {
            idle();
            T value = condition.call();
            if (value != null && !Boolean.FALSE.equals(value)) {
                return value;
            }
            Thread.sleep(20);
        }
        throw new AssertionError("timed out");
    }
}
