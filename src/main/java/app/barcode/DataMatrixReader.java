package app.barcode;

import com.google.zxing.common.BitMatrix;
import com.google.zxing.common.DecoderResult;
import com.google.zxing.common.DetectorResult;

import com.google.zxing.datamatrix.decoder.Decoder;

import java.util.List;
import java.util.Map;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.ChecksumException;
import com.google.zxing.DecodeHintType;
import com.google.zxing.FormatException;
import com.google.zxing.NotFoundException;
import com.google.zxing.Reader;
import com.google.zxing.Result;
import com.google.zxing.ResultMetadataType;
import com.google.zxing.ResultPoint;
import com.google.zxing.datamatrix.detector.Detector;

/**
 * This implementation can detect and decode Data Matrix codes in an image.
 *
 */
public final class DataMatrixReader implements Reader {

  private static final ResultPoint[] EMPTY_POINTS = new ResultPoint[0];

  private final Decoder decoder = new Decoder();

  @Override
  public Result decode(BinaryBitmap image) throws NotFoundException, ChecksumException, FormatException {
    return decode(image, null);
  }

  @Override
  public void reset() {
    // The reader keeps no state between images.
  }

  /**
   * Locates and decodes a Data Matrix code in an image.
   *
   * @return the decoded result of the Data Matrix code
   * @throws NotFoundException if a Data Matrix code cannot be found
   * @throws FormatException if a Data Matrix code cannot be decoded
   */
  @Override
  public Result decode(BinaryBitmap image,Map<DecodeHintType,?> hints)
      throws ChecksumException, FormatException, NotFoundException {

    DecoderResult decoderResult;
    ResultPoint[] points;
    // Only the presence of the PURE_BARCODE key is checked, not its value. The pure path skips
    // detection and reports no result points.
    if (hints != null && hints.containsKey(DecodeHintType.PURE_BARCODE)) {
      BitMatrix bits = sampleBits(image.getBlackMatrix());
      decoderResult = decoder.decode(bits);
      points = EMPTY_POINTS;
    } else {
      DetectorResult detectorResult = new Detector(image.getBlackMatrix()).detect();
      decoderResult = decoder.decode(detectorResult.getBits());
      points = detectorResult.getPoints();
    }

    Result result = new Result(decoderResult.getText(), decoderResult.getRawBytes(),
            points, BarcodeFormat.DATA_MATRIX);

    // Byte segments and the EC level are attached only when the decoder supplied them.
    List<byte[]> byteSegments = decoderResult.getByteSegments();
    if (byteSegments != null) {
      result.putMetadata(ResultMetadataType.BYTE_SEGMENTS, byteSegments);
    }
    String ecLevel = decoderResult.getECLevel();
    if (ecLevel != null) {
      result.putMetadata(ResultMetadataType.ERROR_CORRECTION_LEVEL, ecLevel);
    }
    return result;
  }

  /**
   * Samples one bit per module from an image that holds only the barcode.
   */
  private static BitMatrix sampleBits(BitMatrix image) throws NotFoundException {

    // The code's bounds come from the first and last set pixels, so the image must hold nothing
    // but the barcode.
    int[] leftTopBlack = image.getTopLeftOnBit();
    int[] rightBottomBlack = image.getBottomRightOnBit();
    if (leftTopBlack == null || rightBottomBlack == null) {
      throw NotFoundException.getNotFoundInstance();
    }

    // Worked example: top-left at (10,10), bottom-right at (49,49), module size 4. That gives a
    // span of 40, a 10x10 grid, and samples at 12, 16, … 48.
    int moduleSize = computeModuleSize(leftTopBlack, image);
    int matrixWidth = rightBottomBlack[0] - leftTopBlack[0] + 1;
    int matrixHeight = rightBottomBlack[1] - leftTopBlack[1] + 1;
    // Integer division drops any partial module at the right or bottom edge.
    int dataRegionSizeX = matrixWidth / moduleSize;
    int dataRegionSizeY = matrixHeight / moduleSize;
    if (dataRegionSizeX <= 0 || dataRegionSizeY <= 0) {
      throw NotFoundException.getNotFoundInstance();
    }
    int sampleDimensionX = dataRegionSizeX;
    int sampleDimensionY = dataRegionSizeY;
    int leftTopBlackX = leftTopBlack[0];
    int leftTopBlackY = leftTopBlack[1];
    // We try to obtain one logical pixel in the center of each module.
    int centerOffsetA = moduleSize / 2;
    int centerOffsetB = moduleSize / 2;
    int centerX = leftTopBlackX + centerOffsetA;
    int centerY = leftTopBlackY + centerOffsetB;
    BitMatrix bits = new BitMatrix(sampleDimensionX, sampleDimensionY);
    // Each sample is taken from the top-left corner plus whole multiples of the module size, never
    // from the previous sample.
    for (int iy = 0; iy < sampleDimensionY; iy++) {
      int x = centerY + iy * moduleSize;
      for (int ix = 0; ix < sampleDimensionX; ix++) {
        // Do not move center along a line, otherwise drifting will occur
        if (image.get(centerX + ix * moduleSize, x)) {
          bits.set(ix, iy);
        }
      }
    }
    return bits;
  }

  /**
   * The module size is the length of the set run that starts at the top-left set pixel and runs
   * rightward along its row.
   */
  private static int computeModuleSize(int[] leftTopBlack, BitMatrix image) throws NotFoundException {
    int width = image.getWidth();
    int x = leftTopBlack[0];
    int y = leftTopBlack[1];
    while (x < width && image.get(x, y)) {
      x++;
    }
    // A run that reaches the image edge has no end, so no size can be measured.
    if (x == width) {
      throw NotFoundException.getNotFoundInstance();
    }

    int moduleSize = x - leftTopBlack[0];
    // Zero means the starting pixel itself is not set.
    if (moduleSize == 0) {
      throw NotFoundException.getNotFoundInstance();
    }
    return moduleSize;
  }
}
