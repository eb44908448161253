/*
 * Robolectric tests of the vivo pay agent. Each test starts the game through Host, routes HTTP
 * through a local PayServer, and drives VivoAgent and VivoUnionSDK. They check init, pay results,
 * answers of the pay page, resume handling, second pay, exit and role reports. The pay helper
 * fills PayParams and idles the main thread until the result leaves -1, so every pay test reads a
 * settled result. Results seen here are 0 paid, 1 failed, 2 cancelled, -2 after a failed init or
 * an unanswered pay page, and -3 for pay id 9.
 */
package com.lanreLio.PayAgents;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;

import com.vivo.unionsdk.open.VivoUnionSDK;

import host.Host;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.util.ArrayList;
import java.util.List;

import payserver.PayServer;
import unnamed.PayParams;
import unnamed.VivoSdkManager;

@RunWith(RobolectricTestRunner.class)
public class VivoAgentTest {

    private Activity activity;
    private PayServer payServer;
    /**
     * JUnit makes a new test instance for each test, so this agent's init state never carries over
     * from one test to the next.
     */
    private final VivoAgent agent = new VivoAgent();

    @Before
    public void setUp() throws Exception {
        activity = Host.startGame();
        payServer = new PayServer();
        // Sends the agent's order requests to the local PayServer; stopping it before a pay, as
        // one test does, makes the order fetch fail.
        payServer.useAsHttpProxy();
    }

    @After
    public void tearDown() {
        payServer.stop();
    }

    private PayParams pay(int id, int price) throws Exception {
        return pay(agent, id, price);
    }

    /**
     * Always pays with userdata u42, which the order log later shows inside the store order. Fails
     * the test if the result never leaves its pending value -1.
     */
    private PayParams pay(VivoAgent agent, int id, int price) throws Exception {
        PayParams params = new PayParams();
        params.setContext(activity);
        params.setPayId(id);
        params.setPayPrice(price);
        params.setUserdata("u42");
        agent.pay(activity, params);
        assertTrue(Host.idleUntil(() -> params.getPayResult() != -1));
        return params;
    }

    @Test
    public void applicationAgentReadsTheFeeFileAndInitsTheSdk() {
        VivoApplicationAgent applicationAgent = new VivoApplicationAgent();
        applicationAgent.onCreate(activity.getApplication());
        // The SDK is expected to be inited with appId 100000001, the same id the pay order log
        // carries, and the agent must then report itself inited.
        assertTrue(Host.logged("VivoUnionSDK", "initSdk appId=100000001"));
        assertTrue(applicationAgent.isInited());
    }

    private static VivoAgent agentWithoutFeeFile() {
        // Overrides only the fee file name with one that is not expected to exist, so init has no
        // fee file to read.
        return new VivoAgent() {
            @Override
            public String getFeeInfoFileName() {
                return "absent.xml";
            }
        };
    }

    @Test
    public void initNeedsItsFeeFile() {
        VivoAgent withoutFile = agentWithoutFeeFile();
        assertFalse(withoutFile.init(activity));
        assertFalse(withoutFile.isInited());
        // The default agent finds its fee file and inits.
        assertTrue(agent.init(activity));
        assertTrue(agent.isInited());
        assertTrue(Host.logged("VivoUnionSDK", "initSdk appId=100000001"));
    }

    @Test
    public void payTakesTheOrderOfThePayServerThenTheSdkAnswersUnpaid() throws Exception {
        agent.init(activity);
        // With no answer set in advance the SDK answers unpaid, so the result is 1 with the
        // failure reason; pay id 1 maps to pay code item_001.
        PayParams params = pay(1, 600);
        assertEquals(1, params.getPayResult());
        assertEquals("支付失败", params.getReason());
        assertEquals("item_001", params.getPayCode());
        // The cpkey is logged masked. The order amount 600 equals the price passed, and
        // productPrice 600 reaches the SDK together with a signature.
        assertTrue(Host.logged("VivoAgent", "cpkey=***&appId=100000001&storeOrder="));
        assertTrue(Host.logged("VivoAgent", "_0__u42&orderAmount=600&orderTitle="));
        assertTrue(Host.logged("VivoUnionSDK", "productPrice=600, vivoSignature="));
        assertTrue(Host.logged("VivoUnionSDK", "transNo=V"));
    }

    @Test
    public void paidAndCancelledAnswersOfTheSdk() throws Exception {
        agent.init(activity);
        // answerNextPay sets only the next answer: true with code 0 gives result 0, and false with
        // 6001 gives result 2.
        VivoUnionSDK.answerNextPay(true, "0");
        PayParams paid = pay(1, 600);
        assertEquals(0, paid.getPayResult());
        assertEquals("支付成功", paid.getReason());
        VivoUnionSDK.answerNextPay(false, "6001");
        PayParams cancelled = pay(2, 1200);
        assertEquals(2, cancelled.getPayResult());
        assertEquals("支付取消", cancelled.getReason());
    }

    @Test
    public void payFailsForAnItemNotForSaleOrAfterAFailedInit() throws Exception {
        VivoAgent withoutFile = agentWithoutFeeFile();
        withoutFile.init(activity);
        // An agent whose init failed reports -2 at once. Pay id 9, which has no fee entry, reports
        // -3.
        assertEquals(-2, pay(withoutFile, 1, 600).getPayResult());
        agent.init(activity);
        assertEquals(-3, pay(9, 100).getPayResult());
    }

    @Test
    public void payFailsWithoutAnOrderFromThePayServer() throws Exception {
        agent.init(activity);
        // Without the server the agent gets no order: the result is 1 with the order failure
        // reason, and the SDK pay is never called.
        payServer.stop();
        PayParams params = pay(1, 600);
        assertEquals(1, params.getPayResult());
        assertEquals("支付失败，获取订单信息失败，请稍后再试", params.getReason());
        assertFalse(Host.logged("VivoUnionSDK", "pay "));
    }

    /**
     * Builds the result the pay page hands back: a pay_info bundle holding transNo, pay_result and
     * result_code.
     */
    private static Intent payInfo(boolean payResult, String resultCode) {
        Bundle info = new Bundle();
        info.putString("transNo", "T1");
        info.putBoolean("pay_result", payResult);
        info.putString("result_code", resultCode);
        return new Intent().putExtra("pay_info", info);
    }

    @Test
    public void activityResultOfThePayPageSetsTheResult() throws Exception {
        agent.init(activity);
        PayParams params = pay(1, 600);
        // Only request code 10086 counts as the pay page's answer. A later answer overrides an
        // earlier one (0, then 2), and request code 1 leaves the result at 2.
        agent.onActivityResult(activity, 10086, Activity.RESULT_OK, payInfo(true, "0"));
        assertEquals(0, params.getPayResult());
        agent.onActivityResult(activity, 10086, Activity.RESULT_OK, payInfo(false, "6001"));
        assertEquals(2, params.getPayResult());
        agent.onActivityResult(activity, 1, Activity.RESULT_OK, payInfo(true, "0"));
        assertEquals(2, params.getPayResult());
    }

    @Test
    public void resumeReportsAPayNotDoneOnlyWhenThePayPageGaveNoAnswer() throws Exception {
        agent.init(activity);
        // The pay page goes away with no answer: back in the game, the pay is reported not done.
        VivoUnionSDK.answerNextPay(false, null);
        PayParams unanswered = new PayParams();
        unanswered.setContext(activity);
        unanswered.setPayId(1);
        unanswered.setPayPrice(600);
        agent.pay(activity, unanswered);
        // Waits until the SDK pay call is logged, so onResume comes only after the pay page has
        // opened.
        assertTrue(Host.idleUntil(() -> Host.logged("VivoUnionSDK", "pay ")));
        agent.onResume(activity);
        Host.idleFor(1000);
        assertEquals(-2, unanswered.getPayResult());

        // Back from the permission prompt while the order is still on its way: the pay goes on.
        List<Runnable> orders = new ArrayList<>();
        // Holds each AsyncTask runnable in orders instead of running it, so the order request is
        // still pending when onResume comes.
        ShadowPausedAsyncTask.overrideExecutor(orders::add);
        PayParams params = new PayParams();
        params.setContext(activity);
        params.setPayId(2);
        params.setPayPrice(1200);
        agent.pay(activity, params);
        agent.onResume(activity);
        Host.idleFor(1000);
        // Running the held order request lets the pay go on to the SDK, which answers unpaid (1).
        // No -2 report for pay 2 may be logged.
        orders.forEach(Runnable::run);
        assertTrue(Host.idleUntil(() -> params.getPayResult() != -1));
        assertEquals(1, params.getPayResult());
        assertFalse(Host.logged("BasePayAgent", "onPayFinish id=2 times=1 result=-2"));
    }

    @Test
    public void secondPayOfTheHostPaysTheItemAgain() throws Exception {
        agent.init(activity);
        PayParams first = pay(1, 600);
        // openSecondPay pays the first item again; the finish log then counts times=2 for id 1,
        // with the unpaid result 1.
        VivoSdkManager.getInstance().openSecondPay(first);
        assertTrue(Host.idleUntil(() -> Host.logged("BasePayAgent", "onPayFinish id=1 times=2 result=1")));
    }

    /**
     * Opens the exit dialog, presses the given button of the latest AlertDialog, then runs the
     * pending main-thread tasks.
     */
    private void answerExit(int button) {
        VivoSdkManager.getInstance().openExitGame();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(button).performClick();
        Host.idleFor(0);
    }

    @Test
    public void exitAsksThePlayer() {
        agent.init(activity);
        // The negative button keeps the game running; the positive button finishes the activity.
        answerExit(DialogInterface.BUTTON_NEGATIVE);
        assertTrue(Host.logged("VivoSdkManager", "openCmExitGame"));
        assertFalse(activity.isFinishing());
        answerExit(DialogInterface.BUTTON_POSITIVE);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void reportUserGameInfoReportsTheRole() {
        // The role id, level and name passed here must reach the SDK's role report.
        agent.reportUserGameInfo("user7", "Tom", 12, "s1", "Server 1", "Knight", 100, 3, "20260101");
        assertTrue(Host.logged("VivoUnionSDK", "reportRoleInfo roleId=user7 roleLevel=12 roleName=Tom serviceAreaId= serviceAreaName="));
    }
}
