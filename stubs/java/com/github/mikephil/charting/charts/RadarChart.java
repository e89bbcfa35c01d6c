// Stand-in for MPAndroidChart: one spoke per x slot clockwise from the top; each data set is a
// closed line at its values' distances from the centre.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;

import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.components.YAxis.AxisDependency;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.RadarData;
import com.github.mikephil.charting.data.RadarDataSet;

import java.util.List;

public class RadarChart extends Chart<RadarData> {
    private final YAxis mYAxis = new YAxis(AxisDependency.LEFT);
    private boolean mDrawWeb = true;
    private int mWebColor = Color.rgb(122, 122, 122);
    private float mWebLineWidth = 2.5f;
    private float mWebLineWidthInner = 1.5f;
    private boolean mRotationEnabled = true;
    private float mRadius;

    public RadarChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public YAxis getYAxis() {
        return mYAxis;
    }

    public void setDrawWeb(boolean enabled) {
        mDrawWeb = enabled;
    }

    public void setWebColor(int color) {
        mWebColor = color;
    }

    public void setWebLineWidth(float width) {
        mWebLineWidth = width;
    }

    public void setWebLineWidthInner(float width) {
        mWebLineWidthInner = width;
    }

    /**
     * The setting is kept but never used, because this chart never turns. In MPAndroidChart, a
     * drag rotates the radar when rotation is enabled.
     */
    public void setRotationEnabled(boolean enabled) {
        mRotationEnabled = enabled;
    }

    private double angle(float index) {
        return Math.toRadians(-90.0 + 360.0 * index / Math.max(1, getXCount()));
    }

    private float[] point(float index, float distance) {
        double a = angle(index);
        return new float[]{mContent.centerX() + (float) (distance * Math.cos(a)),
                mContent.centerY() + (float) (distance * Math.sin(a))};
    }

    @Override
    protected void prepare() {
        float min = Float.MAX_VALUE;
        float max = -Float.MAX_VALUE;
        for (RadarDataSet set : mData.getDataSets()) {
            for (Entry e : set.getEntries()) {
                min = Math.min(min, e.getVal());
                max = Math.max(max, e.getVal());
            }
        }
        mYAxis.calculate(min, max);
        mContent.set(getPaddingLeft(), getPaddingTop(), getWidth() - getPaddingRight(),
                getHeight() - getPaddingBottom());
        mRadius = Math.min(mContent.width(), mContent.height()) / 2f * 0.75f;
    }

    @Override
    protected float[] getPosition(Entry e, int dataSetIndex) {
        float part = (e.getVal() - mYAxis.mAxisMinimum) / (mYAxis.mAxisMaximum - mYAxis.mAxisMinimum);
        return point(e.getXIndex(), part * mRadius);
    }

    @Override
    protected int getXIndexAt(float x, float y) {
        double a = Math.toDegrees(Math.atan2(y - mContent.centerY(), x - mContent.centerX())) + 90.0;
        int count = Math.max(1, getXCount());
        return (int) Math.round((a + 360.0) % 360.0 / (360.0 / count)) % count;
    }

    @Override
    protected void drawData(Canvas c) {
        int count = getXCount();
        if (mDrawWeb) {
            mPaint.setStyle(Paint.Style.STROKE);
            mPaint.setColor(mWebColor);
            mPaint.setStrokeWidth(dp(mWebLineWidth));
            for (int i = 0; i < count; i++) {
                float[] p = point(i, mRadius);
                c.drawLine(mContent.centerX(), mContent.centerY(), p[0], p[1], mPaint);
            }
            // The inner web here is a single circle at the full radius. MPAndroidChart draws the
            // inner web as polygons, one at each y-axis label level.
            mPaint.setStrokeWidth(dp(mWebLineWidthInner));
            c.drawCircle(mContent.centerX(), mContent.centerY(), mRadius, mPaint);
        }
        for (RadarDataSet set : mData.getDataSets()) {
            List<Entry> entries = set.getEntries();
            Path path = new Path();
            for (int j = 0; j < entries.size(); j++) {
                float[] p = getPosition(entries.get(j), 0);
                if (j == 0) {
                    path.moveTo(p[0], p[1]);
                } else {
                    path.lineTo(p[0], p[1]);
                }
            }
            path.close();
            mPaint.setStyle(Paint.Style.STROKE);
            mPaint.setColor(set.getColor(0));
            mPaint.setStrokeWidth(dp(set.getLineWidth()));
            c.drawPath(path, mPaint);
        }
        drawXLabels(c, 0, count - 1, Float.MAX_VALUE, false);
    }

    @Override
    protected void drawXLabel(Canvas c, String label, int index) {
        float[] p = point(index, mRadius + mPaint.getTextSize());
        c.drawText(label, p[0], p[1] + mPaint.getTextSize() / 3f, mPaint);
    }
}
