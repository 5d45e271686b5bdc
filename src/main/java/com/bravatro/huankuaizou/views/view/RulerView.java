package com.bravatro.huankuaizou.views.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.bravatro.huankuaizou.R;

/**
 * A horizontal ruler that the user drags sideways. The value under the centre mark moves in
 * whole units and each change is reported. The height ruler (id rulerView_tall) reads 100-250 cm
 * starting at 170, the weight ruler (id rulerView_weight) and any other 30-150 kg starting at 60.
 * Nothing is reported until the user moves the ruler.
 */
public class RulerView extends View {

    public interface OnValueChangeListener {
        void onValueChange(float value);
    }

    public float minValue;
    public float maxValue;
    /**
     * The value under the centre mark while dragging, not rounded.
     */
    public float value;
    public float reportedValue;
    public float unitWidth;
    public float lastX;
    public OnValueChangeListener listener;
    public Paint tickPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public Paint markPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public RulerView(Context context) {
        this(context, null);
    }

    public RulerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        unitWidth = 10 * density;
        tickPaint.setColor(Color.parseColor("#BCBEC0"));
        tickPaint.setStrokeWidth(density);
        markPaint.setColor(Color.parseColor("#1C79FF"));
        markPaint.setStrokeWidth(3 * density);
        textPaint.setColor(Color.parseColor("#333333"));
        textPaint.setTextSize(12 * density);
        textPaint.setTextAlign(Paint.Align.CENTER);
        if (getId() == R.id.rulerView_tall) {
            minValue = 100;
            maxValue = 250;
            value = 170;
        } else {
            minValue = 30;
            maxValue = 150;
            value = 60;
        }
        reportedValue = value;
    }

    public void setOnValueChangeListener(OnValueChangeListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int height = (int) (70 * getResources().getDisplayMetrics().density);
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float centerX = getWidth() / 2f;
        float height = getHeight();
        float density = getResources().getDisplayMetrics().density;
        for (int unit = (int) minValue; unit <= maxValue; unit++) {
            float x = centerX + (unit - value) * unitWidth;
            if (x < 0 || x > getWidth()) {
                continue;
            }
            boolean longTick = unit % 10 == 0;
            float tickHeight = (longTick ? 24 : unit % 5 == 0 ? 16 : 10) * density;
            canvas.drawLine(x, 0, x, tickHeight, tickPaint);
            if (longTick) {
                canvas.drawText(String.valueOf(unit), x, tickHeight + 16 * density, textPaint);
            }
        }
        canvas.drawLine(centerX, 0, centerX, height * 0.6f, markPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastX = event.getX();
                getParent().requestDisallowInterceptTouchEvent(true);
                return true;
            case MotionEvent.ACTION_MOVE:
                // Dragging the ruler to the left brings larger values under the mark.
                moveTo(value + (lastX - event.getX()) / unitWidth);
                lastX = event.getX();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                moveTo(Math.round(value));
                return true;
        }
        return super.onTouchEvent(event);
    }

    /**
     * Keeps the value within the range, redraws, and reports the whole unit under the mark
     * when it has changed.
     */
    public void moveTo(float newValue) {
        value = Math.max(minValue, Math.min(maxValue, newValue));
        invalidate();
        float rounded = Math.round(value);
        if (rounded != reportedValue) {
            reportedValue = rounded;
            if (listener != null) {
                listener.onValueChange(rounded);
            }
        }
    }
}
