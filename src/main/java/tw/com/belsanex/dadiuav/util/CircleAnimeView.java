/*
 * Draws a red, antialiased, unfilled arc whose sweep in degrees comes from the angle field,
 * starting at the top of the view. The sweep starts at zero and changes only through setAngle,
 * which stores the value without invalidating the view. The static helpers convert between dp and
 * pixels using the display density.
 */
package tw.com.belsanex.dadiuav.util;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

public class CircleAnimeView extends View {

    /**
     * In Android arc angles, zero points east and angles grow clockwise, so 270 starts the arc
     * straight up at twelve o'clock.
     */
    private final static int START_ANGLE_POINT = 270;

    private final Paint paint;
    private final RectF rect;

    private float angle;

    public CircleAnimeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        final int strokeWidth = 20;
        final int diameter = 80;

        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(strokeWidth);
        paint.setColor(Color.RED);

        // The oval is inset by the stroke width inside an 80 dp square, so at density 2.0 its
        // bounds run from 40 px to 120 px on both axes. The paint's stroke width of 20 is applied
        // in raw pixels.
        rect = new RectF(convertDpToPixel(strokeWidth, context), convertDpToPixel(strokeWidth, context),
                convertDpToPixel(diameter - strokeWidth, context), convertDpToPixel(diameter - strokeWidth, context));

        angle = 0;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawArc(rect, START_ANGLE_POINT, angle, false, paint);
    }

    public float getAngle() {
        return angle;
    }

    public void setAngle(float angle) {
        this.angle = angle;
    }

    public static float convertDpToPixel(float dp, Context context) {
        return dp * getDensity(context);
    }


    public static float convertPixelToDp(float px, Context context) {
        return px / getDensity(context);
    }

    public static float getDensity(Context context) {
        return context.getResources().getDisplayMetrics().density;
    }

}
