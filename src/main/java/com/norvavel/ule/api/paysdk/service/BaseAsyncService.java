/*
 * Runs one HTTP request for each call to getData and turns the task's handler messages into the
 * four callbacks that subclasses implement. getData stamps a timing id, builds a Configitem from
 * the subclass's post and query parameters, and lets an optional header listener adjust it.
 * execute then starts an HTTPS or plain task bound to the private handler. The handler either
 * re-enters getData for a retry message or dispatches task events through OnHttpTaskEvent, which
 * also updates state and closes the timing record. Subclasses decide on retries in Error using
 * _retryAble, _count and _delay.
 */
package com.norvavel.ule.api.paysdk.service;

import android.os.Handler;
import android.os.Message;

import com.norvavel.ule.api.paysdk.Configitem;
import com.norvavel.ule.api.paysdk.Configor;
import com.norvavel.ule.api.paysdk.Ihttptaskhandler;
import com.norvavel.ule.api.paysdk.ThreadsPool;
import com.norvavel.ule.api.paysdk.UleApiInfo;
import com.norvavel.ule.api.paysdk.httptaskException;
import com.norvavel.ule.api.paysdk.httptaskresult;
import com.norvavel.ule.api.paysdk.task.runablehttptask4ule;
import com.norvavel.ule.api.paysdk.task.runablehttptask4ulehttps;
import com.norvavel.ule.api.paysdk.util.UleLog;
import com.norvavel.ule.log.UleMobileLog;

import java.util.HashMap;
import java.util.Map;

public abstract class BaseAsyncService implements Ihttptaskhandler {
	/**
	 * This message code tells a retry request apart from task events on the same handler.
	 */
	protected static final int TASK_RETY_MSG = 0x7fe;
	protected String serverURL = "";

	protected String server = "";

	protected UleApiInfo uleApiInfo = null;

	protected Configitem config;

	public State state = State.ready;

	protected boolean needSave;

	protected String key;

	/**
	 * HTTPS is the default, so the plain task in execute runs only after setHttps(false).
	 */
	protected boolean isHttps = true;

	public static final int NULL = -1;
	public static final int NO_CAHCE = 0;
	public static final int DELAY = 1;
	public static final int NATURAL = 2;
	public static final int MINUTE = 0;
	public static final int HOUR = 1;
	public static final int DAY = 2;
	public static final int WEEK = 3;

	/**
	 * Retry settings stay zero or false until setRetryAble is called, so by default an error goes
	 * straight to Failure in the subclasses.
	 */
	protected int _count;
	protected int _delay;
	protected boolean _retryAble;

	protected HashMap<String, String> params = new HashMap<String, String>();

	private String id = "";

	public interface HeadParamsListener {
		void setHeadParams(Configitem config);
	}

	protected HeadParamsListener listener = null;

	public BaseAsyncService(String Url, String Server, UleApiInfo apiInfo) {
		state = State.ready;
		this.serverURL = Url;
		this.server = Server;
		this.uleApiInfo = apiInfo;
	}

	public void setHttps(boolean isHttps) {
		this.isHttps = isHttps;
	}

	public void setRetryAble(boolean retry_able, int count, int delay) {
		this._retryAble = retry_able;
		this._count = count;
		this._delay = delay;
	}

	public final void getData() throws Exception {
		// A new id is taken on every call, retries included, so each attempt is timed on its own
		// and later closed by onActionEnd or onActionCancel.
		id = System.currentTimeMillis() + "";
		UleMobileLog.onActionStart(null, id, serverURL, "API耗时", "20");
		config = new Configitem(server, serverURL, null, "", uleApiInfo);
		// setconfig runs before the header listener, so the listener sees the post and query
		// parameters already in place.
		config = setconfig(config);
		if (listener != null) {
			UleLog.debug("BaseAsyncService", "BaseAsyncService getData listener != null");
			listener.setHeadParams(config);
		}
		
		// execute returns right after starting the task. Results arrive later as messages on _hd.
		execute(config);
	}

	/**
	 * Subclasses may override this hook. The default fills PostParams and QueryParams from the two
	 * abstract builders.
	 */
	protected Configitem setconfig(Configitem config) {
		config.PostParams = this.initPostParams();
		config.QueryParams = this.initQueryParams();
		return config;
	}
	public void setonHeadParamsListener(HeadParamsListener listener) {
		this.listener = listener;
	}
	
	protected abstract Map<String, String> initPostParams();

	protected abstract String initQueryParams();

	protected void execute(Configitem config) {
		// state is loading from the start of each attempt until OnHttpTaskEvent sets error or
		// finished.
		state = State.loading;
		if (isHttps) {
			UleLog.error("Https Test", "=============================");
			UleLog.error("Https Test", "is Https");
			UleLog.error("Https Test", "=============================");
			// A task that cannot be built is logged and reported as an error, as a failed request is.
			try {
				runablehttptask4ulehttps task = new runablehttptask4ulehttps(
						getExcecutor(), getHttpTaskHandler(), config);
				task.start();
			} catch (httptaskException e) {
				e.printStackTrace();
				// The error is posted rather than handled inline, so Error runs later on the
				// handler's thread, as it would for a task failure.
				httptaskresult res = new httptaskresult();
				res.Message = e.getMessage();
				_hd.sendMessage(_hd.obtainMessage(runablehttptask4ule.TASK_EVENT, runablehttptask4ule.EVENT_ERROR, 0, res));
			}
		} else {
			try {
				runablehttptask4ule task = new runablehttptask4ule(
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
	 * Sets only the state. The handler and any pending messages are left as they are.
	 */
	public void realse() {
		state = State.finished;
	}

	protected ThreadsPool getExcecutor() {
		return Configor.getThreadsPool();
	}

	// TASK_RETY_MSG re-runs the request; 100 carries the http task events
	private Handler _hd = new Handler() {
		@Override
		public void handleMessage(Message message) {
			super.handleMessage(message);
			if (message.what == TASK_RETY_MSG) {

				try {
					// An exception while rebuilding is printed and not reported, so no callback
					// follows for that attempt.
					getData();
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else if (message.what == runablehttptask4ule.TASK_EVENT) {
				OnHttpTaskEvent(message);
			}
		}

	};

	/**
	 * _hd comes from Handler's no-argument constructor and binds to the Looper of the thread that
	 * creates the service. That thread must have a Looper, and every callback and retry runs on
	 * it.
	 */
	public Handler getHttpTaskHandler() {
		return _hd;
	}

	@Override
	public abstract void Start(httptaskresult result);

	@Override
	public abstract void Progress(httptaskresult result);

	@Override
	public abstract void Error(httptaskresult result);

	@Override
	public abstract void Complete(httptaskresult result);

	public enum State {
		ready, loading, error, finished
	}

	// arg1: 2 start, 3 progress, 4 error, 5 complete
	private void OnHttpTaskEvent(Message message) {
		httptaskresult res = (httptaskresult) message.obj;
		// An arg1 that matches none of the cases is ignored, and state stays unchanged.
		switch (message.arg1) {
		case runablehttptask4ule.EVENT_START:
			Start(res);
			break;
		case 3:
			Progress(res);
			break;
		case runablehttptask4ule.EVENT_ERROR:
			// The timing record is cancelled before Error runs, so a retry starts a fresh record
			// in getData.
			UleMobileLog.onActionCancel(id);
			state = State.error;
			Error(res);
			break;
		case runablehttptask4ule.EVENT_COMPLETE:
			UleMobileLog.onActionEnd(null, id);
			// state becomes finished before Complete runs. If Complete then calls Error on a parse
			// failure, state stays finished.
			realse();
			Complete(res);
			break;
		}
	}
}
