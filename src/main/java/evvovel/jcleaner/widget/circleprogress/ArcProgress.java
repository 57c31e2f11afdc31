/*
 * Gauge drawn entirely in onDraw: a faint track over the full 270 degrees, then a white arc from
 * the same start whose sweep is the progress share of it, then the percentage centred. setProgress
 * stores the value as given and invalidates, so the next draw uses it.
 */
package evvovel.jcleaner.widget.circleprogress;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * Gauge: an open arc of 270 degrees, filled in proportion to the progress (0 to 100), with the
 * percentage in its middle.
 */
public class ArcProgress extends View {

    private static final float ARC_ANGLE = 270f;

    private final Paint arcPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF arcBounds = new RectF();
    private int progress;

    public ArcProgress(Context context, AttributeSet attrs) {
        super(context, attrs);
        arcPaint.setStyle(Paint.Style.STROKE);
        arcPaint.setStrokeCap(Paint.Cap.ROUND);
        arcPaint.setStrokeWidth(DensityUtils.dpToPx(getResources(), 8));
        textPaint.setColor(Color.WHITE);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(DensityUtils.spToPx(getResources(), 28));
    }

    public int getProgress() {
        return progress;
    }

    public void setProgress(int progress) {
        this.progress = progress;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // A stroke is centred on its path, so the bounds are inset by half its width; without this
        // the arc's outer edge would be clipped at the view's sides.
        float inset = arcPaint.getStrokeWidth() / 2;
        arcBounds.set(inset, inset, getWidth() - inset, getHeight() - inset);
        // Canvas angles run clockwise from the 3 o'clock direction, so 90 points down; adding half
        // the 90-degree gap, 45, starts the arc at 135, and a full sweep ends at 45, leaving the
        // gap at the bottom.
        float startAngle = 90 + (360 - ARC_ANGLE) / 2;
        arcPaint.setColor(Color.argb(90, 255, 255, 255));
        canvas.drawArc(arcBounds, startAngle, ARC_ANGLE, false, arcPaint);
        arcPaint.setColor(Color.WHITE);
        // A progress of 40 sweeps 270 × 40 / 100 = 108 degrees.
        canvas.drawArc(arcBounds, startAngle, ARC_ANGLE * progress / 100, false, arcPaint);
        // ascent is negative, so this baseline puts the middle of the text's box at the view's
        // vertical centre.
        float baseline = (getHeight() - textPaint.ascent() - textPaint.descent()) / 2;
        canvas.drawText(progress + "%", getWidth() / 2f, baseline, textPaint);
    }
}
