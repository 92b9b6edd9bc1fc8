// Stand-in for ScratchView: an opaque silver "Scratch Here" cover that touches erase in circles; the share revealed
// is tracked on a 20x20 grid of cells (not read back from pixels), and at half revealed the whole cover goes.
package com.anupkumarpanwar.scratchview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

public class ScratchView extends View {

    public interface IRevealListener {
        void onRevealed(ScratchView scratchView);

        void onRevealPercentChangedListener(ScratchView scratchView, float percent);
    }

    private static final int GRID = 20;
    private static final int COVER_COLOR = Color.parseColor("#9E9E9E");
    private static final int TEXT_COLOR = Color.parseColor("#424242");

    private final boolean[][] scratched = new boolean[GRID][GRID];
    private final Paint erasePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float radius;
    private Bitmap cover;
    private Canvas coverCanvas;
    private IRevealListener listener;
    private int scratchedCount;
    private boolean revealed;
    private boolean hasLast;
    private float lastX;
    private float lastY;

    public ScratchView(Context context) {
        this(context, null);
    }

    public ScratchView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ScratchView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        radius = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 24, context.getResources().getDisplayMetrics());
        erasePaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        erasePaint.setStrokeWidth(2 * radius);
        erasePaint.setStrokeCap(Paint.Cap.ROUND);
        textPaint.setColor(TEXT_COLOR);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 20, context.getResources().getDisplayMetrics()));
    }

    public void setRevealListener(IRevealListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (w <= 0 || h <= 0) {
            return;
        }
        cover = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        coverCanvas = new Canvas(cover);
        coverCanvas.drawColor(COVER_COLOR);
        float baseline = h / 2f - (textPaint.ascent() + textPaint.descent()) / 2f;
        coverCanvas.drawText("Scratch Here", w / 2f, baseline, textPaint);
        // Cells already scratched at the old size stay clear at the new one.
        for (int i = 0; i < GRID; i++) {
            for (int j = 0; j < GRID; j++) {
                if (scratched[i][j]) {
                    coverCanvas.drawRect(i * w / (float) GRID, j * h / (float) GRID,
                            (i + 1) * w / (float) GRID, (j + 1) * h / (float) GRID, erasePaint);
                }
            }
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (!revealed && cover != null) {
            canvas.drawBitmap(cover, 0, 0, null);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (revealed || getWidth() <= 0 || getHeight() <= 0) {
            return true;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                scratch(event.getX(), event.getY(), event.getX(), event.getY());
                break;
            case MotionEvent.ACTION_MOVE:
                for (int k = 0; k < event.getHistorySize() && !revealed; k++) {
                    scratchTo(event.getHistoricalX(k), event.getHistoricalY(k));
                }
                if (!revealed) {
                    scratchTo(event.getX(), event.getY());
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                hasLast = false;
                break;
            default:
                break;
        }
        return true;
    }

    private void scratchTo(float x, float y) {
        if (hasLast) {
            scratch(lastX, lastY, x, y);
        } else {
            scratch(x, y, x, y);
        }
    }

    // Erases the segment from (x0, y0) to (x1, y1) with round ends (a circle when the points are equal).
    private void scratch(float x0, float y0, float x1, float y1) {
        lastX = x1;
        lastY = y1;
        hasLast = true;
        if (coverCanvas != null) {
            if (x0 == x1 && y0 == y1) {
                coverCanvas.drawCircle(x1, y1, radius, erasePaint);
            } else {
                coverCanvas.drawLine(x0, y0, x1, y1, erasePaint);
            }
        }
        float cellW = getWidth() / (float) GRID;
        float cellH = getHeight() / (float) GRID;
        int count = scratchedCount;
        for (int i = 0; i < GRID; i++) {
            for (int j = 0; j < GRID; j++) {
                if (!scratched[i][j]
                        && distanceToSegment((i + 0.5f) * cellW, (j + 0.5f) * cellH, x0, y0, x1, y1) <= radius) {
                    scratched[i][j] = true;
                    count++;
                }
            }
        }
        invalidate();
        if (count == scratchedCount) {
            return;
        }
        scratchedCount = count;
        float percent = count / (float) (GRID * GRID);
        if (listener != null) {
            listener.onRevealPercentChangedListener(this, percent);
        }
        if (percent >= 0.5f && !revealed) {
            revealed = true;
            if (cover != null) {
                cover.eraseColor(Color.TRANSPARENT);
            }
            if (listener != null) {
                listener.onRevealed(this);
            }
        }
    }

    private static float distanceToSegment(float px, float py, float x0, float y0, float x1, float y1) {
        float dx = x1 - x0;
        float dy = y1 - y0;
        float lengthSquared = dx * dx + dy * dy;
        float t = lengthSquared == 0 ? 0 : ((px - x0) * dx + (py - y0) * dy) / lengthSquared;
        t = Math.max(0, Math.min(1, t));
        float ex = px - (x0 + t * dx);
        float ey = py - (y0 + t * dy);
        return (float) Math.sqrt(ex * ex + ey * ey);
    }
}
