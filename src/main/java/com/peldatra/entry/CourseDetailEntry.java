/*
 * Read-only description of one course: identifiers, title and header image address, pricing,
 * duration and weight-target figures, two lists of staged photo entries, descriptive text, and who
 * added it and when. Prices, counts and status are all Strings, so any numeric comparison needs
 * parsing first. Every field stays null unless it is populated from outside the class.
 */
package com.peldatra.entry;

import java.util.List;

public class CourseDetailEntry {

	private String id;                    //主键
	private String uu_id;                 //课程标识
	private String name;                 //课程名称	
	private String top_img;              //顶部背景（图片地址）	
	/**
	 * Both prices are text, so any cashback calculation must parse them to a numeric type first.
	 */
	private String total_money;          //原价	
	private String return_price;         //返现价格	
	private String total_count;          //总共天数	
	private String total_days;	        //减脂整体周期	
	private String target_kg;            //目标减重	
	private String week_count;           //更次	
	private String one_of_minute;        //更次时长	
	private String love_value;           //爱心值	
	private String enable_value;         //价值	
	/**
	 * Each element carries a name and a url; the list is null by default, so guard before
	 * iterating it or img2_part.
	 */
	private List<CoursePhotoEntry> img1_part;        //阶段一	
	private List<CoursePhotoEntry> img2_part;        //阶段二	
	private String course_desc;          //辅助介绍
	private String teacher_experience;	//教师履历	
	private String op_user_id;           //添加者id	
	private String op_telphone;          //添加者联系电话	
	private String op_time;              //添加时间	
	/**
	 * Status is a String here, unlike the int status codes elsewhere in this package, so compare
	 * it by content with equals, not ==.
	 */
	private String course_status;        //状态
	public String getId() {
		return id;
	}
	public String getUu_id() {
		return uu_id;
	}
	public String getName() {
		return name;
	}
	public String getTop_img() {
		return top_img;
	}
	public String getTotal_money() {
		return total_money;
	}
	public String getReturn_price() {
		return return_price;
	}
	public String getTotal_count() {
		return total_count;
	}
	public String getTotal_days() {
		return total_days;
	}
	public String getTarget_kg() {
		return target_kg;
	}
	public String getWeek_count() {
		return week_count;
	}
	public String getOne_of_minute() {
		return one_of_minute;
	}
	public String getLove_value() {
		return love_value;
	}
	public String getEnable_value() {
		return enable_value;
	}
	public List<CoursePhotoEntry> getImg1_part() {
		return img1_part;
	}
	public List<CoursePhotoEntry> getImg2_part() {
		return img2_part;
	}
	public String getCourse_desc() {
		return course_desc;
	}
	public String getTeacher_experience() {
		return teacher_experience;
	}
	public String getOp_user_id() {
		return op_user_id;
	}
	public String getOp_telphone() {
		return op_telphone;
	}
	public String getOp_time() {
		return op_time;
	}
	public String getCourse_status() {
		return course_status;
	}
}
