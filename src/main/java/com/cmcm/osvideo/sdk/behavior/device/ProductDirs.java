package com.cmcm.osvideo.sdk.behavior.device;

import android.content.Context;

import com.cmcm.osvideo.sdk.VideoSDKManager;
import com.cmcm.osvideo.sdk.util.FileUtils;

import java.io.File;

/**
 * The directories of one product under the app's files directory: "<files>/<product>/" and its
 * "data/" folder. Both are created on demand.
 */
public class ProductDirs {

    private final String product;

    public ProductDirs(String product) {
        this.product = product;
    }

    private File base() {
        Context context = VideoSDKManager.getApplication();
        File files = FileUtils.getFilesDirectory(context);
        return files == null ? null : new File(files, product);
    }

    /** With a trailing separator; null when there is no files directory. */
    public String getDirPath() {
        File dir = base();
        if (dir == null) {
            return null;
        }
        dir.mkdirs();
        return FileUtils.withTrailingSeparator(dir.getAbsolutePath());
    }

    public String getDataDir() {
        File dir = base();
        if (dir == null) {
            return null;
        }
        File data = new File(dir, "data");
        data.mkdirs();
        return FileUtils.withTrailingSeparator(data.getAbsolutePath());
    }
}
