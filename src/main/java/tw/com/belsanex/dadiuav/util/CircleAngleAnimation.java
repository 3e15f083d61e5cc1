package tw.com.belsanex.dadiuav.util;

import android.view.animation.Animation;
import android.view.animation.Transformation;

/**
 * Animates the sweep angle of a {@link CircleAnimeView} from its current angle to a target angle.
 */
public class CircleAngleAnimation extends Animation {

    private CircleAnimeView circle;

    private float oldAngle;
    private float newAngle;

    /**
     * The start angle is read when the animation is built, not when it starts. If the view's angle
     * changes in between, the first frame jumps back to the old value.
     */
    public CircleAngleAnimation(CircleAnimeView circle, int newAngle) {
        this.oldAngle = circle.getAngle();
        this.newAngle = newAngle;
        this.circle = circle;
    }

    @Override
    protected void applyTransformation(float interpolatedTime, Transformation t) {
        // Straight interpolation: with old 0, new 270 and interpolatedTime 0.5, the sweep is 135
        // degrees.
        float angle = oldAngle + ((newAngle - oldAngle) * interpolatedTime);
        circle.setAngle(angle);
        circle.requestLayout();
    }
}
