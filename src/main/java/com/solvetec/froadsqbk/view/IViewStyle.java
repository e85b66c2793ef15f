/*
 * Defines the contract for views that change their appearance according to an integer style code.
 */
package com.solvetec.froadsqbk.view;

public interface IViewStyle {
	void changeStyle(int style);
}
