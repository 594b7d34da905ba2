package com.vivo.unionsdk.dynamic.loader;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import com.example.support.TestSupport;
import com.vivo.sdkplugin.dialog.DialogModule;
import com.vivo.unionsdk.account.PrivacyConfig;
import com.vivo.unionsdk.account.login.LoginInfoStore;
import com.vivo.unionsdk.dynamic.module.ModuleLoader;
import com.vivo.unionsdk.dynamic.module.ModuleRegistry;
import com.vivo.unionsdk.open.VivoConfigInfo;
import com.vivo.unionsdk.open.shared.ISdkClient;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

@RunWith(RobolectricTestRunner.class)
public class SdkInitTest {

    private final List<String> ev = new ArrayList<>();
    private Activity activity;

    @Before
    public void setUp() throws Exception {
        TestSupport.resetSingletons();
        // nothing listens there: update and config requests fail at once
        System.setProperty("sdk.server", "http://127.0.0.1:1");
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void tearDown() {
        System.clearProperty("sdk.server");
    }

    private void ev(String s) {
        assertSame(Looper.getMainLooper(), Looper.myLooper());
        ev.add(s);
    }

    private static long logged(String tag, String text) {
        return ShadowLog.getLogsForTag(tag).stream().filter(l -> l.msg.contains(text)).count();
    }

    private void init(String appId, VivoConfigInfo config) {
        config.setInitCallback((code, reason) -> ev("game" + code));
        SdkInitManager.getInstance().setInitCallback((c, code, reason) -> ev("sdk" + code));
        SdkInitManager.getInstance().init(activity, appId, config);
    }

    @Test
    public void initReplaysQueuedCalls() throws Exception {
        String pkg = activity.getPackageName();
        shadowOf(activity.getPackageManager()).getInternalMutablePackageInfo(pkg)
                .applicationInfo.metaData.putString("CHANNEL_INFO", "ch7");
        ISdkClient client = SdkInitManager.getInstance().getClient();
        client.registerLoginInfo(activity, "u", "s", "r", "n");
        init("app1", new VivoConfigInfo());
        client.jumpGameCenter(null); // throws: reported, dispatching goes on
        client.jumpGameCenter(activity);
        client.onPrivacyAgreed(activity);
        client.getChannelInfo(info -> ev(info + LoginInfoStore.getInstance().getStatus()
                + PrivacyConfig.getInstance().isAgreed(activity)));
        TestSupport.idleUntil(() -> logged("ReportHelper", "key=386, values=[1") > 0);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));

        assertEquals(Arrays.asList("sdk0", "game0", "ch74true"), ev);
        assertEquals(1, logged("ReportHelper", "key=382, values=[1,"));
        assertEquals(1, logged("ReportHelper", "issuc=1"));
        assertEquals(1, logged("ReportHelper", "key=380"));
        assertEquals(1, logged("DialogModule", "onInit"));
        List modules = ModuleRegistry.getInstance().getModules();
        assertEquals(1, modules.size());
        assertTrue(modules.get(0) instanceof DialogModule);

        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        Uri uri = intent.getData();
        assertEquals("gamecenter://gamecenter.example/openjump", uri.buildUpon().clearQuery().toString());
        String[] q = {"j_type", "1", "t_from", pkg, "pkgName", pkg, "origin", "841", "union_origin", "118"};
        for (int i = 0; i < q.length; i += 2) {
            assertEquals(q[i + 1], uri.getQueryParameter(q[i]));
        }
    }

    @Test
    public void initRefusesBadAppIdAndOtherProcess() throws Exception {
        VivoConfigInfo config = new VivoConfigInfo();
        config.setProcessName("com.example.other");
        init("app1", config);
        TestSupport.idleUntil(() -> logged("BaseClient", "process = com.example.other") > 0);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));

        TestSupport.resetSingletons();
        init("", new VivoConfigInfo());
        TestSupport.idleUntil(() -> logged("ReportHelper", "key=386, values=[0, "
                + "java.lang.IllegalArgumentException: appId must not be null") > 0);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));

        assertEquals(0, logged("ReportHelper", "key=380"));
        assertTrue(ev.isEmpty());
    }

    @Test
    public void badModuleIsSkipped() {
        Map<String, String> modules = new TreeMap<>();
        modules.put("SDK_MODULE_A", "com.example.Missing");
        modules.put("SDK_MODULE_DIALOG", DialogModule.class.getName());
        ModuleLoader.loadModules(activity, modules);

        List registered = ModuleRegistry.getInstance().getModules();
        assertEquals(1, registered.size());
        assertTrue(registered.get(0) instanceof DialogModule);
        assertEquals(1, logged("ModuleLoader", "'com.example.Missing' init error"));
        assertEquals(1, logged("CrashReporter", "non-fatal"));
        assertEquals(1, logged("DialogModule", "onInit"));
    }
}
