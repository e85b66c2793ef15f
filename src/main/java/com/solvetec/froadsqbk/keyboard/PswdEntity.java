/*
 * Holds a fixed password and length set at construction, plus a display text that can change
 * through setText; the class offers no getter for the password.
 */
package com.solvetec.froadsqbk.keyboard;

/**
 * 密码实体：输入框显示的文字、密码长度，以及由本地库填入的密码
 */
public class PswdEntity {
	private String text;
	private final String password;
	private final int length;

	/**
	 * 由solvetec-keyboard本地库的getPassEntity创建
	 */
	public PswdEntity(String password, int length) {
		this.password = password;
		this.length = length;
	}

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}

	/**
	 * PswdKeyBoardWin checks this value against the min and max passed to show.
	 */
	public int getLength() {
		return length;
	}
}
