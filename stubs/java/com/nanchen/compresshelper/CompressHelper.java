// Stand-in for nanchen CompressHelper: decodes an image file, scales it so its longest side is at most
// 1280 px, and writes it as JPEG at the set quality into the destination directory under the same
// file name with a .jpg extension.
package com.nanchen.compresshelper;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;

public class CompressHelper {

    private static final int MAX_SIDE = 1280;

    private final int quality;
    private final String destinationDirectoryPath;

    private CompressHelper(Builder builder) {
        this.quality = builder.quality;
        this.destinationDirectoryPath = builder.destinationDirectoryPath;
    }

    public File compressToFile(File file) {
        Bitmap bitmap = BitmapFactory.decodeFile(file.getAbsolutePath());
        int longest = Math.max(bitmap.getWidth(), bitmap.getHeight());
        if (longest > MAX_SIDE) {
            float scale = (float) MAX_SIDE / longest;
            bitmap = Bitmap.createScaledBitmap(bitmap, Math.round(bitmap.getWidth() * scale),
                    Math.round(bitmap.getHeight() * scale), true);
        }
        String name = file.getName();
        int dot = name.lastIndexOf('.');
        File dir = new File(destinationDirectoryPath);
        dir.mkdirs();
        File out = new File(dir, (dot > 0 ? name.substring(0, dot) : name) + ".jpg");
        try (FileOutputStream fos = new FileOutputStream(out)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, fos);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return out;
    }

    public static class Builder {

        private int quality;
        private String destinationDirectoryPath;

        /**
         * The context is ignored, so an unset quality stays 0 and an unset destination fails in
         * compressToFile; the library's Builder defaults quality to 80 and the destination to the
         * context's cache folder.
         */
        public Builder(Context context) {
        }

        public Builder setQuality(int quality) {
            this.quality = quality;
            return this;
        }

        public Builder setDestinationDirectoryPath(String destinationDirectoryPath) {
            this.destinationDirectoryPath = destinationDirectoryPath;
            return this;
        }

        public CompressHelper build() {
            return new CompressHelper(this);
        }
    }
}
