/*
 * Groups Travel records by their year-month prefix, the first seven characters of each start time.
 * One method filters a list to a given prefix, one counts distinct prefixes and one counts records
 * sharing the first record's prefix.
 */
package com.evmero.pulseware.GPS.sql;

import com.evmero.pulseware.GPS.bean.Travel;
import com.evmero.util.LoggerUtil;

import java.util.ArrayList;
import java.util.List;

public class TravelUtils {

	/**
	 * 查找相同月的集合（xxxx-xx）
	 */
	public static List<Travel> getMonthTravel(List<Travel> list, String yearmonth) {
		List<Travel> monthList = new ArrayList<>();
		for (Travel travel : list) {
			// A start time shorter than seven characters throws StringIndexOutOfBoundsException.
			if (travel.getStartTime().subSequence(0, 7).equals(yearmonth)) {
				monthList.add(travel);
			}
		}
		LoggerUtil.i("TravelUtils",monthList.size() + "");
		return monthList;
	}

	/**
	 * 查找月集合的长度
	 */
	public static int getMonthCount(List<Travel> list) {
		// An empty list throws at get(0); the first prefix is seeded so the loop counts only new
		// ones, e.g. prefixes A, A, B, A give 2.
		int count = 1;// 至少有一月
		String startTime = list.get(0).getStartTime().substring(0, 7);
		List<String> months = new ArrayList<>();
		months.add(startTime);
		for (Travel travel : list) {
			String month = travel.getStartTime().substring(0, 7);
			if (!months.contains(month)) {
				months.add(month);
				count++;
			}
		}
		return count;
	}
	/**
	 * 统计与第一条记录同月的记录数
	 */
	public static int getMonthTravelCount(List<Travel> list) {
		// The first record matches its own prefix, so any non-empty list gives at least 1.
		int count = 0;// 第一条记录在循环中计入
		String startTime = list.get(0).getStartTime().substring(0, 7);
		for (Travel travel : list) {
			if (travel.getStartTime().subSequence(0, 7).equals(startTime)) {
				count++;
			}
		}
		return count;
	}

}
