/*
 * Text watcher that runs EmojiCompat over each inserted range as an EditText changes. While
 * EmojiCompat is in load state 0 or 3, it registers a lazily created callback that reprocesses the
 * whole editable through processExistingText on initialisation. setEnabled gates processing, and
 * re-enabling reprocesses the existing text at once.
 */
package app.text.emoji;

import android.text.Editable;
import android.text.Selection;
import android.text.Spannable;
import android.text.TextWatcher;
import android.widget.EditText;

import androidx.emoji2.text.EmojiCompat;

import java.lang.ref.Reference;
import java.lang.ref.WeakReference;

final class EmojiTextWatcher implements TextWatcher {
    /**
     * True keeps processing going even when EmojiCompat is not configured.
     */
    private final boolean alwaysUpdate;
    private EmojiCompat.InitCallback converter;
    private final EditText editText;
    private boolean enabled;
    /**
     * Neither count is changed in this class; both are forwarded to EmojiCompat.process in
     * onTextChanged.
     */
    private int emojiCount = 0;
    private int maxEmojiCount = Integer.MAX_VALUE;

    private static class EditTextRefCallback extends EmojiCompat.InitCallback {
        /**
         * Weak, so a pending callback does not keep the EditText reachable; a collected view
         * reaches processExistingText as null and is skipped.
         */
        private final Reference<EditText> editTextRef;

        EditTextRefCallback(EditText editText) {
            this.editTextRef = new WeakReference(editText);
        }

        @Override
        public void onInitialized() {
            super.onInitialized();
            // Passes 1 because onInitialized is the success callback, so the load-state check in
            // processExistingText passes.
            EmojiTextWatcher.processExistingText((EditText) this.editTextRef.get(), 1);
        }
    }

    EmojiTextWatcher(EditText editText, boolean alwaysUpdate) {
        this.editText = editText;
        this.alwaysUpdate = alwaysUpdate;
        this.enabled = true;
    }

    private EmojiCompat.InitCallback getConverter() {
        if (this.converter == null) {
            this.converter = new EditTextRefCallback(this.editText);
        }
        return this.converter;
    }

    // Only reprocesses the text once loading has succeeded (load state 1).
    static void processExistingText(EditText editText, int loadState) {
        if (loadState == 1 && editText != null && editText.isAttachedToWindow()) {
            Editable editableText = editText.getEditableText();
            // The selection is saved before processing and restored afterwards so the cursor does
            // not move.
            int selectionStart = Selection.getSelectionStart(editableText);
            int selectionEnd = Selection.getSelectionEnd(editableText);
            EmojiCompat.get().process(editableText);
            EmojiInputFilter.setSelectionSafe(editableText, selectionStart, selectionEnd);
        }
    }

    private boolean shouldSkipProcessing() {
        // E.g. enabled, alwaysUpdate false and EmojiCompat unconfigured gives true, so the edit is
        // skipped.
        return !this.enabled || !(this.alwaysUpdate || EmojiCompat.isConfigured());
    }

    @Override
    public void afterTextChanged(Editable editable) {
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
    }

    public void setEnabled(boolean enabled) {
        // Repeating the current value does nothing; a change first unregisters any pending
        // callback.
        if (this.enabled != enabled) {
            EmojiCompat.InitCallback callback = this.converter;
            if (callback != null) {
                EmojiCompat.get().unregisterInitCallback(callback);
            }
            this.enabled = enabled;
            if (enabled) {
                processExistingText(this.editText, EmojiCompat.get().getLoadState());
            }
        }
    }

    @Override
    public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
        // Deletions are skipped: replacing 3 characters with 1 gives before 3 and count 1, so
        // nothing runs.
        if (!this.editText.isInEditMode() && !shouldSkipProcessing() && before <= count && (charSequence instanceof Spannable)) {
            int loadState = EmojiCompat.get().getLoadState();
            if (loadState != 0) {
                if (loadState != 1) {
                    if (loadState != 3) {
                        return;
                    }
                } else {
                    // Only the inserted range is processed, e.g. typing 2 characters at index 5
                    // covers 5 to 7.
                    EmojiCompat.get().process((Spannable) charSequence, start, start + count, this.maxEmojiCount, this.emojiCount);
                    return;
                }
            }
            EmojiCompat.get().registerInitCallback(getConverter());
        }
    }
}
