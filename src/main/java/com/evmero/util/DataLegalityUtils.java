/*
 * Produces fallback values, returned as strings, for sport, sleep, heart-rate and blood-pressure
 * readings. The sport methods pass sex, weight and height to VeeUtil for a step target, then
 * derive calories or distance from that target and the height. Each history method keeps the valid
 * entries among the first position items. It then averages the last three kept entries, or both
 * when only two remain, and falls back to a fixed default when fewer than two remain. No state is
 * shared between calls.
 */
package com.evmero.util;

import android.content.Context;

import com.evmero.pulseware.history.bean.AngioHistoryBean;
import com.evmero.pulseware.history.bean.RateHistoryBean;
import com.evmero.pulseware.history.bean.SleepHistoryBean;

import java.util.ArrayList;

/**
 * 历史数据判断，依据先前数据判断当前合理值
 */
public class DataLegalityUtils {
	/**
	 * Keys accepted by getLegalityData; getSportLegalityData matches its own keys "RunCount",
	 * "Cal" and "Dis" instead.
	 */
	private final static String TYPE_STEP = "step";
	private final static String TYPE_KCAL = "kcal";
	private final static String TYPE_DIS = "dis";
	
	
	/**
	 * 获取运动合法数据
	 * @param type 类型 ("RunCount", "Cal", "Dis")
	 * @param mSex
	 * @param mWeight
	 * @param mStature
	 * @return
	 */
	public static String getSportLegalityData(String type,String mSex,String mWeight,String mStature){
		// Stays the empty string when type matches none of the three keys.
		String datastr="";
		
		// Float.valueOf throws NumberFormatException for non-numeric weight or height, and this
		// runs before type is checked.
		int aimSportCount=VeeUtil.getAimSportCount(mSex,
				Float.valueOf(mWeight), Float.valueOf(mStature));
			//解析运动数据
			if(type.equals("RunCount")){
				datastr=String.valueOf(aimSportCount);
			}else if(type.equals("Cal")){
				datastr=String.valueOf(VeeUtil.getKcal(aimSportCount, Float.valueOf(mStature)));
			}else if(type.equals("Dis")){
				datastr=String.valueOf(VeeUtil.getDistance(aimSportCount,Float.valueOf(mStature)));
			}
		return datastr;
	}
	
	
	/**
	 * 获取合法睡眠数据 睡眠时间的合法数据
	 * @param data
	 * @param position 一周天数
	 * @return
	 */
	public static String getSleepLegalityData(ArrayList<SleepHistoryBean> data,int position){
		ArrayList<SleepHistoryBean> list=new ArrayList<SleepHistoryBean>();
		// position must not exceed data.size(), or data.get throws; entries keep list order, so
		// the "last three" below are the last three valid ones in that order.
		for(int i=0;i<position;i++){
			String old_daySleep = data.get(i).getDaySleep();
			// Zero or negative sleep is dropped; a non-numeric string throws
			// NumberFormatException.
			if(Double.valueOf(old_daySleep)>0){
				list.add(data.get(i));
			}
		}
		double avg_time = 0;
		String result="";
		// Zero or one valid day is too little history, so the default of 7 is returned.
		if(list.size()>1){
			if(list.size()>2){
				// Example: kept values 6, 8, 7, 5 leave 8, 7, 5, averaging 20/3 ≈ 6.67.
				for(int i=list.size()-3;i<list.size();i++){
					avg_time+=Double.valueOf(list.get(i).getDaySleep());
				}
				avg_time = avg_time/3;
			}else{
				for(int j=0;j<list.size();j++){
					avg_time+=Double.valueOf(list.get(j).getDaySleep());
				}
				avg_time = avg_time/2;
			}
			result = String.valueOf(avg_time);
		}else{
			//默认
			result = "7";
		}
		list.clear();
		return result;
	}
	/**
	 * 当前心率的合法数据，依据3大数据取平均，2大数据取平均
	 * @param data 
	 * @param position 这周这些天的数据
	 * @return
	 */
	public static String getHeartLegalityRateData(ArrayList<RateHistoryBean> data,int position){
		ArrayList<RateHistoryBean> list=new ArrayList<RateHistoryBean>();
		for(int i=0;i<position;i++){
			String old_dayheart = data.get(i).getDayHeart();
			// Only the exact string "0" is filtered, unlike the numeric checks in the sleep and
			// blood methods; a decimal string passes here but makes Integer.valueOf throw below.
			if(!old_dayheart.equals("0")){
				list.add(data.get(i));
			}
		}
		int avg_rate = 0;
		String result="";
		if(list.size()>1){
			if(list.size()>2){
				for(int i=list.size()-3;i<list.size();i++){
					avg_rate+=Integer.valueOf(list.get(i).getDayHeart());
				}
				// Integer division truncates: 70, 73, 77 sum to 220 and give 73.
				avg_rate = avg_rate/3;
			}else{
				for(int j=0;j<list.size();j++){
					avg_rate+=Integer.valueOf(list.get(j).getDayHeart());
				}
				// 70 and 75 give 145/2 = 72.
				avg_rate = avg_rate/2;
			}
			result = String.valueOf(avg_rate);
		}else{
			//默認值
			result = "75";
		}
		return result;
	}
	/**
	 * 血压合法数据
	 * @param data
	 * @param position
	 * @param type 1为舒张压，其他为收缩压
	 * @return
	 */
	public static String getBloodLegalityData(ArrayList<AngioHistoryBean> data,int position,int type){
		ArrayList<AngioHistoryBean> list=new ArrayList<AngioHistoryBean>();
		for(int i=0;i<position;i++){
			String old_diastolic = "";
			// type picks the reading used for both the filter and the average, so an entry with a
			// zero diastolic can still count toward systolic.
			if(type == 1){
				old_diastolic = data.get(i).getDiastolic();
			}else{
				old_diastolic = data.get(i).getSystolic();
			}
			if(Double.valueOf(old_diastolic)>0){
				list.add(data.get(i));
			}
		}
		double avg_time = 0;
		String result_blood = ""; //返回值
		if(list.size()>1){
			if(list.size()>2){
				for(int i=list.size()-3;i<list.size();i++){
					if(type == 1){
						avg_time+=Double.valueOf(list.get(i).getDiastolic());
					}else{
						avg_time+=Double.valueOf(list.get(i).getSystolic());
					}
				}
				avg_time = avg_time/3;
			}else{
				for(int j=0;j<list.size();j++){
					if(type == 1){
						avg_time+=Double.valueOf(list.get(j).getDiastolic());
					}else{
						avg_time+=Double.valueOf(list.get(j).getSystolic());
					}
				}
				avg_time = avg_time/2;
			}
			// A double string results, e.g. 80 and 83 give "81.5".
			result_blood = String.valueOf(avg_time);
		}else{
			if(type == 1){
				result_blood = "80";
			}else{
				result_blood = "120";
			}
		}
		list.clear();
		return result_blood;
	}
	
	
	/************************************缺省数据源合法检测*****************************************************************/
	/**
	 * 依据保存的个人信息获取默认数据
	 * @param mContext
	 * @param type 类型 ("step", "kcal", "dis")
	 * @return
	 */
	private static String getLegalityData(Context mContext,String type){
		String dataStr="";
		// When nothing is saved, the defaults M, 120 and 170 still let a step target be computed.
		String sex=SharedPreferencesUtil.getString(mContext, "person_sex", "M");//性别
		String weight=SharedPreferencesUtil.getString(mContext, "person_weight", "120");//体重
		String height=SharedPreferencesUtil.getString(mContext, "person_height", "170");//身高
		int aimSportCount=VeeUtil.getAimSportCount(sex,
				Float.valueOf(weight), Float.valueOf(height));
		if(type.equals(TYPE_STEP)){//步数
			dataStr=String.valueOf(aimSportCount);
		}else if(type.equals(TYPE_KCAL)){//卡路里
			dataStr=String.valueOf(VeeUtil.getKcal(aimSportCount, Float.valueOf(height)));
		}else if(type.equals(TYPE_DIS)){//距离
			dataStr=String.valueOf(VeeUtil.getDistance(aimSportCount,Float.valueOf(height)));
		}
		return dataStr;
	}
}
