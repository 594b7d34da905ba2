/*
 * Handles the downloaded plugin stream. It writes the bytes to a per-version file under the app's
 * files directory, installs that file with PluginInstaller.installPlugin and reports the outcome
 * to StabilityReporter. A nonzero install code removes the version through SdkLoader.uninstall,
 * using a PluginInfo that points at the same file. Reports are 0 with the install code on success,
 * 1 with the install code on install failure, and 1 with code 1 when the copy fails. A failed
 * download is only logged.
 */
package com.vivo.unionsdk.dynamic.update.request;

import android.content.Context;

import com.vivo.unionsdk.dynamic.cache.PluginInfo;
import com.vivo.unionsdk.dynamic.update.entity.UpgradeInfo;
import com.vivo.unionsdk.dynamic.loader2.SdkLoader;
import com.vivo.unionsdk.dynamic.stability.StabilityReporter;
import com.vivo.unionsdk.net.RequestError;
import com.vivo.unionsdk.net.StreamDataHandler;
import com.vivo.unionsdk.utils.FileUtils;
import com.vivo.unionsdk.utils.LOG;

import java.io.File;
import java.io.InputStream;

final class DownloadCallback extends StreamDataHandler {

    final UpgradeInfo entity;
    final Context context;

    DownloadCallback(UpgradeInfo entity, Context context) {
        this.entity = entity;
        this.context = context;
    }

    @Override
    public void onStreamReceived(InputStream inputStream) {

        PluginInfo info = new PluginInfo();
        info.version = entity.version;
        info.name = entity.versionName;
        info.state = -1;
        // The version is reported as soon as the stream arrives and before the copy, so it is sent
        // even when copying or installing fails.
        StabilityReporter.reportVersion(context, String.valueOf(info.version));

        //下载文件
        String filePath = context.getFilesDir().getAbsolutePath() + "/vivounionsdk_update/download/" + "ver_" + entity.versionName;
        // The path contains the version name, so versions with different names land in different
        // files. The same path goes into info so that uninstall targets this file.
        info.apkPath = filePath;
        boolean result = FileUtils.copyToFile(inputStream, new File(filePath), false);

        //成功了就安装
        if (result) {
            int ret = PluginInstaller.installPlugin(context, filePath, entity);
            if(ret != 0) { //安装失败了，就删除掉
                LOG.e("DownloadRequest", "request, plugin error!");
                try {   //删除掉
                    // Any exception from the removal is logged and swallowed, so the failure
                    // report below still runs.
                    SdkLoader.uninstall(context, info);
                }catch(Exception e) {
                    LOG.e("DownloadRequest", "request, plugin error, remove!");
                }
                StabilityReporter.reportResult(context, 1, ret);

            } else {

                LOG.d("DownloadRequest", "request, plugin install success!");
                StabilityReporter.reportResult(context, 0, ret);
            }
        } else {
            StabilityReporter.reportResult(context, 1, 1);
            LOG.e("DownloadRequest", "request, copy failed!");
        }
    }

    @Override
    public void onDataLoadFailed(RequestError requestError) {
        LOG.e("DownloadRequest", "request, download error!");
    }
}
