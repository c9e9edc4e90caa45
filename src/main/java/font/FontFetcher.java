/*
 * Entry points for loading fonts: fetchTypeface builds a Typeface from FontInfo entries that are
 * already resolved, fetchFontFamily resolves one request into a FontFamilyResult, and
 * fetchTypefaceWithCallback runs one or more requests and reports through a FontResultCallback.
 * FontFamilyResult holds a list whose elements are FontInfo arrays, one per request, so a list
 * longer than one means fallbacks are present. FontInfo records where one font file is and which
 * face of it is meant.
 */
package font;

import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.CancellationSignal;
import android.os.Handler;

import java.util.Collections;
import java.util.List;

import graphics.TypefaceFactory;
import util.NullChecks;

public abstract class FontFetcher {

    public static Typeface fetchTypeface(Context context, CancellationSignal cancellationSignal, FontInfo[] fonts) {
        return TypefaceFactory.createFromFontInfo(context, cancellationSignal, fonts, 0);
    }

    public static FontFamilyResult fetchFontFamily(Context context, CancellationSignal cancellationSignal, BaseFragment request) throws PackageManager.NameNotFoundException {
        // The single request is wrapped into a list so the same list-based lookup serves this
        // entry point.
        return BaseActivity.getFontFamilyResult(context, FontRequestLists.of(request), cancellationSignal);
    }

    public static Typeface fetchTypefaceWithCallback(Context context, List<BaseFragment> requests, int timeout, boolean isBlocking, int typefaceStyle, Handler ioHandler, FontResultCallback fontResultCallback) {
        // The callback is paired with an executor that posts each task to ioHandler;
        // HandlerExecutor throws RejectedExecutionException if that post fails.
        HandlerResultCallback callbackWrapper = new HandlerResultCallback(fontResultCallback, TypefaceExecutors.createHandlerExecutor(ioHandler));
        if (isBlocking) {
            // Blocking mode accepts exactly one request: two or more throw
            // IllegalArgumentException, and an empty list makes requests.get(0) throw
            // IndexOutOfBoundsException.
            if (requests.size() > 1) {
                throw new IllegalArgumentException("Fallbacks with blocking fetches are not supported for performance reasons");
            }
            return FontRequestRunner.requestFontSync(context, (BaseFragment) requests.get(0), callbackWrapper, timeout, typefaceStyle);
        }
        return FontRequestRunner.requestFontAsync(context, requests, timeout, null, callbackWrapper);
    }

    public static abstract class FontResultCallback {
        public abstract void onFailure(int reason);

        public abstract void onSuccess(Typeface typeface);
    }

    public static class FontFamilyResult {
        private final List fonts;
        private final int statusCode;

        public FontFamilyResult(int statusCode, FontInfo[] fontInfos) {
            this.statusCode = statusCode;
            // The array becomes the only element of the list, so getFontArray returns it and
            // hasFallbacks is false.
            this.fonts = Collections.singletonList(fontInfos);
        }

        FontFamilyResult(int statusCode, List fonts) {
            this.statusCode = statusCode;
            this.fonts = fonts;
        }

        static FontFamilyResult createFromList(int statusCode, List fonts) {
            return new FontFamilyResult(statusCode, fonts);
        }

        static FontFamilyResult createFromArray(int statusCode, FontInfo[] fontArray) {
            return new FontFamilyResult(statusCode, fontArray);
        }

        public FontInfo[] getFontArray() {
            // Returns the first request's array; a result built from an empty list makes get(0)
            // throw IndexOutOfBoundsException.
            return (FontInfo[]) this.fonts.get(0);
        }

        public List getFontList() {
            return this.fonts;
        }

        public int getStatusCode() {
            return this.statusCode;
        }

        boolean hasFallbacks() {
            return this.fonts.size() > 1;
        }
    }

    public static class FontInfo {
        private final boolean italic;
        private final int resultCode;
        private final Uri uri;
        private final int weight;
        /**
         * Index of the face inside a font collection file; uri is passed through
         * NullChecks.checkNotNull, while the other fields are stored as given.
         */
        private final int ttcIndex;

        public FontInfo(Uri uri, int ttcIndex, int weight, boolean italic, int resultCode) {
            this.uri = (Uri) NullChecks.checkNotNull(uri);
            this.ttcIndex = ttcIndex;
            this.weight = weight;
            this.resultCode = resultCode;
            this.italic = italic;
        }

        static FontInfo create(Uri uri, int ttcIndex, int weight, boolean italic, int resultCode) {
            return new FontInfo(uri, ttcIndex, weight, italic, resultCode);
        }

        public int getTtcIndex() {
            return this.ttcIndex;
        }

        public int getWeight() {
            return this.weight;
        }

        public Uri getUri() {
            return this.uri;
        }

        public int getResultCode() {
            return this.resultCode;
        }

        public boolean isItalic() {
            return this.italic;
        }
    }
}
