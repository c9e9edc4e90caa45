/*
 * Input filter that runs newly entered text through EmojiCompat once loading has succeeded (load
 * state 1). In load state 0 or 3 it returns the input as typed and registers a lazily created
 * ViewConverter; when EmojiCompat later initialises, that callback reprocesses the view's whole
 * text, but only while this filter is still installed and the view is attached. setSelectionSafe
 * is also used by EmojiTextWatcher to restore the cursor.
 */
package app.text.emoji;

import android.text.InputFilter;
import android.text.Selection;
import android.text.Spannable;
import android.text.Spanned;
import android.widget.TextView;

import androidx.emoji2.text.EmojiCompat;

import java.lang.ref.Reference;
import java.lang.ref.WeakReference;

final class EmojiInputFilter implements InputFilter {
    /**
     * Built on first need and then reused, so repeated registrations hand EmojiCompat the same
     * callback object.
     */
    private EmojiCompat.InitCallback converter;
    private final TextView textView;

    private static class ViewConverter extends EmojiCompat.InitCallback {
        private final Reference<InputFilter> filterRef;
        private final Reference<TextView> viewRef;

        /**
         * Both are held weakly, so a pending callback does not keep the view or the filter
         * reachable.
         */
        ViewConverter(TextView textView, EmojiInputFilter inputFilter) {
            this.viewRef = new WeakReference(textView);
            this.filterRef = new WeakReference(inputFilter);
        }

        /**
         * Compares by identity, so only this exact filter instance counts; a null view, filter or
         * filter array gives false.
         */
        private boolean hasFilter(TextView textView, InputFilter inputFilter) {
            if (!(inputFilter == null || textView == null)) {
                InputFilter[] filters = textView.getFilters();
                if (filters == null) {
                    return false;
                }
                for (int i = 0; i < filters.length; i++) {
                    if (filters[i] == inputFilter) {
                        return true;
                    }
                }
            }
            return false;
        }

        @Override
        public void onInitialized() {
            super.onInitialized();
            TextView textView = (TextView) this.viewRef.get();
            if (hasFilter(textView, (InputFilter) this.filterRef.get()) && textView.isAttachedToWindow()) {
                CharSequence text = textView.getText();
                CharSequence processed = EmojiCompat.get().process(text);
                // Identity check: if process returned the same object, nothing is replaced.
                if (text != processed) {
                    // The selection is read before setText and written back onto the processed
                    // text afterwards.
                    int selectionStart = Selection.getSelectionStart(processed);
                    int selectionEnd = Selection.getSelectionEnd(processed);
                    textView.setText(processed);
                    if (processed instanceof Spannable) {
                        EmojiInputFilter.setSelectionSafe((Spannable) processed, selectionStart, selectionEnd);
                    }
                }
            }
        }
    }

    EmojiInputFilter(TextView textView) {
        this.textView = textView;
    }

    private EmojiCompat.InitCallback getConverter() {
        if (this.converter == null) {
            this.converter = new ViewConverter(this.textView, this);
        }
        return this.converter;
    }

    /**
     * Negative offsets mean no selection: both valid sets a range, one valid places the cursor
     * there, e.g. (3, -1) puts it at 3, and both negative leaves the selection alone.
     */
    static void setSelectionSafe(Spannable spannable, int start, int end) {
        if (start >= 0 && end >= 0) {
            Selection.setSelection(spannable, start, end);
        } else if (start >= 0) {
            Selection.setSelection(spannable, start);
        } else if (end >= 0) {
            Selection.setSelection(spannable, end);
        }
    }

    @Override
    public CharSequence filter(CharSequence charSequence, int start, int end, Spanned spanned, int dstart, int dend) {
        if (this.textView.isInEditMode()) {
            return charSequence;
        }
        int loadState = EmojiCompat.get().getLoadState();
        if (loadState != 0) {
            if (loadState != 1) {
                if (loadState != 3) {
                    // Load states other than 0, 1 and 3 pass the input through and register
                    // nothing.
                    return charSequence;
                }
            } else if (dend == 0 && dstart == 0 && spanned.length() == 0 && charSequence == this.textView.getText()) {
                return charSequence;
            } else {
                if (charSequence != null) {
                    // Only the accepted slice is processed; e.g. source "hello" with start 1 and
                    // end 3 becomes "el" before processing, and the result replaces that slice.
                    if (!(start == 0 && end == charSequence.length())) {
                        charSequence = charSequence.subSequence(start, end);
                    }
                    return EmojiCompat.get().process(charSequence, 0, charSequence.length());
                }
                return charSequence;
            }
        }
        EmojiCompat.get().registerInitCallback(getConverter());
        return charSequence;
    }
}
