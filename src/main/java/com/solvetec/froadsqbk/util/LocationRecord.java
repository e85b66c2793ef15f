/*
 * Plain holder for one located merchant; the coordinates are fixed at construction, and the text
 * fields stay null until their setters are called.
 */
package com.solvetec.froadsqbk.util;

/**
 * 定位记录信息
 */
public class LocationRecord {
	
	/**纬度*/
	double latitude;
	/**经度*/
	double longitude;
	/**商户名称*/
	String name;
	/**地址信息*/
	String address;
	/**商户联系电话*/
	String phone;
	/**邮箱信息*/
	String email;
	/**网址信息*/
	String website;
	/**备注信息*/
	String remark;
	
	public LocationRecord(double latitude,double longitude){
		this.latitude = latitude;
		this.longitude = longitude;
	}

	public double getLatitude() {
		return latitude;
	}
	
	public void setName(String name) {
		this.name = name;
	}

	public double getLongitude() {
		return longitude;
	}
	
	public void setAddress(String address) {
		this.address = address;
	}

	public String getName() {
		return name;
	}
	
	public void setPhone(String phone) {
		this.phone = phone;
	}
	
	public String getAddress() {
		return address;
	}
	
	public void setEmail(String email) {
		this.email = email;
	}
	
	public String getPhone() {
		return phone;
	}
	
	public void setWebsite(String website) {
		this.website = website;
	}
	
	public String getEmail() {
		return email;
	}
	
	public void setRemark(String remark) {
		this.remark = remark;
	}
	
	public String getWebsite() {
		return website;
	}
	
	public String getRemark() {
		return remark;
	}
}
