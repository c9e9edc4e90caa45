/*
 * Declares the callbacks for applying, pairing, cancelling or removing value animators on a camera
 * property, each animator tagged with an owner string.
 */
package app.camera.animation;

import android.animation.ValueAnimator;

public interface AnimatorHandler {
    void applyAnimator(CameraProperty property, ValueAnimator valueAnimator, String owner);

    void applyAnimatorPair(CameraProperty property, ValueAnimator valueAnimator, String owner, ValueAnimator valueAnimator2, String owner2);

    void cancelAnimator(CameraProperty property, ValueAnimator valueAnimator, String owner);

    void removeAnimator(CameraProperty property, ValueAnimator valueAnimator, String owner);
}
