/*
 * Serializable, read-only row for one managed user's course: phone, name, course, target and
 * remaining weight, order id, scheme status, change flag and record state. The getters are
 * declared before the fields they read.
 */
package com.peldatra.entry;

import java.io.Serializable;

public class UserManagerList implements Serializable {
	
	public int getRecord_state() {
		return record_state;
	}
	public int getIs_change() {
		return is_change;
	}
	/**
	 * Returns record_state, the same value that getRecord_state returns.
	 */
	public int getRecord_stat() {
		return record_state;
	}
	public String getLeft_weight() {
		return left_weight;
	}
	private String user_telphone;    //用户手机号
	private String course_name;      //课程名称
	private String target_weight;    //目标体重目标体重	
	private int scheme_status;       //正在进行，2:失败2.3:成功，4:冻结中，5：未支付，6：正在进行（有差评)，7：已删除8:课程售后
	/**
	 * The order id is an int and defaults to 0 when absent.
	 */
	private int oid;                 //订单id
	private String user_name;        //用户姓名
	private int is_change;//是否是申请变更 1是.2:不是
	/**
	 * The remaining weight is text while the flags around it are ints, so parse it before
	 * comparing it with target_weight.
	 */
	private String left_weight;//剩余斤数
	private int record_state;//1:正常，2：过期
	
	public String getUser_telphone() {
		return user_telphone;
	}
	public String getCourse_name() {
		return course_name;
	}
	public String getTarget_weight() {
		return target_weight;
	}
	public int getScheme_status() {
		return scheme_status;
	}
	public int getOid() {
		return oid;
	}
	public String getUser_name() {
		return user_name;
	}
	

}
