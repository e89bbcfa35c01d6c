// Stand-in for MPAndroidChart: a value axis; its range is the data's unless a min or max is set,
// with labels at round steps in it.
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
    /** The range worked out by calculate(), and the values labelled in it. */
    public float mAxisMinimum;
    public float mAxisMaximum;
    public float[] mEntries = new float[0];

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

    public ValueFormatter getValueFormatter() {
        return mValueFormatter;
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
        computeEntries();
    }

    /**
     * Sets mEntries: forced, label-count values evenly from min to max; otherwise the multiples in
     * the range of a round step (1, 2, 3, 4, 5 or 10 x 10^n) near range / label count. Without the
     * top entry the last one is left out.
     */
    private void computeEntries() {
        float range = mAxisMaximum - mAxisMinimum;
        int count = mLabelCount;
        double step = range / (mForceLabels ? count - 1 : count);
        double first = mAxisMinimum;
        if (!mForceLabels) {
            double magnitude = Math.pow(10, Math.floor(Math.log10(step)));
            step = Math.round(step / magnitude) * magnitude;
            if (step > 5 * magnitude) {
                step = 10 * magnitude;
            }
            first = Math.ceil(mAxisMinimum / step) * step;
            count = (int) Math.floor((mAxisMaximum - first) / step + 1e-6) + 1;
        }
        mEntries = new float[Math.max(0, mDrawTopYLabelEntry ? count : count - 1)];
        for (int i = 0; i < mEntries.length; i++) {
            mEntries[i] = (float) (first + i * step);
        }
    }
}
