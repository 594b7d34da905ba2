/*
 * Robolectric tests of the paid-game authentication flow against a StubServer. setUp initialises
 * the SDK and requires init code 0; doAuthentication then posts one int result to the callback.
 * The server's state chooses the path: an unpaid game shows a purchase prompt, a paid one returns
 * 100 with no prompt, and one needing an update shows an update prompt. Report events are detected
 * through log lines under the ReportHelper tag, and the prompt lives in a DialogActivity the test
 * builds from the intent the SDK started.
 */
package com.vivo.sdkplugin.dialog;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.example.stub.StubServer;
import com.example.support.TestSupport;
import com.vivo.unionsdk.dynamic.loader.SdkInitManager;
import com.vivo.unionsdk.open.VivoConfigInfo;
import com.vivo.unionsdk.ui.DialogActivity;
import com.vivo.unionsdk.ui.DialogView;

import org.junit.*;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.net.ServerSocket;
import java.util.*;

@RunWith(RobolectricTestRunner.class)
public class AuthenticationTest {
    @Rule public TemporaryFolder tmp = new TemporaryFolder();
    private StubServer server;
    private Activity game;
    private final List<Integer> results = new ArrayList<>();
    private ActivityController<DialogActivity> host;
    private DialogLayout layout;

    @Before
    public void setUp() throws Exception {
        TestSupport.resetSingletons();
        server = new StubServer(tmp.getRoot());
        server.start();
        System.setProperty("sdk.server", server.url());
        game = Robolectric.buildActivity(Activity.class).setup().get();
        String[] code = {null};
        VivoConfigInfo info = new VivoConfigInfo();
        info.setInitCallback((c, reason) -> code[0] = c);
        SdkInitManager.getInstance().init(game, "app1", info);
        TestSupport.idleUntil(() -> code[0] != null);
        assertEquals("0", code[0]);
    }

    @After
    public void tearDown() {
        server.stop();
        System.clearProperty("sdk.server");
    }

    /** Authenticates, opens the host the SDK started and returns the shown dialog's title. */
    private String prompt() throws Exception {
        results.clear();
        SdkInitManager.getInstance().getClient().doAuthentication(results::add, game, "code1");
        // Authentication runs off the main thread, so the test drains the looper until the host
        // intent appears.
        TestSupport.idleUntil(() -> shadowOf(game).peekNextStartedActivity() != null);
        Intent intent = shadowOf(game).getNextStartedActivity();
        host = Robolectric.buildActivity(DialogActivity.class, intent).setup();
        BaseDialog dialog = (BaseDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        layout = dialog.dialogLayout;
        return layout.getTitleView().getText() + "|" + layout.getConfirmButton().getText() + "|"
                + layout.getCancelButton().getText();
    }

    private void result(int code) throws Exception {
        TestSupport.idleUntil(() -> !results.isEmpty());
        // Exactly one result must arrive, and the host activity must be finishing by then.
        assertEquals(Collections.singletonList(code), results);
        assertTrue(host.get().isFinishing());
    }

    private static boolean reported(String event) {
        return ShadowLog.getLogsForTag("ReportHelper").stream().anyMatch(l -> l.msg.contains(event));
    }

    private static String closedServer() throws Exception {
        // Binding port 0 picks a free port; closing the socket before returning leaves an address
        // where connections are refused.
        try (ServerSocket s = new ServerSocket(0)) {
            return "http://127.0.0.1:" + s.getLocalPort();
        }
    }

    @Test
    public void purchasePromptBuysCancelsOrGoesBack() throws Exception {
        assertEquals("购买此付费游戏|立即购买|取消", prompt());
        assertTrue(reported("key=290, values=[]"));
        // Confirming the purchase sends one request to /game/purchase and returns 103; cancel and
        // back both return 106, reported with values 1 and 2.
        layout.getConfirmButton().performClick();
        result(103);
        assertTrue(reported("key=291, values=[0]"));
        assertEquals(1, server.requests("/game/purchase"));

        prompt();
        layout.getCancelButton().performClick();
        result(106);
        assertTrue(reported("key=291, values=[1]"));

        prompt();
        ShadowDialog.getLatestDialog().onBackPressed();
        result(106);
        assertTrue(reported("key=291, values=[2]"));
    }

    @Test
    public void boughtGameGetsOkWithoutPrompt() throws Exception {
        server.setPaid(game.getPackageName());
        SdkInitManager.getInstance().getClient().doAuthentication(results::add, game, "code1");
        TestSupport.idleUntil(() -> !results.isEmpty());
        assertEquals(Collections.singletonList(100), results);
        assertNull(shadowOf(game).getNextStartedActivity());
    }

    @Test
    public void updatePromptOpensBrowserOnceOrCancels() throws Exception {
        server.setNeedsUpdate(game.getPackageName());
        assertEquals("发现新版本|更新|取消", prompt());
        assertTrue(reported("key=288, values=[]"));
        layout.getConfirmButton().performClick();
        // Confirming an update opens the update page in a browser and reports 289 with value 0.
        Intent browser = shadowOf(host.get()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("https://topic.example/joint/index.html", browser.getDataString());
        assertTrue(reported("key=289, values=[0]"));
        // A second confirm starts nothing and still delivers no result.
        layout.getConfirmButton().performClick();
        assertNull(shadowOf(host.get()).getNextStartedActivity());
        assertTrue(results.isEmpty());
        // 102 arrives only after the host is paused, stopped and restarted.
        host.pause().stop().restart();
        result(102);

        prompt();
        // Cancel and back on the update prompt both return 101.
        layout.getCancelButton().performClick();
        result(101);
        assertTrue(reported("key=289, values=[1]"));

        prompt();
        ShadowDialog.getLatestDialog().onBackPressed();
        result(101);
    }

    @Test
    public void unknownTypeOrUnreachableServerFails() throws Exception {
        prompt();
        // Redirecting the server after the prompt is up makes the purchase request fail, giving
        // 104.
        System.setProperty("sdk.server", closedServer());
        layout.getConfirmButton().performClick();
        result(104);

        results.clear();
        // With the server still unreachable, a new authentication also ends in 104.
        SdkInitManager.getInstance().getClient().doAuthentication(results::add, game, "code1");
        TestSupport.idleUntil(() -> !results.isEmpty());
        assertEquals(Collections.singletonList(104), results);

        for (String type : new String[]{"9", null}) {
            results.clear();
            Map<String, String> params = new HashMap<>();
            params.put("type", type);
            // Starting the host directly with type 9 or with no type at all ends in 107 and
            // finishes the host.
            DialogActivity.start(game, DialogView.VIEW_AUTHENTIC, params);
            host = Robolectric.buildActivity(DialogActivity.class,
                    shadowOf(game).getNextStartedActivity()).setup();
            result(107);
        }
    }
}
