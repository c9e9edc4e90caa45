/*
 * Decodes a single PDF417 barcode from an image. A pattern detector finds candidate symbols, and
 * the corner points of each one give a range of codeword widths. The scanning decoder then turns
 * the bit matrix into a Result carrying the error-correction level and any extra metadata. decode
 * takes the first result, or throws NotFoundException when there is none.
 */
package pdf417;

import barcodecommon.DecoderResult;
import pdf417decoder.ScanningDecoder;
import app.scan.PatternDetector;
import app.scan.PatternResult;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import barcode.BarcodeFormat;
import barcode.BinaryBitmap;
import barcode.ChecksumException;
import barcode.ColorStop;
import barcode.FormatException;
import barcode.NotFoundException;
import barcode.Reader;
import barcode.Result;
import barcode.ResultMetadataType;

public final class Pdf417Reader implements Reader {
	
	/**
	 * Returns one Result per detected pattern, in detector order; an empty pattern list gives an
	 * empty array.
	 */
	private static Result[] decodeRows(BinaryBitmap image, Map hints, boolean multiple) throws ChecksumException, FormatException, NotFoundException {
		List results = new ArrayList();
		PatternResult detectMultiPattern = PatternDetector.detect(image, hints, multiple);
		for (ColorStop[] points : (List<ColorStop[]>) detectMultiPattern.getPatterns()) {
			// Points 4 to 7 go to the decoder as its four anchor points. The width bounds come
			// from the distances between the point pairs (0,4), (6,2), (1,5) and (7,3).
			DecoderResult decodeResult = ScanningDecoder.decode(detectMultiPattern.getBitMatrix(), points[4], points[5], points[6], points[7], minCodewordWidth(points), maxCodewordWidth(points));
			Result result = new Result(decodeResult.getText(), decodeResult.getRawBytes(), points, BarcodeFormat.PDF_417);
			String str4 = decodeResult.getEcLevel();
			result.putMetadata(ResultMetadataType.ERROR_CORRECTION_LEVEL, str4);
			Pdf417ResultMetadata pdf417ResultMetadata = (Pdf417ResultMetadata) decodeResult.getOther();
			// Extra metadata is attached only when the decoder returned some.
			if (pdf417ResultMetadata != null) {
				Pdf417ResultMetadata metadata = pdf417ResultMetadata;
				result.putMetadata(ResultMetadataType.PDF417_EXTRA_METADATA, metadata);
			}

			results.add(result);
		}
		Result[] resultArray = new Result[results.size()];
		return (Result[]) results.toArray(resultArray);
	}
	
	/**
	 * Takes the largest of the four pair distances and scales two of them by 17/18, multiplying
	 * before the integer division: a distance of 180 gives 180 * 17 / 18 = 170. A missing point
	 * counts as 0, so it never raises the maximum.
	 */
	private static int maxCodewordWidth(ColorStop[] p) {
		int maxCodewordWidth = 0;
		maxCodewordWidth = Math.max(maxCodewordWidth, pixelDistance(p[0], p[4]));
		maxCodewordWidth = Math.max(maxCodewordWidth, pixelDistance(p[6], p[2]) * 17 / 18);
		maxCodewordWidth = Math.max(maxCodewordWidth, pixelDistance(p[1], p[5]));
		maxCodewordWidth = Math.max(maxCodewordWidth, pixelDistance(p[7], p[3]) * 17 / 18);
		return maxCodewordWidth;
	}

	private static int pixelDistance(ColorStop a, ColorStop b) {
		if (a != null && b != null) {
			// The distance is the absolute difference of the two positions, truncated to int:
			// positions 10.0 and 45.7 give 35.
			float distance = Math.abs(a.getPosition() - b.getPosition());
			return (int) distance;
		} else {
			return 0;
		}
	}

	/**
	 * The minimum counterpart of maxCodewordWidth. For the unscaled pairs (0,4) and (1,5), a
	 * missing point yields Integer.MAX_VALUE, so it cannot lower the minimum.
	 */
	private static int minCodewordWidth(ColorStop[] p) {
		int minCodewordWidth = 2147483647;
		minCodewordWidth = Math.min(minCodewordWidth, safePixelDistance(p[0], p[4]));
		minCodewordWidth = Math.min(minCodewordWidth, safePixelDistance(p[6], p[2]) * 17 / 18);
		minCodewordWidth = Math.min(minCodewordWidth, safePixelDistance(p[1], p[5]));
		minCodewordWidth = Math.min(minCodewordWidth, safePixelDistance(p[7], p[3]) * 17 / 18);
		return minCodewordWidth;
	}

	private static int safePixelDistance(ColorStop a, ColorStop b) {
		if (a != null && b != null) {
			float distance = Math.abs(a.getPosition() - b.getPosition());
			return (int) distance;
		} else {
			return 2147483647;
		}
	}

	@Override
	public Result decode(BinaryBitmap image, Map hints) throws ChecksumException, FormatException, NotFoundException {
		// Passes false for multiple to the detector.
		Result[] results = decodeRows(image, hints, false);
		// A null array, an empty array and a null first entry all end in NotFoundException.
		if (results != null && results.length != 0) {
			Result result = results[0];
			if (result != null) {
				return result;
			}
		}

		throw NotFoundException.getNotFoundInstance();
	}
}
