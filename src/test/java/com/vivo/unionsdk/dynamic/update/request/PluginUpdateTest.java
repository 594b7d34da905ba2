package com.vivo.unionsdk.dynamic.update.request;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.net.*;
import android.os.Build;

import com.example.stub.StubServer;
import com.example.support.TestSupport;
import com.vivo.unionsdk.ModelSwitchManager;
import com.vivo.unionsdk.dynamic.cache.*;
import com.vivo.unionsdk.dynamic.loader.SdkInitManager;
import com.vivo.unionsdk.dynamic.update.check.UpdateChecker;
import com.vivo.unionsdk.dynamic.update.entity.UpgradeInfo;
import com.vivo.unionsdk.open.VivoConfigInfo;
import com.vivo.unionsdk.utils.*;

import org.junit.*;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.*;

import java.io.*;
import java.net.*;
import java.net.Proxy;
import java.nio.file.*;
import java.util.*;
import java.util.concurrent.*;

@RunWith(RobolectricTestRunner.class)
public class PluginUpdateTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    Application app = RuntimeEnvironment.getApplication();
    StubServer server;
    File apk;
    List<String> uris = new Vector<>();
    ProxySelector def = ProxySelector.getDefault();

    @Before
    public void setUp() throws Exception {
        TestSupport.resetSingletons();
        apk = new File(tmp.newFolder("plugins"), "4800_4.8.0.0.apk");
        Files.copy(getClass().getResourceAsStream("/plugins/4800_4.8.0.0.apk"), apk.toPath());
        server = new StubServer(tmp.getRoot());
        server.start();
        System.setProperty("sdk.server", server.url());
        ProxySelector.setDefault(new ProxySelector() { // records every URL the SDK opens
            public List<Proxy> select(URI u) {
                uris.add(u.toString());
                return List.of(Proxy.NO_PROXY);
            }

            public void connectFailed(URI u, SocketAddress a, IOException e) {
            }
        });
    }

    @After
    public void tearDown() {
        server.stop();
        System.clearProperty("sdk.server");
        ProxySelector.setDefault(def);
    }

    String log() {
        return String.join("\n", ShadowLog.getLogs().stream().map(l -> l.msg).toList());
    }

    void until(String s) throws Exception {
        TestSupport.idleUntil(() -> log().contains(s));
    }

    void init() {
        SdkInitManager.getInstance().init(app, "appId", new VivoConfigInfo());
    }

    void wifi() {
        shadowOf((ConnectivityManager) app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(
                ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI,
                        0, true, NetworkInfo.State.CONNECTED));
    }

    PluginInfo plugin(String name, int version) throws Exception {
        PluginInfo p = new PluginInfo();
        File f = new File(tmp.getRoot(), name);
        Files.copy(apk.toPath(), f.toPath());
        p.name = name;
        p.version = version;
        p.apkPath = f.getPath();
        p.digest = FileUtils.digest(f, "SHA-256");
        p.apiVersion = 1;
        return p;
    }

    @Test
    public void updateIsDownloadedCheckedAndRefusedBySignature() throws Exception {
        wifi();
        init();
        until("key=385");
        Uri q = Uri.parse(uris.stream().filter(u -> u.contains("sdkUpdateCheck")).findFirst().get());
        String[] kv = {"model", Build.MODEL, "deviceType", "phone", "an", Build.VERSION.RELEASE, "av", "35",
                "nt", "wifi", "sdkVersion", "4763", "version", "0", "pkgName", app.getPackageName(),
                "brand", Build.BRAND, "oaid", ""};
        for (int i = 0; i < kv.length; i += 2) {
            assertEquals(kv[i], kv[i + 1], q.getQueryParameter(kv[i]));
        }
        String log = log();
        assertTrue(log.contains("key=384, values=[4800]"));
        assertTrue(log.matches("(?s).*sign verify error : [0-9A-F]{64}\n.*key=385, values=\\[1, 5].*"));
        assertEquals(1, server.requests("/plugins/4800_4.8.0.0.apk"));
        assertEquals("[]", Arrays.toString(new File(app.getFilesDir(), "vivounionsdk_update/download").list()));
        assertFalse(new File(app.getFilesDir(), "vivounionsdk_update/" + "4.8.0.0".hashCode()).exists());
        assertNull(SdkCache.getInstance(app).getActive());
        assertTrue(ModelSwitchManager.getInstance(app).getInstalledNames().isEmpty());
    }

    @Test
    public void installErrorCodes() throws Exception {
        UpgradeInfo e = new UpgradeInfo();
        e.version = 4800;
        e.versionName = "4.8.0.0";
        e.fileMd5 = "00";
        assertEquals(4, PluginInstaller.installPlugin(app, apk.getPath(), e));
        File f = tmp.newFile();
        Files.copy(getClass().getResourceAsStream("/plugins/noapi.apk"), f.toPath(), StandardCopyOption.REPLACE_EXISTING);
        assertEquals(2, PluginInstaller.installPlugin(app, f.getPath(), e));
        Files.writeString(f.toPath(), "text");
        assertEquals(3, PluginInstaller.installPlugin(app, f.getPath(), e));
    }

    @Test
    public void updateCheckSkipsDownload() throws Exception {
        System.setProperty("sdk.server", "http://127.0.0.1:1");
        init();
        until("check upgrade failed");
        until("code=0");
        System.setProperty("sdk.server", server.url());
        UpdateChecker.startUpdateCheck(app); // Robolectric's network is mobile
        until("find upgrade version 4.8.0.0");
        wifi();
        SdkCache cache = SdkCache.getInstance(app);
        cache.add(plugin("4.8.0.0", 4800));
        cache.evict("4.8.0.0");
        UpdateChecker.startUpdateCheck(app);
        until("now version is revoked! version = 4.8.0.0");
        cache.add(plugin("p", 4800));
        UpdateChecker.startUpdateCheck(app);
        until("now version bigger than server!");
        CountDownLatch done = new CountDownLatch(1);
        ThreadUtils.runOnWorkerThread(done::countDown);
        done.await();
        assertEquals(0, server.requests("/plugins/4800_4.8.0.0.apk"));
    }

    @Test
    public void cacheRulesAndRefusedActivePlugin() throws Exception {
        SdkCache c = SdkCache.getInstance(app);
        for (int v = 4801; v <= 4806; v++) {
            c.add(plugin("p" + v, v));
        }
        c.evict("p4806");
        assertEquals(4805, c.getActive().version);
        c.evict("p0"); // not installed: must still release the lock for other threads
        CompletableFuture.runAsync(() -> c.delete("p4805")).get(5, TimeUnit.SECONDS);
        assertEquals(4804, c.getActive().version);
        TestSupport.resetSingletons();
        SdkCache.getInstance(app);
        assertEquals(Set.of("p4802", "p4803", "p4804"), ModelSwitchManager.getInstance(app).getInstalledNames());
        assertTrue(c.isRemoved("p4806"));
        assertFalse(c.isRemoved("p4805"));
        assertEquals(4804, c.getActive().version);
        init();
        until("bigger than server");
        assertTrue(log().matches("(?s).*sign verify error : [0-9A-F]{64}\n.*key=381, values=\\[2, 4804, 1].*key=382, values=\\[2,.*"));
    }
}
