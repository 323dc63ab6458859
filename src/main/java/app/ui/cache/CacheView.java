package app.ui.cache;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.animation.LinearInterpolator;

/**
 * A 36dp buffering indicator: a turning arc, which turns only while the view is shown.
 */
public class CacheView extends View {
    public final LoadingDrawable loadingDrawable = new LoadingDrawable();

    public CacheView(Context context) {
        super(context);
        loadingDrawable.setCallback(this);
    }

    public void setCacheVisibility(int visibility) {
        setVisibility(visibility);
        if (visibility == VISIBLE) {
            loadingDrawable.animator.start();
        } else {
            loadingDrawable.animator.cancel();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int size = (int) (36 * getResources().getDisplayMetrics().density + 0.5f);
        setMeasuredDimension(size, size);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        loadingDrawable.setBounds(0, 0, getWidth(), getHeight());
        loadingDrawable.draw(canvas);
    }

    @Override
    protected boolean verifyDrawable(Drawable who) {
        return who == loadingDrawable || super.verifyDrawable(who);
    }

    public static class LoadingDrawable extends Drawable {
        public final ValueAnimator animator = ValueAnimator.ofFloat(0f, 360f);
        private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final RectF oval = new RectF();

        public LoadingDrawable() {
            paint.setStyle(Paint.Style.STROKE);
            paint.setColor(Color.WHITE);
            animator.setDuration(1000L);
            animator.setRepeatCount(ValueAnimator.INFINITE);
            animator.setInterpolator(new LinearInterpolator());
            animator.addUpdateListener(animation -> invalidateSelf());
        }

        @Override
        public void draw(Canvas canvas) {
            float stroke = getBounds().width() / 12f;
            paint.setStrokeWidth(stroke);
            oval.set(getBounds());
            oval.inset(stroke, stroke);
            canvas.drawArc(oval, (Float) animator.getAnimatedValue(), 270f, false, paint);
        }

        @Override
        public void setAlpha(int alpha) {
            paint.setAlpha(alpha);
        }

        @Override
        public void setColorFilter(ColorFilter colorFilter) {
            paint.setColorFilter(colorFilter);
        }

        @Override
        public int getOpacity() {
            return PixelFormat.TRANSLUCENT;
        }
    }
}
