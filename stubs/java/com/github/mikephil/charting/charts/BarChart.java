// Stand-in for MPAndroidChart: draws bars, side by side per data set, stacked entries part on part.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;

import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.data.Entry;

import java.util.List;

public class BarChart extends BarLineChartBase<BarData> {
    private boolean mDrawBarShadow;

    public BarChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * The flag is only stored; drawSeries never reads it, so this stub draws no bar shadows,
     * unlike MPAndroidChart, which draws a shadow column behind each bar when enabled.
     */
    public void setDrawBarShadow(boolean enabled) {
        mDrawBarShadow = enabled;
    }

    @Override
    protected boolean centerSlots() {
        return true;
    }

    /** The middle of the bar of data set d in its slot. */
    private float barIndex(int xIndex, int d) {
        int n = mData.getDataSets().size();
        return xIndex + (d - (n - 1) / 2f) / n;
    }

    @Override
    protected float[] getPosition(Entry e, int dataSetIndex) {
        return point(barIndex(e.getXIndex(), dataSetIndex), e.getVal());
    }

    @Override
    protected void drawSeries(Canvas c) {
        List<BarDataSet> sets = mData.getDataSets();
        float base = Math.max(mAxisLeft.mAxisMinimum, Math.min(0f, mAxisLeft.mAxisMaximum));
        mPaint.setStyle(Paint.Style.FILL);
        for (int d = 0; d < sets.size(); d++) {
            BarDataSet set = sets.get(d);
            float half = (1f - set.getBarSpacePercent() / 100f) / sets.size() / 2f;
            List<BarEntry> entries = set.getEntries();
            for (int j = 0; j < entries.size(); j++) {
                BarEntry e = entries.get(j);
                float mid = barIndex(e.getXIndex(), d);
                float[] parts = e.getVals() != null ? e.getVals() : new float[]{e.getVal()};
                float from = base;
                for (int k = 0; k < parts.length; k++) {
                    float to = from + parts[k];
                    float[] p1 = point(mid - half, from);
                    float[] p2 = point(mid + half, to);
                    mPaint.setColor(set.getColor(e.getVals() != null ? k : j));
                    c.drawRect(Math.min(p1[0], p2[0]), Math.min(p1[1], p2[1]),
                            Math.max(p1[0], p2[0]), Math.max(p1[1], p2[1]), mPaint);
                    from = to;
                }
            }
        }
    }
}
