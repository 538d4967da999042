/*
 * Mutable form holding a user's body, health, habit and location answers. It is filled field by
 * field through setters and is serializable, so it can be passed along as one object. Choice-style
 * answers such as sex, activity levels and region ids are ints that default to 0 when never set.
 * Measurements like height, weight, BMI and body fat are Strings that default to null. toString
 * renders every instance field, so a whole submission reads as one string.
 */
package com.peldatra.entry;

import java.io.Serializable;

public class PostCourseData implements Serializable {
	/**
	 * The latitude and longitude accessors come before the field declarations, which Java allows;
	 * both are Strings, so a missing reading stays null rather than becoming 0.
	 */
	public String getLat() {
		return lat;
	}
	public void setLat(String lat) {
		this.lat = lat;
	}
	public String getLng() {
		return lng;
	}
	public void setLng(String lng) {
		this.lng = lng;
	}
	/**
	 * Fixed at 1; changing it breaks deserialization of instances written under the old value.
	 */
	private static final long serialVersionUID = 1L;
	/**
	 * Defaults to 0 when setSex is never called, so a reader cannot tell an unset value from an
	 * answer coded 0; the same holds for every int field below.
	 */
	private int sex;                                 //性别
	private String birthday;                         //生日
	private int work_life_state;                     //工作生活情况
	/**
	 * Height, weight, BMI and fat are kept as text, and nothing here rejects a blank or malformed
	 * entry.
	 */
	private String height;                            //建议值身高	
	private String weight;                           //当前体重
	private String BMI;                              //身体质量指数
	private String health;                           //健康程度（差 良 优）	
	private int now_sport_law;                       //当前运动频率	
	private int run_type;                            //跑步方式	
	/**
	 * Nothing in this class derives this from height and weight; whoever fills the object must
	 * call setStandard_weight explicitly.
	 */
	private String standard_weight;                  //标准体重 （当输入了身高 体重 系统自动求出）	
	private String target_weight;                    //目标体重	
	/**
	 * An unparsed String; no date or time format is enforced here.
	 */
	private String finish_target_time;               //完成目标时间
	private String fat;                              //体脂率	
	private String fat_site_custom;                  //自定义开始位置	
	/**
	 * The sport count and sport time are Strings, while the habit below them is an int.
	 */
	private String hereafter_sport_count;            //前后运动次数	
	private String hereafter_sport_time;             //前后运动时长	
	private int hereafter_sport_habit;               //前后运动习惯 
	/**
	 * Only this field documents the 1 to 4 intensity scale; the five after it follow the same
	 * weekday or weekend by time-slot naming and also stay 0 until set.
	 */
	private int motion_weekday_am;                   //工作日早上上午运动强度（1：无，2：轻微，3：水平，4激烈）
	private int motion_weekday_pm;                   //工作日中午运动强度
	private int motion_weekday_night;                //工作日晚上运动强度
	private int motion_weekend_am;                   //周末上午运动强度
	private int motion_weekend_pm;                   //周末中午运动强度
	private int motion_weekend_night;                //周末晚上运动强度
	/**
	 * The id and name are stored separately with no link checked, so call setBusiness_circle and
	 * setBusiness_circle_name together to keep them consistent.
	 */
	private int business_circle;                     //商圈id
	private String business_circle_name;             //商圈名称
	/**
	 * As with the business circle, the region id and region_name must be set in step, because
	 * nothing here ties them together.
	 */
	private int region;                              //城市id
	private String region_name;                      //城市名称
	
	
	/**
	 * These four free-text answers are null when never set, and they appear last in the toString
	 * output.
	 */
	private String disease;                       //疾病
	private String drugs;                         //药物
	private String damage;                        //损伤
	private String operation;                    //手术
	
	/**
	 * Coordinates are text; parse them before any distance calculation.
	 */
	private String lat;           //纬度
	private String lng;           //经度
	
	public String getDisease() {
		return disease;
	}
	public void setDisease(String disease) {
		this.disease = disease;
	}
	public String getDrugs() {
		return drugs;
	}
	public void setDrugs(String drugs) {
		this.drugs = drugs;
	}
	public String getDamage() {
		return damage;
	}
	public void setDamage(String damage) {
		this.damage = damage;
	}
	public String getOperation() {
		return operation;
	}
	public void setOperation(String operation) {
		this.operation = operation;
	}
	public int getSex() {
		return sex;
	}
	public void setSex(int sex) {
		this.sex = sex;
	}
	public String getBirthday() {
		return birthday;
	}    
	public void setBirthday(String birthday) {
		this.birthday = birthday;
	}
	public int getWork_life_state() {
		return work_life_state;
	}
	public void setWork_life_state(int work_life_state) {
		this.work_life_state = work_life_state;
	}
	public String getHeight() {
		return height;
	}
	public void setHeight(String height) {
		this.height = height;
	}
	public String getWeight() {
		return weight;
	}
	public void setWeight(String weight) {
		this.weight = weight;
	}
	public String getBMI() {
		return BMI;
	}
	/**
	 * The parameter is spelled bMI, so assigning to BMI without this. still reaches the field.
	 */
	public void setBMI(String bMI) {
		BMI = bMI;
	}
	public String getHealth() {
		return health;
	}
	public void setHealth(String health) {
		this.health = health;
	}
	public int getNow_sport_law() {
		return now_sport_law;
	}
	public void setNow_sport_law(int now_sport_law) {
		this.now_sport_law = now_sport_law;
	}
	public int getRun_type() {
		return run_type;
	}
	public void setRun_type(int run_type) {
		this.run_type = run_type;
	}
	public String getStandard_weight() {
		return standard_weight;
	}
	public void setStandard_weight(String standard_weight) {
		this.standard_weight = standard_weight;
	}
	public String getTarget_weight() {
		return target_weight;
	}
	public void setTarget_weight(String target_weight) {
		this.target_weight = target_weight;
	}
	public String getFinish_target_time() {
		return finish_target_time;
	}
	public void setFinish_target_time(String finish_target_time) {
		this.finish_target_time = finish_target_time;
	}
	public String getFat() {
		return fat;
	}
	public void setFat(String fat) {
		this.fat = fat;
	}
	public String getFat_site_custom() {
		return fat_site_custom;
	}
	public void setFat_site_custom(String fat_site_custom) {
		this.fat_site_custom = fat_site_custom;
	}
	public String getHereafter_sport_count() {
		return hereafter_sport_count;
	}
	public void setHereafter_sport_count(String hereafter_sport_count) {
		this.hereafter_sport_count = hereafter_sport_count;
	}
	public String getHereafter_sport_time() {
		return hereafter_sport_time;
	}
	public void setHereafter_sport_time(String hereafter_sport_time) {
		this.hereafter_sport_time = hereafter_sport_time;
	}
	public int getHereafter_sport_habit() {
		return hereafter_sport_habit;
	}
	public void setHereafter_sport_habit(int hereafter_sport_habit) {
		this.hereafter_sport_habit = hereafter_sport_habit;
	}
	public int getMotion_weekday_am() {
		return motion_weekday_am;
	}
	public void setMotion_weekday_am(int motion_weekday_am) {
		this.motion_weekday_am = motion_weekday_am;
	}
	public int getMotion_weekday_pm() {
		return motion_weekday_pm;
	}
	public void setMotion_weekday_pm(int motion_weekday_pm) {
		this.motion_weekday_pm = motion_weekday_pm;
	}
	public int getMotion_weekday_night() {
		return motion_weekday_night;
	}
	public void setMotion_weekday_night(int motion_weekday_night) {
		this.motion_weekday_night = motion_weekday_night;
	}
	public int getMotion_weekend_am() {
		return motion_weekend_am;
	}
	public void setMotion_weekend_am(int motion_weekend_am) {
		this.motion_weekend_am = motion_weekend_am;
	}
	public int getMotion_weekend_pm() {
		return motion_weekend_pm;
	}
	public void setMotion_weekend_pm(int motion_weekend_pm) {
		this.motion_weekend_pm = motion_weekend_pm;
	}
	public int getMotion_weekend_night() {
		return motion_weekend_night;
	}
	public void setMotion_weekend_night(int motion_weekend_night) {
		this.motion_weekend_night = motion_weekend_night;
	}
	public int getBusiness_circle() {
		return business_circle;
	}
	public void setBusiness_circle(int business_circle) {
		this.business_circle = business_circle;
	}
	public String getBusiness_circle_name() {
		return business_circle_name;
	}
	public void setBusiness_circle_name(String business_circle_name) {
		this.business_circle_name = business_circle_name;
	}
	public int getRegion() {
		return region;
	}
	public void setRegion(int region) {
		this.region = region;
	}
	public String getRegion_name() {
		return region_name;
	}
	public void setRegion_name(String region_name) {
		this.region_name = region_name;
	}
	/**
	 * Static accessor for the serialization constant; it reads no instance data.
	 */
	public static long getSerialversionuid() {
		return serialVersionUID;
	}
	
	@Override
	public String toString() {
		// Concatenation prints null for unset Strings and 0 for unset ints; for example, a fresh
		// object begins with sex=0, birthday=null.
		return "PostCourseData [sex=" + sex + ", birthday=" + birthday + ", work_life_state=" + work_life_state
				+ ", height=" + height + ", weight=" + weight + ", BMI=" + BMI + ", health=" + health
				+ ", now_sport_law=" + now_sport_law + ", run_type=" + run_type + ", standard_weight="
				+ standard_weight + ", target_weight=" + target_weight + ", finish_target_time=" + finish_target_time
				+ ", fat=" + fat + ", fat_site_custom=" + fat_site_custom + ", hereafter_sport_count="
				+ hereafter_sport_count + ", hereafter_sport_time=" + hereafter_sport_time + ", hereafter_sport_habit="
				+ hereafter_sport_habit + ", motion_weekday_am=" + motion_weekday_am + ", motion_weekday_pm="
				+ motion_weekday_pm + ", motion_weekday_night=" + motion_weekday_night + ", motion_weekend_am="
				+ motion_weekend_am + ", motion_weekend_pm=" + motion_weekend_pm + ", motion_weekend_night="
				+ motion_weekend_night + ", business_circle=" + business_circle + ", business_circle_name="
				+ business_circle_name + ", region=" + region + ", region_name=" + region_name + ", lat=" + lat
				+ ", lng=" + lng + ", disease=" + disease + ", drugs=" + drugs + ", damage=" + damage + ", operation="
				+ operation + "]";
	}
	
	
	
}
