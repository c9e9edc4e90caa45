/*
 * Keeps a TextView's input filters and transformation method in step with an emoji flag. The
 * constructor flag chooses the delegate: EnabledDelegate adds or removes its EmojiInputFilter and
 * wraps or unwraps the transformation method in EmojiTransformationMethod according to its own
 * flag, while DisabledDelegate wraps an EnabledDelegate and leaves the view untouched for as long
 * as EmojiCompat is not configured. The public methods only forward to the chosen delegate.
 */
package app.text.emoji;

import android.text.InputFilter;
import android.text.method.PasswordTransformationMethod;
import android.text.method.TransformationMethod;
import android.util.SparseArray;
import android.widget.TextView;

import androidx.emoji2.text.EmojiCompat;

public final class TextViewEmojiHelper {
  private final Delegate delegate;

 private static class EnabledDelegate extends Delegate {
        /**
         * Starts true and decides whether filterArray adds or strips emoji filters and whether the
         * transformation method is wrapped or unwrapped.
         */
        private boolean enabled;
        private final EmojiInputFilter filter;
        private final TextView textView;

        EnabledDelegate(TextView textView) {
            this.enabled = true;
            this.textView = textView;
            this.filter = new EmojiInputFilter(textView);
        }

        /**
         * Returns the given array when this filter instance is already in it, otherwise a copy one
         * longer with the filter last, e.g. [a, b] becomes [a, b, filter].
         */
        private InputFilter[] addFilter(InputFilter[] inputFilterArr) {
            int length = inputFilterArr.length;
            for (int i = 0; i < length; i++) {
                if (inputFilterArr[i] == this.filter) {
                    return inputFilterArr;
                }
            }
            InputFilter[] inputFilterArr2 = new InputFilter[(inputFilterArr.length + 1)];
            System.arraycopy(inputFilterArr, 0, inputFilterArr2, 0, length);
            inputFilterArr2[length] = this.filter;
            return inputFilterArr2;
        }

        /**
         * Keys each EmojiInputFilter by its index, including instances from other helpers, so
         * removal strips them all.
         */
        private SparseArray<InputFilter> findEmojiFilters(InputFilter[] inputFilterArr) {
            SparseArray<InputFilter> sparseArray = new SparseArray<>(1);
            for (int i = 0; i < inputFilterArr.length; i++) {
                InputFilter inputFilter = inputFilterArr[i];
                if (inputFilter instanceof EmojiInputFilter) {
                    sparseArray.put(i, inputFilter);
                }
            }
            return sparseArray;
        }

        /**
         * Keeps non-emoji filters in their order, e.g. [a, emoji, b] becomes [a, b]; with no emoji
         * filter the same array is returned.
         */
        private InputFilter[] removeFilters(InputFilter[] inputFilterArr) {
            SparseArray<InputFilter> findEmojiFilters = findEmojiFilters(inputFilterArr);
            if (findEmojiFilters.size() == 0) {
                return inputFilterArr;
            }
            int length = inputFilterArr.length;
            InputFilter[] inputFilterArr2 = new InputFilter[(inputFilterArr.length - findEmojiFilters.size())];
            int target = 0;
            for (int i = 0; i < length; i++) {
                if (findEmojiFilters.indexOfKey(i) < 0) {
                    inputFilterArr2[target] = inputFilterArr[i];
                    target++;
                }
            }
            return inputFilterArr2;
        }

        private TransformationMethod unwrapTransformationMethod(TransformationMethod transformationMethod) {
            if (transformationMethod instanceof EmojiTransformationMethod) {
                return ((EmojiTransformationMethod) transformationMethod).getTransformationMethod();
            }
            return transformationMethod;
        }

        /**
         * Re-sets the view's filters through filterArray so they match the current flag.
         */
        private void updateFilters() {
            InputFilter[] filters = this.textView.getFilters();
            this.textView.setFilters(filterArray(filters));
        }

        private TransformationMethod wrapTransformationMethodIfNeeded(TransformationMethod transformationMethod) {
            if (transformationMethod instanceof EmojiTransformationMethod) {
                return transformationMethod;
            }
            // Password transformations are never wrapped.
            if (transformationMethod instanceof PasswordTransformationMethod) {
                return transformationMethod;
            }
            return new EmojiTransformationMethod(transformationMethod);
        }

        @Override
        InputFilter[] filterArray(InputFilter[] inputFilterArr) {
            if (!this.enabled) {
                return removeFilters(inputFilterArr);
            }
            return addFilter(inputFilterArr);
        }

        @Override
        public boolean isEnabled() {
            return this.enabled;
        }

        /**
         * Sets the enabled flag, then reconciles both the transformation method and the filters
         * with it; unlike setEnabled, this can turn emoji handling off.
         */
        @Override
        void setAlwaysUpdate(boolean enabled) {
            this.enabled = enabled;
            updateTransformationMethod();
            updateFilters();
        }

        /**
         * Only true has an effect, and then only the transformation method is reconciled; the flag
         * and filters stay as they are.
         */
        @Override
        void setEnabled(boolean enabled) {
            if (enabled) {
                updateTransformationMethod();
            }
        }

        /**
         * Changes the flag without touching the view; DisabledDelegate uses it while EmojiCompat
         * is unconfigured.
         */
        void setEnabledFlag(boolean enabled) {
            this.enabled = enabled;
        }

        void updateTransformationMethod() {
            this.textView.setTransformationMethod(wrapTransformationMethod(this.textView.getTransformationMethod()));
        }

        @Override
        TransformationMethod wrapTransformationMethod(TransformationMethod transformationMethod) {
            if (this.enabled) {
                return wrapTransformationMethodIfNeeded(transformationMethod);
            }
            return unwrapTransformationMethod(transformationMethod);
        }
    }

    static abstract class Delegate {
        Delegate() {
        }

        abstract InputFilter[] filterArray(InputFilter[] inputFilterArr);

        public abstract boolean isEnabled();

        abstract void setAlwaysUpdate(boolean enabled);

        abstract void setEnabled(boolean enabled);

        abstract TransformationMethod wrapTransformationMethod(TransformationMethod transformationMethod);
    }

   private static class DisabledDelegate extends Delegate {
        /**
         * Does the real work once EmojiCompat is configured; until then calls either pass input
         * through or only record the flag.
         */
        private final EnabledDelegate helper;

        DisabledDelegate(TextView textView) {
            this.helper = new EnabledDelegate(textView);
        }

        /**
         * Checked on every call, so this delegate starts acting as soon as EmojiCompat becomes
         * configured.
         */
        private boolean isEmojiDisabled() {
            return !EmojiCompat.isConfigured();
        }

        @Override
        InputFilter[] filterArray(InputFilter[] inputFilterArr) {
            if (isEmojiDisabled()) {
                return inputFilterArr;
            }
            return this.helper.filterArray(inputFilterArr);
        }

        @Override
        public boolean isEnabled() {
            return this.helper.isEnabled();
        }

        @Override
        void setAlwaysUpdate(boolean enabled) {
            // Unconfigured: only the flag is recorded, so the view changes only when a later call
            // reconciles it; configured: the view is updated now.
            if (isEmojiDisabled()) {
                this.helper.setEnabledFlag(enabled);
            } else {
                this.helper.setAlwaysUpdate(enabled);
            }
        }

        @Override
        void setEnabled(boolean enabled) {
            // Ignored entirely while EmojiCompat is unconfigured.
            if (!isEmojiDisabled()) {
                this.helper.setEnabled(enabled);
            }
        }

        @Override
        TransformationMethod wrapTransformationMethod(TransformationMethod transformationMethod) {
            if (isEmojiDisabled()) {
                return transformationMethod;
            }
            return this.helper.wrapTransformationMethod(transformationMethod);
        }
    }
  /**
   * enabled false picks DisabledDelegate, which still acts once EmojiCompat is configured; true
   * picks EnabledDelegate, which acts regardless of configuration.
   */
  public TextViewEmojiHelper(TextView textView, boolean enabled) {
        o0.h_2.h(textView, "textView cannot be null");
        if (!enabled) {
            this.delegate = new DisabledDelegate(textView);
        } else {
            this.delegate = new EnabledDelegate(textView);
        }
    }

    public InputFilter[] filterArray(InputFilter[] inputFilterArr) {
        return this.delegate.filterArray(inputFilterArr);
    }

    public boolean isEnabled() {
        return this.delegate.isEnabled();
    }

    public void setAlwaysUpdate(boolean enabled) {
        this.delegate.setAlwaysUpdate(enabled);
    }

    public void setEnabled(boolean enabled) {
        this.delegate.setEnabled(enabled);
    }

    public TransformationMethod wrapTransformationMethod(TransformationMethod transformationMethod) {
        return this.delegate.wrapTransformationMethod(transformationMethod);
    }
}
