/*
 * Decodes an Aztec symbol by running detection and decoding up to twice on one bitmap: first
 * detect(false), then detect(true) only if the first pass gave no decoded result. When both passes
 * fail, their exceptions are reconciled into one. On success it builds a ZXing Result stamped with
 * the current time. Byte segments and the error correction level are copied into its metadata when
 * present.
 */
package app.aztec.decode;

import common.DecoderResult;
import decoder.Decoder;
import detector.Detector;

import java.util.List;
import java.util.Map;

import zxing.BarcodeFormat;
import zxing.BinaryBitmap;
import zxing.DecodeHintType;
import zxing.FormatException;
import zxing.NotFoundException;
import zxing.Reader;
import zxing.Result;
import zxing.ResultMetadataType;
import zxing.ResultPoint;

public final class AztecReader implements Reader {
    @Override
    public Result decode(BinaryBitmap image, Map hints) throws NotFoundException, FormatException {
        NotFoundException notFoundException = null;
        FormatException formatException = null;
        DecoderResult decoderResult = null;
        ResultPoint[] points = null;
        // The one Detector is built here and reused by both passes, so both read the same image.
        Detector detector = new Detector(image.a());

        // First detection pass
        try {
            AztecDetectorResult detectorResult = detector.detect(false);
            points = detectorResult.b();
            decoderResult = new Decoder().decode(detectorResult);
        } catch (NotFoundException e) {
            notFoundException = e;
        } catch (FormatException e) {
            formatException = e;
        }

        // Second pass if the first one failed; the first pass's error is reported in preference
        if (decoderResult == null) {
            try {
                AztecDetectorResult detectorResult = detector.detect(true);
                // This overwrites points even if decoding then fails, but a failure rethrows, so
                // only a successful pass's points reach the Result.
                points = detectorResult.b();
                decoderResult = new Decoder().decode(detectorResult);
            } catch (NotFoundException | FormatException e) {
                // NotFoundException is checked before FormatException. A first pass that threw
                // records exactly one of them, so e surfaces only when the first pass ended with
                // no decoded result and no exception.
                NotFoundException pureNotFound = notFoundException;
                FormatException pureFormat = formatException;

                if (pureNotFound != null) {
                    throw pureNotFound;
                }
                if (pureFormat != null) {
                    throw pureFormat;
                }
                throw e;
            }
        }

        // Hand the result point callback hint to the helper
        if (hints != null) {
            android.support.v4.media.session.b_2.a(hints.get(DecodeHintType.NEED_RESULT_POINT_CALLBACK));
        }

        // The timestamp comes from System.currentTimeMillis at construction, and the points come
        // from whichever pass succeeded.
        Result result = new Result(
                decoderResult.h(),
                decoderResult.e(),
                decoderResult.c(),
                points,
                BarcodeFormat.AZTEC,
                System.currentTimeMillis()
        );

        List byteSegments = decoderResult.a();
        // Each metadata key is added only when its value is non-null, so callers must allow it to
        // be absent.
        if (byteSegments != null) {
            result.putMetadata(ResultMetadataType.BYTE_SEGMENTS, byteSegments);
        }

        String ecLevel = decoderResult.b();
        if (ecLevel != null) {
            result.putMetadata(ResultMetadataType.ERROR_CORRECTION_LEVEL, ecLevel);
        }

        return result;
    }
}
