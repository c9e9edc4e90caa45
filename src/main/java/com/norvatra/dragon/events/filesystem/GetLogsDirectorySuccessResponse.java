/*
 * Success response carrying the resolved logs folder. Its constructor is package-private, so only
 * this package builds it.
 */
package com.norvatra.dragon.events.filesystem;

import com.norvatra.dragon.events.AndroidAbstractSuccessBusResponse;

import java.io.File;

public class GetLogsDirectorySuccessResponse extends AndroidAbstractSuccessBusResponse {

    private final File logPath;

    GetLogsDirectorySuccessResponse(File logPath){
        this.logPath = logPath;
    }

    public File getLogPath() {
        return logPath;
    }
}
