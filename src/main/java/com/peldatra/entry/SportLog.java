/*
 * Read-only summary of one course run in a user's history: course name and length, end date,
 * target and remaining weight, a text state, an int scheme status, a change flag and a refund
 * state.
 */
package com.peldatra.entry;

public class SportLog {
	private String id;            //主键
	private String course_name;   //课程名称
	private String course_count;  //课程天数	
	private String finish_date;   //结束时间
	private String target_weight; //目标体重	
	/**
	 * state and refund_state are Strings while scheme_status is an int, so compare each according
	 * to its own type.
	 */
	private String state;         //状态
	private int scheme_status;//1正在进行，2:失败2.3:成功，4:冻结中，5：未支付，6：正在进行（有差评)，7：已删除
	/**
	 * No values are documented for this field here; UserManagerList documents 1 and 2 for a field
	 * of the same name.
	 */
	private int is_change;
	private String left_weight;
	private String refund_state;
	public int getIs_change() {
		return is_change;
	}
	public String getLeft_weight() {
		return left_weight;
	}
	public String getRefund_state() {
		return refund_state;
	}
	public String getId() {
		return id;
	}
	public String getCourse_name() {
		return course_name;
	}
	public String getCourse_count() {
		return course_count;
	}
	public String getFinish_date() {
		return finish_date;
	}
	public String getTarget_weight() {
		return target_weight;
	}
	public String getState() {
		return state;
	}
	public int getScheme_status() {
		return scheme_status;
	}

}
