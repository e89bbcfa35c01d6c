// Stand-in for MPAndroidChart: a line series with its circle settings.
package com.github.mikephil.charting.data;

import java.util.ArrayList;
import java.util.List;

public class LineDataSet extends LineRadarDataSet<Entry> {
    private List<Integer> mCircleColors = new ArrayList<Integer>();
    private float mCircleSize = 4f;
    private boolean mDrawCircles = true;
    private boolean mDrawCircleHole = true;
    private int mCircleColorHole;
    private boolean mDrawCubic;
    private float mCubicIntensity;

    public LineDataSet(List<Entry> entries, String label) {
        super(entries, label);
        mCircleColors.add(getColor(0));
    }

    public void setCircleColor(int color) {
        mCircleColors = new ArrayList<Integer>();
        mCircleColors.add(color);
    }

    public void setCircleColors(List<Integer> colors) {
        mCircleColors = colors;
    }

    public void setCircleColors(int[] colors) {
        mCircleColors = new ArrayList<Integer>();
        for (int c : colors) {
            mCircleColors.add(c);
        }
    }

    public int getCircleColor(int index) {
        // An empty list falls back to the series colour here; MPAndroidChart takes the index
        // modulo the size unchecked and throws.
        return mCircleColors.isEmpty() ? getColor(index) : mCircleColors.get(index % mCircleColors.size());
    }

    public void setCircleSize(float size) {
        mCircleSize = size;
    }

    public float getCircleSize() {
        return mCircleSize;
    }

    public void setDrawCircles(boolean enabled) {
        mDrawCircles = enabled;
    }

    public boolean isDrawCirclesEnabled() {
        return mDrawCircles;
    }

    public void setDrawCircleHole(boolean enabled) {
        mDrawCircleHole = enabled;
    }

    public void setCircleColorHole(int color) {
        mCircleColorHole = color;
    }

    public void setDrawCubic(boolean enabled) {
        mDrawCubic = enabled;
    }

    public void setCubicIntensity(float intensity) {
        // Stored as given; MPAndroidChart clamps it to 0.05–1.
        mCubicIntensity = intensity;
    }
}
