/*
 * Stores images, thumbnails and update files as plain files in folders obtained from FileUtils,
 * naming each image file after its identifier plus ".jpg". Image and thumbnail writes, deletes and
 * file reads first confirm that the folder captured at construction has not become a non-primary
 * location, and throw IllegalStateException if it has. Images are read from and written to the
 * images folder, thumbnails are written to the thumbs folder, and update files go to the updates
 * folder. Thumbnail write failures are logged and swallowed, while image read/write and
 * update-file write errors surface as IllegalStateException.
 */
package com.norvatra.dragon.model.localStorage;

import app.dragon.helpers.AppLogger;
import app.dragon.helpers.FileUtils;
import app.dragon.helpers.ImageUtils;

import android.content.Context;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.Set;
import java.util.TreeSet;

public class ImageFileStorage implements ImageStorage {
	private static final String TAG = "j";
	private final Context context;
	/**
	 * Resolved once. checkStorageLocation compares against this folder, while each call resolves
	 * its own target folder through FileUtils.
	 */
	private final File imageDir;

	public ImageFileStorage(Context context) {
		this.context = context.getApplicationContext();
		this.imageDir = FileUtils.getStorageFolder(context, null);
	}

	private void checkStorageLocation() {
		if (FileUtils.isNonPrimaryFolder(context, imageDir)) {
			throw new IllegalStateException("ERROR: storage location changed after application start");
		}
	}

	@Override
	public void saveThumbnail(String imageIdentifier, float maxDip, byte[] largeImage) {
		checkStorageLocation();

		// Decodes a bitmap bounded by maxDip and re-encodes it as JPEG. A null result is logged
		// and nothing is written.
		final byte[] thumbnailBytes = ImageUtils.compressToJpeg(ImageUtils.decodeSmall(largeImage, maxDip));
		if (thumbnailBytes == null) {
			AppLogger.error(TAG, "Error compressing thumbnail");
			return;
		}
		try {
			final File targetFile = new File(FileUtils.getThumbsFolder(context), imageIdentifier + ".jpg");
			FileUtils.writeBinaryFile(targetFile, thumbnailBytes);
		} catch (IOException e) {
			AppLogger.error(TAG, "Thumbnail write failed", e);
		}
	}

	@Override
	public boolean hasThumbnail(String imageIdentifier) {
		// Looks in the images folder, where saveImage writes, rather than the thumbs folder used
		// by saveThumbnail.
		final File imageFile = new File(FileUtils.getImagesFolder(context), imageIdentifier + ".jpg");
		return imageFile.exists();
	}

	@Override
	public byte[] loadThumbnail(String imageIdentifier) {
		return readImageFile(FileUtils.getImagesFolder(context), imageIdentifier);
	}

	private byte[] readImageFile(File directory, String fileName) {
		AppLogger.info(TAG, "ReadImage", "fileName", fileName, "path", directory.getName());
		try {
			// The location check is inside the try, but its IllegalStateException is not an
			// IOException and propagates unchanged.
			checkStorageLocation();

			final File file = new File(directory, fileName + ".jpg");
			return FileUtils.readFileBytes(file);
		} catch (IOException e) {
			// Read failures become an unchecked IllegalStateException.
			throw new IllegalStateException("Could not read image file " + fileName + " from " + directory.getName() + " dir on SD card");
		}
	}

	@Override
	public boolean isThumbnailValid(String imageIdentifier) {
		File file = new File(FileUtils.getImagesFolder(context), imageIdentifier + ".jpg");
		// Files shorter than 125 bytes are rejected before any read.
		if (!file.exists() || file.length() < 125) return false;

		// checks the JPEG start marker and the end-of-image marker near the file end
		try (RandomAccessFile raf = new RandomAccessFile(file, "r")) {
			byte[] start = new byte[2];
			raf.readFully(start);

			// The length is at least 125 here, so this buffer is always 64 bytes; a 1000-byte file
			// is read from offset 936 to its end.
			byte[] end = new byte[(int) Math.min(64, raf.length())];
			raf.seek(raf.length() - end.length);
			raf.readFully(end);

			return ImageUtils.isJpeg(start) && ImageUtils.hasJpegEoi(end);
		} catch (IOException e) {
			AppLogger.error(TAG, "ImageIsValid", e, "imageIdentifier", imageIdentifier);
			return false;
		}
	}

	@Override
	public boolean hasApk(String fileName) {
		final File file = new File(FileUtils.getUpdatesFolder(context), fileName);
		return file.exists();
	}

	@Override
	public String saveImage(String imageId, byte[] imageData) {

		// A null id is rejected before the storage check or any file access.
		if (imageId == null) {
			throw new IllegalArgumentException();
		}

		checkStorageLocation();

		final String imageFileName = imageId + ".jpg";
		// The returned string is this concatenation: the images-folder path, "/", then the file
		// name.
		final String fullPath = FileUtils.getImagesFolder(context) + "/" + imageFileName;
		try {
			final File imageFile = new File(fullPath);
			FileUtils.writeBinaryFile(imageFile, imageData);
		} catch (IOException e) {
			throw new IllegalStateException("Error writing image to disk: " + imageFileName, e);
		}

		return fullPath;
	}

	private boolean deleteFromSdCard(String imageIdentifier) {
		checkStorageLocation();
		// The thumbnail delete runs in its own statement, so the short-circuiting || below cannot
		// skip it. The result is true when either file was removed.
		boolean isDeleted = FileUtils.deleteThumbnail(context, imageIdentifier);
		return FileUtils.deleteImage(context, imageIdentifier) || isDeleted;
	}

	@Override
	public Set<String> removeUnused(Set<String> unusedIdentifiers) {
		Set<String> result = new TreeSet<>();
		// The loop is inside the try. An exception on one id stops the remaining ids, but the ids
		// already deleted are still returned, sorted by the TreeSet.
		try {

			for (String identifier : unusedIdentifiers) {
				if (deleteFromSdCard(identifier)) {
					AppLogger.info(TAG, "Deleted image from SD Card", "imageId", identifier);
					result.add(identifier);
				}
			}
		} catch (Exception e) {
			AppLogger.error(TAG, "DeleteImage Failed", e);
		}
		return result;
	}

	@Override
	public byte[] loadImage(String imageIdentifier) {
		// Checks the images folder first, so a missing file fails with this message before any
		// read is attempted.
		if (!hasThumbnail(imageIdentifier)) {
			throw new IllegalStateException("Could not read image file " + imageIdentifier + " from images dir on SD card");
		}
		return readImageFile(FileUtils.getImagesFolder(context), imageIdentifier);
	}

	@Override
	public void resizeThumbnail(String imageIdentifier, float maxDip) {
		// Reads the full image from the images folder and writes a downscaled copy to the thumbs
		// folder. A missing image throws from the read, so nothing is written.
		final byte[] fullImage = loadThumbnail(imageIdentifier);
		saveThumbnail(imageIdentifier, maxDip, fullImage);
	}

	@Override
	public File saveApk(String fileName, byte[] data) {
		final File file = new File(FileUtils.getUpdatesFolder(context), fileName);
		try {
			FileUtils.writeBinaryFile(file, data);
		} catch (IOException e) {
			throw new IllegalStateException("Error writing apk to disk: " + fileName, e);
		}
		return file;
	}
}
