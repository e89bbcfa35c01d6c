// Stand-in for MPAndroidChart: charts with x slots and value axes, with a zoom level and a
// first shown slot.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;

import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.components.YAxis.AxisDependency;
import com.github.mikephil.charting.data.ChartData;
import com.github.mikephil.charting.data.DataSet;
import com.github.mikephil.charting.data.Entry;

public abstract class BarLineChartBase<T extends ChartData<?>> extends Chart<T> {
    protected final YAxis mAxisLeft = new YAxis(AxisDependency.LEFT);
    protected final YAxis mAxisRight = new YAxis(AxisDependency.RIGHT);
    private float mScaleX = 1f;
    private float mMinScaleX = 1f;
    private float mViewStart;
    /** Worked out by prepare(): shown slots and the first shown one. */
    protected float mVisible = 1f;
    protected float mStart;
    private boolean mDragEnabled = true;
    private boolean mScaleXEnabled = true;
    private boolean mScaleYEnabled = true;
    private boolean mPinchZoom;
    private boolean mDoubleTapToZoom = true;
    private boolean mDrawBorders;
    private boolean mDrawGridBackground = true;
    private int mGridBackgroundColor = Color.rgb(240, 240, 240);

    public BarLineChartBase(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public YAxis getAxisLeft() {
        return mAxisLeft;
    }

    public YAxis getAxisRight() {
        return mAxisRight;
    }

    /** The horizontal zoom level (1 = all slots shown). */
    @Override
    public float getScaleX() {
        return mScaleX;
    }

    /** Multiplies the zoom levels; the x one keeps to its minimum. The first shown slot stays. */
    public void zoom(float scaleX, float scaleY, float x, float y) {
        mScaleX = Math.max(mMinScaleX, mScaleX * scaleX);
        invalidate();
    }

    public void setScaleMinima(float scaleXmin, float scaleYmin) {
        mMinScaleX = Math.max(1f, scaleXmin);
        mScaleX = Math.max(mScaleX, mMinScaleX);
        invalidate();
    }

    /** Zooms in so that at most maxXRange slots of the current data show at once. */
    public void setVisibleXRangeMaximum(float maxXRange) {
        mMinScaleX = Math.max(1f, getXCount() / maxXRange);
        mScaleX = Math.max(mScaleX, mMinScaleX);
        invalidate();
    }

    /** Makes xIndex the first shown slot (as far as the data reaches). */
    public void moveViewToX(float xIndex) {
        mViewStart = xIndex;
        invalidate();
    }

    public void setDragEnabled(boolean enabled) {
        mDragEnabled = enabled;
    }

    public void setScaleEnabled(boolean enabled) {
        mScaleXEnabled = enabled;
        mScaleYEnabled = enabled;
    }

    public void setScaleXEnabled(boolean enabled) {
        mScaleXEnabled = enabled;
    }

    public void setScaleYEnabled(boolean enabled) {
        mScaleYEnabled = enabled;
    }

    public void setPinchZoom(boolean enabled) {
        mPinchZoom = enabled;
    }

    public void setDoubleTapToZoomEnabled(boolean enabled) {
        mDoubleTapToZoom = enabled;
    }

    public void setDrawBorders(boolean enabled) {
        mDrawBorders = enabled;
    }

    public void setDrawGridBackground(boolean enabled) {
        mDrawGridBackground = enabled;
    }

    public void setGridBackgroundColor(int color) {
        mGridBackgroundColor = color;
    }

    /** Slots are centred (bars) rather than lying on the slot edges (lines). */
    protected boolean centerSlots() {
        return false;
    }

    /** Value axis along x instead of y (horizontal bars). */
    protected boolean horizontal() {
        return false;
    }

    private float span() {
        return centerSlots() ? mVisible : Math.max(1f, mVisible - 1f);
    }

    @Override
    protected void prepare() {
        int count = getXCount();
        mVisible = Math.max(1f, count / mScaleX);
        mStart = Math.max(0f, Math.min(mViewStart, count - mVisible));
        float min = Float.MAX_VALUE;
        float max = -Float.MAX_VALUE;
        for (DataSet<? extends Entry> set : mData.getDataSets()) {
            for (Entry e : set.getEntries()) {
                min = Math.min(min, e.getVal());
                max = Math.max(max, e.getVal());
            }
        }
        mAxisLeft.calculate(min, max);
        mAxisRight.calculate(min, max);
        float label = mXAxis.isEnabled() && mXAxis.isDrawLabelsEnabled() ? dp(mXAxis.getTextSize()) * 1.5f : 0f;
        float left = labelRoom(mAxisLeft);
        float right = labelRoom(mAxisRight);
        mContent.set(getPaddingLeft() + dp(10f) + (horizontal() ? label * 2f : left),
                getPaddingTop() + dp(10f) + (horizontal() ? left : 0f),
                getWidth() - getPaddingRight() - dp(10f) - dp(mExtraRightOffset) - (horizontal() ? 0f : right),
                getHeight() - getPaddingBottom() - dp(10f) - dp(mExtraBottomOffset) - (horizontal() ? right : label));
    }

    /** Whether the app has a value axis draw its labels: switched on, with a formatter to write them. */
    private static boolean labelled(YAxis axis) {
        return axis.isEnabled() && axis.isDrawLabelsEnabled() && axis.getValueFormatter() != null;
    }

    /** The room a value axis's labels take beside the data area (their height across it when horizontal). */
    private float labelRoom(YAxis axis) {
        if (!labelled(axis)) {
            return 0f;
        }
        mPaint.setTextSize(dp(axis.getTextSize()));
        float widest = 0f;
        for (float v : axis.mEntries) {
            widest = Math.max(widest, mPaint.measureText(axis.getValueFormatter().getFormattedValue(v)));
        }
        return (horizontal() ? mPaint.getTextSize() * 1.2f : widest) + dp(4f);
    }

    /**
     * Draws a value axis's labels as its formatter writes them, at their values beside the data
     * area: left of it (left axis) or right of it, above or below it on a horizontal chart.
     */
    private void drawYLabels(Canvas c, YAxis axis, boolean leftSide) {
        if (!labelled(axis)) {
            return;
        }
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setColor(axis.getTextColor());
        mPaint.setTextSize(dp(axis.getTextSize()));
        for (float v : axis.mEntries) {
            String text = axis.getValueFormatter().getFormattedValue(v);
            float part = (v - axis.mAxisMinimum) / (axis.mAxisMaximum - axis.mAxisMinimum);
            if (horizontal()) {
                mPaint.setTextAlign(Paint.Align.CENTER);
                c.drawText(text, mContent.left + part * mContent.width(),
                        leftSide ? mContent.top - dp(4f) : mContent.bottom + mPaint.getTextSize() * 1.2f, mPaint);
            } else {
                mPaint.setTextAlign(leftSide ? Paint.Align.RIGHT : Paint.Align.LEFT);
                c.drawText(text, leftSide ? mContent.left - dp(4f) : mContent.right + dp(4f),
                        mContent.bottom - part * mContent.height() + mPaint.getTextSize() / 3f, mPaint);
            }
        }
    }

    /** The pixel point of a (fractional) x index and a value. */
    protected float[] point(float index, float value) {
        float slot = (index - mStart + (centerSlots() ? 0.5f : 0f)) / span();
        float part = (value - mAxisLeft.mAxisMinimum) / (mAxisLeft.mAxisMaximum - mAxisLeft.mAxisMinimum);
        if (horizontal()) {
            return new float[]{mContent.left + part * mContent.width(), mContent.bottom - slot * mContent.height()};
        }
        return new float[]{mContent.left + slot * mContent.width(), mContent.bottom - part * mContent.height()};
    }

    @Override
    protected float[] getPosition(Entry e, int dataSetIndex) {
        return point(e.getXIndex(), e.getVal());
    }

    @Override
    protected int getXIndexAt(float x, float y) {
        float along = horizontal() ? (mContent.bottom - y) / mContent.height() : (x - mContent.left) / mContent.width();
        return Math.round(along * span() + mStart - (centerSlots() ? 0.5f : 0f));
    }

    @Override
    protected void drawData(Canvas c) {
        if (mDrawGridBackground) {
            mPaint.setStyle(Paint.Style.FILL);
            mPaint.setColor(mGridBackgroundColor);
            c.drawRect(mContent, mPaint);
        }
        if (mXAxis.isEnabled() && mXAxis.isDrawAxisLineEnabled()) {
            mPaint.setColor(mXAxis.getAxisLineColor());
            mPaint.setStrokeWidth(mXAxis.getAxisLineWidth());
            if (horizontal()) {
                c.drawLine(mContent.left, mContent.top, mContent.left, mContent.bottom, mPaint);
            } else {
                c.drawLine(mContent.left, mContent.bottom, mContent.right, mContent.bottom, mPaint);
            }
        }
        float slotPx = (horizontal() ? mContent.height() : mContent.width()) / span();
        drawXLabels(c, (int) Math.floor(mStart), (int) Math.ceil(mStart + mVisible), slotPx, horizontal());
        drawYLabels(c, mAxisLeft, true);
        drawYLabels(c, mAxisRight, false);
        c.save();
        c.clipRect(mContent.left - dp(5f), mContent.top - dp(5f), mContent.right + dp(5f), mContent.bottom + dp(5f));
        drawSeries(c);
        c.restore();
    }

    protected abstract void drawSeries(Canvas c);

    @Override
    protected void drawXLabel(Canvas c, String label, int index) {
        float[] p = point(index, mAxisLeft.mAxisMinimum);
        if (horizontal()) {
            mPaint.setTextAlign(Paint.Align.RIGHT);
            c.drawText(label, p[0] - dp(4f), p[1] + mPaint.getTextSize() / 3f, mPaint);
        } else {
            c.drawText(label, p[0], p[1] + mPaint.getTextSize() * 1.2f, mPaint);
        }
    }
}
