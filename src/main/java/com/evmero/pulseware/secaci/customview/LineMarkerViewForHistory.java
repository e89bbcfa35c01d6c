/*
 * Picks the text for a chart marker popup on one of four history series and places the popup above
 * the touched point. A setter stores one series' bean list and sets type. refreshContent then
 * reads the bean at the entry's x index and shows either a placeholder string for a zero reading
 * or the plotted value. Each setter overwrites type, so only the series set last is shown.
 */
package com.evmero.pulseware.secaci.customview;

import android.content.Context;
import android.widget.TextView;

import com.github.mikephil.charting.components.MarkerView;
import com.github.mikephil.charting.data.CandleEntry;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.utils.Utils;
import com.evmero.pulseware.history.bean.AngioHistoryBean;
import com.evmero.pulseware.history.bean.RateHistoryBean;
import com.evmero.pulseware.history.bean.SleepHistoryBean;
import com.evmero.pulseware.history.bean.SportHistoryBean;
import com.evmero.pulsewave.R;

import java.util.ArrayList;

public class LineMarkerViewForHistory extends MarkerView {
	/**
	 * Each list needs one bean per x index in chart order, since refreshContent looks beans up by
	 * the entry's x index.
	 */
	ArrayList<SportHistoryBean> dataSport;
	ArrayList<RateHistoryBean> dataRate;
	ArrayList<SleepHistoryBean> dataSleep;
	private ArrayList<AngioHistoryBean> dataBlood;
	private TextView tvContent;
	/**
	 * Stays 0 until a setter runs, and then no branch matches and the text is left as it was.
	 */
	private int type;
	private String dataType;
	private static final int BLOOD = 1;
	private static final int SPORT = 2;
	private static final int RATE= 3;
	private static final int SLEEP= 4;

	public LineMarkerViewForHistory(Context context, int layoutResource) {

		super(context, layoutResource);
		tvContent = (TextView) findViewById(R.id.tvContent);
	}

	// callbacks everytime the MarkerView is redrawn, can be used to update the
	// content (user-interface)
	@Override
	public void refreshContent(Entry e, Highlight highlight) {
		if (e instanceof CandleEntry) {

			CandleEntry ce = (CandleEntry) e;

			tvContent.setText("" + Utils.formatNumber(ce.getHigh(), 0, true));
		} else {
			if (type == BLOOD) {
				// A null or empty list skips the zero check and shows the plotted value.
				if (dataBlood != null && dataBlood.size() > 0) {
					Double d = Double.valueOf(dataBlood.get(e.getXIndex())
							.getDiastolic());
					// A zero diastolic reading shows the not_adorn string in place of the value.
					if (d == 0) {
						tvContent.setText(R.string.not_adorn);
					} else {
						tvContent.setText("" + Utils.formatNumber(e.getVal(), 0, true));
					}
				} else {
					tvContent.setText("" + Utils.formatNumber(e.getVal(), 0, true));
				}
			} else if (type == SPORT) {
				if (dataSport != null && dataSport.size() > 0) {
					// Stays 0.0 when dataType is none of "RunCount", "Dis" or "Cal", so the
					// placeholder is shown.
					Double d=0.0;
					if ("RunCount".equals(dataType)) {
						d = Double.valueOf(dataSport.get(e.getXIndex())
								.getStep());
					} else if ("Dis".equals(dataType)) {
						d = Double.valueOf(dataSport.get(e.getXIndex())
								.getDis());
					} else if ("Cal".equals(dataType)) {
						d = Double.valueOf(dataSport.get(e.getXIndex())
								.getCal());
					}
					if (d == 0) {
						tvContent.setText(R.string.not_adorn);
					} else {
						// Sport values are shown unrounded, so 3.5 stays "3.5", while the other
						// branches use formatNumber with 0 digits, which turns 72.6 into "73".
						tvContent.setText("" + e.getVal());
					}
				} else {
					tvContent.setText("" + Utils.formatNumber(e.getVal(), 0, true));
				}
			} else if (type == RATE) {
				if (dataRate != null && dataRate.size() > 0) {
					Double d = Double.valueOf(dataRate.get(e.getXIndex())
							.getDayHeart());
					if (d == 0) {
						tvContent.setText(R.string.not_adorn);
					} else {
						tvContent.setText("" + Utils.formatNumber(e.getVal(), 0, true));
					}
				} else {
					tvContent.setText("" + Utils.formatNumber(e.getVal(), 0, true));
				}
			} else if (type == SLEEP) {
				if (dataSleep != null && dataSleep.size() > 0) {
					Double d = Double.valueOf(dataSleep.get(e.getXIndex())
							.getDaySleep());
					if (d == 0) {
						tvContent.setText(R.string.not_adorn);
					} else {
						tvContent.setText("" + Utils.formatNumber(e.getVal(), 0, true));
					}
				} else {
					tvContent.setText("" + Utils.formatNumber(e.getVal(), 0, true));
				}
			}

		}
	}

	/**
	 * Moves the marker left by half its width, for example -60 for a 120-pixel marker, so it is
	 * centred on the point.
	 */
	@Override
	public int getXOffset() {
		// this will center the marker-view horizontally
		return -(getWidth() / 2);
	}

	@Override
	public int getYOffset() {
		// this will cause the marker-view to be above the selected value
		return -getHeight();
	}

	public void setBloodData(ArrayList<AngioHistoryBean> data) {
		this.dataBlood = data;
		this.type = BLOOD;
	}

	/**
	 * dataType has to be passed with the list because it selects which bean field the zero check
	 * reads.
	 */
	public void setSportData(ArrayList<SportHistoryBean> data, String dataType) {
		this.dataSport = data;
		this.type = SPORT;
		this.dataType = dataType;
	}
	public void setRateData(ArrayList<RateHistoryBean> data) {
		this.dataRate = data;
		this.type = RATE;
	}
	
	public void setSleepData(ArrayList<SleepHistoryBean> data ) {
		this.dataSleep = data;
		this.type = SLEEP;
	}
}
