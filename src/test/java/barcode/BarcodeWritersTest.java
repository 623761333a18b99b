/*
 * Compares each app writer's BitMatrix with MultiFormatWriter's for the same text, format and
 * size, and checks that one writer rejects a format it does not handle.
 */
package barcode;

import static org.junit.Assert.assertEquals;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.Writer;

import org.junit.Test;

import app.barcode.DataMatrixWriter;
import qrcode.QrCodeWriter;

// J81: each writer encodes text into the same bit matrix as the barcode library's own writer.
public class BarcodeWritersTest {
    private static void check(Writer writer, BarcodeFormat format) throws Exception {
        // BitMatrix equality compares the dimensions and every bit, so any differing module at 120
        // by 90 fails the check.
        assertEquals(new MultiFormatWriter().encode("AWB 2024-0815", format, 120, 90),
                writer.encode("AWB 2024-0815", format, 120, 90));
    }

    @Test
    public void writersEncodeTextLikeTheLibrary() throws Exception {
        check(new QrCodeWriter(), BarcodeFormat.QR_CODE);
        check(new Pdf417Writer(), BarcodeFormat.PDF_417);
        check(new DataMatrixWriter(), BarcodeFormat.DATA_MATRIX);
    }

    @Test(expected = IllegalArgumentException.class)
    public void otherFormatIsRefused() throws Exception {
        // DataMatrixWriter given QR_CODE must throw IllegalArgumentException instead of encoding.
        new DataMatrixWriter().encode("x", BarcodeFormat.QR_CODE, 10, 10);
    }
}
