package com.vivo.unionsdk.dynamic.loader2;

import static org.junit.Assert.assertEquals;

import android.content.pm.ApplicationInfo;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBuild;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

@RunWith(RobolectricTestRunner.class)
public class NativeLibsInstallerTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    File zip(String... names) throws Exception {
        File f = tmp.newFile();
        try (ZipOutputStream z = new ZipOutputStream(new FileOutputStream(f))) {
            for (String n : names) {
                z.putNextEntry(new ZipEntry(n));
                z.write(1);
            }
        }
        return f;
    }

    String libs(File plugin) throws Exception {
        File dir = new File(tmp.newFolder(), "lib");
        NativeLibsInstaller.install(RuntimeEnvironment.getApplication(), plugin.getPath(), dir.getPath());
        String[] names = dir.list();
        Arrays.sort(names);
        return Arrays.toString(names);
    }

    @Test
    public void copiesTheLibsOfTheFirstDeviceAbiTheAppShips() throws Exception {
        ApplicationInfo info = RuntimeEnvironment.getApplication().getApplicationInfo();
        String sourceDir = info.sourceDir;
        ShadowBuild.setSupportedAbis(new String[]{"x86", "arm64-v8a", "armeabi-v7a"});
        File plugin = zip("AndroidManifest.xml", "lib/arm64-v8a/b.so", "lib/arm64-v8a/c.so", "lib/arm64-v8a/n.txt",
                "lib/armeabi-v7a/d.so", "lib/armeabi/a.so", "res/x.xml");
        try {
            info.sourceDir = zip("lib/armeabi-v7a/x.so", "lib/arm64-v8a/x.so", "lib/x.so").getPath();
            assertEquals("[b.so, c.so]", libs(plugin));
            info.sourceDir = zip("lib/mips/x.so").getPath();
            assertEquals("[a.so]", libs(plugin));
            assertEquals("[a.so]", libs(zip("res/x.xml", "lib/armeabi/a.so")));
            assertEquals("[]", libs(zip("AndroidManifest.xml", "classes.dex")));
        } finally {
            info.sourceDir = sourceDir;
        }
    }
}
