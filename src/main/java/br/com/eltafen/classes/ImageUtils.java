/*
 * Returns a bitmap of exactly the requested size by scaling the source until it covers the target
 * box and cutting the overflow evenly from both sides.
 */
package br.com.eltafen.classes;

import android.graphics.Bitmap;

public class ImageUtils {

    /**
     * Cria um crop-center com o tamanho exato informado sem distorcer a imagem.
     * A imagem e' redimensionada para cobrir a area final e depois recortada pelo meio.
     */
    public static Bitmap resizeAndCropCenter(Bitmap source, int targetWidthPx, int targetHeightPx) {
        if (source == null) return null;

        int srcWidth = source.getWidth();
        int srcHeight = source.getHeight();
        // A missing source or any zero or negative size yields null instead of an exception.
        if (srcWidth <= 0 || srcHeight <= 0 || targetWidthPx <= 0 || targetHeightPx <= 0) return null;

        // The larger ratio makes both sides reach the target. Example: 400x200 into 100x100 gives
        // max(0.25, 0.5) = 0.5, a 200x100 scaled image, offsets 50 and 0, and a 100x100 crop.
        float scale = Math.max(targetWidthPx / (float) srcWidth, targetHeightPx / (float) srcHeight);
        int scaledWidth = Math.max(1, Math.round(srcWidth * scale));
        int scaledHeight = Math.max(1, Math.round(srcHeight * scale));

        Bitmap scaledBitmap = Bitmap.createScaledBitmap(source, scaledWidth, scaledHeight, true);

        int xOffset = Math.max(0, (scaledWidth - targetWidthPx) / 2);
        int yOffset = Math.max(0, (scaledHeight - targetHeightPx) / 2);

        // The min keeps the crop inside the bitmap if rounding leaves a scaled side short; the
        // rescale below then restores the exact size.
        int cropWidth = Math.min(targetWidthPx, scaledBitmap.getWidth() - xOffset);
        int cropHeight = Math.min(targetHeightPx, scaledBitmap.getHeight() - yOffset);

        Bitmap croppedBitmap = Bitmap.createBitmap(scaledBitmap, xOffset, yOffset, cropWidth, cropHeight);

        if (croppedBitmap.getWidth() != targetWidthPx || croppedBitmap.getHeight() != targetHeightPx) {
            Bitmap resizedBitmap = Bitmap.createScaledBitmap(
                    croppedBitmap,
                    targetWidthPx,
                    targetHeightPx,
                    true
            );
            // Recycled only when the rescale produced a new object.
            if (croppedBitmap != resizedBitmap && !croppedBitmap.isRecycled()) {
                croppedBitmap.recycle();
            }
            croppedBitmap = resizedBitmap;
        }

        // Libera o intermediario quando ele nao e' o mesmo bitmap devolvido.
        if (scaledBitmap != source && scaledBitmap != croppedBitmap && !scaledBitmap.isRecycled()) {
            scaledBitmap.recycle();
        }

        return croppedBitmap;
    }
}
