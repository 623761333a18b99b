/*
 * Turns a string into a Data Matrix (ECC 200) symbol scaled into a BitMatrix. encode checks its
 * arguments and reads shape and size hints, then runs its steps in order: high-level encoding to
 * codewords, picking a symbol size for that count, adding error correction, and placing the bits
 * in the data grid. buildMatrix wraps each data region in its edge patterns, and scaleMatrix
 * enlarges and centers the result in the requested size.
 */
package app.barcode;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.Writer;

import java.util.Map;

import com.google.zxing.Dimension;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.datamatrix.encoder.DefaultPlacement;
import com.google.zxing.datamatrix.encoder.ErrorCorrection;
import com.google.zxing.datamatrix.encoder.HighLevelEncoder;
import com.google.zxing.datamatrix.encoder.SymbolInfo;
import com.google.zxing.datamatrix.encoder.SymbolShapeHint;
import com.google.zxing.qrcode.encoder.ByteMatrix;

public final class DataMatrixWriter implements Writer {
    @Override
    public BitMatrix encode(String contents, BarcodeFormat format, int width, int height) {
        // Delegates with no hints, so the shape is not forced and no minimum or maximum size
        // applies.
        return encode(contents, format, width, height, null);
    }

    @Override
    public BitMatrix encode(String contents,
                                    BarcodeFormat format,
                                    final int width,
                                    final int height,
                                    Map<EncodeHintType,?> hints) {

        // A null contents fails here with NullPointerException from isEmpty rather than with this
        // message.
        if (contents.isEmpty()) {
            throw new IllegalArgumentException("Found empty contents");
        }

        if (format != BarcodeFormat.DATA_MATRIX) {
            throw new IllegalArgumentException("Can only encode DATA_MATRIX, but got " + format);
        }

        // Zero is allowed; scaleMatrix then returns the symbol at one pixel per module.
        if (width < 0 || height < 0) {
            throw new IllegalArgumentException("Requested dimensions can't be negative: " + width + 'x' + height);
        }

        // Try to get force shape & min / max size
        SymbolShapeHint shape = SymbolShapeHint.FORCE_NONE;
        Dimension minSize = null;
        Dimension maxSize = null;
        if (hints != null) {
            // Each hint value is cast directly, so a value of another type throws
            // ClassCastException; absent keys keep the defaults.
            SymbolShapeHint requestedShape = (SymbolShapeHint) hints.get(EncodeHintType.DATA_MATRIX_SHAPE);
            if (requestedShape != null) {
                shape = requestedShape;
            }
            Dimension requestedMinSize = (Dimension) hints.get(EncodeHintType.MIN_SIZE);
            if (requestedMinSize != null) {
                minSize = requestedMinSize;
            }
            Dimension requestedMaxSize = (Dimension) hints.get(EncodeHintType.MAX_SIZE);
            if (requestedMaxSize != null) {
                maxSize = requestedMaxSize;
            }
        }

        //1. step: Data encodation
        String encoded = HighLevelEncoder.encodeHighLevel(contents, shape, minSize, maxSize);

        // Sizes the symbol from the encoded codeword count under the same shape and size limits;
        // the final true makes lookup fail rather than return no symbol when nothing fits.
        SymbolInfo symbolInfo = SymbolInfo.lookup(encoded.length(), shape, minSize, maxSize, true);
        //2. step: codewords for the chosen symbol
        String codewords = ErrorCorrection.encodeECC200(encoded, symbolInfo);

        //3. step: Module placement in matrix
        DefaultPlacement placement = new DefaultPlacement(codewords, symbolInfo.getSymbolDataWidth(), symbolInfo.getSymbolDataHeight());
        // place() fills the grid from the codewords and must run before buildMatrix reads it
        // through getBit.
        placement.place();

        //4. step: low-level encoding
        return buildMatrix(placement, symbolInfo, width, height);
    }

    /**
     * Around each data region this adds a solid left column and bottom row, plus an alternating
     * top row and right column. getSymbolWidth() must equal the data width plus 2 per region
     * across, and likewise for height.
     */
    public static BitMatrix buildMatrix(DefaultPlacement placement, SymbolInfo symbolInfo, final int width, final int height) {
        // Data dimensions exclude the edges; internalMatrix takes the full symbol size so the
        // edges fit around the data.
        final int symbolWidth = symbolInfo.getSymbolDataWidth();
        final int symbolHeight = symbolInfo.getSymbolDataHeight();
        final ByteMatrix internalMatrix = new ByteMatrix(symbolInfo.getSymbolWidth(), symbolInfo.getSymbolHeight());

        // matrixY runs ahead of y because edge rows are inserted. Example: a 10x10 symbol with one
        // 8x8 region gets the alternating row at matrixY 0, data rows y 0..7 at matrixY 1..8 and
        // the solid row at 9.
        int matrixY = 0;

        for (int y = 0; y < symbolHeight; y++) {
            // Fill the top edge with alternate 0 / 1
            int matrixX;
            if ((y % symbolInfo.matrixHeight) == 0) {
                matrixX = 0;
                for (int x = 0; x < symbolInfo.getSymbolWidth(); x++) {
                    internalMatrix.set(matrixX, matrixY, (x % 2) == 0);
                    matrixX++;
                }
                matrixY++;
            }
            matrixX = 0;
            // In the 10x10 example each row gets the solid left bit at column 0, data bits at 1..8
            // and the alternating right bit at 9.
            for (int x = 0; x < symbolWidth; x++) {
                // Fill the left edge with full 1
                if ((x % symbolInfo.matrixWidth) == 0) {
                    internalMatrix.set(matrixX, matrixY, true);
                    matrixX++;
                }
                internalMatrix.set(matrixX, matrixY, placement.getBit(x, y));
                matrixX++;
                // Fill the right edge with alternate 0 / 1
                if ((x % symbolInfo.matrixWidth) == (symbolInfo.matrixWidth - 1)) {
                    // Alternates by data row y, so the right edge is set on y 0, clear on y 1, and
                    // so on.
                    internalMatrix.set(matrixX, matrixY, (y % 2) == 0);
                    matrixX++;
                }
            }
            matrixY++;
            // Fill the bottom edge with full 1
            if ((y % symbolInfo.matrixHeight) == (symbolInfo.matrixHeight - 1)) {
                matrixX = 0;
                for (int x = 0; x < symbolInfo.getSymbolWidth(); x++) {
                    internalMatrix.set(matrixX, matrixY, true);
                    matrixX++;
                }
                matrixY++;
            }
        }
        return scaleMatrix(internalMatrix, width, height);
    }

    public static BitMatrix scaleMatrix(ByteMatrix matrix, final int width, final int height) {
        final int matrixWidth = matrix.getWidth();
        final int matrixHeight = matrix.getHeight();
        // The output is never smaller than the symbol, so too-small requests fall back to one
        // pixel per module.
        int outputWidth = Math.max(width, matrixWidth);
        int outputHeight = Math.max(height, matrixHeight);

        // One whole-number scale for both axes keeps modules square. Example: a 10x10 symbol in
        // 45x30 gives min(4, 3) = 3, leftPadding (45 - 30) / 2 = 7 and topPadding 0.
        int multiple = Math.min(outputWidth / matrixWidth, outputHeight / matrixHeight);

        int leftPadding = (outputWidth - (matrixWidth * multiple)) / 2;
        int topPadding = (outputHeight - (matrixHeight * multiple)) / 2;

        BitMatrix output;

        // remove padding if requested width or height are too small
        if ((height < matrixHeight) || (width < matrixWidth)) {
            leftPadding = 0;
            topPadding = 0;
            output = new BitMatrix(matrixWidth, matrixHeight);
        } else {
            output = new BitMatrix(width, height);
        }

        output.clear();
        for (int y = 0, row = topPadding; y < matrixHeight; y++, row += multiple) {
            // Write the contents of this row of the bytematrix
            for (int x = 0, col = leftPadding; x < matrixWidth; x++, col += multiple) {
                if (matrix.get(x, y) == 1) {
                    // Each dark module becomes a multiple-by-multiple block at its padded offset.
                    output.setRegion(col, row, multiple, multiple);
                }
            }
        }
        return output;
    }
}
