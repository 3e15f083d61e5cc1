// Small stand-in for the q.rorbin.badgeview library, written for this app.
package q.rorbin.badgeview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;

/**
 * A red circle with a white number, drawn over the top-right corner of the bound target. It sits
 * in the overlay of the target's parent, so the target's layout is untouched. Numbers above 99
 * read "99+"; 0 hides the badge; a negative number shows a plain dot.
 */
public class QBadgeView extends View {

    private final Paint circlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private View target;
    private ViewGroup host;
    private int badgeNumber = 0;

    private final OnLayoutChangeListener followTarget = new OnLayoutChangeListener() {
        @Override
        public void onLayoutChange(View v, int left, int top, int right, int bottom,
                                   int oldLeft, int oldTop, int oldRight, int oldBottom) {
            place();
        }
    };

    public QBadgeView(Context context) {
        super(context);
        circlePaint.setColor(0xFFE84E40);
        textPaint.setColor(0xFFFFFFFF);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 11,
                getResources().getDisplayMetrics()));
        setVisibility(GONE);
    }

    /** Draws the badge over this view from now on. A null target, or one without a parent, shows nothing. */
    public QBadgeView bindTarget(View target) {
        if (this.target != null) this.target.removeOnLayoutChangeListener(followTarget);
        if (host != null) host.getOverlay().remove(this);
        this.target = target;
        this.host = null;
        if (target != null && target.getParent() instanceof ViewGroup) {
            host = (ViewGroup) target.getParent();
            host.getOverlay().add(this);
            target.addOnLayoutChangeListener(followTarget);
            place();
        }
        return this;
    }

    public QBadgeView setBadgeNumber(int badgeNumber) {
        this.badgeNumber = badgeNumber;
        setVisibility(badgeNumber == 0 ? GONE : VISIBLE);
        place();
        invalidate();
        return this;
    }

    private String badgeText() {
        if (badgeNumber < 0) return "";
        return badgeNumber > 99 ? "99+" : String.valueOf(badgeNumber);
    }

    /** Lays the badge out over the target's top-right corner, inside the parent. */
    private void place() {
        if (target == null || host == null) return;
        float density = getResources().getDisplayMetrics().density;
        int height = badgeNumber < 0 ? Math.round(10 * density) : Math.round(18 * density);
        int width = Math.max(height, Math.round(textPaint.measureText(badgeText()) + 10 * density));
        int right = Math.min(target.getRight(), host.getWidth());
        int top = Math.max(0, target.getTop());
        measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
        layout(right - width, top, right, top + height);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (badgeNumber == 0) return;
        float width = getWidth();
        float height = getHeight();
        float radius = height / 2f;
        canvas.drawRoundRect(0, 0, width, height, radius, radius, circlePaint);
        String text = badgeText();
        if (!text.isEmpty()) {
            Paint.FontMetrics metrics = textPaint.getFontMetrics();
            float baseline = height / 2f - (metrics.ascent + metrics.descent) / 2f;
            canvas.drawText(text, width / 2f, baseline, textPaint);
        }
    }
}
