/*
 * Lets the user choose a server entry and a protocol, stores both as preferences and, on save,
 * sets AppConfig.baseUrl to protocol + "://" + url. Entries come from a GBK text file on external
 * storage, one "id**name**url" per line. If the file is missing, unreadable or empty, the entries
 * come from AppConfig.serverList in the same format instead. loadEntries fills entries and
 * typeNames before the type spinner is bound to them. Saved settings are restored only when the
 * file itself was read.
 */
package com.solvetec.froadsqbk.mer.activity;

import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.cn.solvetec.xtnx.sh.R;
import com.solvetec.froadsqbk.util.AppConfig;
import com.solvetec.froadsqbk.util.LogUtil;
import com.solvetec.froadsqbk.util.PrefsUtil;
import com.solvetec.froadsqbk.view.LineView1;
import com.solvetec.froadsqbk.view.SingleChoiceDialog;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;

public class ServerConfigActivity extends BaseActivity {

	/**
	 * Id of the chosen entry; restored from preferences with default 0 and written back by
	 * saveSettings.
	 */
	int serverType;
	/**
	 * Host part of the base URL; null until restored or set, and a null or empty value makes the
	 * save button show an error instead of saving.
	 */
	String serverUrl;
	/**
	 * ServerEntry list; typeNames holds their names in the same order, so an index found here can
	 * be used directly on typeNames.
	 */
	ArrayList entries;	
	private ArrayList typeNames;	
	private LineView1 urlView;
	private LineView1 typeView;
	private LineView1 protocolView;
	private Button saveButton;
	
	ArrayList protocolNames;
	String communicationProtocol;
	/**
	 * loadFileData returns code 1 for any path that does not contain the "/serverConfigData"
	 * directory path.
	 */
	private String configFilePath = Environment.getExternalStorageDirectory()+"/serverConfigData/froadsqaddconfig.txt";
	
	/**
	 * True only when loadFileData returned 0; when it is false, restoreSettings is skipped and the
	 * fields keep their initial values.
	 */
	private boolean dataLoaded = false;
	
	private SingleChoiceDialog.OnSingleChoiceListener typeListener=new ServerSelectListener(this);
	private SingleChoiceDialog.OnSingleChoiceListener protocolListener=new ProtocolSelectListener(this);
	
	@Override
	protected void setupTitleBar() {
		titleBar.changeStyle(1);
		titleBar.leftBtn.setVisibility(View.VISIBLE);
		titleBar.rightBtn.setVisibility(View.INVISIBLE);
		titleBar.centerTextView.setText("服务器配置");		
	}

	@Override
	protected void initViews() {
		urlView = (LineView1) findViewById(R.id.server_config_url);
		typeView = (LineView1) findViewById(R.id.server_config_type);
		protocolView = (LineView1) findViewById(R.id.server_config_protocol);
		saveButton = (Button)findViewById(R.id.server_save_btn);
		
	}

	@Override
	protected void initData() {
		// Must run before the protocol spinner is bound and before restoreSettings looks up an
		// index in protocolNames.
		initProtocols();
		urlView.setLabel("地址", LineView1.LineViewType.SHOW2WITHLABEL);
		urlView.hideDivider();
		// Runs after urlView is set up because it writes error text into it, and before the type
		// spinner because it creates typeNames.
		loadEntries();
		
		//1.服务器类型选择
		typeView.setLabel("类型", LineView1.LineViewType.SHOW2WITHSPINNER);
		typeView.bindDataToSpinner(this, typeNames, "请选择服务器类型", typeListener,false);
		typeView.setSpinnerPrompt("请选择服务器类型");
		stretchSpinner(typeView);
		typeView.hideDivider();
		
		//2.http select
		protocolView.setLabel("协议", LineView1.LineViewType.SHOW2WITHSPINNER);
		protocolView.bindDataToSpinner(this, protocolNames, "请选择通信协议", protocolListener, false);
		protocolView.setSpinnerPrompt("请选择通信协议");
		stretchSpinner(protocolView);
		protocolView.hideDivider();
		
		//3.保存按钮
		saveButton.setOnClickListener(this);
		
		if(dataLoaded) {
			restoreSettings();
		}		
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.server_save_btn:
			// serverType is not checked; only the URL and the protocol must be non-empty.
			if(this.serverUrl == null || "".equals(this.serverUrl) || this.communicationProtocol == null || "".equals(this.communicationProtocol)) {				
				Toast.makeText(this, R.string.configSaveError, Toast.LENGTH_SHORT).show();
				// This break skips super.onClick, which runs only after a successful save.
				break;
			}
			else{				
				saveSettings();
				AppConfig.baseUrl = this.communicationProtocol+"://"+ this.serverUrl;
				LogUtil.log("ServerConfigActivity", "SOLVETEC_SHOP_COMMUNTIYBANK:" + AppConfig.baseUrl);
				finish();	
			}			
			// 保存成功后继续交给父类处理
		default:
			super.onClick(v);
		}
	}
		
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// These flags are set before super.onCreate so they are already in place when it runs.
		setFullScreen(false);
		setCustomTitle(false);
		setTitleBarEnabled(true);
		doubleBackToExit = false;
		super.onCreate(savedInstanceState);		
		addContentLayout(R.layout.server_config_activity);	
	}
	
	private void initProtocols()
	{
		protocolNames = new ArrayList(); 
		protocolNames.add("http");
		protocolNames.add("https");
	}	
	
	/**
	 * Uses findEntry, so an unknown id yields a blank entry. The entry's id and url replace the
	 * fields only when serverUrl is exactly "", which is the restored default; a null serverUrl is
	 * left unchanged.
	 */
	void showServerType(int type)
	{
		this.urlView.setVisibility(View.VISIBLE);
		ServerEntry se = this.findEntry(type);
		
		if("".equals(this.serverUrl)) {
			this.serverType = se.id;
			this.serverUrl = se.url;
		}
		// Overwrites the text restoreSettings just set, so the label shows the entry's URL rather
		// than the saved one.
		this.urlView.tvValue.setText(se.url);
	}
	
	private int indexOfEntryId(int type)
	{
		for(int i = 0; i< entries.size(); i++)
		{
			ServerEntry se =  (ServerEntry) entries.get(i);
			if(se.id == type){
				return i;
			}
		}
		return -1;
	}
	
	/**
	 * Matching ignores case, so "HTTPS" gives 1.
	 */
	private int indexOfProtocol(String protocol)
	{
		for(int i = 0; i< protocolNames.size(); i++)
		{
			String str =  (String) protocolNames.get(i);
			if(protocol.equalsIgnoreCase(str)){
				return i;
			}
		}
		return -1;
	}
	
	/**
	 * Never returns null: an empty list or an id with no match gives a new entry with id 0 and a
	 * null name and URL.
	 */
	private ServerEntry findEntry(int typeId)
	{
		ServerEntry se = new ServerEntry();
		if(entries==null || entries.size()<1)
			return se;
		for(int i = 0; i< entries.size(); i++)
		{
			ServerEntry entry =  (ServerEntry) entries.get(i);
			if(typeId == entry.id){
				return entry;
			}
		}
		return se;		
	}
	
	private void loadEntries()
	{
		entries = new ArrayList();
		typeNames = new ArrayList();
	 	
		// Codes: 1 means no file or no storage, 2 means a read failure, 3 means no lines, and 0
		// means the lines were parsed.
		int index = loadFileData(configFilePath);
		// Only the file's own entries are matched against the saved settings.
		dataLoaded = false;
		if(index == 1)
		{
			this.urlView.tvValue.setText("文件不存在，请检查！");
			loadDefaultEntries();
		}else if(index == 2)
		{
			this.urlView.tvValue.setText("文件无法正常解析，请检查！");
			loadDefaultEntries();
		}else if(index == 3)
		{
			this.urlView.tvValue.setText("文件内容为空，请添加配置信息！");
			loadDefaultEntries();
		}else{
			dataLoaded = true;
		}
	}
	
	private void loadDefaultEntries()
	{
		// Each item is split on the literal "**" like a file line. Unlike parseEntries, a short
		// item or one with a non-numeric id is not skipped, so the exception propagates.
		int serverCounts = AppConfig.serverList.length;
		String[] reStrs;
		for(int i=0; i< serverCounts;i++)
		{
			reStrs = AppConfig.serverList[i].split("\\*\\*");
			ServerEntry reEntry = new ServerEntry(Integer.parseInt(reStrs[0]), reStrs[1], reStrs[2]);
			entries.add(reEntry);				
			typeNames.add(reEntry.name);
		}
	}
	
	private void restoreSettings()
	{		
		// Defaults are "http", 0 and "", and they are read under the same keys saveSettings
		// writes.
		communicationProtocol = (String) PrefsUtil.getPreference(this, new Object[]{"communicationProtocol","http"});		
		serverType = (Integer) PrefsUtil.getPreference(this, new Object[]{"serverType", 0});		
		serverUrl = (String) PrefsUtil.getPreference(this, new Object[]{"serverUrl", ""});
		
		this.urlView.tvValue.setText(serverUrl);
		this.showServerType(serverType);
		
		int index = this.indexOfEntryId(serverType);		
		// The type spinner text is set only when the saved id matches a loaded entry.
		if(index >= 0){
			this.typeView.btnSpinner.setText((String)typeNames.get(index));
		}
		index = this.indexOfProtocol(communicationProtocol);
		this.protocolView.btnSpinner.setText((String)protocolNames.get(index));
	}
	
	private void saveSettings()
	{
		PrefsUtil.putPreference(this, new Object[]{"serverUrl", serverUrl});
		PrefsUtil.putPreference(this, new Object[]{"serverType", serverType});
		PrefsUtil.putPreference(this, new Object[]{"communicationProtocol", communicationProtocol});
	}
	
	private void stretchSpinner(LineView1 lv)
	{
		// The cast requires the spinner button's parent to be a RelativeLayout.
		RelativeLayout.LayoutParams param = (RelativeLayout.LayoutParams) lv.btnSpinner.getLayoutParams();
		param.width = RelativeLayout.LayoutParams.FILL_PARENT;
		lv.btnSpinner.setLayoutParams(param);
	}
	
	/**
	 * One configuration line; the no-argument constructor makes the blank entry that findEntry
	 * falls back to.
	 */
	class ServerEntry{
		public int id;
		public String name;
		public String url;
		
		public ServerEntry(){};
		public ServerEntry(int id, String name, String url){
			this.id = id;
			this.name = name;
			this.url = url;
		}		
	}
			
	/**
	 * 一次性加载文件内所有数据 一次性反解析所有数据
	 * 
	 * @param fPath
	 *            文件路径
	 * 			  return: 1 文件不存在,2 无法正常解析,3 文件无内容,0 读到一些数据
	 */
	private int loadFileData(String fPath)
	{
		BufferedReader br = null;
		// Starts at 2, so any exception before the read finishes returns 2.
		int rsNo = 2;
		LogUtil.log("ServerConfigActivity", "loadFileData>>>fPath::"+fPath);
		String lineStr = null;
		ArrayList<String> allStrs = new ArrayList<String>();
		try
		{			
			// Clearing first keeps a repeated load from adding duplicates.
			entries.clear();
			typeNames.clear();
			
			if (!Environment.getExternalStorageState().equals(
					Environment.MEDIA_MOUNTED))
			{					
				// Unmounted storage is reported the same way as a missing file.
				return 1;
			}
			
			String dirPath = Environment.getExternalStorageDirectory()
					.getAbsolutePath() + "/serverConfigData";
			LogUtil.log("ServerConfigActivity", "dirPath::"+dirPath);
			File dirFile = new File(dirPath);
			if (!dirFile.exists() || !dirFile.isDirectory()) 
			{
				dirFile.mkdirs();
			}	
			
			if(!fPath.contains(dirPath))
			{
				Toast.makeText(this, "请将数据文件放置于 "+dirPath+" 文件夹下!", Toast.LENGTH_SHORT).show();
				return 1;
			}
			
			File dataFile = new File(fPath);
			if (!dataFile.exists()) 
			{
				LogUtil.log("ServerConfigActivity", "createNewFile...");
				// Creates an empty file and still returns 1. On the next load the file exists with
				// no lines, so parseEntries returns 3.
				dataFile.createNewFile();
				return 1;
			}

			// 如果文件存在
			br = new BufferedReader(new InputStreamReader(
					new FileInputStream(dataFile), "GBK"));
			
			while ((lineStr = br.readLine()) != null)
			{
				allStrs.add(lineStr);
				LogUtil.log("ServerConfigActivity", "lineStr:"+lineStr); 
			}			
			// Reached only after every line has been read.
			rsNo = 0;
		} catch (Exception e) 
		{
			e.printStackTrace();
			LogUtil.log("ServerConfigActivity", "read Exception..."); 
		}finally {			
			if (br != null) 
			{
				try {
					br.close();
					br = null;
				} catch (IOException ioe) {
					ioe.printStackTrace();
					LogUtil.log("ServerConfigActivity", "br close IOException..."); 
					// A failure to close returns 2 even when every line was read, because this
					// return overrides the normal result.
					return 2;
				}
			}
		}

		if (rsNo != 0) {
			return rsNo;
		}
		// 读完全部文件内容 结果存于list中，之后再继续解析
		return parseEntries(allStrs);		
	}
	
	/**
	 * 解析所有数据，存于entries中
	 * @param lines 存有所有数据
	 * @return int 3 文件无内容,0 无错误
	 */
	private int parseEntries(ArrayList lines)
	{
		String line;
		String[] reStrs ;
		int result = 0;
		// 如果读取到的内容不为空的话，重新解析
		int lineCount = lines.size();
		// Only a file with no lines gives 3. A file made only of blank or short lines returns 0
		// with no entries, so dataLoaded becomes true and the spinner list is empty.
		if (lineCount != 0) 
		{
			for(int i=0; i< lineCount;i++)
			{
				line = (String)lines.get(i);
				// Spaces are removed only from this working copy, not from the list element.
				line = line.replaceAll(" ", "");
				// The test checks the original element, so a line of spaces is not removed. Its
				// stripped copy "" splits into a single field and is then ignored. After a
				// removal, i and lineCount both drop by one: for ["a","","b"], "b" is read at
				// index 1.
				if ("".equals(lines.get(i))) 
				{
					lines.remove(i); // 删除空行
					i--;
					lineCount--;
				}else{
					// For example, "1 ** Test ** myhost:8080" becomes id 1, name "Test" and url
					// "myhost:8080".
					reStrs = line.split("\\*\\*");
					// Lines with fewer than three fields, or whose first field is not a number, are
					// ignored. Fields after the third are dropped.
					if(reStrs.length>=3){
						try {
							ServerEntry reEntry = new ServerEntry(Integer.parseInt(reStrs[0]), reStrs[1], reStrs[2]);
							entries.add(reEntry);
						} catch (NumberFormatException e) {
							// skipped like a short line
						}
					}					
				}			   
			}
			
			ServerEntry reEntry;
			// Names are added only after parsing, in entry order, which keeps typeNames aligned
			// with entries.
			for(int i=0; i< entries.size();i++)
			{
				reEntry =  (ServerEntry) entries.get(i);
				typeNames.add(reEntry.name);
			}
		}else{
			return 3;
		}
		
		return result;
	}
}
