/*
 * Encodes text into a PDF417 symbol and renders it as a BitMatrix sized toward a requested width
 * and height. encode checks the format, applies defaults and hints to a fresh PDF417 encoder, then
 * hands off to encodeLowLevel. encodeLowLevel builds the symbol, picks an orientation and a
 * whole-number scale, and lays the modules onto a bit matrix with a blank margin through
 * toBitMatrixWithMargin. Each call builds its own encoder, so calls share no state.
 */
package barcode;

import com.google.zxing.pdf417.encoder.Compaction;
import com.google.zxing.pdf417.encoder.Dimensions;
import com.google.zxing.pdf417.encoder.PDF417;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.Writer;
import com.google.zxing.WriterException;

import java.nio.charset.Charset;
import java.util.Map;

import com.google.zxing.common.BitMatrix;

/**
 * This object renders a PDF417 code as a BitMatrix.
 */
public final class Pdf417Writer implements Writer {

  /**
   * Expects a non-empty rectangular matrix, and the output adds the margin on every side: 3 rows
   * of 5 with margin 2 give a 9 by 7 matrix. Rows are written bottom up, starting at y = height -
   * 1 - margin (4 in that example) and ending at 2, so the first input row lands at the bottom.
   */
  public static BitMatrix toBitMatrixWithMargin(byte[][] input, int margin) {
    BitMatrix output = new BitMatrix(input[0].length + 2 * margin, input.length + 2 * margin);
    // Starts all white so that only cells whose byte is exactly 1 become black.
    output.clear();
    int y = output.getHeight() - 1 - margin;
    for (byte[] inputRow : input) {
      for (int x = 0; x < input[0].length; x++) {
        // Zero is white in the bytematrix
        if (inputRow[x] == 1) {
          output.set(x + margin, y);
        }
      }
      y--;
    }
    return output;
  }

  public static BitMatrix encodeLowLevel(PDF417 encoder, String contents, int ecLevel,
                                         int width, int height, int margin) throws WriterException {
    encoder.generateBarcodeLogic(contents, ecLevel);
    // The base matrix has one pixel per module across and four per row down, and it is used only
    // to judge orientation and scale.
    byte[][] scaledMatrix = encoder.getBarcodeMatrix().getScaledMatrix(1, 4);
    boolean rotated = false;
    // Rotate when the requested orientation differs from the matrix orientation
    if ((height > width) != (scaledMatrix[0].length < scaledMatrix.length)) {
      // Example: a matrix 100 wide and 40 tall, requested at 200 by 400, is landscape against a
      // portrait request, so it is turned.
      scaledMatrix = rotateMatrix(scaledMatrix);
      rotated = true;
    }
    // Scale is the largest whole factor that fits both ways, computed on the possibly rotated
    // matrix: 100 by 40 into 450 by 200 gives min(4, 5) = 4. A result of 0 or 1 keeps the base
    // matrix, so the output can be larger than requested.
    int scaleX = width / scaledMatrix[0].length;
    int scaleY = height / scaledMatrix.length;
    int scale = scaleX > scaleY ? scaleY : scaleX;
    if (scale > 1) {
      // Re-renders from the encoder at the chosen factor instead of enlarging the base array.
      // Rotation happens only in this class, so it must be applied again.
      byte[][] newMatrix = encoder.getBarcodeMatrix().getScaledMatrix(scale, scale * 4);
      if (rotated) {
        newMatrix = rotateMatrix(newMatrix);
      }
      return toBitMatrixWithMargin(newMatrix, margin);
    }
    return toBitMatrixWithMargin(scaledMatrix, margin);
  }

  /**
   * Turns the matrix a quarter turn clockwise: cell [i][j] moves to [j][rows - 1 - i]. In a 2 by 3
   * input, [0][0] lands at [0][1] of the 3 by 2 result.
   */
  public static byte[][] rotateMatrix(byte[][] matrix) {
    byte[][] rotated = new byte[matrix[0].length][matrix.length];
    for (int i = 0; i < matrix.length; i++) {
      int newRow = matrix.length - i - 1;
      for (int j = 0; j < matrix[0].length; j++) {
        rotated[j][newRow] = matrix[i][j];
      }
    }
    return rotated;
  }

  @Override
  public BitMatrix encode(String contents, BarcodeFormat format, int width, int height) throws WriterException {
    return encode(contents, format, width, height, null);
  }

  @Override
  public BitMatrix encode(String contents, BarcodeFormat format, int width, int height, Map<EncodeHintType, ?> hints) throws WriterException {

    // Any other format is rejected before any encoding work is done.
    if (format != BarcodeFormat.PDF_417) {
      throw new IllegalArgumentException("Can only encode PDF_417, but got " + format);
    }

    PDF417 encoder = new PDF417();
    // Defaults used unless a hint overrides them: a margin of 30 output pixels per side and error
    // correction level 2.
    int margin = 30;
    int errorCorrectionLevel = 2;

    // Hint values are read through toString, so strings and boxed values both work, and unparsable
    // ones throw. The dimensions hint must be a Dimensions.
    if (hints != null) {
      if (hints.containsKey(EncodeHintType.PDF417_COMPACT)) {
        encoder.setCompact(Boolean.valueOf(hints.get(EncodeHintType.PDF417_COMPACT).toString()));
      }
      if (hints.containsKey(EncodeHintType.PDF417_COMPACTION)) {
        encoder.setCompaction(Compaction.valueOf(hints.get(EncodeHintType.PDF417_COMPACTION).toString()));
      }
      if (hints.containsKey(EncodeHintType.PDF417_DIMENSIONS)) {
        // Any value other than a Dimensions fails the cast. setDimensions takes the max before the
        // min, columns before rows.
        Dimensions dimensions = (Dimensions) hints.get(EncodeHintType.PDF417_DIMENSIONS);
        encoder.setDimensions(dimensions.getMaxCols(), dimensions.getMinCols(), dimensions.getMaxRows(), dimensions.getMinRows());
      }
      if (hints.containsKey(EncodeHintType.MARGIN)) {
        margin = Integer.parseInt(hints.get(EncodeHintType.MARGIN).toString());
      }
      if (hints.containsKey(EncodeHintType.ERROR_CORRECTION)) {
        errorCorrectionLevel = Integer.parseInt(hints.get(EncodeHintType.ERROR_CORRECTION).toString());
      }
      if (hints.containsKey(EncodeHintType.CHARACTER_SET)) {
        // Charset.forName throws for unknown or malformed names, and that exception propagates out
        // of encode.
        Charset encoding = Charset.forName(hints.get(EncodeHintType.CHARACTER_SET).toString());
        encoder.setEncoding(encoding);
      }
    }

    return encodeLowLevel(encoder, contents, errorCorrectionLevel, width, height, margin);
  }

}
