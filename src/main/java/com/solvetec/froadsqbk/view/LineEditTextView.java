/*
 * An EditText that carries two extra string values besides its text. The first is stored as given;
 * the second is stored URL-encoded as UTF-8.
 */
package com.solvetec.froadsqbk.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class LineEditTextView extends EditText {
    public String shPWDMD5;
    public String shPWDword;
    
	public LineEditTextView(Context context) {
		super(context);
	}
	
	public LineEditTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public LineEditTextView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	public String getShPWDMD5()
	{
	    return this.shPWDMD5;
	}

	public String getShPWDword()
	{
	    return this.shPWDword;
	}

	public void setShPWDMD5(String shPWDMD5)
	{
	    this.shPWDMD5 = shPWDMD5;
	}

	public void setShPWDword(String shPWDword)
	{
	  try
	  {
	    // Spaces become '+' and reserved characters are escaped, so "a b&c" is stored as
	    // "a+b%26c". A null argument throws NullPointerException, which is not caught here.
	    this.shPWDword = URLEncoder.encode(shPWDword, "utf-8");
	  }
	  catch (UnsupportedEncodingException e)
	  {
	    // On failure, the field keeps its previous value.
	    e.printStackTrace();
	  }
	}
}
