// Stand-in for MPAndroidChart: a value axis; its range is the data's unless a min or max is set.
package com.github.mikephil.charting.components;

import com.github.mikephil.charting.utils.ValueFormatter;

public class YAxis extends AxisBase {
    private final AxisDependency mDependency;
    private YAxisLabelPosition mPosition = YAxisLabelPosition.OUTSIDE_CHART;
    private float mCustomMin = Float.NaN;
    private float mCustomMax = Float.NaN;
    private boolean mStartAtZero = true;
    private boolean mDrawTopYLabelEntry = true;
    private int mLabelCount = 6;
    private boolean mForceLabels;
    private ValueFormatter mValueFormatter;
    /** The range worked out by calculate(). */
    public float mAxisMinimum;
    public float mAxisMaximum;

    public enum AxisDependency {
        LEFT, RIGHT
    }

    public enum YAxisLabelPosition {
        OUTSIDE_CHART
    }

    public YAxis(AxisDependency dependency) {
        mDependency = dependency;
    }

    public void setAxisMaxValue(float max) {
        mCustomMax = max;
    }

    public void setAxisMinValue(float min) {
        mCustomMin = min;
    }

    public void setStartAtZero(boolean enabled) {
        mStartAtZero = enabled;
    }

    public void setPosition(YAxisLabelPosition position) {
        mPosition = position;
    }

    public void setDrawTopYLabelEntry(boolean enabled) {
        mDrawTopYLabelEntry = enabled;
    }

    public void setLabelCount(int count, boolean force) {
        mLabelCount = count;
        mForceLabels = force;
    }

    public void setValueFormatter(ValueFormatter formatter) {
        mValueFormatter = formatter;
    }

    /**
     * Sets mAxisMinimum/mAxisMaximum from the data's range: a set min or max wins; otherwise the
     * bottom is 0 when starting at zero (and the data is not below it) and the top gets 10% room.
     */
    public void calculate(float dataMin, float dataMax) {
        float min = !Float.isNaN(mCustomMin) ? mCustomMin
                : (mStartAtZero && dataMin > 0f ? 0f : dataMin);
        float max = !Float.isNaN(mCustomMax) ? mCustomMax
                : (mStartAtZero && dataMax < 0f ? 0f : dataMax);
        if (Float.isNaN(mCustomMax)) {
            max += (max - min) * 0.1f;
        }
        if (max <= min) {
            max = min + 1f;
        }
        mAxisMinimum = min;
        mAxisMaximum = max;
    }
}
