// Small stand-in for the com.marquee.dingrui.marqueeviewlib library, written for this app.
package com.marquee.dingrui.marqueeviewlib;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

/**
 * One line of text moving from right to left. Repeat type 1 runs the text across once and then
 * stops; any other type repeats it endlessly, the copies textDistance pixels apart. Speed is in
 * pixels per 16 ms frame. The text is what setContent was given.
 */
public class MarqueeView extends View {

    private static final int REPEAT_ONCE = 1;
    private static final float FRAME_MILLIS = 16f;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private String content = "";
    private int textDistance = 50;
    private float textSpeed = 1f;
    private int repeatType = 2;
    private boolean rolling = true;

    /** Distance the text has moved so far, and when that was last brought up to date. */
    private float offset = 0f;
    private long lastFrameTime = 0L;

    public MarqueeView(Context context) {
        this(context, null);
    }

    public MarqueeView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MarqueeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        paint.setColor(0xFF000000);
        paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 14,
                getResources().getDisplayMetrics()));
    }

    /** Sets the text and starts it again from the right edge. */
    public void setContent(String content) {
        this.content = content == null ? "" : content;
        offset = 0f;
        lastFrameTime = 0L;
        requestLayout();
        invalidate();
    }

    /** Gap in pixels between the end of the text and the next copy. */
    public void setTextDistance(int textDistance) {
        this.textDistance = Math.max(0, textDistance);
        invalidate();
    }

    /** Pixels moved per 16 ms frame. */
    public void setTextSpeed(float textSpeed) {
        this.textSpeed = Math.max(0f, textSpeed);
    }

    public void setTextColor(int textColor) {
        paint.setColor(textColor);
        invalidate();
    }

    /** Text size in sp. */
    public void setTextSize(float textSize) {
        paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, textSize,
                getResources().getDisplayMetrics()));
        requestLayout();
        invalidate();
    }

    /** 1 runs the text across once; any other value repeats it. */
    public void setRepetType(int repetType) {
        this.repeatType = repetType;
        invalidate();
    }

    /** Freezes the text where it is. */
    public void stopRoll() {
        rolling = false;
        lastFrameTime = 0L;
    }

    /** Moves the text on from where stopRoll left it. */
    public void continueRoll() {
        if (!rolling) {
            rolling = true;
            lastFrameTime = 0L;
            invalidate();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        Paint.FontMetrics metrics = paint.getFontMetrics();
        int textHeight = (int) Math.ceil(metrics.descent - metrics.ascent);
        int desiredHeight = textHeight + getPaddingTop() + getPaddingBottom();
        int desiredWidth = (int) Math.ceil(paint.measureText(content)) + getPaddingLeft() + getPaddingRight();
        setMeasuredDimension(resolveSize(desiredWidth, widthMeasureSpec),
                resolveSize(desiredHeight, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (content.isEmpty()) return;

        long now = SystemClock.uptimeMillis();
        if (rolling && lastFrameTime != 0L) {
            offset += textSpeed * (now - lastFrameTime) / FRAME_MILLIS;
        }
        lastFrameTime = rolling ? now : 0L;

        float width = getWidth();
        float textWidth = paint.measureText(content);
        float period = textWidth + textDistance;
        Paint.FontMetrics metrics = paint.getFontMetrics();
        float baseline = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()
                - (metrics.descent - metrics.ascent)) / 2f - metrics.ascent;

        boolean finished = false;
        if (repeatType == REPEAT_ONCE) {
            float x = width - offset;
            if (x + textWidth < 0) {
                finished = true;
            } else {
                canvas.drawText(content, x, baseline, paint);
            }
        } else {
            if (period > 0) {
                // The first copy enters from the right edge; later copies follow one period apart.
                float x = width - offset;
                if (x < -textWidth) {
                    float skipped = (float) Math.floor((-textWidth - x) / period) + 1;
                    x += skipped * period;
                }
                for (; x < width; x += period) {
                    canvas.drawText(content, x, baseline, paint);
                }
            }
        }

        if (rolling && !finished && textSpeed > 0f) postInvalidateOnAnimation();
    }
}
