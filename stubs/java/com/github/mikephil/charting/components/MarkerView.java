// Stand-in for MPAndroidChart: a layout drawn over the chart at the selected entry.
package com.github.mikephil.charting.components;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;

import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;

public abstract class MarkerView extends RelativeLayout {

    /** Inflates layoutResource into this view. */
    public MarkerView(Context context, int layoutResource) {
        super(context);
        LayoutInflater.from(context).inflate(layoutResource, this);
    }

    /** Called with the selected entry before each time the marker is drawn. */
    public abstract void refreshContent(Entry e, Highlight highlight);

    /** Where the marker's left edge goes, relative to the entry. */
    public abstract int getXOffset();

    /** Where the marker's top edge goes, relative to the entry. */
    public abstract int getYOffset();
}
