/*
 * Robolectric tests of how the SDK downloads and applies its remote config from a StubServer. init
 * writes config.properties into the server folder with a distinct round key, resets singletons to
 * act as a new process and waits until init reports 0 and ConfigManager holds that round, which
 * shows the newly served config was stored. The tests cover per-model flags in the sdk_models
 * preferences, the host block list installed as the default HTTPS hostname verifier, and the
 * loading switch that decides whether an update check runs.
 */
package com.vivo.unionsdk.config;

import static org.junit.Assert.*;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;

import com.example.stub.StubServer;
import com.example.support.TestSupport;
import com.vivo.unionsdk.dynamic.loader.SdkInitManager;
import com.vivo.unionsdk.open.VivoConfigInfo;
import com.vivo.unionsdk.utils.Helpers;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;

@RunWith(RobolectricTestRunner.class)
public class ConfigTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private final Context app = RuntimeEnvironment.getApplication();
    private final List<String> seen = new ArrayList<>();
    /**
     * Records each host it is asked about and accepts it, so delegation from the SDK's verifier
     * can be seen.
     */
    private final HostnameVerifier recorder = (host, session) -> seen.add(host);
    private HostnameVerifier saved;
    private StubServer server;
    private String code;

    @Before
    public void setUp() throws Exception {
        TestSupport.resetSingletons();
        saved = HttpsURLConnection.getDefaultHostnameVerifier();
        server = new StubServer(tmp.getRoot());
        server.start();
        System.setProperty("sdk.server", server.url());
    }

    @After
    public void tearDown() {
        HttpsURLConnection.setDefaultHostnameVerifier(saved);
        System.clearProperty("sdk.server");
        server.stop();
    }

    /** Serves config, inits as a new process and waits for success and the stored round. */
    private void init(String config, String round) throws Exception {
        Files.writeString(new File(tmp.getRoot(), "config.properties").toPath(), config + "\nround=" + round);
        // Reinstalled before each init, so a verifier the SDK installs shows up as something other
        // than recorder.
        HttpsURLConnection.setDefaultHostnameVerifier(recorder);
        TestSupport.resetSingletons();
        code = null;
        VivoConfigInfo info = new VivoConfigInfo();
        info.setInitCallback((c, reason) -> code = c);
        SdkInitManager.getInstance().init(app, "appId", info);
        TestSupport.idleUntil(() -> "0".equals(code)
                && round.equals(ConfigManager.getInstance().getString("round", null)));
    }

    @Test
    public void downloadSetsModelFlag() throws Exception {
        SharedPreferences models = app.getSharedPreferences("sdk_models", 0);
        init("APKModelList=x," + Build.MODEL + "\nH5ModelList=x", "1");
        assertEquals(1, server.requests("/base/config"));
        // The model is in APKModelList, so its flag is true after one config request.
        assertTrue(models.getBoolean("APKModelList", false));
        init("APKModelList=x\nH5ModelList=all", "2");
        assertFalse(models.getBoolean("APKModelList", true));
        // Sets the manufacturer to the second package segment of the Helpers class name, the value
        // its manufacturer check accepts.
        ShadowBuild.setManufacturer(Helpers.class.getName().split("\\.")[1]);
        init("APKModelList=" + Build.MODEL + "\nH5ModelList=all", "3");
        assertTrue(models.getBoolean("H5ModelList", false));
        // With that manufacturer and H5ModelList=all, the H5 flag is set and the APK flag stays
        // false although the model is listed.
        assertFalse(models.getBoolean("APKModelList", true));
    }

    @Test
    public void storedConfigBlocksHostsOnNextInit() throws Exception {
        String pkg = app.getPackageName();
        String on = "hostBlockSwitch=true\nhostBlackList=a.example, blocked.example\nhostBlockPackages=x," + pkg;
        String[] configs = {on, on.replace("true", "false"), on.replace(pkg, "com.other"), on};
        // A config takes effect on the init after it is stored: round 1 is blocked by round 0's
        // config, and rounds 2 and 3 follow round 1's switch-off and round 2's other package.
        boolean[] blocked = {false, true, false, false};
        for (int i = 0; i < configs.length; i++) {
            init(configs[i], "" + i);
            assertEquals(blocked[i], HttpsURLConnection.getDefaultHostnameVerifier() != recorder);
        }
        // Server unreachable: init completes with the stored config.
        server.stop();
        init("", "3");
        HostnameVerifier verifier = HttpsURLConnection.getDefaultHostnameVerifier();
        // The blocked host is refused without reaching recorder; other hosts are passed on to it.
        assertFalse(verifier.verify("blocked.example", null));
        assertTrue(verifier.verify("ok.example", null));
        assertEquals(List.of("ok.example"), seen);
    }

    @Test
    public void loadingSwitchSkipsUpdateCheck() throws Exception {
        init("useSdkLoad=0", "0");
        assertEquals(1, server.requests("/base/sdkUpdateCheck"));
        // loadMinVer is one above the running API level.
        init("useSdkLoad=1\nloadMinVer=" + (Build.VERSION.SDK_INT + 1), "1");
        init("", "2");
        assertEquals(1, server.requests("/base/sdkUpdateCheck"));
        long loadWay1 = ShadowLog.getLogsForTag("ReportHelper").stream()
                .filter(l -> l.msg.startsWith("event key=382, values=[1,")).count();
        // Report key 382 with first value 1 is logged three times, as many as the inits.
        assertEquals(3, loadWay1);
    }
}
