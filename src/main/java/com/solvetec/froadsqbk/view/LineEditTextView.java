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
	
	public LineEditTextView(Context paramContext, AttributeSet paramAttributeSet) {
		super(paramContext, paramAttributeSet);
	}

	public LineEditTextView(Context paramContext, AttributeSet paramAttributeSet, int paramInt) {
		super(paramContext, paramAttributeSet, paramInt);
	}

	public String getShPWDMD5()
	{
	    return this.shPWDMD5;
	}

	public String getShPWDword()
	{
	    return this.shPWDword;
	}

	/**
	 * Stored exactly as given, with no encoding, unlike setShPWDword.
	 */
	public void setShPWDMD5(String paramString)
	{
	    this.shPWDMD5 = paramString;
	}

	/**
	 * Stores the URL-encoded form, so "a b@c" becomes "a+b%40c"; if encoding fails, the previous
	 * value stays.
	 */
	public void setShPWDword(String paramString)
	{
	  try
	  {
	    this.shPWDword = URLEncoder.encode(paramString, "utf-8");
	    return;
	  }
	  catch (UnsupportedEncodingException e)
	  {
	    e.printStackTrace();
	  }
	}
}
