/*
 * Read-only detail of one refund request: user phone, course and completion facts, when the refund
 * was raised, course price, per-unit refund rate, refunded quantity, total and review state, all
 * held as Strings.
 */
package com.peldatra.entry;

public class RefoundDetailEntry {
	private String user_telphone;     //用户手机号	
	private String finish_date;       //完成时间	
	private String run_count;         //跑步天数	
	private String op_time;           //发起退款时间	
	private String course_name;       //课程名称	
	private String course_total_price;//原价	
	/**
	 * The unit price and weight count are kept apart from the total; with a unit price of 10 and a
	 * count of 3, this class itself never computes the 30.
	 */
	private String refund_unit_price; //每斤价格	
	private String refund_weight_count;//退款斤数
	private String refund_total_price; //退款金额	
	/**
	 * The review state is text, so compare it with equals.
	 */
	private String state;              //退款审核状态
	public String getCourse_name() {
		return course_name;
	}
	public String getUser_telphone() {
		return user_telphone;
	}
	public String getFinish_date() {
		return finish_date;
	}
	public String getRun_count() {
		return run_count;
	}
	public String getCourse_total_price() {
		return course_total_price;
	}
	public String getRefund_unit_price() {
		return refund_unit_price;
	}
	public String getRefund_weight_count() {
		return refund_weight_count;
	}
	public String getRefund_total_price() {
		return refund_total_price;
	}
	public String getState() {
		return state;
	}
	public String getOp_time() {
		return op_time;
	}
	 
	
}
