/*
 * Contract for JPEG images and thumbnails keyed by identifier and for downloaded update files.
 * ImageFileStorage implements it on the file system, and LocalStorageImpl delegates to it.
 */
package com.norvatra.dragon.model.localStorage;

import java.io.File;
import java.util.Set;

public interface ImageStorage {
	void saveThumbnail(String imageIdentifier, float maxDip, byte[] largeImage);

	boolean hasThumbnail(String imageIdentifier);

	byte[] loadThumbnail(String imageIdentifier);

	boolean isThumbnailValid(String imageIdentifier);

	boolean hasApk(String apkName);

	String saveImage(String imageIdentifier, byte[] largeImage);

	Set<String> removeUnused(Set<String> unusedIdentifiers);

	byte[] loadImage(String imageIdentifier);

	void resizeThumbnail(String imageIdentifier, float maxDip);

	File saveApk(String fileName, byte[] data);
}
