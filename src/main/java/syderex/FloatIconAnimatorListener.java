package syderex;

import android.animation.ValueAnimator;

public final class FloatIconAnimatorListener implements ValueAnimator.AnimatorUpdateListener{
        public final FloatManagerIcon icon;

        public FloatIconAnimatorListener(FloatManagerIcon icon) {
            this.icon = icon;
        }

        @Override
        public final void onAnimationUpdate(ValueAnimator animator) {
            // 更新当前位置
            // The animated value must be an Integer, such as from ValueAnimator.ofInt; it is used
            // as the window x in pixels.
            icon.layoutParams.x = (Integer) animator.getAnimatedValue();
            icon.windowManager.updateViewLayout(icon, icon.layoutParams);

            // 判断位置逻辑
            if ((Integer) animator.getAnimatedValue() == 0) {
                // 计算 -(20 dp -> px)
                icon.iconView.setTranslationX(-DensityUtil.dp2px(20.0F));
                // At x == 0 the icon sits at the left edge: it shifts 20 dp outward (60 px at
                // density 3) and fades to 40% opacity.
                icon.iconView.setAlpha(0.4f);
            }
        }
    }
