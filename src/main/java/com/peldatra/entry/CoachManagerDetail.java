/*
 * Serializable, read-only record of one user's course progress: contact, course name, day counts,
 * first and latest weight readings with their dates, target weight, a state flag and a list of
 * weight-change records. Every scalar field is a String, even counts and weights, so callers must
 * parse before doing arithmetic. Nothing in the class assigns a field, so each stays null unless
 * it is filled from outside the class.
 */
package com.peldatra.entry;

import java.io.Serializable;
import java.util.List;

public class CoachManagerDetail implements Serializable {

	/**
	 * Fixed at 1; changing it makes instances serialized under the old value fail to deserialize
	 * with InvalidClassException.
	 */
	private static final long serialVersionUID = 1L;
	private String id;                   //主键id	
	private String user_id;			     //用户id	
	private String user_telphone;        //用户电话	
	private String course_name;          //课程名称	
	private String run_count;            //已运行天数	
	private String finish_date;          //完成日期	
	private String sub_weight;           //有效值	
	private String target_weight;        //目标体重	
	private String first_date;           //第一次测量时间	
	private String first_weight;         //第一次测量体重	
	private String new_date;             //最新测量时间	
	private String new_weight;           //最新测量体重
	private String record_id;            //记录id
	private String course_count;         //课程天数	
	private String complete_count;       //已完成天数	
	private String remain_count;         //剩余天数
	private String record_state;         //状态（1:正常，2：过期）
	/**
	 * Uses the lowercase element type recordsEntry as named; the field is null by default, so
	 * check it before iterating.
	 */
	private List<recordsEntry> records;  //体重变化
	
	public List<recordsEntry> getRecords() {
		return records;
	}
	public String getId() {
		return id;
	}
	public String getUser_id() {
		return user_id;
	}
	public String getUser_telphone() {
		return user_telphone;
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
	public String getSub_weight() {
		return sub_weight;
	}
	public String getTarget_weight() {
		return target_weight;
	}
	public String getFirst_date() {
		return first_date;
	}
	public String getFirst_weight() {
		return first_weight;
	}
	public String getNew_date() {
		return new_date;
	}
	public String getNew_weight() {
		return new_weight;
	}
	public String getRecord_id() {
		return record_id;
	}
	public String getCourse_count() {
		return course_count;
	}
	public String getComplete_count() {
		return complete_count;
	}
	public String getRemain_count() {
		return remain_count;
	}
	/**
	 * Static accessor for the serialization constant; it reads no instance state.
	 */
	public static long getSerialversionuid() {
		return serialVersionUID;
	}
	public String getRecord_state() {
		return record_state;
	}
	

}
