// Stand-in for MPAndroidChart: draws each line data set as a polyline with circles at its entries.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;

import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;

import java.util.List;

public class LineChart extends BarLineChartBase<LineData> {

    public LineChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Draws only straight segments and circles. MPAndroidChart also draws cubic lines and filled
     * areas when a set asks for them.
     */
    @Override
    protected void drawSeries(Canvas c) {
        for (LineDataSet set : mData.getDataSets()) {
            List<Entry> entries = set.getEntries();
            mPaint.setStrokeWidth(dp(set.getLineWidth()));
            for (int j = 0; j + 1 < entries.size(); j++) {
                float[] a = getPosition(entries.get(j), 0);
                float[] b = getPosition(entries.get(j + 1), 0);
                mPaint.setStyle(Paint.Style.STROKE);
                mPaint.setColor(set.getColor(j));
                c.drawLine(a[0], a[1], b[0], b[1], mPaint);
            }
            if (set.isDrawCirclesEnabled()) {
                mPaint.setStyle(Paint.Style.FILL);
                for (int j = 0; j < entries.size(); j++) {
                    float[] a = getPosition(entries.get(j), 0);
                    mPaint.setColor(set.getCircleColor(j));
                    c.drawCircle(a[0], a[1], dp(set.getCircleSize()), mPaint);
                }
            }
        }
    }
}
