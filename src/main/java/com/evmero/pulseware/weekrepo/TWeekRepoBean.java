/*
 * Holds one weekly report for one user: which week it is, a health score and state, earliest and
 * latest sleep and wake times, and step and calorie totals with last week's steps. It also holds a
 * tip, four ranked entries, the user's own entry and a list of per-day states. Every scalar is a
 * String stored with no parsing or checks, so callers convert numbers and times themselves. Each
 * field stays null until its setter runs, and toString joins all fields for logging.
 */
package com.evmero.pulseware.weekrepo;

import java.util.List;

/**
 * No constructor is declared, so the implicit no-argument one leaves every field null.
 */
public class TWeekRepoBean{
		//结果
	private String resultnote;
	/**
	 * year, startandenddate and weekforyear together identify the covered week; nothing here
	 * checks that they agree.
	 */
	private String year;
	//起止日期，一年中的第几周
	private String startandenddate;
	private String weekforyear;
	
	//用户名
	private String username;
	/**健康评分*/
	private String healthyscore;
	//state
	private String healthystate;
	
	//最早睡眠时间,最晚睡眠时间
	private String weekearliestsleeptime;
	/**
	 * Paired with weekearliestsleeptime; both hold times in whatever text form they were given, so
	 * ordering them needs parsing first.
	 */
	private String weeklastersleeptime;
	
	//最早起床时间,最晚起床时间
	private String weekearliestwaketime;
	/**
	 * Wake-time counterpart of the sleep pair above, in the same unparsed text form.
	 */
	private String weeklasterwaketime;
	
	//本周步数总和
	private String weektotalsteps;
	//周活动卡路里
	private String weektotalcals;
	//上周步数总和
	private String lastweektotalsteps;
	//小贴士
	private String tip;
	
	//top1、top2 数据
	private String top1step;
	/**
	 * Each ranked entry from top1 to top4 spreads over step, name, userid and icon fields linked
	 * only by the digit in their names, so filling one entry means setting all four.
	 */
	private String top1name;
	private String top1userid;
	private String top2step;
	private String top2name;
	private String top2userid;
	private String top3step;
	private String top3name;
	private String top3userid;
	private String top4step;
	private String top4name;
	private String top4userid;
	
	//我的排名和数据
	private String mepm;
	/**
	 * Together with mepm and meicon these describe the current user's own place beside the four
	 * ranked entries.
	 */
	private String mename;
	private String meuserid;
	
	
	/**用户头像url*/
	private String meicon;
	/**
	 * Icon URLs indexed the same way as the step, name and userid fields of the ranked entries.
	 */
	private String top1icon;
	private String top2icon;
	private String top3icon;
	private String top4icon;
	
	//一周各天状态
	private List<WeekEveryDayStateBean> weekeverydaystate;
	/**
	 * resultnote is returned as stored; the bean gives its value no meaning.
	 */
	public String getResultnote() {
		return resultnote;
	}
	public void setResultnote(String resultnote) {
		this.resultnote = resultnote;
	}
	public String getYear() {
		return year;
	}
	public void setYear(String year) {
		this.year = year;
	}
	public String getStartandenddate() {
		return startandenddate;
	}
	public void setStartandenddate(String startandenddate) {
		this.startandenddate = startandenddate;
	}
	public String getWeekforyear() {
		return weekforyear;
	}
	public void setWeekforyear(String weekforyear) {
		this.weekforyear = weekforyear;
	}
	public String getUsername() {
		return username;
	}
	public void setUsername(String username) {
		this.username = username;
	}
	public String getHealthyscore() {
		return healthyscore;
	}
	public void setHealthyscore(String healthyscore) {
		this.healthyscore = healthyscore;
	}
	public String getHealthystate() {
		return healthystate;
	}
	public void setHealthystate(String healthystate) {
		this.healthystate = healthystate;
	}
	public String getWeekearliestsleeptime() {
		return weekearliestsleeptime;
	}
	public void setWeekearliestsleeptime(String weekearliestsleeptime) {
		this.weekearliestsleeptime = weekearliestsleeptime;
	}
	public String getWeeklastersleeptime() {
		return weeklastersleeptime;
	}
	public void setWeeklastersleeptime(String weeklastersleeptime) {
		this.weeklastersleeptime = weeklastersleeptime;
	}
	public String getWeekearliestwaketime() {
		return weekearliestwaketime;
	}
	public void setWeekearliestwaketime(String weekearliestwaketime) {
		this.weekearliestwaketime = weekearliestwaketime;
	}
	public String getWeeklasterwaketime() {
		return weeklasterwaketime;
	}
	public void setWeeklasterwaketime(String weeklasterwaketime) {
		this.weeklasterwaketime = weeklasterwaketime;
	}
	/**
	 * Kept as text, so comparing with lastweektotalsteps needs parsing first: as strings "9000"
	 * orders after "12000" because '9' is greater than '1'.
	 */
	public String getWeektotalsteps() {
		return weektotalsteps;
	}
	public void setWeektotalsteps(String weektotalsteps) {
		this.weektotalsteps = weektotalsteps;
	}
	public String getWeektotalcals() {
		return weektotalcals;
	}
	public void setWeektotalcals(String weektotalcals) {
		this.weektotalcals = weektotalcals;
	}
	public String getLastweektotalsteps() {
		return lastweektotalsteps;
	}
	public void setLastweektotalsteps(String lastweektotalsteps) {
		this.lastweektotalsteps = lastweektotalsteps;
	}
	public String getTip() {
		return tip;
	}
	public void setTip(String tip) {
		this.tip = tip;
	}
	/**
	 * Like every step field here, a String; an unset entry returns null rather than "0".
	 */
	public String getTop1step() {
		return top1step;
	}
	public void setTop1step(String top1step) {
		this.top1step = top1step;
	}
	public String getTop1name() {
		return top1name;
	}
	public void setTop1name(String top1name) {
		this.top1name = top1name;
	}
	public String getTop1userid() {
		return top1userid;
	}
	public void setTop1userid(String top1userid) {
		this.top1userid = top1userid;
	}
	public String getTop2step() {
		return top2step;
	}
	public void setTop2step(String top2step) {
		this.top2step = top2step;
	}
	public String getTop2name() {
		return top2name;
	}
	public void setTop2name(String top2name) {
		this.top2name = top2name;
	}
	public String getTop2userid() {
		return top2userid;
	}
	public void setTop2userid(String top2userid) {
		this.top2userid = top2userid;
	}
	public String getTop3step() {
		return top3step;
	}
	public void setTop3step(String top3step) {
		this.top3step = top3step;
	}
	public String getTop3name() {
		return top3name;
	}
	public void setTop3name(String top3name) {
		this.top3name = top3name;
	}
	public String getTop3userid() {
		return top3userid;
	}
	public void setTop3userid(String top3userid) {
		this.top3userid = top3userid;
	}
	public String getTop4step() {
		return top4step;
	}
	public void setTop4step(String top4step) {
		this.top4step = top4step;
	}
	public String getTop4name() {
		return top4name;
	}
	public void setTop4name(String top4name) {
		this.top4name = top4name;
	}
	public String getTop4userid() {
		return top4userid;
	}
	public void setTop4userid(String top4userid) {
		this.top4userid = top4userid;
	}
	public String getMepm() {
		return mepm;
	}
	public void setMepm(String mepm) {
		this.mepm = mepm;
	}
	public String getMename() {
		return mename;
	}
	public void setMename(String mename) {
		this.mename = mename;
	}
	public String getMeuserid() {
		return meuserid;
	}
	public void setMeuserid(String meuserid) {
		this.meuserid = meuserid;
	}
	public String getMeicon() {
		return meicon;
	}
	public void setMeicon(String meicon) {
		this.meicon = meicon;
	}
	public String getTop1icon() {
		return top1icon;
	}
	public void setTop1icon(String top1icon) {
		this.top1icon = top1icon;
	}
	public String getTop2icon() {
		return top2icon;
	}
	public void setTop2icon(String top2icon) {
		this.top2icon = top2icon;
	}
	public String getTop3icon() {
		return top3icon;
	}
	public void setTop3icon(String top3icon) {
		this.top3icon = top3icon;
	}
	public String getTop4icon() {
		return top4icon;
	}
	public void setTop4icon(String top4icon) {
		this.top4icon = top4icon;
	}
	/**
	 * Returns the stored list itself, so sorting it (WeekEveryDayStateBean orders by daynum) or
	 * adding to it changes this bean's list.
	 */
	public List<WeekEveryDayStateBean> getWeekeverydaystate() {
		return weekeverydaystate;
	}
	public void setWeekeverydaystate(
			List<WeekEveryDayStateBean> weekeverydaystate) {
		// Keeps the caller's list reference without copying and accepts null.
		this.weekeverydaystate = weekeverydaystate;
	}
	@Override
	public String toString() {
		// Output starts with "WeekRepoBean" rather than the class name, so log searches need that
		// prefix; the day list prints through each element's own toString.
		return "WeekRepoBean [resultnote=" + resultnote + ", year=" + year
				+ ", startandenddate=" + startandenddate + ", weekforyear="
				+ weekforyear + ", username=" + username + ", healthyscore="
				+ healthyscore + ", healthystate=" + healthystate
				+ ", weekearliestsleeptime=" + weekearliestsleeptime
				+ ", weeklastersleeptime=" + weeklastersleeptime
				+ ", weekearliestwaketime=" + weekearliestwaketime
				+ ", weeklasterwaketime=" + weeklasterwaketime
				+ ", weektotalsteps=" + weektotalsteps + ", weektotalcals="
				+ weektotalcals + ", lastweektotalsteps=" + lastweektotalsteps
				+ ", tip=" + tip + ", top1step=" + top1step + ", top1name="
				+ top1name + ", top1userid=" + top1userid + ", top2step="
				+ top2step + ", top2name=" + top2name + ", top2userid="
				+ top2userid + ", top3step=" + top3step + ", top3name="
				+ top3name + ", top3userid=" + top3userid + ", top4step="
				+ top4step + ", top4name=" + top4name + ", top4userid="
				+ top4userid + ", mepm=" + mepm + ", mename=" + mename
				+ ", meuserid=" + meuserid + ", meicon=" + meicon
				+ ", top1icon=" + top1icon + ", top2icon=" + top2icon
				+ ", top3icon=" + top3icon + ", top4icon=" + top4icon
				+ ", weekeverydaystate=" + weekeverydaystate + "]";
	}
	
	
	
}
