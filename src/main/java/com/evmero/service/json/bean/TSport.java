/*
 * Holds three double totals with no constructor, so each starts at 0.0 rather than null; toString
 * labels the object TSportBean.
 */
package com.evmero.service.json.bean;

public class TSport {
	private double Step, Cal, Dis;

	public double getStep() {
		return Step;
	}

	public void setStep(double step) {
		Step = step;
	}

	public double getCal() {
		return Cal;
	}

	public void setCal(double cal) {
		Cal = cal;
	}

	public double getDis() {
		return Dis;
	}

	public void setDis(double dis) {
		Dis = dis;
	}

	@Override
	public String toString() {
		return "TSportBean [Step=" + Step + ", Cal=" + Cal + ", Dis=" + Dis
				+ "]";
	}

}
