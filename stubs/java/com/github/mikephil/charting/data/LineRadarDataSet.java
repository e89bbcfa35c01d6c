// Stand-in for MPAndroidChart: line width and fill settings shared by line and radar series.
package com.github.mikephil.charting.data;

import java.util.List;

public abstract class LineRadarDataSet<T extends Entry> extends DataSet<T> {
    private float mLineWidth = 2.5f;
    private boolean mDrawFilled;
    private int mFillColor;
    private int mFillAlpha = 85;

    public LineRadarDataSet(List<T> entries, String label) {
        super(entries, label);
    }

    public void setLineWidth(float width) {
        // Stored as given; MPAndroidChart clamps the width to 0.2–10 dp and converts it to pixels.
        mLineWidth = width;
    }

    public float getLineWidth() {
        return mLineWidth;
    }

    public void setDrawFilled(boolean filled) {
        mDrawFilled = filled;
    }

    public void setFillColor(int color) {
        mFillColor = color;
    }

    public void setFillAlpha(int alpha) {
        mFillAlpha = alpha;
    }
}
