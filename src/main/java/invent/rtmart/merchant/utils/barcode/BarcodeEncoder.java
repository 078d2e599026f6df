/*
 * encodeBitmap has ZXing build a BitMatrix for the contents and format, then createBitmap copies
 * it cell by cell into an ARGB_8888 bitmap.
 */
package invent.rtmart.merchant.utils.barcode;

import android.graphics.Bitmap;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;

/**
 * Renders a barcode or QR code with ZXing as a black-on-white bitmap.
 */
public class BarcodeEncoder {

    /**
     * Fully opaque colours, so the bitmap has no transparent areas.
     */
    private static final int BLACK = 0xFF000000;
    private static final int WHITE = 0xFFFFFFFF;

    private Bitmap createBitmap(BitMatrix matrix) {
        int width = matrix.getWidth();
        int height = matrix.getHeight();
        // Row-major, one int per cell, so a single setPixels call with stride width fills the
        // whole bitmap.
        int[] pixels = new int[width * height];
        for (int y = 0; y < height; y++) {
            int offset = y * width;
            for (int x = 0; x < width; x++) {
                pixels[offset + x] = matrix.get(x, y) ? BLACK : WHITE;
            }
        }
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
        return bitmap;
    }

    /**
     * Encodes the contents in the given format at the given size in pixels.
     */
    public Bitmap encodeBitmap(String contents, BarcodeFormat format, int width, int height) throws WriterException {
        // Contents the chosen format cannot encode throw WriterException to the caller.
        BitMatrix matrix = new MultiFormatWriter().encode(contents, format, width, height);
        return createBitmap(matrix);
    }
}
