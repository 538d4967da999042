/*
 * Read-only summary of one recommended course: id, name, schedule counts, duration, weight target
 * and two price figures, all kept as Strings.
 */
package com.peldatra.entry;

import java.io.Serializable;

/**
 * Declares no serialVersionUID, so the JVM computes one from the class shape, and any change to
 * the fields alters it.
 */
public class CouserRecommendEntry implements Serializable {

	private String id;
	private String name;
	private String week_count;
	private String total_count;
	private String one_of_minute;
	private String total_days;
	private String target_kg;
	private String return_price;
	private String total_money;
	public String getId() {
		return id;
	}
	public String getName() {
		return name;
	}
	public String getWeek_count() {
		return week_count;
	}
	public String getTotal_count() {
		return total_count;
	}
	public String getOne_of_minute() {
		return one_of_minute;
	}
	public String getTotal_days() {
		return total_days;
	}
	public String getTarget_kg() {
		return target_kg;
	}
	public String getReturn_price() {
		return return_price;
	}
	public String getTotal_money() {
		return total_money;
	}
	
}
