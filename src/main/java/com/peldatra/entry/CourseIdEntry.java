/*
 * Mutable carrier for a chosen course id, an order id, an int choice type and a coupon id. It is
 * built by one of two constructors and can be adjusted through setters afterwards.
 */
package com.peldatra.entry;

public class CourseIdEntry {
	private String CourseId;
	private String OrderId;
	
	/**
	 * No range is checked for this int; callers decide what its values mean.
	 */
	private int mChooseType;
	private String  mCouponId;
	
	
	public String getmCouponId() {
		return mCouponId;
	}

	public void setmCouponId(String mCouponId) {
		this.mCouponId = mCouponId;
	}

	public CourseIdEntry(String courseId, String orderId,int chooseType,String couponid) {
		this.CourseId = courseId;
		this.OrderId = orderId;
		this.mChooseType = chooseType;
		this.mCouponId = couponid;
	}


	/**
	 * Short form for use before an order or coupon exists; OrderId and mCouponId stay null until
	 * their setters are called.
	 */
	public CourseIdEntry(String courseId, int chooseType) {
		this.CourseId = courseId;
		this.mChooseType = chooseType;
	}

	public String getCourseId() {
		return CourseId;
	}

	public void setCourseId(String courseId) {
		CourseId = courseId;
	}

	public String getOrderId() {
		return OrderId;
	}

	public void setOrderId(String orderId) {
		OrderId = orderId;
	}

	public int getmChooseType() {
		return mChooseType;
	}

	public void setmChooseType(int mChooseType) {
		this.mChooseType = mChooseType;
	}

	/**
	 * Builds a label from the course id, order id and choice type.
	 */
	@Override
	public String toString() {
		return "CourseIdEntry [CourseId=" + CourseId + ", OrderId=" + OrderId + ", mChooseType=" + mChooseType + "]";
	}
	


}
