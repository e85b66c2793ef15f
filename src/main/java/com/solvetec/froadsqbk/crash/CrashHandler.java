/*
 * Installs a process-wide uncaught exception handler. init records the previous default handler
 * and the log directory. On a crash the stack trace text is built into crashInfo, and a
 * CrashLogWriter thread shows a toast and writes it to a file. After a two-second pause the app
 * clears cookies and exits with status 10. crashInfo, logPath and tag are package-visible because
 * the writer thread reads them from this singleton.
 */
package com.solvetec.froadsqbk.crash;

import android.os.Environment;
import android.text.TextUtils;

import com.solvetec.froadsqbk.mer.app.SQApplication;
import com.solvetec.froadsqbk.util.LogUtil;

import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * UncaughtException处理类,当程序发生Uncaught异常的时候,有该类来接管程序,并记录错误报告.
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {

	/** Debug Log Tag */
	String tag = CrashHandler.class.getSimpleName();
    private static final CrashHandler INSTANCE = new CrashHandler();
    
    private String appName = "";
    
    String logPath = "";
    
    String crashInfo = "";
    
    private Thread.UncaughtExceptionHandler defaultHandler;
    
    private CrashHandler() {
    }
    
    public static CrashHandler getInstance() {
      return INSTANCE;
    }
	
	public static String getStackTraceString(Throwable tr) {
		StringWriter sw = new StringWriter();
		PrintWriter pw = new PrintWriter(sw);
		tr.printStackTrace(pw);
		pw.close();
		return sw.toString();
	}
	
	private boolean handleException(Throwable ex) {
		boolean handled = false;
		if (ex != null) {
			// 提取异常信息
			StackTraceElement[] stack = ex.getStackTrace();
			// Holds the full printStackTrace output, including causes; the loop then appends each
			// top-level frame again, one per line.
			crashInfo = getStackTraceString(ex);			
            for (int i = 0; i < stack.length; i++) {
            	crashInfo += "\n" + stack[i].toString();
            }
            LogUtil.debug(tag, "crash msg =" + crashInfo);
			// 持久化异常信息
    		new CrashLogWriter(this).start();
    		// Reported as handled for any non-null throwable, so the previous handler is reached
    		// only when ex is null.
    		handled = true;
		}
		return handled;
	}

	/**
	 * 初始化
	 */
	public void init(String name, String path) {
		// Saved before this handler replaces it, so uncaughtException can delegate to it.
		defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
		//设置该CrashHandler为程序的默认处理器
		Thread.setDefaultUncaughtExceptionHandler(this);
		if (!TextUtils.isEmpty(name)) {
			appName = name;
			LogUtil.info(tag, "mAppName:" + appName);
		}
		if (!TextUtils.isEmpty(path)) {
			logPath = path;
		} else {//取SD卡默认路径
			try {
            	logPath = Environment.getExternalStorageDirectory().getPath();
            } catch (Exception e) {
            	LogUtil.info(tag, "SDCard默认路径获取失败。");
            }
		}

		SQApplication.getInstance().setCrashLogDir(logPath);
	}

    /**
	 * 当UncaughtException发生时会转入该重写的方法来处理
	 */
	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
        
        if (handleException(ex)) {
        	//延迟关闭，给提示信息时间
            try {
                Thread.sleep(2000);
            } catch (InterruptedException e) {
            }
            SQApplication.getInstance().clearCookiesAndExit();
            System.exit(10);
        } else if (defaultHandler != null) {
        	defaultHandler.uncaughtException(thread, ex);
        }
	}
	
}
