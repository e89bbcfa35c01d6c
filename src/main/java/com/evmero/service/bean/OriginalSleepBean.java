/*
 * Plain holder for one raw sleep packet: frame number, packet position and content string. It is
 * not an ActiveAndroid model, so nothing here saves it.
 */
package com.evmero.service.bean;

public class OriginalSleepBean {
	private int head;
	/**
	 * 数据包序号
	 */
	private int position;
	private String content;


	public OriginalSleepBean() {

	}

	/**
	 * The low argument is stored as position, and toString prints it under the label low.
	 */
	public OriginalSleepBean(int head, int low, String content) {
		this.head = head;
		this.position = low;
		this.content = content;
	}

	public int getHead() {
		return head;
	}

	public int getPosition() {
		return position;
	}

	public void setPosition(int position) {
		this.position = position;
	}

	public void setHead(int head) {
		this.head = head;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	@Override
	public String toString() {
		return "SleepBean [head=" + head + ", low=" + position + ", content=" + content + "]";
	}


}
