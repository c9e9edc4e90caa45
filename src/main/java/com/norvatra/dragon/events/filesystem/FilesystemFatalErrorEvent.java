package com.norvatra.dragon.events.filesystem;

/**
 * This is a custom event that defines an error that will impact the user's
 * ability to use the local file system.
 */
public class FilesystemFatalErrorEvent {
}
