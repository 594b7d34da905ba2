/*
 * Robolectric tests of the anti-addiction prompt reached through the SDK client's doCall. Each
 * test starts a StubServer in a temporary folder, points the SDK at it through the sdk.server
 * system property and initialises the SDK, waiting until the init callback delivers a code. call
 * sends a named SdkCall with viewType and prompt parameters, drains the main looper, builds any
 * DialogActivity the SDK started and returns the latest dialog's layout.
 */
package com.vivo.sdkplugin.dialog;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.os.Process;
import com.example.stub.StubServer;
import com.example.support.TestSupport;
import com.vivo.unionsdk.dynamic.loader.SdkInitManager;
import com.vivo.unionsdk.open.VivoConfigInfo;
import com.vivo.unionsdk.open.template.SdkCall;
import com.vivo.unionsdk.ui.DialogActivity;
import java.util.HashMap;
import org.junit.*;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.*;

@RunWith(RobolectricTestRunner.class)
public class AntiAddictionTest {
    @Rule public TemporaryFolder tmp = new TemporaryFolder();
    StubServer server;
    Activity host;

    @Before public void setUp() throws Exception {
        TestSupport.resetSingletons();
        server = new StubServer(tmp.getRoot());
        server.start();
        System.setProperty("sdk.server", server.url());
        String[] code = {null};
        var info = new VivoConfigInfo();
        info.setInitCallback((c, r) -> code[0] = c);
        SdkInitManager.getInstance().init(Robolectric.setupActivity(Activity.class), "1", info);
        TestSupport.idleUntil(() -> code[0] != null);
    }

    @After public void tearDown() {
        System.clearProperty("sdk.server");
        server.stop();
    }

    DialogLayout call(String name, String viewType, String prompt) {
        var p = new HashMap();
        p.put("viewType", viewType);
        p.put("prompt", prompt);
        SdkInitManager.getInstance().getClient().doCall(new SdkCall(name, p));
        ShadowLooper.idleMainLooper();
        var i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // host stays null when no activity was started, which the unknown-call test relies on.
        if (i != null) host = Robolectric.buildActivity(DialogActivity.class, i).setup().get();
        var d = (BaseDialog) ShadowDialog.getLatestDialog();
        return d == null ? null : d.dialogLayout;
    }

    @Test public void promptShowsAndConfirmEndsProcess() {
        var l = call("showView", "2", "<font color='#F00'>够了</font>");
        var d = ShadowDialog.getLatestDialog();
        // Colour 0 means the host window's background is fully transparent.
        assertEquals(0, ((ColorDrawable) host.getWindow().getDecorView().getBackground()).getColor());
        assertEquals("提示", l.getTitleView().getText().toString());
        assertEquals("够了", l.getMessageView().getText().toString());
        assertNull(l.getCancelButton());
        // Back on both the dialog and its host is ignored: the dialog stays up and the host does
        // not finish.
        d.onBackPressed();
        host.onBackPressed();
        assertTrue(d.isShowing());
        assertFalse(host.isFinishing());
        assertEquals("确定", l.getConfirmButton().getText().toString());
        l.getConfirmButton().performClick();
        // Confirming kills the current process, which ShadowProcess records.
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }

    @Test public void emptyPromptShowsLimitMessage() {
        var msg = call("showView", "2", "").getMessageView().getText().toString();
        // The default message for an empty prompt is checked by its prefix only.
        assertTrue(msg, msg.startsWith("您好！您今日游戏时长已达到限额，进入未成年人保护模式"));
    }

    @Test public void unknownCallOrViewOpensNothing() {
        assertNull(call("nothing", "2", "x"));
        assertNull(host);
        // An unsupported call name is only logged by ClientCallDispatcher; no activity or dialog
        // appears.
        assertTrue(ShadowLog.getLogsForTag("ClientCallDispatcher").get(0).msg.contains("unsupported call: nothing"));
        assertNull(call("showView", "9", "x"));
        // An unknown view type still starts the host, which finishes without showing a dialog.
        assertTrue(host.isFinishing());
    }
}
