/*
 * Adds emoji processing to an EditText and wraps the key listener and input connection it hands
 * out. The constructor always builds EnabledDelegate, which at once registers an EmojiTextWatcher
 * on the view and installs the shared EmojiEditableFactory, so constructing the helper changes the
 * view; the public methods only forward to that delegate.
 */
package app.text.emoji;

import android.text.method.KeyListener;
import android.text.method.NumberKeyListener;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.widget.EditText;

public final class EmojiEditTextHelper {
    private final Delegate delegate;
    private int emojiCount = 0;
    private int maxEmojiCount = Integer.MAX_VALUE;

    private static class EnabledDelegate extends Delegate {
        private final EditText editText;
        private final EmojiTextWatcher watcher;

        /**
         * alwaysUpdate goes to the watcher, where true keeps processing running even when
         * EmojiCompat is not configured.
         */
        EnabledDelegate(EditText editText, boolean alwaysUpdate) {
            this.editText = editText;
            this.watcher = new EmojiTextWatcher(editText, alwaysUpdate);
            editText.addTextChangedListener(this.watcher);
            editText.setEditableFactory(EmojiEditableFactory.getInstance());
        }

        @Override
        InputConnection wrapInputConnection(InputConnection inputConnection, EditorInfo editorInfo) {
            // An already wrapped connection comes back as is, so passing a wrapper back in does
            // not nest another one.
            if (inputConnection instanceof EmojiInputConnection) {
                return inputConnection;
            }
            return new EmojiInputConnection(this.editText, inputConnection, editorInfo);
        }

        @Override
        void setEnabled(boolean enabled) {
            // Only the watcher is toggled; the text listener and editable factory stay installed.
            this.watcher.setEnabled(enabled);
        }

        @Override
        KeyListener wrapKeyListener(KeyListener keyListener) {
            if (keyListener instanceof EmojiKeyListener) {
                return keyListener;
            }
            if (keyListener == null) {
                return null;
            }
            // Number key listeners pass through unwrapped; every other non-null listener is
            // wrapped in an EmojiKeyListener.
            return keyListener instanceof NumberKeyListener ? keyListener : new EmojiKeyListener(keyListener);
        }
    }

    abstract static class Delegate {
        Delegate() {
        }

        abstract KeyListener wrapKeyListener(KeyListener keyListener);

        abstract InputConnection wrapInputConnection(InputConnection inputConnection, EditorInfo editorInfo);

        abstract void setEnabled(boolean enabled);
    }

    public EmojiEditTextHelper(EditText editText, boolean alwaysUpdate) {
        o0.h_2.h(editText, "editText cannot be null");
        this.delegate = new EnabledDelegate(editText, alwaysUpdate);
    }

    public KeyListener wrapKeyListener(KeyListener keyListener) {
        return this.delegate.wrapKeyListener(keyListener);
    }

    public InputConnection wrapInputConnection(InputConnection inputConnection, EditorInfo editorInfo) {
        // Null is returned here, so the delegate never receives a null connection.
        if (inputConnection == null) {
            return null;
        }
        return this.delegate.wrapInputConnection(inputConnection, editorInfo);
    }

    public void setEnabled(boolean enabled) {
        this.delegate.setEnabled(enabled);
    }
}
