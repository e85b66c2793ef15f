/*
 * Handles the exit prompt's confirm button by ending the whole process with System.exit(0),
 * bypassing normal activity shutdown.
 */
package com.solvetec.froadsqbk.wxapi;

import android.content.DialogInterface;

class ExitConfirmListener implements DialogInterface.OnClickListener {

  final WXEntryActivity activity;
  
  ExitConfirmListener(WXEntryActivity activity) {
       this.activity = activity;
  }
  
	public void onClick(DialogInterface dialog, int which) {
		System.exit(0);
	} 
}
