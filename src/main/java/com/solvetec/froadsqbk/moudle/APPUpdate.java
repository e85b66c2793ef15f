/*
 * Holds one app update check result as plain fields, with a constructor that sets all eleven at
 * once, getters and setters for every field except msg's setter, and a toString that prints every
 * field. Nothing here parses or checks values: canUpdate and mustUpdate stay strings, so callers
 * decide how to compare them, and apkSize is the only numeric field. Objects are mutable and carry
 * no validation, so null or empty strings pass through unchanged.
 */
package com.solvetec.froadsqbk.moudle;

public class APPUpdate {
	private String code;
	private String msg;
	private String canUpdate;
	private String appKey;
	private int apkSize;
	private String mustUpdate;
	private String newVersion;
	private String downloadUrl;
	private String fileName;
	private String describe; // 描述
	private String market;

	/**
	 * Arguments are taken in the same order as the fields are declared; since most are Strings,
	 * swapping two of them compiles without error, so callers must keep this order.
	 */
	public APPUpdate(String code, String msg, String canUpdate, String appKey,
			int apkSize, String mustUpdate, String newVersion,
			String downloadUrl, String fileName, String describe, String market) {
		super();
		this.code = code;
		this.msg = msg;
		this.canUpdate = canUpdate;
		this.appKey = appKey;
		this.apkSize = apkSize;
		this.mustUpdate = mustUpdate;
		this.newVersion = newVersion;
		this.downloadUrl = downloadUrl;
		this.fileName = fileName;
		this.describe = describe;
		this.market = market;
	}

	/**
	 * An int, so sizes above Integer.MAX_VALUE cannot be held.
	 */
	public int getApkSize() {
		return apkSize;
	}

	public String getAppKey() {
		return appKey;
	}

	public String getCanUpdate() {
		return canUpdate;
	}

	public String getCode() {
		return code;
	}

	public String getMsg() {
		return msg;
	}

	public String getDescribe() {
		return describe;
	}

	public String getDownloadUrl() {
		return downloadUrl;
	}

	public String getFileName() {
		return fileName;
	}

	public String getMarket() {
		return market;
	}

	public String getMustUpdate() {
		return mustUpdate;
	}

	public String getNewVersion() {
		return newVersion;
	}

	public void setApkSize(int apkSize) {
		this.apkSize = apkSize;
	}

	public void setAppKey(String appKey) {
		this.appKey = appKey;
	}

	public void setCanUpdate(String canUpdate) {
		this.canUpdate = canUpdate;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public void setDescribe(String describe) {
		this.describe = describe;
	}

	public void setDownloadUrl(String downloadUrl) {
		this.downloadUrl = downloadUrl;
	}

	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

	public void setMarket(String market) {
		this.market = market;
	}

	public void setMustUpdate(String mustUpdate) {
		this.mustUpdate = mustUpdate;
	}

	public void setNewVersion(String newVersion) {
		this.newVersion = newVersion;
	}

	/**
	 * Includes every field, downloadUrl and appKey among them, so anything that logs this string
	 * logs those values too.
	 */
	@Override
	public String toString() {
		return "APPUpdate [code=" + code + ", msg=" + msg + ", canUpdate="
				+ canUpdate + ", appKey=" + appKey + ", apkSize=" + apkSize
				+ ", mustUpdate=" + mustUpdate + ", newVersion=" + newVersion
				+ ", downloadUrl=" + downloadUrl + ", fileName=" + fileName
				+ ", describe=" + describe + ", market=" + market + "]";
	}

}
