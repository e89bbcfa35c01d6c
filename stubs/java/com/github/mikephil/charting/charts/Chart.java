// Stand-in for MPAndroidChart: a View that keeps its data, axes, legend and listeners, draws the
// data plainly (values and value-axis labels as the app's formatters write them) and selects the
// entry under a tap.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.github.mikephil.charting.animation.Easing;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.MarkerView;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.data.ChartData;
import com.github.mikephil.charting.data.DataSet;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.listener.OnChartGestureListener;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;

import java.util.List;

public abstract class Chart<T extends ChartData<?>> extends View {
    protected T mData;
    protected final XAxis mXAxis = new XAxis();
    protected final Legend mLegend = new Legend();
    protected final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /** The area the data is drawn in, worked out before each draw and tap. */
    protected final RectF mContent = new RectF();
    protected float mExtraRightOffset;
    protected float mExtraBottomOffset;
    private String mDescription = "";
    private int mDescriptionColor = Color.BLACK;
    private float mDescriptionTextSize = 9f;
    private String mNoDataText = "No chart data available.";
    private String mNoDataTextDescription;
    private boolean mTouchEnabled = true;
    private boolean mHighlightEnabled = true;
    private MarkerView mMarkerView;
    private OnChartValueSelectedListener mSelectionListener;
    private OnChartGestureListener mGestureListener;
    private Entry mSelected;
    private int mSelectedSet;
    private Highlight mHighlight;

    public Chart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setData(T data) {
        mData = data;
        mSelected = null;
        invalidate();
    }

    public T getData() {
        return mData;
    }

    /** Drops the data; the no-data text shows until new data is set. */
    public void clear() {
        mData = null;
        mSelected = null;
        invalidate();
    }

    /**
     * Only redraws. MPAndroidChart instead recalculates ranges and offsets here and leaves the
     * redraw to a separate invalidate().
     */
    public void notifyDataSetChanged() {
        invalidate();
    }

    /** Nothing waits to run in the stand-in: moves and zooms apply at once. */
    public void clearAllJobs() {
    }

    /** Draws at once, without the animation. */
    public void animateX(int durationMillis) {
        invalidate();
    }

    /**
     * This also draws at once. MPAndroidChart animates the values in along y over the duration.
     */
    public void animateY(int durationMillis) {
        invalidate();
    }

    /**
     * Both durations and both easings are ignored, and the chart simply redraws.
     */
    public void animateXY(int durationMillisX, int durationMillisY, Easing.EasingOption easingX,
                          Easing.EasingOption easingY) {
        invalidate();
    }

    public XAxis getXAxis() {
        return mXAxis;
    }

    public Legend getLegend() {
        return mLegend;
    }

    public void setDescription(String desc) {
        mDescription = desc;
    }

    public void setDescriptionColor(int color) {
        mDescriptionColor = color;
    }

    public void setDescriptionTextSize(float size) {
        mDescriptionTextSize = size;
    }

    public void setNoDataText(String text) {
        mNoDataText = text;
    }

    public void setNoDataTextDescription(String text) {
        mNoDataTextDescription = text;
    }

    public void setTouchEnabled(boolean enabled) {
        mTouchEnabled = enabled;
    }

    /** With highlighting off a tap selects nothing and no marker is drawn. */
    public void setHighlightEnabled(boolean enabled) {
        mHighlightEnabled = enabled;
    }

    public void setMarkerView(MarkerView v) {
        mMarkerView = v;
    }

    public void setOnChartValueSelectedListener(OnChartValueSelectedListener l) {
        mSelectionListener = l;
    }

    public void setOnChartGestureListener(OnChartGestureListener l) {
        mGestureListener = l;
    }

    public void setExtraRightOffset(float offset) {
        mExtraRightOffset = offset;
    }

    public void setExtraBottomOffset(float offset) {
        mExtraBottomOffset = offset;
    }

    protected float dp(float value) {
        return value * getResources().getDisplayMetrics().density;
    }

    /** The number of x slots: the labels, or more if entries lie past them. */
    protected int getXCount() {
        int count = mData == null ? 0 : mData.getXValCount();
        if (mData != null) {
            for (DataSet<? extends Entry> set : mData.getDataSets()) {
                for (Entry e : set.getEntries()) {
                    count = Math.max(count, e.getXIndex() + 1);
                }
            }
        }
        return count;
    }

    private boolean hasEntries() {
        if (mData != null) {
            for (DataSet<? extends Entry> set : mData.getDataSets()) {
                if (set.getEntryCount() > 0) {
                    return true;
                }
            }
        }
        return false;
    }

    /** Works out mContent and the value range for the current data and size. */
    protected abstract void prepare();

    protected abstract void drawData(Canvas c);

    /** The x index nearest to a touch point. */
    protected abstract int getXIndexAt(float x, float y);

    /** The pixel point {x, y} of an entry of the given data set. */
    protected abstract float[] getPosition(Entry e, int dataSetIndex);

    @Override
    protected void onDraw(Canvas c) {
        super.onDraw(c);
        mPaint.setStyle(Paint.Style.FILL);
        if (!hasEntries()) {
            mPaint.setColor(Color.rgb(247, 189, 51));
            mPaint.setTextSize(dp(12f));
            mPaint.setTextAlign(Paint.Align.CENTER);
            c.drawText(mNoDataText == null ? "" : mNoDataText, getWidth() / 2f, getHeight() / 2f, mPaint);
            if (mNoDataTextDescription != null) {
                c.drawText(mNoDataTextDescription, getWidth() / 2f, getHeight() / 2f + dp(16f), mPaint);
            }
            return;
        }
        prepare();
        drawData(c);
        drawValues(c);
        if (mDescription != null && mDescription.trim().length() > 0) {
            mPaint.setStyle(Paint.Style.FILL);
            mPaint.setColor(mDescriptionColor);
            mPaint.setTextSize(dp(mDescriptionTextSize));
            mPaint.setTextAlign(Paint.Align.RIGHT);
            c.drawText(mDescription, getWidth() - getPaddingRight() - dp(4f),
                    getHeight() - getPaddingBottom() - dp(4f), mPaint);
        }
        if (mMarkerView != null && mSelected != null && mHighlightEnabled) {
            float[] p = getPosition(mSelected, mSelectedSet);
            mMarkerView.refreshContent(mSelected, mHighlight);
            int spec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
            mMarkerView.measure(spec, spec);
            mMarkerView.layout(0, 0, mMarkerView.getMeasuredWidth(), mMarkerView.getMeasuredHeight());
            c.save();
            c.translate(p[0] + mMarkerView.getXOffset(), p[1] + mMarkerView.getYOffset());
            mMarkerView.draw(c);
            c.restore();
        }
    }

    /** A tap (ACTION_UP) selects the entry at the nearest x index and tells the listeners. */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!mTouchEnabled) {
            return false;
        }
        // Only a finger being lifted is acted on. There are no drags, zooms, long presses or other
        // gesture callbacks, all of which MPAndroidChart handles.
        if (event.getAction() == MotionEvent.ACTION_UP) {
            if (mGestureListener != null) {
                mGestureListener.onChartSingleTapped(event);
            }
            selectAt(event.getX(), event.getY());
            performClick();
        }
        return true;
    }

    private void selectAt(float x, float y) {
        if (!mHighlightEnabled || !hasEntries()) {
            return;
        }
        prepare();
        int index = getXIndexAt(x, y);
        Entry best = null;
        int bestSet = -1;
        int bestDx = Integer.MAX_VALUE;
        float bestDy = Float.MAX_VALUE;
        List<? extends DataSet<? extends Entry>> sets = mData.getDataSets();
        for (int d = 0; d < sets.size(); d++) {
            if (!sets.get(d).isHighlightEnabled()) {
                continue;
            }
            for (Entry e : sets.get(d).getEntries()) {
                int dx = Math.abs(e.getXIndex() - index);
                float dy = Math.abs(getPosition(e, d)[1] - y);
                if (dx < bestDx || (dx == bestDx && dy < bestDy)) {
                    best = e;
                    bestSet = d;
                    bestDx = dx;
                    bestDy = dy;
                }
            }
        }
        // A second tap on the entry that is already selected selects it again. MPAndroidChart
        // would instead clear the highlight and report that nothing is selected.
        mSelected = best;
        mSelectedSet = bestSet;
        if (best == null) {
            if (mSelectionListener != null) {
                mSelectionListener.onNothingSelected();
            }
        } else {
            mHighlight = new Highlight(best.getXIndex(), bestSet);
            if (mSelectionListener != null) {
                mSelectionListener.onValueSelected(best, bestSet, mHighlight);
            }
        }
        invalidate();
    }

    /**
     * Draws each shown entry's value just above its point, as its data set's formatter writes it,
     * for the data sets that draw values and have a formatter.
     */
    private void drawValues(Canvas c) {
        List<? extends DataSet<? extends Entry>> sets = mData.getDataSets();
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setTextAlign(Paint.Align.CENTER);
        for (int d = 0; d < sets.size(); d++) {
            DataSet<? extends Entry> set = sets.get(d);
            // A set without a formatter draws no values here. MPAndroidChart falls back to a
            // default formatter instead.
            if (!set.isDrawValuesEnabled() || set.getValueFormatter() == null) {
                continue;
            }
            mPaint.setColor(set.getValueTextColor());
            mPaint.setTextSize(dp(set.getValueTextSize()));
            for (Entry e : set.getEntries()) {
                float[] p = getPosition(e, d);
                if (p[0] >= mContent.left - 1f && p[0] <= mContent.right + 1f && p[1] >= mContent.top - 1f
                        && p[1] <= mContent.bottom + 1f) {
                    c.drawText(set.getValueFormatter().getFormattedValue(e.getVal()), p[0], p[1] - dp(4f), mPaint);
                }
            }
        }
    }

    /**
     * Draws the x label of each shown slot at its point, thinned so that labels do not overlap
     * (slotPx apart; stacked = labels above one another).
     */
    protected void drawXLabels(Canvas c, int first, int last, float slotPx, boolean stacked) {
        if (!mXAxis.isEnabled() || !mXAxis.isDrawLabelsEnabled()) {
            return;
        }
        List<String> labels = mData.getXVals();
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setColor(mXAxis.getTextColor());
        mPaint.setTextSize(dp(mXAxis.getTextSize()));
        mPaint.setTextAlign(Paint.Align.CENTER);
        int step = mXAxis.getLabelsToSkip() + 1;
        if (step <= 0) {
            float room = mPaint.getTextSize() * 1.2f;
            if (!stacked) {
                room = 0f;
                for (String s : labels) {
                    room = Math.max(room, mPaint.measureText(s));
                }
                room += mPaint.measureText("0") * mXAxis.getSpaceBetweenLabels();
            }
            step = Math.max(1, (int) Math.ceil(room / Math.max(1f, slotPx)));
        }
        for (int i = Math.max(0, first); i <= last && i < labels.size(); i++) {
            if (i % step == 0) {
                drawXLabel(c, labels.get(i), i);
            }
        }
    }

    protected abstract void drawXLabel(Canvas c, String label, int index);
}
