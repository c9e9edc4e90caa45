/*
 * Records storage figures for a base directory. The free and total space are read first, then the
 * size of each app folder, all added as parameters in the constructor. The values are therefore
 * taken once, when the event is created.
 */
package com.norvatra.dragon.model.analytics.events;

import app.dragon.helpers.FileUtils;

import android.content.Context;

import java.io.File;

/**
 * Application storage analytics
 */
public class StorageAnalyticEvent extends AnalyticEvent {

    public StorageAnalyticEvent(Context context, File baseDir) {
        // The directory's own name, not its path, becomes the event name.
        super("Storage", baseDir.getName(), null);

        // Add information on storage
        addParameter("AvailableSpaceMB", FileUtils.getFreeSpaceMb(baseDir));
        addParameter("TotalSpaceMB", FileUtils.getTotalSpaceMb(baseDir));

        // Add information on directory sizes
        addParameter("DatabaseFilesSizeMB", FileUtils.getFolderSizeMb(FileUtils.getDatabaseFolder(context)));
        addParameter("ThumbnailsFileSizeMB", FileUtils.getFolderSizeMb(FileUtils.getThumbsFolder(context)));
        addParameter("ImagesFileSizeMB", FileUtils.getFolderSizeMb(FileUtils.getImagesFolder(context)));
        addParameter("UpdatesFileSizeMB", FileUtils.getFolderSizeMb(FileUtils.getUpdatesFolder(context)));
        addParameter("ShortTermBackupsFileSizeMB", FileUtils.getFolderSizeMb(FileUtils.getBackupsFolder(context)));
        addParameter("LogsFileSizeMB", FileUtils.getFolderSizeMb(FileUtils.getLogsFolder(context)));
    }
}
