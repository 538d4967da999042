/*
 * Describes one weight-loss schedule as the server returns it: the course, the suggested pace, the
 * counts done and left, the weight targets and a list of weight records. Every value, numbers and
 * dates included, is kept as a string. Callers must parse values before any arithmetic or
 * comparison. The class has only getters, so its fields are filled from outside.
 */
package com.peldatra.entry;

import java.util.List;

public class UserScheduleEntry {
	private String id;               //方案id
	private String uu_id;            //分享用id
	private String course_name;      //课程名称
	private String run_count;        //建议每周运动次数
	private String finish_date;      //建议完成天数
	private String course_count;     //课程次数
	private String complete_count;   //已完成次数
	private String remain_count;     //剩余次数
	private String target_weight;    //目标减重
	private String sub_weight;       //已减重
	private String end_date;         //建议完成日
	private String ok_weight;        //达标体重
	private String ok_time;          //达标时间
	private String record_id;        //等待确认的记录id
	/**
	 * Util.SetItem renders this list as one date-and-weight row per record, in list order.
	 */
	private List<recordsEntry> list; //体重记录

	public String getId() {
		return id;
	}
	public String getUu_id() {
		return uu_id;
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
	public String getCourse_count() {
		return course_count;
	}
	public String getComplete_count() {
		return complete_count;
	}
	public String getRemain_count() {
		return remain_count;
	}
	public String getTarget_weight() {
		return target_weight;
	}
	public String getSub_weight() {
		return sub_weight;
	}
	public String getEnd_date() {
		return end_date;
	}
	public String getOk_weight() {
		return ok_weight;
	}
	public String getOk_time() {
		return ok_time;
	}
	public String getRecord_id() {
		return record_id;
	}
	public List<recordsEntry> getList() {
		return list;
	}
}
