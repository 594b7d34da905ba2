/*
 * Downloads an upgrade package and turns the written file into an installed plugin. downloadPlugin
 * starts the HTTP download with DownloadCallback as the stream handler, and that callback later
 * calls installPlugin with the file. installPlugin checks the archive before handing it to
 * SdkLoader and returns a code: 0 installed, -1 missing context or entity, 3 unreadable archive, 2
 * no usable API_VERSION, 4 MD5 mismatch, 5 rejected by SdkLoader.
 */
package com.vivo.unionsdk.dynamic.update.request;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.vivo.unionsdk.dynamic.cache.PluginInfo;
import com.vivo.unionsdk.dynamic.update.entity.UpgradeInfo;
import com.vivo.unionsdk.dynamic.loader2.SdkLoader;
import com.vivo.unionsdk.net.HttpRequest;
import com.vivo.unionsdk.utils.FileUtils;
import com.vivo.unionsdk.utils.Helpers;
import com.vivo.unionsdk.utils.LOG;

import java.io.File;

public class PluginInstaller {

    private static final String TAG = "DownloadRequest";

    //下载升级插件
    public static void downloadPlugin(Context context, UpgradeInfo entity) {
        // A null entity ends the request before any network call.
        if (entity == null) {
            LOG.d(TAG, "request, download failed, entity is nul");
            return;
        }
        LOG.d(TAG, "download version " + entity.versionName);
        HttpRequest.download(entity.downloadUrl, 1, null,
                 new DownloadCallback(entity, context), null);
    }

    static int installPlugin(Context context, String filePath, UpgradeInfo entity) {

        if (context == null || entity == null) {
            LOG.d(TAG, "handleVersion, context or entity is null");
            return -1;
        }

        //解析文件的内容
        int apiVersion = 0;
        // Any exception while reading the archive or its metadata, including absent metadata,
        // leaves apiVersion at 0. A non-numeric API_VERSION also ends at 0 through the default of
        // stringToInt, and the check below turns both into code 2.
        try {
            PackageManager pm = context.getPackageManager();
            PackageInfo info = pm.getPackageArchiveInfo(filePath, PackageManager.GET_META_DATA);
            if (info == null) {
                LOG.d(TAG, "handleVersion, PackageInfo is null");
                return 3;
            }
            Object metaVersion = info.applicationInfo.metaData.get("API_VERSION");
            if (metaVersion != null) {
                apiVersion = Helpers.stringToInt(metaVersion.toString(), 0);
            }
        } catch (Exception e) {
            LOG.e(TAG, "handleVersion", e);
            apiVersion = 0;
        }

        if (apiVersion == 0) {
            LOG.e(TAG, "handle version, parse api version error");
            return 2;
        }

        //解析文件的MD5校验一下
        File file = new File(filePath);
        String fileMD5 = FileUtils.digest(file, "MD5");
        // Both hashes must be present and equal ignoring case, so a server value "AB12" matches a
        // computed "ab12". An empty server value always fails.
        if (TextUtils.isEmpty(entity.fileMd5) || TextUtils.isEmpty(fileMD5) ||
                !entity.fileMd5.equalsIgnoreCase(fileMD5)) {
            LOG.e(TAG, "handleVersion, file not match union plugin!");
            return 4;
        }

        //构造一个版本信息
        PluginInfo info = new PluginInfo();
        info.state = -1;
        // The SHA-256 of the same file is stored as the plugin digest, separate from the MD5,
        // which only serves the check above.
        info.digest = FileUtils.digest(file, "SHA-256");
        info.name = entity.versionName;
        info.version = entity.version;
        info.apiVersion = apiVersion;
        info.apkPath = filePath;

        //安装
        boolean result = SdkLoader.install(context, info);
        LOG.d(TAG, "handleVersion, download ok, install package result = " + result);
        return result ? 0 : 5;
    }

}
