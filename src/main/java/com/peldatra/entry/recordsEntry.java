package com.peldatra.entry;

import java.io.Serializable;

public class recordsEntry implements Serializable {

	private static final long serialVersionUID = 1L;
	private String id;       //记录id
	private String date;     //测量时间
	private String weight;   //体重
	private String state;    //1:等待用户确认，2：已确认，3：有异议

	public String getDate() {
		return date;
	}

	public String getWeight() {
		return weight;
	}
}
