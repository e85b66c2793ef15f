/*
 * Appends one line per call to a file named by SQApplication.logFileName in the app's files
 * directory. Each line holds the time, the level in brackets and the message. Write errors are
 * printed and then dropped.
 */
package com.solvetec.froadsqbk.util.crypto;

import android.content.Context;

import com.solvetec.froadsqbk.mer.app.SQApplication;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 把日志追加到应用文件目录下的日志文件
 */
public class FileLogger {

	public static void log(Context context, String message, String level) {
		String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date());
		try {
			// Passing true opens the file in append mode, and the file is created if it is
			// missing.
			FileWriter writer = new FileWriter(new File(context.getFilesDir(), SQApplication.logFileName), true);
			writer.write(time + " [" + level + "] " + message + "\n");
			writer.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
