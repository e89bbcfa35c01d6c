// Stand-in for MPAndroidChart: the data of a bar chart; several sets stand side by side in each slot.
package com.github.mikephil.charting.data;

import java.util.List;

public class BarData extends ChartData<BarDataSet> {
    private float mGroupSpace = 80f;

    public BarData(List<String> xVals, List<BarDataSet> dataSets) {
        super(xVals, dataSets);
    }

    public void setGroupSpace(float percent) {
        mGroupSpace = percent;
    }
}
