/*
 * Runs on its own thread to show the crash toast and write crashInfo to a file named after
 * AppConfig.appCode in the handler's logPath, replacing any earlier log there.
 */
package com.solvetec.froadsqbk.crash;

import android.os.Looper;
import android.widget.Toast;

import com.cn.solvetec.xtnx.sh.R;
import com.solvetec.froadsqbk.mer.app.SQApplication;
import com.solvetec.froadsqbk.util.AppConfig;
import com.solvetec.froadsqbk.util.LogUtil;
import com.solvetec.froadsqbk.util.ResourceUtil;

import java.io.File;
import java.io.FileOutputStream;

/**
 * log写入服务
 */
class CrashLogWriter extends Thread {

	final CrashHandler crashHandler;
	
	 CrashLogWriter(CrashHandler crashHandler) {
        super();
        this.crashHandler = crashHandler;
    }
	
    @Override
    public void run() {
    	
    	// Toast needs a Looper on the calling thread; loop() at the end runs this thread's message
    	// queue so the toast can be shown while the handler sleeps.
    	Looper.prepare();
    	//提示应用出错
    	Toast toast = Toast.makeText(SQApplication.getInstance(),ResourceUtil.getStringResource(R.string.crashhandler_toast_app_error) ,Toast.LENGTH_LONG);
    	//用show()显示toast
    	toast.show();
    	String fileName = AppConfig.appCode + ".log";		
		try {
			String filePath = crashHandler.logPath;
			LogUtil.debug(crashHandler.tag, "crash log filePath = " + filePath + "/" + fileName);
			File dirParent = new File(filePath);
			// 检查路径是否存在,不存在则创建多级目录
			if (!dirParent.exists()) {
				// If the directory cannot be created, opening the stream throws and the catch
				// below skips the write.
				dirParent.mkdirs();
			}

			File myLogFile = new File(dirParent, fileName);
			FileOutputStream outStream = new FileOutputStream(myLogFile);
			outStream.write(crashHandler.crashInfo.getBytes());
			outStream.flush();
			outStream.close();
		} catch (Exception ex) {
			// 写入失败时忽略
		}
    	Looper.loop();
    }
	
}
