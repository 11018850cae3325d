// Stand-in for AndroidScratchCard (in.myinnos.androidscratchcard, not served here): a grey cover
// that the user scratches away by touch; after each touch move it reports the scratched share
// (0 to 1, counted on a grid of cells) to its OnScratchListener.
package in.myinnos.androidscratchcard;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class ScratchCard extends View {

    public interface OnScratchListener {
        void onScratch(ScratchCard scratchCard, float visiblePercent);
    }

    private static final int GRID = 20;

    private final boolean[][] scratched = new boolean[GRID][GRID];
    private int scratchedCells;
    private final Paint erasePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float scratchWidth;
    private Bitmap cover;
    private Canvas coverCanvas;
    private float lastX, lastY;
    private OnScratchListener listener;

    public ScratchCard(Context context) {
        this(context, null);
    }

    public ScratchCard(Context context, AttributeSet attrs) {
        super(context, attrs);
        scratchWidth = 30 * getResources().getDisplayMetrics().density;
        erasePaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        erasePaint.setStyle(Paint.Style.STROKE);
        erasePaint.setStrokeCap(Paint.Cap.ROUND);
        erasePaint.setStrokeWidth(scratchWidth);
    }

    public void setOnScratchListener(OnScratchListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (w > 0 && h > 0) {
            cover = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
            coverCanvas = new Canvas(cover);
            coverCanvas.drawColor(Color.LTGRAY);
            for (int i = 0; i < GRID; i++) {
                for (int j = 0; j < GRID; j++) {
                    scratched[i][j] = false;
                }
            }
            scratchedCells = 0;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (cover != null) {
            canvas.drawBitmap(cover, 0, 0, null);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (getVisibility() != VISIBLE || cover == null) {
            return false;
        }
        float x = event.getX();
        float y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                scratch(x, y, x, y);
                break;
            case MotionEvent.ACTION_MOVE:
                scratch(lastX, lastY, x, y);
                if (listener != null) {
                    listener.onScratch(this, (float) scratchedCells / (GRID * GRID));
                }
                break;
            default:
                return true;
        }
        lastX = x;
        lastY = y;
        return true;
    }

    // Clears the cover along the stroke and marks every grid cell whose centre lies under it.
    private void scratch(float fromX, float fromY, float toX, float toY) {
        coverCanvas.drawLine(fromX, fromY, toX, toY, erasePaint);
        float cellW = (float) getWidth() / GRID;
        float cellH = (float) getHeight() / GRID;
        float radius = scratchWidth / 2;
        for (int i = 0; i < GRID; i++) {
            for (int j = 0; j < GRID; j++) {
                if (!scratched[i][j] && distanceToSegment((i + 0.5f) * cellW, (j + 0.5f) * cellH, fromX, fromY, toX, toY) <= radius) {
                    scratched[i][j] = true;
                    scratchedCells++;
                }
            }
        }
        invalidate();
    }

    private static float distanceToSegment(float px, float py, float ax, float ay, float bx, float by) {
        float dx = bx - ax;
        float dy = by - ay;
        float lengthSquared = dx * dx + dy * dy;
        float t = lengthSquared == 0 ? 0 : ((px - ax) * dx + (py - ay) * dy) / lengthSquared;
        t = Math.max(0, Math.min(1, t));
        float cx = ax + t * dx - px;
        float cy = ay + t * dy - py;
        return (float) Math.sqrt(cx * cx + cy * cy);
    }
}
