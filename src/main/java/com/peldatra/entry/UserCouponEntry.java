/*
 * Serializable, read-only coupon record: an integer id plus face value, number, name, validity
 * window, usage rule and type, all held as text.
 */
package com.peldatra.entry;

import java.io.Serializable;

public class UserCouponEntry implements Serializable {
	
	/**
	 * Fixed at 1; changing it breaks deserialization of instances written earlier.
	 */
	private static final long serialVersionUID = 1L;
	private int id;                //主键id
	private String face_value;    //面值	
	private String number;        //券票号码	
	private String name;          //券票名称	
	/**
	 * Start and end times are unparsed Strings, so checking whether a coupon is current requires
	 * parsing both first.
	 */
	private String start_time;    //券票开始时间	
	private String end_time;      //券票到期时间	
	private String usage_rule;    //使用规则	
	private String type;          //券票类型
	public int getId() {
		return id;
	}
	public String getFace_value() {
		return face_value;
	}
	public String getNumber() {
		return number;
	}
	public String getName() {
		return name;
	}
	public String getStart_time() {
		return start_time;
	}
	public String getEnd_time() {
		return end_time;
	}
	public String getUsage_rule() {
		return usage_rule;
	}
	public String getType() {
		return type;
	}
	
}
