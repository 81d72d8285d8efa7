/*
 * Abstract base for asynchronous HTTP calls. getData checks the app key and any checks a subclass
 * adds, then builds a GET Configitem whose post and query strings come from the subclass. An
 * optional HeadParamsListener may adjust that request before it starts as an HTTP or HTTPS task on
 * the shared thread pool. Task events come back as Messages on the private Handler, which passes
 * them to the abstract Start, Progress, Error and Complete callbacks and moves state from ready to
 * loading and then to error or finished. A TASK_RETY_MSG sent to the same Handler runs getData
 * again, which is how subclasses retry.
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

import java.util.HashMap;

/**
 * 异步回调接口服务
 */
public abstract class BasePpcaAsyncService implements Ihttptaskhandler {
	/**
	 * Gets the request after setconfig has filled its post and query strings and just before the
	 * task starts, so it can add header values.
	 */
	public interface HeadParamsListener {
		void setHeadParams(Configitem cfgitem);
	}

	/**
	 * 状态枚举
	 * 
	 */
	public enum State {
		ready, loading, error, finished
	};

	public static final int NO_CAHCE = 0;
	public static final int NULL = -1;
	public static final int DAY = 2;
	public static final int HOUR = 1;
	public static final int WEEK = 3;

	public static final int MINUTE = 0;
	public static final int DELAY = 1; // 相对时延
	public static final int NATURAL = 2; // 自然延时

	/**
	 * WEB服务状态
	 */
	public State state = State.ready;
	/**
	 * 服务器地址
	 */
	protected String serverURL = "";
	/**
	 * 应用信息
	 */
	protected AppInfo App = null;
	/**
	 * 设备信息
	 */
	protected DeviceInfo Device = null;
	/**
	 * 用户信息
	 */
	protected UserInfo User = null;

	/**
	 * 服务器
	 * 
	 */
	protected String server = "";
	/**
	 * 渠道店铺号
	 * 
	 */
	protected String clmID = "";
	/**
	 * 商场
	 * 
	 */
	protected String marketID = "";
	/**
	 * config
	 * 
	 */
	protected Configitem config;
	/**
	 * 基本信息
	 */
	protected String baseInfo = "";

	/**
	 * 是否启用https的标记
	 */
	protected boolean isHttps = false;

	/**
	 * true代表使用https
	 */
	protected boolean isHttps_flag = true;

	protected long time;
	
	/**
	 * 缓存的数据
	 */
	protected String cache;

	/**
	 * 缓存的KEY
	 */
	protected String key;

	/**
	 * 参数
	 */
	protected HashMap<String, String> params = new HashMap<String, String>();

	protected HeadParamsListener listener = null;

	/**
	 * 构造方法
	 * 
	 * @param Url
	 *            服务器URL
	 * @param app
	 *            应用信息
	 * @param user
	 *            用户信息
	 * @param device
	 *            设备信息
	 */
	public BasePpcaAsyncService(String Url, String Server, AppInfo app,
			UserInfo user, DeviceInfo device, String clm_id, String market_id,
			String base_info) {

		state = State.ready;

		this.time = time;
		serverURL = Url;
		server = Server;
		App = app;
		User = user;
		Device = device;
		clmID = clm_id;
		marketID = market_id;
		baseInfo = base_info;
		cache = "0#-1#0";// 常规的缓存
	}

	/**
	 * 构造方法
	 * 
	 * @param Url
	 *            服务器URL
	 * @param app
	 *            应用信息
	 * @param user
	 *            用户信息
	 * @param device
	 *            设备信息
	 */
	public BasePpcaAsyncService(String Url, String Server, AppInfo app,
			UserInfo user, DeviceInfo device, String clm_id, String market_id,
			String base_info, long time) {

		state = State.ready;

		this.time = time;
		serverURL = Url;
		server = Server;
		App = app;
		User = user;
		Device = device;
		clmID = clm_id;
		marketID = market_id;
		baseInfo = base_info;
		cache = "0#-1#0";// 常规的缓存
	}

	// 启用HTTPS
	public void setHttps(boolean isHttps) {
		this.isHttps = isHttps;
	}
	
	public void setHttpsFlag(boolean isHttps){
		this.isHttps_flag =  isHttps;
	}

	protected boolean _retryAble;
	protected int _count;
	protected int _delay;

	/**
	 * Only the subclasses' Error handlers read these: _count is the number of retries left and
	 * _delay is the Timer delay in milliseconds, so count 2 with delay 1000 allows two retries,
	 * each one second after a failure.
	 */
	public void setRetryAble(boolean retry_able, int count, int delay) {
		_retryAble = retry_able;
		_count = count;
		_delay = delay;
	}

	/**
	 * The checks run first, so a blank app key throws here and no task starts. The Handler calls
	 * this again for each retry, so every retry rebuilds the request from the current field
	 * values.
	 */
	public final void getData() throws Exception {
		if (checkAppkeyErr(App)) {
			throw new Exception("Error:appKey is empty!");
		}
		if (checkAppSecErr(App)) {
			throw new Exception("Error:appSec is empty!");
		}
		// 检验用户token
		if (checkUserTokenErr(User)) {
			throw new Exception("Error:userToken is empty");
		}
		
		config = new Configitem(server,serverURL, "GET", "", "", App, User,time);
		config = setconfig(config);
		
		if(listener != null){
			UleLog.debug("BaseAsyncService", "BaseAsyncService getData listener != null");
			listener.setHeadParams(config);
		}
		
		execute(config);
	}
	/**
	 * 检查App密钥是否错误
	 * 
	 * @param app
	 *            应用信息
	 * @return 是否错误
	 */
	protected boolean checkAppkeyErr(AppInfo app) {
		// A null app, a null key or a key of only spaces such as "  " all count as missing.
		if ((app == null) || (app.Appkey == null) || (app.Appkey.trim().equals(""))) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * This check and checkUserTokenErr return false, so getData enforces them only when a subclass
	 * overrides them.
	 */
	protected boolean checkAppSecErr(AppInfo app) {
		return false;
	}

	protected boolean checkUserTokenErr(UserInfo user) {
		return false;
	}

	protected Configitem setconfig(Configitem config) {
		config.PostParams = initPostParams();
		config.QueryParams = initQueryParams();
		return config;
	}
	
	public void setonHeadParamsListener(HeadParamsListener listener){
		this.listener = listener;	
	}

	/**
	 * 提交异步
	 */
	protected void execute(Configitem config) {
		// If the task cannot be created, it is reported as an error, as a failed request is.
		state = State.loading;
		// isHttps_flag starts true, so the HTTPS task runs unless setHttpsFlag(false) was called.
		if (!isHttps_flag){

			try {
				runablehttptask4ule task = new runablehttptask4ule(getExcecutor(),
						getHttpTaskHandler(), config);
				task.start();
			} catch (httptaskException e) {
				e.printStackTrace();
				httptaskresult res = new httptaskresult();
				res.Message = e.getMessage();
				// The error is queued rather than passed to Error directly, so Error runs later on
				// the Handler's thread, where a subclass may schedule a retry.
				_hd.sendMessage(_hd.obtainMessage(runablehttptask4ule.TASK_EVENT, runablehttptask4ule.EVENT_ERROR, 0, res));
			}
		} else {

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

	/**
	 * 释放资源 并且设置状态机
	 */
	public void realse() {
		state = State.finished;
	}

	/**
	 * 获取执行器
	 * 
	 * @return ThreadsPool
	 */
	protected ThreadsPool getExcecutor() {
		return Configor.getThreadsPool();
	}

	/**
	 * 初始化发包的post部分
	 * 
	 * @return 请求结果
	 */
	protected abstract String initPostParams();

	/**
	 * 初始化发包的getQuery部分
	 * 
	 * @return 请求结果
	 */
	protected abstract String initQueryParams();

	/**
	 * 异步handler
	 */
	private Handler _hd = new Handler() {// 用于处理接收到的消息，是系统提高的Handler类

		// The no-argument Handler binds to the Looper of the thread that constructs the service,
		// so the service must be built on a thread with a Looper, normally the main thread, and
		// every callback runs there.
		public void handleMessage(Message msg) {// 消息不空则处理
			super.handleMessage(msg);
			// An exception from getData during a retry, such as a blank app key, is only printed,
			// so no Error or Failure callback follows it.
			if (msg.what == TASK_RETY_MSG) {
				try {
					getData();
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else
				if (msg.what == runablehttptask4ule.TASK_EVENT) { // 网络任务事件
				OnHttpTaskEvent(msg);
			}
		}
	};
	/**
	 * handleMessage tells retries from task events by the what field alone, so this value must
	 * differ from runablehttptask4ule.TASK_EVENT.
	 */
	protected static final int TASK_RETY_MSG = 0x7FE;

	public Handler getHttpTaskHandler() {
		return _hd;
	}

	private void OnHttpTaskEvent(Message msg) {
		httptaskresult result = (httptaskresult) msg.obj;
		switch (msg.arg1) {
		case runablehttptask4ule.EVENT_START:
			Start(result);
			break;
		case 3:
			Progress(result);
			break;
		case runablehttptask4ule.EVENT_ERROR:
			// State is set before Error runs. A retry started from Error later calls execute,
			// which sets loading again.
			state = State.error;
			Error(result);
			break;
		case runablehttptask4ule.EVENT_COMPLETE:
			// realse runs first, so state is already finished when Complete runs, even if Complete
			// then treats the reply as an error.
			realse();
			Complete(result);
			break;
		default:
			break;
		}
	}

	public abstract void Start(httptaskresult result);

	public abstract void Progress(httptaskresult result);

	public abstract void Error(httptaskresult result);

	public abstract void Complete(httptaskresult result);
}
