/*
 * Backs an expandable list in which each group row shows a text label and each child row shows one
 * Travel record, with an optional delete mode. Group labels come from the "group_text" entry of
 * each map in groupData, and childData holds one inner list of Travel per group at the same index.
 * Calling setVisibilityFlag or setInVisibilityFlag switches delete mode, which takes effect on
 * rows rebuilt by later getChildView calls. Each child's checkbox and delete button carry a
 * "group,child" tag so the listeners passed to the constructor can tell which record they belong
 * to.
 */
package com.evmero.pulseware.GPS.bean;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.evmero.pulsewave.R;
import com.evmero.util.VeeUtil;

import java.util.List;
import java.util.Map;

public class MyExpandableListAdapter extends BaseExpandableListAdapter {
	Context context;
	/** 数据源 */
	public List<Map<String, String>> groupData;
	/**
	 * Indexed in parallel with groupData: childData.get(g) lists the Travel rows under group g, so
	 * it needs at least as many inner lists as groupData has entries, in the same order.
	 */
	public List<List<Travel>> childData;
	/** 选择框监听事件 */
	private CompoundButton.OnCheckedChangeListener onCheckedChangeclickListener;
	/** 按键监听事件 */
	private View.OnClickListener onclickListener;
	/** 编辑状态标志 */
	private boolean visiblityFlag = false;

	/**
	 * Keeps the lists by reference, so later edits to them appear when rows are next drawn; the
	 * two listeners are attached only to rows drawn while delete mode is on.
	 */
	public MyExpandableListAdapter(Context context,
			List<Map<String, String>> groupData,
			List<List<Travel>> childData,
			CompoundButton.OnCheckedChangeListener deleteChecklick,
			View.OnClickListener deteleBtnclick) {
		this.childData = childData;
		this.groupData = groupData;
		this.context = context;
		this.onCheckedChangeclickListener = deleteChecklick;
		this.onclickListener = deteleBtnclick;
	}

	// 获取组数
	@Override
	public int getGroupCount() {
		return groupData.size();
	}

	// 根据组位置获取组中数据项个数
	@Override
	public int getChildrenCount(int groupPosition) {
		// Throws IndexOutOfBoundsException if childData has fewer inner lists than groupData has
		// entries.
		return childData.get(groupPosition).size();
	}

	// 根据组位置获取组对应的对象
	@Override
	public Object getGroup(int groupPosition) {
		// A map without a "group_text" entry makes toString throw NullPointerException here.
		return groupData.get(groupPosition).get("group_text").toString();
	}

	// 根据组位置和item位置获取数据item对应的对象
	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return childData.get(groupPosition).get(childPosition);
	}

	// 获取组的id
	@Override
	public long getGroupId(int groupPosition) {
		// Ids are the positions themselves: group 2 has id 2.
		return groupPosition;
	}

	// 获取组中item的id
	@Override
	public long getChildId(int groupPosition, int childPosition) {
		// A child's id is its index within its group, so children in different groups share ids,
		// e.g. child 0 of every group has id 0.
		return childPosition;
	}

	// 组和组中item的id是稳定的
	@Override
	public boolean hasStableIds() {
		return true;
	}

	// 获取组的界面
	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		GroupHolder groupHolder;// 使用ViewHolder模式
		// The layout is inflated only when no recycled row is given, and its views are cached in a
		// GroupHolder stored as the view's tag; recycled rows reuse that holder instead of looking
		// the views up again.
		if (convertView == null) {// 判断内存中的Item是否为空
			groupHolder = new GroupHolder();// 初始化ViewHolder
			convertView = View.inflate(context,R.layout.item_group_list,null);
			groupHolder.month = (TextView) convertView.findViewById(R.id.tv_list_month);
			groupHolder.image = (ImageView) convertView.findViewById(R.id.iv_list_img);
			convertView.setTag(groupHolder);
		} else {
			groupHolder = (GroupHolder) convertView.getTag();
		}
		groupHolder.month.setText(getGroup(groupPosition).toString());
		// The arrow drawable follows the expansion state: arrow_down when open, arrow_left when
		// closed.
		if (isExpanded) {
			groupHolder.image.setBackgroundResource(R.drawable.arrow_down);
		} else {
			groupHolder.image.setBackgroundResource(R.drawable.arrow_left);
		}
		return convertView;
	}

	// 获取组中每个item的界面
	@Override
	public View getChildView(int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		ChildHolder childHolder;
		if (convertView == null) {
			childHolder = new ChildHolder();
			convertView = View.inflate(context, R.layout.item_child_list, null);
			childHolder.starTtime = (TextView) convertView.findViewById(R.id.tv_gps_start_time);
			childHolder.description = (TextView) convertView.findViewById(R.id.tv_gps_description);
			childHolder.distance = (TextView) convertView.findViewById(R.id.tv_gps_distance);
			childHolder.userTime = (TextView) convertView.findViewById(R.id.tv_gps_usetime);
			childHolder.deleteStatue = (CheckBox) convertView.findViewById(R.id.cb_state);
			childHolder.deleteBtn = (Button) convertView.findViewById(R.id.btn_delete);
			convertView.setTag(childHolder);
		} else {
			childHolder = (ChildHolder) convertView.getTag();
		}
		// In delete mode the button is shown, both listeners are attached and the checkbox is
		// reset to unchecked on every bind, so a recycled row keeps no earlier tick; because the
		// listener is attached before setChecked(false), unticking a recycled box fires it.
		// Otherwise the button is hidden.
		boolean flag = this.getFlag();
		if(flag==true){
			setCheckBoxVis(childHolder.deleteStatue, childHolder.deleteBtn);
			childHolder.deleteStatue.setOnCheckedChangeListener(onCheckedChangeclickListener);
			childHolder.deleteStatue.setChecked(false);
			childHolder.deleteBtn.setOnClickListener(onclickListener);
		}else{
			setCheckBoxInVis(childHolder.deleteStatue, childHolder.deleteBtn);
		}
		// Tags are rebuilt on every bind, e.g. group 1, child 3 gives "1,3", so a recycled row
		// reports the position it currently shows.
		childHolder.deleteStatue.setTag(groupPosition + "," + childPosition);
		childHolder.deleteBtn.setTag(groupPosition + "," + childPosition);
		childHolder.starTtime.setText(childData.get(groupPosition).get(childPosition).getStartTime());
		childHolder.description.setText(childData.get(groupPosition).get(childPosition).getDescription());
		// The distance goes through VeeUtil.getDoublePosition with 2 and is turned into text by
		// concatenation with an empty string.
		childHolder.distance.setText(VeeUtil.getDoublePosition(childData.get(groupPosition).get(childPosition).getDistnce(), 2)	+ "");
		childHolder.userTime.setText(childData.get(groupPosition).get(childPosition).getUseTime());
		return convertView;
	}
	private void deleteTravel(int groupPostion,int childPostion) {
		// Removes only from the in-memory list; no database row is touched and no change
		// notification is sent here.
		childData.get(groupPostion).remove(childPostion);
	}
	/** 子节点是否可选 */
	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}
	public boolean getCheckBoxStatue(CheckBox cb) {
		return cb.isChecked(); 
	}
	/**
	 * Sets only the button to VISIBLE.
	 */
	public void setCheckBoxVis(CheckBox cb,Button btn){
		btn.setVisibility(View.VISIBLE);
	}
	public void setCheckBoxInVis(CheckBox cb,Button btn){
		btn.setVisibility(View.GONE);
	}
	/**
	 * Turns delete mode on; rows already on screen change only when getChildView runs for them
	 * again.
	 */
	public void setVisibilityFlag() {
		visiblityFlag = true;
	}

	public void setInVisibilityFlag() {
		visiblityFlag = false;
	}
	public boolean getFlag() {
		return visiblityFlag;
	}
	/**
	 * Caches the views of one group row so getGroupView can refill them without lookups.
	 */
	static class GroupHolder {
		TextView month;
		ImageView image;
	}
	static class ChildHolder {
		TextView starTtime;
		TextView description;
		TextView distance;
		TextView userTime;
		CheckBox deleteStatue;
		Button deleteBtn;
	}
}
