package com.cmcm.osvideo.sdk.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.cmcm.osvideo.sdk.VideoSDKManager;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.nio.channels.FileLock;

public class FileUtils {

	/**
	 * The file holds a long expiry period followed by one object. Returns null when the file is
	 * missing, expired or unreadable; an unreadable file is deleted, while an OutOfMemoryError
	 * leaves it in place.
	 */
	public static synchronized Object readCachedObject(File file) {
		Object object = null;
		if (file != null  && file.exists()) {
			// Expiry counts from the last write, so the modification time is read before the file
			// is opened.
			long lastModifiedTime = file.lastModified();
			FileInputStream fis = null;
			FileLock fileLock = null;
			ObjectInputStream bis = null;
			try {
				fis = new FileInputStream(file);
				// Shared lock over the whole file: readers may overlap, but a reader waits while a
				// writer holds the exclusive lock.
				fileLock = fis.getChannel().lock(0, Long.MAX_VALUE, true);
				bis = new ObjectInputStream(fis);

				long expirePeriod = bis.readLong();

				// The object is read before the expiry check, and an expired file returns null
				// without being deleted.
				object = bis.readUnshared();
				if (expirePeriod != -1) {
					// Example: period 60000 written at time T becomes null once the current time
					// passes T + 60000.
					long expireTime = expirePeriod + lastModifiedTime;
					long currentTime = System.currentTimeMillis();
					if (expireTime < currentTime) {
						return null;
					}
				}

			} catch (Exception ex) {
				file.delete();
				object = null;
			} catch (OutOfMemoryError outofMemory) {
				object = null;
			} finally {
				if (fileLock != null) {
					try {
						fileLock.release();
					} catch (IOException e) {
					}
				}
				if (bis != null) {
					try {
						bis.close();
					} catch (IOException e) {
					}
				}
				if (fis != null) {
					try {
						fis.close();
					} catch (IOException e) {
					}
				}

			}
		}
		return object;
	}

	/**
	 * Store an object to the file specified.
	 * 
	 * @param object
	 *            the object to cache
	 * @param file
	 *            the file to write to
	 * @param expirePeriod
	 *            the expire period in milliseconds, -1 for never expire.
	 * @return true if the object was written, false otherwise.
	 */
	public static synchronized boolean writeCachedObject(Serializable object, File file,
			long expirePeriod) {
		boolean ret = false;
		if (object != null && file != null) {
			if (!file.exists()) {
				try {
					// Parent directories are created first, so the file can be created in a new
					// directory.
					file.getAbsoluteFile().getParentFile().mkdirs();
					file.createNewFile();
				} catch (IOException e) {
					return ret;
				}
			}

			FileOutputStream fos = null;
			ObjectOutputStream bis = null;
			FileLock fileLock = null;
			try {
				fos = new FileOutputStream(file, true);
				// Exclusive lock, held while the period and object are written.
				fileLock = fos.getChannel().lock();
				fos.getChannel().truncate(0);
				bis = new ObjectOutputStream(fos);
				bis.writeLong(expirePeriod);
				bis.writeUnshared(object);
				bis.flush();
				fos.flush();
				ret = true;
			} catch (Exception ex) {
				ret = false;
			} catch (OutOfMemoryError outofMemory) {
				ret = false;
			} finally {
				if (bis != null) {
					try {
						bis.reset();
					} catch (IOException e) {
					}
				}
				if (fileLock != null) {
					try {
						fileLock.release();
					} catch (IOException e) {
					}
				}
				if (bis != null) {
					try {
						bis.close();
					} catch (IOException e) {
					}
				}
				if (fos != null) {
					try {
						fos.close();
					} catch (IOException e) {
					}
				}
			}
		}
		return ret;
	}

	public static boolean saveBitmap(Bitmap bitmap, File file) {
		boolean ret = false;

		if (bitmap != null && file != null) {
			FileOutputStream fos = null;
			try {
				if (!file.exists()) {
					file.getAbsoluteFile().getParentFile().mkdirs();
					file.createNewFile();
				}

				fos = new FileOutputStream(file);
				// PNG is lossless, so the quality of 100 has no effect on the output.
				ret = bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
			} catch (Exception e) {
				ret = false;
			} finally {
				if (fos != null) {
					try {
						fos.close();
					} catch (IOException e) {
					}
				}
			}
		}
		return ret;
	}

	private static final Object decodeLock = new Object();

	/**
	 * The file must be non-null. Decodes run one at a time under decodeLock, and an
	 * OutOfMemoryError yields null.
	 */
	public static Object decodeBitmap(File file) {
		Object result = null;
		try {
			if (file.exists()) {
				synchronized (decodeLock) {
					result = BitmapFactory.decodeFile(file.getAbsolutePath());
				}
			}
		} catch (OutOfMemoryError outofmemory) {
		}
		return result;
	}

	/**
	 * Retrieve a File that represents the private data directory for the application that other
	 * applications will not have access to. Tries up to three times, waiting between attempts.
	 * 
	 * @param context the context to use, or null for the SDK's context
	 * @return <code>null</code> if the directory could not be obtained.
	 */
	public static File getFilesDirectory(Context context) {
		File returnValue = null;

		if (context == null) {
			context = VideoSDKManager.getInstance().getActivity();
		}

		if (context != null) {
			// Up to three attempts, sleeping 166 ms after each null result, so about 0.5 s in the
			// worst case.
			for (int i = 0; i < 3; i++) {
				returnValue = context.getFilesDir();
				if (returnValue == null) {
					try {
						Thread.sleep(166);
					} catch (InterruptedException e) {
						// ignore even if the thread is interrupted
					}
				} else {
					break;
				}
			}
		}

		return returnValue;
	}
	
	/**
	 * The last charactor of file path should end with file separator, such as &quot;/&quot; on Android or UNIX, 
	 * this method will check if it's end with the specified character.
	 * @param path the specified file
	 * @return a path end with the string &quot;/&quot;
	 */
	public static String withTrailingSeparator( String path ) {
		String returnVal = null;

		// Null or empty gives the separator alone; "a/b" gives "a/b/" and "a/b/" is returned
		// unchanged.
		if ( path == null || path.length() == 0 ){
			returnVal = File.separator;
		}
		else if ( path.charAt(path.length() - 1 ) != File.separatorChar ) {
			returnVal = path + File.separatorChar;
		}
		else {
			returnVal = path;
		}

		return returnVal;
	}
}
