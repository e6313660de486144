package com.talverex.talverex.bean;

/**
 * Both values are plain strings; nothing here checks their content.
 */
public class Ordervlue {
	private String couldBack;
	private String evaluate;

	public String getCouldBack() {
		return couldBack;
	}

	public void setCouldBack(String couldBack) {
		this.couldBack = couldBack;
	}

	public String getEvaluate() {
		return evaluate;
	}

	public void setEvaluate(String evaluate) {
		this.evaluate = evaluate;
	}

}
