/*
 * Read-only refund line for one user's course: id, course name, run days, finish date, phone,
 * leftover weight, per-unit refund rate and refund total, all held as Strings.
 */
package com.peldatra.entry;

public class UserRefoundEntry {

	private String id;                 //主键
	private String course_name;        //课程名称	
	private String run_count;          //运行天数	
	private String finish_date;        //完成日期	
	private String user_telphone;      //用户电话	
	/**
	 * The leftover weight and unit rate are stored apart from refund_price, and nothing here
	 * multiplies them to check the total.
	 */
	private String differ_weight;      //结余斤数	
	private String refund_unit_price;  //每斤退款	
	private String refund_price;       //退款合计
	
	
	public String getId() {
		return id;
	}
	public String getCourse_name() {
		return course_name;
	}
	public String getRun_count() {
		return run_count;
	}
	public String getFinish_date() {
		return finish_date;
	}
	public String getUser_telphone() {
		return user_telphone;
	}
	public String getDiffer_weight() {
		return differ_weight;
	}
	public String getRefund_unit_price() {
		return refund_unit_price;
	}
	public String getRefund_price() {
		return refund_price;
	}
	
}
