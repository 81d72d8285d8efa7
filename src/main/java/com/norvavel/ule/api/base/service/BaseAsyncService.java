/*
 * Runs one HTTP call for a subclass and turns its progress into callbacks. getData checks the app
 * key, builds a POST Configitem from the server and path with the subclass's form body and query
 * string, lets an optional HeadParamsListener edit it, and starts an http or https task on the
 * ThreadsPool from Configor. TASK_EVENT messages arriving on _hd go through OnHttpTaskEvent to
 * Start, Progress, Error or Complete, while state moves from ready to loading and then to error or
 * finished. Retries post TASK_RETY_MSG to the same handler, which reruns getData.
 */
package com.norvavel.ule.api.base.service;

import android.os.Handler;
import android.os.Message;

import com.norvavel.ule.api.base.Configitem;
import com.norvavel.ule.api.base.Configor;
import com.norvavel.ule.api.base.Ihttptaskhandler;
import com.norvavel.ule.api.base.ThreadsPool;
import com.norvavel.ule.api.base.httptaskException;
import com.norvavel.ule.api.base.httptaskresult;
import com.norvavel.ule.api.base.task.runablehttptask4ule;
import com.norvavel.ule.api.base.task.runablehttptask4ulehttps;
import com.norvavel.ule.api.base.util.UleLog;
import com.norvavel.ule.common.base.domain.AppInfo;
import com.norvavel.ule.common.base.domain.DeviceInfo;
import com.norvavel.ule.common.base.domain.UserInfo;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;

public abstract class BaseAsyncService implements Ihttptaskhandler {

	/**
	 * what code for a resend on _hd; subclasses post it from their Error retry timers.
	 */
	protected static final int TASK_RETY_MSG = 2046;
	public static final int NO_CAHCE = 0;// 不缓存
	public static final int MINUTE = 0;// 分钟
	public static final int HOUR = 1;// 小时
	public static final int DAY = 2;// 天
	public static final int WEEK = 3;// 周
	public static final int NATURAL = 2;// 自然天
	public static final int NULL = -1;
	public static final int DELAY = 1;// 延时
	protected int _count;
	protected int _delay;
	protected boolean _retryAble;
	protected boolean needSave;
	protected String key;
	protected Configitem config;
	protected long time;
	protected String cache;
	public State state = State.ready;
	protected String serverURL = "";
	protected AppInfo App = null;
	protected DeviceInfo Device = null;
	protected UserInfo User = null;
	
	protected String server = "";
	protected String clmID = "";
	protected String marketID = "";
	protected String baseInfo = "";
	protected boolean isHttps = false;
	
	protected boolean isHttps_flag = true;//当前请求是http还是https  true:https  false:http
	
	protected HashMap<String, String> params = new HashMap<String, String>();//通用参数
	
	protected HeadParamsListener listener = null;
	
	/**
	 * Built with the no-argument Handler constructor, so it binds to the Looper of the thread that
	 * creates the service; that thread needs a Looper, and every callback and retry runs on it.
	 */
	private Handler _hd = new Handler() {

		@Override
		public void handleMessage(android.os.Message message) {
			super.handleMessage(message);
			if (message.what == TASK_RETY_MSG) {
				try {
					// A getData exception during a retry, such as a missing app key, is only
					// printed, so no Failure callback follows.
					getData();
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else if(message.what == runablehttptask4ule.TASK_EVENT) {
				OnHttpTaskEvent(message);
			}
		}
	};
	
	public BaseAsyncService(String Url, String Server, AppInfo app, UserInfo user, DeviceInfo device, 
			String clm_id, String market_id, String base_info) {
		this.state = State.ready;
		this.time = time;
		this.serverURL = Url;
		this.server = Server;
		this.App = app;
		this.User = user;
		this.Device = device;
		this.clmID = clm_id;
		this.marketID = market_id;
		this.baseInfo = base_info;
		// Gives 0#-1#0 from NO_CAHCE, NULL and 0.
		this.cache = NO_CAHCE+"#"+NULL+"#"+0;
	}
	
	public BaseAsyncService(String Url, String Server, AppInfo app, UserInfo user, DeviceInfo device, 
			String clm_id, String market_id, String base_info,long time) {
		this.state = State.ready;
		this.time = time;
		this.serverURL = Url;
		this.server = Server;
		this.App = app;
		this.User = user;
		this.Device = device;
		this.clmID = clm_id;
		this.marketID = market_id;
		this.baseInfo = base_info;
		this.cache = NO_CAHCE+"#"+NULL+"#"+0;
	}
	
	public void setHttps(boolean isHttps){//是否进行https请求
		this.isHttps = isHttps;
	}
	
	public void setHttpsFlag(boolean isHttps_flag){
		this.isHttps_flag = isHttps_flag;
	}
	
	/**
	 * Call before getData: count is how many resends Error may make, and dealy is the Timer delay
	 * in milliseconds before each.
	 */
	public void setRetryAble(boolean retry_able, int count, int dealy) {
		_retryAble = retry_able;
		_count = count;
		_delay = dealy;
	}

	/**
	 * Nothing is sent when the app key is null or blank; the secret and token checks return false
	 * here unless a subclass overrides them. Each call, retries included, builds a fresh
	 * Configitem, so the body reflects the subclass's fields at that moment.
	 */
	public final void getData() throws Exception {
		if (this.checkAppkeyErr(App)) {
			throw new Exception("Error:appKey is empty!");
		} else if (this.checkAppSecErr(App)) {
			throw new Exception("Error:appSec is empty!");
		} else if (this.checkUserTokenErr(User)) {
			throw new Exception("Error:userToken is empty");
		}
		config = new Configitem(server, serverURL, "", "", App, User, time);
		config = setconfig(config);
		if(listener != null) {
			UleLog.debug("BaseAsyncService", "BaseAsyncService getData listener != null");
			// Runs after setconfig, so the listener sees the finished body and query string.
			listener.setHeadParams(config);
		}
		execute(config);
	}

	protected boolean checkAppkeyErr(AppInfo app) {
		return app == null || app.Appkey == null	|| app.Appkey.trim().equals("");
	}

	protected boolean checkAppSecErr(AppInfo app) {
		return false;
	}

	protected boolean checkUserTokenErr(UserInfo user) {
		return false;
	}

	protected abstract String initPostParams();

	protected abstract String initQueryParams();
	
	protected Configitem setconfig(Configitem config) {
		config.PostParams = initPostParams();
		config.QueryParams = initQueryParams();
		return config;
	}
	
	public interface HeadParamsListener {
		public void setHeadParams(Configitem config);
	} 
	
	public void setonHeadParamsListener(HeadParamsListener listener) {
		this.listener = listener;
	}
	
	protected void execute(Configitem config) {
		this.state = State.loading;
			// false runs runablehttptask4ule; true, the default, runs runablehttptask4ulehttps.
			if(!isHttps_flag){
				try {
					runablehttptask4ule task = new runablehttptask4ule(
							getExcecutor(), getHttpTaskHandler(), config);
					task.start();
				} catch (httptaskException e) {
					e.printStackTrace();
					httptaskresult res = new httptaskresult();
					res.Message = e.getMessage();
					// A task that cannot be created is reported as an EVENT_ERROR on _hd, so it
					// reaches Error and its retry logic like any network failure.
					_hd.sendMessage(_hd.obtainMessage(runablehttptask4ule.TASK_EVENT, runablehttptask4ule.EVENT_ERROR, 0, res));
				}
			}else{
				try {
					runablehttptask4ulehttps task = new runablehttptask4ulehttps(
							getExcecutor(), getHttpTaskHandler(), config);
					task.start();
				} catch (httptaskException e) {
					e.printStackTrace();
					httptaskresult res = new httptaskresult();
					res.Message = e.getMessage();
					_hd.sendMessage(_hd.obtainMessage(runablehttptask4ule.TASK_EVENT, runablehttptask4ule.EVENT_ERROR, 0, res));
				}
			}
		
	}
	
	public void realse() {
		this.state = State.finished;
	}

	public enum State {
		ready,
		loading,
		error,
		finished;
	}
	
	protected ThreadsPool getExcecutor() {
		// Override to run a subclass's tasks on another ThreadsPool.
		return Configor.getThreadsPool();
	}
	
	public Handler getHttpTaskHandler() { return this._hd; }

	@Override
	public abstract void Start(httptaskresult result);
	
	@Override
	public abstract void Progress(httptaskresult result);
	
	@Override
	public abstract void Error(httptaskresult result);
	
	@Override
	public abstract void Complete(httptaskresult result);
	
	private void OnHttpTaskEvent(Message message) {
		httptaskresult result = (httptaskresult) message.obj;
		// arg1 picks the callback; progress is matched by the literal 3, and any other value is
		// ignored.
		switch (message.arg1) {
			case runablehttptask4ule.EVENT_START:
				Start(result);
				break;
			case 3:
				Progress(result);
				break;
			case runablehttptask4ule.EVENT_ERROR:
				// state is set before Error runs and stays error through a retry's delay until
				// execute sets loading again.
				this.state = State.error;
				Error(result);
				break;
			case runablehttptask4ule.EVENT_COMPLETE:
				// Marks the service finished before Complete, so a parse failure inside Complete
				// reaches Error with state still finished.
				realse();
				Complete(result);
				break;
		}
	}

	/**
	 * A form value URL-encoded as UTF-8, as the form bodies are sent; null goes out as "null".
	 */
	public static String encodeFormValue(String value) {
		try {
			return URLEncoder.encode(String.valueOf(value), "UTF-8");
		} catch (UnsupportedEncodingException e) {
			// Every Java platform must support UTF-8, so this unencoded fallback is not expected
			// to run.
			return String.valueOf(value);
		}
	}
}
