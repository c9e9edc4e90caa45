/*
 * Success response that carries the update file from the downloader request, whether that file was
 * reused or newly saved.
 */
package com.norvatra.dragon.events.cloud.updater;

import com.norvatra.dragon.events.AndroidAbstractSuccessBusResponse;

import java.io.File;

public class UpdateDownloaderSuccessResponse extends AndroidAbstractSuccessBusResponse {

    private final File apkFile;

    public UpdateDownloaderSuccessResponse(File apkFile) {
        this.apkFile = apkFile;
    }

    public File getApkFile() {
        return apkFile;
    }
}
