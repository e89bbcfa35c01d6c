package com.evmero.pulseware.weekrepo;

import android.content.Context;

import com.evmero.pulseware.secaci.customview.LineMarkerView;

/**
 * Marker of the week report heart-rate radar and blood-pressure line charts: shows the selected
 * value as a whole number, like the live charts' marker.
 */
public class RadarMarkerView extends LineMarkerView {

	public RadarMarkerView(Context context, int layoutResource) {
		super(context, layoutResource);
	}
}
