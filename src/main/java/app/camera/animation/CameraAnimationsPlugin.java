/*
 * Declares the camera animation contract a map plugin fulfils: factories that build a
 * ValueAnimator for one camera property toward an AnimationTarget, easeTo and flyTo transitions
 * that return a Cancelable, and calls to start, cancel, register and unregister animators or whole
 * AnimatorHandlers. Change listeners, the screen centre and the animator list are also set through
 * it. DefaultImpls supplies static helpers that fill omitted arguments from a bit mask before
 * calling the matching interface method, plus a destroy hook that forwards to MapPlugin's default.
 */
package app.camera.animation;

import android.animation.Animator;
import android.animation.ValueAnimator;

import com.mapbox.common.Cancelable;
import com.mapbox.maps.CameraOptions;
import com.mapbox.maps.ScreenCoordinate;

import java.util.List;

import app.map.view.MapPlugin;
import t6.l_2;

public interface CameraAnimationsPlugin extends MapPlugin {

    ValueAnimator createAnchorAnimator(AnimationTarget animationTarget, l_2 parameterized);

    /**
     * determineShortest is the flag that createBearingAnimator$default sets to true when it is
     * omitted.
     */
    ValueAnimator createBearingAnimator(AnimationTarget animationTarget, boolean determineShortest, l_2 parameterized);

    ValueAnimator createCenterAnimator(AnimationTarget animationTarget, l_2 parameterized);

    ValueAnimator createPaddingAnimator(AnimationTarget animationTarget, l_2 parameterized);

    ValueAnimator createPitchAnimator(AnimationTarget animationTarget, l_2 parameterized);

    ValueAnimator createZoomAnimator(AnimationTarget animationTarget, boolean applyMapConstraints, l_2 parameterized);

    Cancelable easeTo(CameraOptions cameraOptions, MapAnimationOptions mapAnimationOptions, Animator.AnimatorListener animatorListener);

    Cancelable flyTo(CameraOptions cameraOptions, MapAnimationOptions mapAnimationOptions, Animator.AnimatorListener animatorListener);

    ScreenCoordinate getScreenCenter();

    double interpolate(double start, double end);

    void registerAnimators(AnimatorHandler animatorMapper);

    void setScreenCenter(ScreenCoordinate screenCoordinate);

    void startAnimators(ValueAnimator... valueAnimatorArr);

    void unregisterAnimators(ValueAnimator[] valueAnimatorArr, boolean shouldCancel);

    void unregisterAnimatorHandler(AnimatorHandler animatorHandler);

    void cancelAnimators(ValueAnimator... valueAnimatorArr);

    void addChangeListener(ChangeListener changeListener);

    void setAnimatorList(List list);

    abstract class DefaultImpls {
        /**
         * Bit 2 of mask marks mapAnimationOptions as omitted and bit 4 the listener, and each
         * omitted argument becomes null; e.g. mask 6 calls easeTo(cameraOptions, null, null)
         * whatever was passed. A non-null obj throws UnsupportedOperationException before the mask
         * is read.
         */
        public static Cancelable easeTo$default(CameraAnimationsPlugin cameraAnimationsPlugin, CameraOptions cameraOptions, MapAnimationOptions mapAnimationOptions, Animator.AnimatorListener animatorListener, int mask, Object obj) {
            if (obj != null) {
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: easeTo");
            }
            if ((mask & 2) != 0) {
                mapAnimationOptions = null;
            }
            if ((mask & 4) != 0) {
                animatorListener = null;
            }
            return cameraAnimationsPlugin.easeTo(cameraOptions, mapAnimationOptions, animatorListener);
        }

        /**
         * Same mask rules as easeTo$default: bit 2 nulls the options, bit 4 nulls the listener,
         * then the Cancelable from flyTo is returned.
         */
        public static Cancelable flyTo$default(CameraAnimationsPlugin cameraAnimationsPlugin, CameraOptions cameraOptions, MapAnimationOptions mapAnimationOptions, Animator.AnimatorListener animatorListener, int mask, Object obj) {
            if (obj != null) {
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: flyTo");
            }
            if ((mask & 2) != 0) {
                mapAnimationOptions = null;
            }
            if ((mask & 4) != 0) {
                animatorListener = null;
            }
            return cameraAnimationsPlugin.flyTo(cameraOptions, mapAnimationOptions, animatorListener);
        }

        /**
         * An omitted determineShortest becomes true, not false: mask 2 with false passed still
         * calls createBearingAnimator(target, true, ...), and bit 4 replaces the l_2 argument with
         * null.
         */
        public static ValueAnimator createBearingAnimator$default(CameraAnimationsPlugin cameraAnimationsPlugin, AnimationTarget animationTarget, boolean determineShortest, l_2 parameterized, int mask, Object obj) {
            if (obj != null) {
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: createBearingAnimator");
            }
            if ((mask & 2) != 0) {
                determineShortest = true;
            }
            if ((mask & 4) != 0) {
                parameterized = null;
            }
            return cameraAnimationsPlugin.createBearingAnimator(animationTarget, determineShortest, parameterized);
        }

        /**
         * Omitting shouldCancel through bit 2 makes the call cancel, e.g. mask 2 with false passed
         * still calls unregisterAnimators(arr, true).
         */
        public static void unregisterAnimators$default(CameraAnimationsPlugin cameraAnimationsPlugin, ValueAnimator[] valueAnimatorArr, boolean shouldCancel, int mask, Object obj) {
            if (obj != null) {
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: unregisterAnimators");
            }
            if ((mask & 2) != 0) {
                shouldCancel = true;
            }
            cameraAnimationsPlugin.unregisterAnimators(valueAnimatorArr, shouldCancel);
        }

        /**
         * Passes this plugin to the default onDestroy of MapPlugin.
         */
        public static void onDestroy(CameraAnimationsPlugin cameraAnimationsPlugin) {
            MapPlugin.DefaultImpls.onDestroy(cameraAnimationsPlugin);
        }
    }
}
