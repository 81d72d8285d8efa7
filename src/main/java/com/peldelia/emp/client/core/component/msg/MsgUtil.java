/*
 * Fetches push messages from the server, stores them locally, keeps the sequence id and token in
 * the client config, and starts the push service. serviceGetNewMessage builds a request from the
 * stored token and sequence id and hands it to publishSelf. publishSelf posts the request, saves
 * the returned records through insertMsg and only then advances the sequence id through setSeqId.
 * startMsgService copies the message server settings into the "msgInfo" shared preferences on a
 * background thread before starting PushService. Lasting state lives in ConfigManager's client
 * config and the local message database.
 */
package com.peldelia.emp.client.core.component.msg;

import android.content.Context;
import android.content.SharedPreferences;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.peldelia.emp.client.core.component.db.DBAdapter;
import com.peldelia.emp.client.core.component.db.MsgInfo;
import com.peldelia.emp.client.core.component.net.PostParams;
import com.peldelia.emp.client.debug.Log;
import com.peldelia.emp.client.http.HttpClient;
import com.peldelia.emp.client.http.HttpClientFactory;
import com.peldelia.emp.client.manager.ConfigManager;
import com.peldelia.emp.client.manager.config.ClientConfig;
import com.peldelia.emp.client.security.Channel;
import com.peldelia.emp.client.security.ChannelResultProcessor;
import com.peldelia.emp.client.uitl.JsonUtil;
import com.peldelia.emp.client.uitl.Tools;

import java.util.ArrayList;

import org.apache.http.message.BasicNameValuePair;

public class MsgUtil {

	private static String tokenRef = "";
	
	public MsgUtil(){}
	
    /**
     * Sends msgobj as one-line JSON in the "data" parameter to the same /mobile/pushRegister path
     * that publishSelf uses, but through Channel, which reports the outcome to
     * channelResultProcessor instead of returning it.
     */
    public static void pulish(JSONObject msgobj,ChannelResultProcessor channelResultProcessor,Context context) throws Throwable{
    	PostParams params = PostParams.create();
    	params.addParams("data", JsonUtil.toOneLineString(msgobj));
    	Channel.appPostunSafely("/mobile/pushRegister", params, context,channelResultProcessor);
    }
	
	/**
	 * Returns the number of records the server reported, or 0 when the response is empty, parses
	 * badly, or reports a total of 0 or less. Example: a reply with total 3, maxSeqId "120" and
	 * three records stores the records not already present, saves "120" and returns 3.
	 */
	private static int publishSelf(Context context,JSONObject msgobj){
		ArrayList<BasicNameValuePair> params=new ArrayList<BasicNameValuePair>();
		BasicNameValuePair nvp=new BasicNameValuePair("data",JsonUtil.toOneLineString(msgobj));
		params.add(nvp);
		
		String strurl =ConfigManager.getClientConfig().getAppUrl()+"/mobile/pushRegister";
		HttpClient client = HttpClientFactory.getHttpClient();
		
		client.setRequestURL(strurl);
		client.send(nvp.toString());
		String recvPullText=client.getOutputStream().toString();

		if(recvPullText==null || "".equals(recvPullText)){
    		Log.d("PELDELIA_PUSH_SERVICE", "service请求获取列表失败！");
    	}else{
    		try{
    			JSONObject jsonmsg=JSONObject.parseObject(recvPullText);
        		int total=jsonmsg.getIntValue("total");
        		Log.d("PELDELIA_PUSH_SERVICE", "Service请求得到 总条数:"+total);
				if(total>0){
					// The seq id is saved only after the records are stored.
					String maxSeqId=jsonmsg.getString("maxSeqId");
					Log.d("PELDELIA_PUSH_SERVICE", "Service请求得到MaxSeqId:"+maxSeqId);
					
					// If the records fail to parse, the JSONException is caught below, the
					// sequence id stays unchanged and the next request asks from the old point
					// again; records already stored are skipped by insertMsg.
					insertMsg(jsonmsg.getString("record"),context);
					setSeqId(maxSeqId);
					return total;
				}
				Log.d("PELDELIA_PUSH_SERVICE", "Service获取消息列表结束！！！");
			}catch(JSONException e){
				e.printStackTrace();
			}
    	}
		return 0;
	}

	/**
	 * Returns "" for a null or blank token, so callers and the request JSON never get null; a
	 * non-blank token is returned untrimmed.
	 */
	public static String getTokenId(Context context){
		ClientConfig config= ConfigManager.getClientConfig();
		String token = config.getNotifyToken();
		if(token == null || "".equals(token.trim())){
			return "";
		}
		return token;
	}
	
	public static void setSeqId(String seqid){
		// Null or empty ids are ignored, so a reply without maxSeqId keeps the last saved id
		// instead of clearing it.
		if(seqid!=null && !"".equals(seqid)){	
			Log.d("PELDELIA_PUSH_SERVICE", "写入客户端消息maxSeqNo："+seqid);
			ClientConfig config = ConfigManager.getClientConfig();
			config.setSeqId(seqid);
			ConfigManager.saveClientConfig(config);
		}
	}
	
	public static String getSeqId(){
		String maxseqid = ConfigManager.getClientConfig().getSeqId();
		// Null becomes "", so the request JSON always carries a seqId string.
		if(maxseqid==null){
			maxseqid="";
		}
		Log.d("PELDELIA_PUSH_SERVICE", "获取客户端消息maxSeqNo："+maxseqid);
		return maxseqid;
	}
	
	
	/**
	 * Maps each element of the record array to a MsgInfo (alert, body, seqId, msgTime, type plus
	 * the current token) and inserts only those checkExist does not find, so a refetch does not
	 * duplicate rows. The database is closed in finally even when parsing throws.
	 */
	public static void insertMsg(String recordstr,Context context) throws JSONException{
		DBAdapter dbAdapter = new DBAdapter(context);
		dbAdapter.open();
		try{
		JSONArray toParseArray=JSONArray.parseArray(recordstr);
		for(int i=0;i<toParseArray.size();i++){
			MsgInfo minfo= new MsgInfo();
			JSONObject onemsg=toParseArray.getJSONObject(i);
			minfo.setAlertMsg(onemsg.getString("alert"));
			minfo.setMsg(onemsg.getString("body"));
			minfo.setMsgId(onemsg.getString("seqId"));
			minfo.setRcvTime(onemsg.getString("msgTime"));
			minfo.setType(onemsg.getString("type"));
			minfo.setTokenId(getTokenId(context));
			if(!dbAdapter.checkExist(minfo)){
				dbAdapter.insert(minfo);
			}
		}
		}finally{
		dbAdapter.close();
		}
	}
	
	/**
	 * Catches every Throwable and returns 0, so to the caller a failed fetch looks the same as a
	 * fetch with no new messages.
	 */
	public static int serviceGetNewMessage(Context context){
		Log.d("PELDELIA_PUSH_SERVICE", "Service请求最新消息列表");
		JSONObject mjson= new JSONObject();
		try {
			mjson.put("funcId", "getNewMessageList");
			mjson.put("platform", "2");
			mjson.put("tokenId", getTokenId(context));
			mjson.put("seqId",getSeqId());
			return publishSelf(context,mjson);
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (Throwable e) {
			e.printStackTrace();
		}
		return 0;
	}
	
	/**
	 * 在后台线程中保存消息服务器配置并启动推送服务
	 */
	public static void startMsgService(final Context contextCopy) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				// A null config is initialized first, since the getters called on cfg below would
				// otherwise throw.
				ClientConfig cfg=ConfigManager.getClientConfig();
				if(cfg ==null ){
					ConfigManager.init();
					cfg=ConfigManager.getClientConfig();
				}
				MsgUtil.getTokenId(contextCopy);
				
				// Without a message server address nothing is saved and the push service is not
				// started.
				if(Tools.isStrEmpty(cfg.getMessageServerAddress())){
				      return;
				}
				
				// Each value is committed synchronously, which is one reason this runs on its own
				// thread.
				SharedPreferences sp = contextCopy.getSharedPreferences("msgInfo", Context.MODE_PRIVATE);
		        sp.edit().putString("mqttHost", cfg.getMessageServerAddress()).commit();
		        sp.edit().putString("mqttPort", cfg.getMessageServerPort()).commit();
		        sp.edit().putString("tokenId", cfg.getNotifyToken()).commit();
		        
				// Runs after the three commits, so the saved host, port and token are already
				// written when the service is started.
				PushService.checkAndStart(contextCopy);
				
			}
		}).start();
	}
}
