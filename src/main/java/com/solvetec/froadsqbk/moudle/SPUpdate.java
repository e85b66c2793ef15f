/*
 * Holds one start-image update result: a code, message, image id and image URL. All are strings,
 * set together by the constructor or one at a time by setters, with no checks.
 */
package com.solvetec.froadsqbk.moudle;

public class SPUpdate {
	private String code;
	private String msg;
	private String imgId;
	private String imgUrl;

	public SPUpdate(String code, String msg, String imgId, String imgUrl) {
		super();
		this.code = code;
		this.msg = msg;
		this.imgId = imgId;
		this.imgUrl = imgUrl;
	}

	public String getCode() {
		return code;
	}

	public String getImgId() {
		return imgId;
	}

	public String getImgUrl() {
		return imgUrl;
	}

	public String getMsg() {
		return msg;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public void setImgId(String imgId) {
		this.imgId = imgId;
	}

	public void setImgUrl(String imgUrl) {
		this.imgUrl = imgUrl;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}

	/**
	 * Prints all four fields, which makes it useful for logging a whole response.
	 */
	@Override
	public String toString() {
		return "SPUpdate [code=" + code + ", msg=" + msg + ", imgId=" + imgId
				+ ", imgUrl=" + imgUrl + "]";
	}

}
