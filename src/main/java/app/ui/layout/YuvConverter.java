/*
 * Converts a Bitmap to an NV21 byte array. The array holds a full-resolution luma plane followed
 * by interleaved V and U samples at half resolution in each direction.
 */
package app.ui.layout;

import android.graphics.Bitmap;

public final class YuvConverter {
    /**
     * The bitmap is recycled after conversion, so the caller must not draw or read it afterwards.
     * A null bitmap gives null.
     */
    public static byte[] toNv21(final Bitmap bitmap) {
        if (bitmap != null) {
            final int inputWidth = bitmap.getWidth();
            final int inputHeight = bitmap.getHeight();
            final int[] argb = new int[inputWidth * inputHeight];
            bitmap.getPixels(argb, 0, inputWidth, 0, 0, inputWidth, inputHeight);
            // the interleaved chroma plane is sized for an even width and height
            final int requiredWidth = inputWidth % 2 == 0 ? inputWidth : inputWidth + 1;
            final int requiredHeight = inputHeight % 2 == 0 ? inputHeight : inputHeight + 1;
            // Example for a 5x3 bitmap: 15 luma bytes plus 6x4/2 = 12 chroma bytes, 27 in total.
            // The loop writes V,U pairs for 3 columns times 2 rows, which is exactly those 12
            // bytes.
            final byte[] yuv = new byte[inputWidth * inputHeight + requiredWidth * requiredHeight / 2];
            convertRgbToYuv(yuv, argb, inputWidth, inputHeight);
            bitmap.recycle();
            return yuv;
        } else {
            return null;
        }
    }

    public static void convertRgbToYuv(final byte[] yuv, final int[] argb, final int width, final int height) {
        int Y, U, V;
        int frameSize = width * height;
        int yIndex = 0;
        // Chroma starts right after the luma plane. yuv must hold frameSize bytes plus two bytes
        // for every even-row, even-column pixel.
        int uvIndex = frameSize;
        int r, g, b;
        int rgbIndex = 0;

        for (int j = 0; j < height; j++) {
            for (int i = 0; i < width; i++) {

                // The alpha byte is masked off and ignored.
                r = (argb[rgbIndex] & 0xFF0000) >> 16;
                g = (argb[rgbIndex] & 0xFF00) >> 8;
                b = (argb[rgbIndex] & 0xFF);

                //      well known RGB to YUV algorithm
                Y = ((66 * r + 129 * g + 25 * b + 128) >> 8) + 16;
                U = ((-38 * r - 74 * g + 112 * b + 128) >> 8) + 128;
                V = ((112 * r - 94 * g - 18 * b + 128) >> 8) + 128;
                // These are the integer BT.601 limited-range formulas: white (255,255,255) gives Y
                // 235, U 128, V 128. Clamping keeps every value inside a byte.
                Y = Math.max(0, Math.min(Y, 255));
                U = Math.max(0, Math.min(U, 255));
                V = Math.max(0, Math.min(V, 255));
                yuv[yIndex++] = (byte) Y;
                // Chroma is taken from the top-left pixel of each 2x2 block rather than averaged.
                // Writing V before U is the NV21 order.
                if (j % 2 == 0 && i % 2 == 0) {
                    yuv[uvIndex++] = (byte) V;
                    yuv[uvIndex++] = (byte) U;
                }
                rgbIndex++;
            }
        }
    }
}
