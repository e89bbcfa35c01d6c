package com.evmero.pulseware.secaci.customview;

import android.content.Context;
import android.widget.TextView;

import com.github.mikephil.charting.components.MarkerView;
import com.github.mikephil.charting.data.CandleEntry;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.utils.Utils;
import com.evmero.pulsewave.R;
import com.evmero.util.VeeUtil;

import java.util.ArrayList;
import java.util.HashMap;

public class BarMarkerView extends MarkerView {
	public static int  IntergeType=0;
	public static int  FloatType=1;
	/**
	 * type is static, so every BarMarkerView shares whatever setValue stored last, whichever
	 * instance set it.
	 */
	public static int  type=IntergeType;
	ArrayList<HashMap<String, String>> dataList;
	
	private TextView tvContent;
	private int beanType;
	public static int SPORT=2;
	public static int RATE=3;
	public static int SLEEP=4;
	public static int BLOOD=5;	
	public BarMarkerView(Context context, int layoutResource) {
		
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
			double value = 0.0;
			// The entry's x index is used as a position in dataList, so the list must hold one row
			// per x value in chart order, and the chosen key's string must parse as a number.
			// BLOOD uses the plotted value; other bean types have no branch here, so value stays 0.0.
			if (dataList != null && dataList.size() > 0) {
				if(beanType==SPORT){
					value = Double.valueOf(dataList.get(e.getXIndex()).get(
							"Step"));
				}else if(beanType==RATE){
					value = Double.valueOf(dataList.get(e.getXIndex()).get(
							"DayHeart"));
				}else if(beanType==SLEEP){
					value = Double.valueOf(dataList.get(e.getXIndex()).get(
							"DaySleep"));
				}else if(beanType==BLOOD){
					value = e.getVal();
				}
				
			}
			if (type==FloatType) {
				if (dataList != null && dataList.size() > 0) {
					// With row data present, a zero source value shows not_adorn instead of the
					// plotted value. Without data, the plotted value is always shown.
					if(value==0){
						tvContent.setText(R.string.not_adorn);
					}else{
						tvContent.setText("" + e.getVal());
					}
					
				} else {
					tvContent.setText("" + e.getVal());
				}					

			} else {
				if (dataList != null && dataList.size() > 0) {
					if(value==0){
						tvContent.setText(R.string.not_adorn);
					}else{
						tvContent.setText("" + VeeUtil.getInterValue(e.getVal()+""));
					}
					
				} else {
					tvContent.setText("" + VeeUtil.getInterValue(e.getVal()+""));
				}
			}

		}
	}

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
	public void setValue(int type){
		BarMarkerView.type=type;
	}
	/**
	 * Sets the shared display type and this marker's rows and bean type together, so the key
	 * lookup and the zero check agree.
	 */
	public void setValue(int type, ArrayList<HashMap<String, String>> data,int beanType) {
		BarMarkerView.type=type;
		this.dataList = data;
		this.beanType=beanType;
	}

}
