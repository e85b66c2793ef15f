package com.solvetec.app.zxing.activity;

import android.app.Activity;

public class MipcaActivityCapture extends Activity {
}
