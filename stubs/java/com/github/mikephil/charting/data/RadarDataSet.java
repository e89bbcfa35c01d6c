// Stand-in for MPAndroidChart: one closed line of a radar chart.
package com.github.mikephil.charting.data;

import java.util.List;

public class RadarDataSet extends LineRadarDataSet<Entry> {

    public RadarDataSet(List<Entry> entries, String label) {
        super(entries, label);
    }
}
