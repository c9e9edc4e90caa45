/*
 * Builds a vertical sidebar in code: a hidden area of icon buttons sits above a toggle button.
 * Each press of the toggle calls expand or collapse, which animate the area's height and the
 * toggle's size in two steps one after the other. Callers add buttons with addButton, in any order
 * relative to expanding. The expanded flag and the one shared animatorSet hold the state, so a new
 * animation cancels the one still running.
 */
package com.norvatra.dragon.ui.views;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.norvatra.dragon.R;

public class CollapsibleSidebar extends LinearLayout {
    /**
     * The sidebar starts collapsed, with the area GONE and the toggle showing the down icon.
     */
    private boolean expanded = false;

    /**
     * Outer area that is shown and hidden, holding buttonContainer followed by one divider.
     */
    private LinearLayout expandableContainer;
    private LinearLayout buttonContainer;
    private ImageButton toggleButton;

    public CollapsibleSidebar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        setOrientation(VERTICAL);
        setBackgroundResource(R.drawable.hsi_top_bar_bg_4);

        createContainers();
        createToggleButton();
    }

    private void createContainers() {
        // 创建可展开区域
        expandableContainer = new LinearLayout(getContext());
        expandableContainer.setOrientation(VERTICAL);
        expandableContainer.setVisibility(GONE);
        // LayoutParams take raw pixel sizes, so this 80 matches the button width in addButton and
        // the exact width that expand measures against.
        int containerWidth = 80;
        LayoutParams containerParams = new LayoutParams(containerWidth, LayoutParams.WRAP_CONTENT);
        expandableContainer.setLayoutParams(containerParams);

        buttonContainer = new LinearLayout(getContext());
        buttonContainer.setOrientation(VERTICAL);
        buttonContainer.setGravity(Gravity.CENTER_HORIZONTAL);
        LayoutParams buttonContainerParams = new LayoutParams(containerWidth, LayoutParams.WRAP_CONTENT);
        buttonContainer.setLayoutParams(buttonContainerParams);
        expandableContainer.addView(buttonContainer);

        View divider = new View(getContext());
        LayoutParams dividerParams = new LayoutParams(64, 2);
        dividerParams.setMargins(8, 0, 8, 0);
        divider.setLayoutParams(dividerParams);
        divider.setBackgroundColor(Color.WHITE);
        expandableContainer.addView(divider);

        // The area is added before the toggle, so in this vertical layout it sits above the toggle
        // and opens upward from it.
        addView(expandableContainer);
    }

    private void createToggleButton() {
        toggleButton = new ImageButton(getContext());
        LayoutParams toggleParams = new LayoutParams(64, 96);
        toggleButton.setLayoutParams(toggleParams);
        toggleButton.setImageResource(R.drawable.down);
        toggleButton.setBackgroundColor(Color.TRANSPARENT);
        toggleButton.setScaleType(ImageView.ScaleType.CENTER);

        // Every press calls expand or collapse from the expanded flag, and each of those returns
        // early if the state already matches.
        toggleButton.setOnClickListener(v -> onToggleClicked());

        addView(toggleButton);
    }

    private void onToggleClicked() {
        if (expanded) {
            collapse();
        } else {
            expand();
        }
    }

    /**
     * Returns the new button so callers can change it further. Buttons are stacked in the order of
     * the calls, and a white line goes before each one except the first, so three buttons get two
     * lines.
     */
    public ImageButton addButton(int iconResId, OnClickListener listener) {
        // 在按钮之间添加白线（除了第一个按钮前）
        if (buttonContainer.getChildCount() > 0) {
            View line = new View(getContext());
            LayoutParams lineParams = new LayoutParams(64, 2);
            lineParams.setMargins(8, 0, 8, 0);
            line.setLayoutParams(lineParams);
            line.setBackgroundColor(Color.WHITE);
            buttonContainer.addView(line);
        }

        ImageButton button = new ImageButton(getContext());
        LayoutParams buttonParams = new LayoutParams(80, 80);
        button.setLayoutParams(buttonParams);

        // 设置内边距
        button.setPadding(12, 12, 12, 12);
        button.setImageResource(iconResId);

        button.setBackgroundColor(Color.TRANSPARENT);
        // The color filter draws the icon in white whatever colors the drawable has.
        button.setColorFilter(Color.WHITE);
        button.setScaleType(ImageView.ScaleType.FIT_CENTER);
        button.setOnClickListener(listener);
        buttonContainer.addView(button);
        return button;
    }

    /**
     * Only one animation set runs at a time; expand and collapse cancel it before they start their
     * own.
     */
    private AnimatorSet animatorSet;

    public void collapse() {
        // Returns at once when already collapsed, so a second call does not start the animation
        // again.
        if (!expanded) return;

        // 取消之前的动画
        if (animatorSet != null) {
            animatorSet.cancel();
        }

        // The flag is set before the animation ends, so a toggle press during the animation goes
        // the other way right away.
        expanded = false;

        // 第一阶段：展开区域向上收缩
        ValueAnimator heightAnimator = ValueAnimator.ofInt(expandableContainer.getHeight(), 0);
        heightAnimator.setDuration(280);
        heightAnimator.setInterpolator(new DecelerateInterpolator());
        heightAnimator.addUpdateListener(animation -> {
            int height = (Integer) animation.getAnimatedValue();
            LayoutParams params = (LayoutParams) expandableContainer.getLayoutParams();
            params.height = height;
            expandableContainer.setLayoutParams(params);
        });
        heightAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // Once the height reaches zero the area is hidden and its height goes back to
                // WRAP_CONTENT, which is the state expand measures from.
                expandableContainer.setVisibility(GONE);
                LayoutParams params = (LayoutParams) expandableContainer.getLayoutParams();
                params.height = LayoutParams.WRAP_CONTENT;
                expandableContainer.setLayoutParams(params);

                // 切换按钮图标
                toggleButton.setImageResource(R.drawable.down);
            }
        });

        // 第二阶段：恢复按钮尺寸
        ValueAnimator iconAnimator = ValueAnimator.ofFloat(1f, 0f);
        iconAnimator.setDuration(70);
        iconAnimator.setInterpolator(new DecelerateInterpolator());
        iconAnimator.addUpdateListener(animation -> {
            float value = (Float) animation.getAnimatedValue();
            LayoutParams params = (LayoutParams) toggleButton.getLayoutParams();
            // With value 0.5 the size is 72 by 76 pixels; at 0 it is back to 64 by 96, the size
            // set in createToggleButton.
            int width = (int) (16f * value) + 64; // 从80缩回64
            int height = (int) (value * -40f) + 96; // 从56缩回96
            params.width = width;
            params.height = height;
            toggleButton.setLayoutParams(params);
        });

        // 执行动画
        animatorSet = new AnimatorSet();
        // The area shrinks first and the toggle's size comes back after it, 350 ms in all.
        animatorSet.playSequentially(heightAnimator, iconAnimator);
        animatorSet.start();
    }

    public void expand() {
        // Returns at once when already expanded.
        if (expanded) return;

        // 取消之前的动画
        if (animatorSet != null) {
            animatorSet.cancel();
        }

        expanded = true;

        // 第一阶段：切换图标并展开宽度
        ValueAnimator iconAnimator = ValueAnimator.ofFloat(0f, 1f);
        iconAnimator.setDuration(70);
        iconAnimator.setInterpolator(new DecelerateInterpolator());
        iconAnimator.addUpdateListener(animation -> {
            float value = (Float) animation.getAnimatedValue();
            LayoutParams params = (LayoutParams) toggleButton.getLayoutParams();
            // Only the width changes while this runs, for example 72 pixels at value 0.5; the
            // height stays 96 until the end listener sets it.
            int width = (int) (value * 16f) + 64; // 从64展开到80
            params.width = width;
            toggleButton.setLayoutParams(params);
        });
        iconAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // 切换按钮图标
                toggleButton.setImageResource(R.drawable.up);
                LayoutParams params = (LayoutParams) toggleButton.getLayoutParams();
                // The toggle becomes 80 by 56 with the up icon, the size collapse starts from at
                // value 1.
                params.height = 56;
                toggleButton.setLayoutParams(params);
            }
        });

        // 第二阶段：展开区域从底部向上展开
        expandableContainer.setVisibility(VISIBLE);
        // Measuring at the exact 80-pixel width with no height limit gives the area's natural
        // height, the end value for the height animation.
        expandableContainer.measure(
                MeasureSpec.makeMeasureSpec(80, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        // The array is passed as the two values of ofInt, so the height goes from 0 to the
        // measured height.
        int[] targetHeight = {0, expandableContainer.getMeasuredHeight()};
        LayoutParams params = (LayoutParams) expandableContainer.getLayoutParams();
        params.height = 0;
        expandableContainer.setLayoutParams(params);

        ValueAnimator heightAnimator = ValueAnimator.ofInt(targetHeight);
        heightAnimator.setDuration(280);
        heightAnimator.setInterpolator(new DecelerateInterpolator());
        heightAnimator.addUpdateListener(animation -> {
            int height = (Integer) animation.getAnimatedValue();
            LayoutParams p = (LayoutParams) expandableContainer.getLayoutParams();
            p.height = height;
            expandableContainer.setLayoutParams(p);
        });

        // 执行动画
        animatorSet = new AnimatorSet();
        // The toggle's size changes first and the area opens after it, the reverse of the order
        // used in collapse.
        animatorSet.playSequentially(iconAnimator, heightAnimator);
        animatorSet.start();
    }
}
