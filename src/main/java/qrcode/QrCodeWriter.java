package qrcode;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.Writer;
import com.google.zxing.WriterException;

import ec.a_2;

import fc.c_2;
import fc.f_2;

import java.util.Map;

import wb.b_2;

public final class QrCodeWriter implements Writer {

    @Override
    public b_2 encode(String contents, BarcodeFormat format, int width, int height,
                            Map<EncodeHintType, ?> hints) throws WriterException {

        if (contents.isEmpty()) {
            throw new IllegalArgumentException("Found empty contents");
        }

        if (format != BarcodeFormat.QR_CODE) {
            throw new IllegalArgumentException("Can only encode QR_CODE, but got " + format);
        }

        if (width < 0 || height < 0) {
            throw new IllegalArgumentException(
                    "Requested dimensions are too small: " + width + 'x' + height);
        }

        a_2 errorCorrectionLevel = a_2.L;
        int quietZone = 4;
        if (hints != null) {
            if (hints.containsKey(EncodeHintType.ERROR_CORRECTION)) {
                errorCorrectionLevel = a_2.valueOf(hints.get(EncodeHintType.ERROR_CORRECTION).toString());
            }
            if (hints.containsKey(EncodeHintType.MARGIN)) {
                quietZone = Integer.parseInt(hints.get(EncodeHintType.MARGIN).toString());
            }
        }

        f_2 code = c_2.n(contents, errorCorrectionLevel, hints);
        return renderResult(code, width, height, quietZone);
    }

    public static b_2 renderResult(f_2 code, int width, int height, int quietZone) {
        fc.b_2 input = code.a();
        if (input == null) {
            throw new IllegalStateException();
        }
        int inputWidth = input.e();
        int inputHeight = input.d();
        int qrWidth = inputWidth + (quietZone << 1);
        int qrHeight = inputHeight + (quietZone << 1);
        int outputWidth = Math.max(width, qrWidth);
        int outputHeight = Math.max(height, qrHeight);

        int multiple = Math.min(outputWidth / qrWidth, outputHeight / qrHeight);
        int leftPadding = (outputWidth - (inputWidth * multiple)) / 2;
        int topPadding = (outputHeight - (inputHeight * multiple)) / 2;

        b_2 output = new b_2(outputWidth, outputHeight);

        for (int inputY = 0, outputY = topPadding; inputY < inputHeight; inputY++, outputY += multiple) {
            for (int inputX = 0, outputX = leftPadding; inputX < inputWidth; inputX++, outputX += multiple) {
                if (input.b(inputX, inputY) == 1) {
                    output.i(outputX, outputY, multiple, multiple);
                }
            }
        }

        return output;
    }
}
