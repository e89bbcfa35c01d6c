// Stand-in for MPAndroidChart: the x labels and the data sets of one chart.
package com.github.mikephil.charting.data;

import com.github.mikephil.charting.utils.ValueFormatter;

import java.util.ArrayList;
import java.util.List;

public abstract class ChartData<T extends DataSet<? extends Entry>> {
    protected List<String> mXVals;
    protected List<T> mDataSets;

    public ChartData(List<String> xVals, List<T> dataSets) {
        mXVals = xVals != null ? xVals : new ArrayList<String>();
        mDataSets = dataSets != null ? dataSets : new ArrayList<T>();
    }

    public List<String> getXVals() {
        return mXVals;
    }

    public List<T> getDataSets() {
        return mDataSets;
    }

    /** Null when there is no data set at that index. */
    public T getDataSetByIndex(int index) {
        return index >= 0 && index < mDataSets.size() ? mDataSets.get(index) : null;
    }

    public void addDataSet(T dataSet) {
        mDataSets.add(dataSet);
    }

    public void addXValue(String xVal) {
        mXVals.add(xVal);
    }

    public int getXValCount() {
        return mXVals.size();
    }

    /**
     * An index outside the data sets throws here, whereas MPAndroidChart logs an error and adds
     * nothing.
     */
    public void addEntry(Entry e, int dataSetIndex) {
        mDataSets.get(dataSetIndex).addEntry(e);
    }

    /** Drops every data set and x label. */
    public void clearValues() {
        mDataSets.clear();
        mXVals.clear();
    }

    public void setDrawValues(boolean enabled) {
        for (T set : mDataSets) {
            set.setDrawValues(enabled);
        }
    }

    public void setValueTextColor(int color) {
        for (T set : mDataSets) {
            set.setValueTextColor(color);
        }
    }

    public void setValueTextSize(float size) {
        for (T set : mDataSets) {
            set.setValueTextSize(size);
        }
    }

    public void setValueFormatter(ValueFormatter formatter) {
        for (T set : mDataSets) {
            set.setValueFormatter(formatter);
        }
    }

    public void setHighlightEnabled(boolean enabled) {
        for (T set : mDataSets) {
            set.setHighlightEnabled(enabled);
        }
    }
}
