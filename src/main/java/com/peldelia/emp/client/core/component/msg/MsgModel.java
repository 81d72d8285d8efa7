/*
 * Exposes push-messaging operations through one shared model. Remote calls register the device
 * token, manage topic subscriptions and aliases, and fetch new messages; synchronous methods read
 * and write locally stored messages and message configs. Each remote call builds a request JSON
 * with a funcId, platform "2" and the token from MsgUtil, then sends it through MsgUtil.pulish.
 * The reply arrives in an anonymous ChannelResultProcessor that parses the UTF8 body and checks
 * its success flag. Outcomes reach EventManager callbacks named by the caller's id plus onSuccess
 * or onFailure, and server-reported failures also go to the one ProgressListener every processor
 * shares.
 */
package com.peldelia.emp.client.core.component.msg;

import android.os.Build;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.peldelia.emp.client.core.BaseActivity;
import com.peldelia.emp.client.core.component.EventManager;
import com.peldelia.emp.client.core.component.db.DBAdapter;
import com.peldelia.emp.client.core.component.db.MsgConfig;
import com.peldelia.emp.client.core.component.db.MsgInfo;
import com.peldelia.emp.client.core.component.exception.AppException;
import com.peldelia.emp.client.core.component.progress.ProgressListener;
import com.peldelia.emp.client.core.nativemodel.AbilityNativeModel;
import com.peldelia.emp.client.debug.Log;
import com.peldelia.emp.client.security.ChannelResultProcessor;
import com.peldelia.emp.client.uitl.JsonUtil;
import com.peldelia.emp.client.uitl.L;
import com.peldelia.emp.client.uitl.Tools;

import java.util.List;

public class MsgModel extends AbilityNativeModel {

    private static final long serialVersionUID = 1L;

    /**
     * The single shared instance; the private constructor prevents others, so the listener below
     * is shared by every call.
     */
    public static final MsgModel instance = new MsgModel();

    /**
     * Passed to every ChannelResultProcessor and given each server-reported failure through
     * pushFailure before the matching onFailure callback.
     */
    private ProgressListener listener = new ProgressListener();

    private MsgModel() {
    }

    /**
     * Reports a send failure with empty errCode and errMsg. Any Throwable from the callback is
     * printed and swallowed, so it never escapes the worker thread that calls this.
     */
    private static void callFailure(BaseActivity context, String id) {
        try {
            EventManager.callBack(context, id + "onFailure", "", "");
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }

    /**
     * The request goes out on a new thread, so the method returns before any reply arrives. The id
     * is read first, on the caller's thread, and captured for the callback names: id "r1" yields
     * "r1onSuccess" and "r1onFailure".
     */
    public void register(JSONObject data, final BaseActivity context)
            throws Throwable {
        L.e("register", System.currentTimeMillis() + "");
        final String id = data.getString("id");
        new Thread(new Runnable() {

            @Override
            public void run() {
                // The processor is built before the request and only fires later, when the channel
                // result arrives; it carries the shared listener.
                ChannelResultProcessor processor = new ChannelResultProcessor(
                        listener) {

                    @Override
                    public void callbackChannelResult() throws Exception {
                        L.e("register-result", System.currentTimeMillis() + "");
                        // Only register reports an incomplete channel result, as onFailure with
                        // empty codes; the other remote calls fire nothing in that case.
                        if (result.isCompleted()) {
                            // The reply body is decoded as UTF8 and parsed, and success is taken
                            // from the "success" key through JsonUtil.getBoolean.
                            JSONObject json = JSONObject.parseObject(result.getDataString("UTF8"));
                            boolean success = JsonUtil.getBoolean(json, "success");
                            if (!success) {
                                // On a server-side failure, errCode and errMsg from the reply go
                                // to both the shared listener and the onFailure callback.
                                listener.pushFailure(JsonUtil.getJsonString(json, "errCode"), JsonUtil.getJsonString(json, "errMsg"), null);
                                EventManager.callBack(context, id + "onFailure", JsonUtil.getJsonString(json, "errCode"), JsonUtil.getJsonString(json, "errMsg"));
                            } else {
                                // On success, the whole reply JSON is turned back into a string
                                // and passed through EventManager.getArgs.
                                EventManager.callBack(context, id + "onSuccess", EventManager.getArgs(json.toString()));
                            }
                        } else {
                            EventManager.callBack(context, id + "onFailure", "", "");
                        }
                    }
                };
                JSONObject requestjson = new JSONObject();
                requestjson.put("funcId", "register");
                requestjson.put("platform", "2");
                // tokenType carries the device manufacturer from Build.MANUFACTURER; the tokenId
                // is also logged just below.
                requestjson.put("tokenId", MsgUtil.getTokenId(context));
                requestjson.put("tokenType", Build.MANUFACTURER);
                Log.d("PELDELIA_PUSH_SERVICE", "注册消息推送，tokenId:" + MsgUtil.getTokenId(context));
                try {
                    // Any Throwable while sending is caught and turned into an onFailure callback,
                    // because the worker thread has no caller to rethrow to.
                    MsgUtil.pulish(requestjson, processor, context);
                } catch (Throwable e) {
                    e.printStackTrace();
                    callFailure(context, id);
                }
            }
        }).start();
    }

    /**
     * Follows the same flow as register, with the topic added to the request; both id and topic
     * are read before the thread starts.
     */
    public void subscribe(JSONObject data, final BaseActivity context)
            throws Throwable {
        final String id = data.getString("id");
        final String topic = data.getString("topic");
        new Thread(new Runnable() {

            @Override
            public void run() {
                Log.d("PELDELIA_PUSH_SERVICE", "订阅主题：topic:" + topic);
                ChannelResultProcessor processor = new ChannelResultProcessor(
                        listener) {
                    @Override
                    public void callbackChannelResult() throws Exception {
                        // Here an incomplete result produces no callback at all.
                        if (result.isCompleted()) {
                            JSONObject json = JSONObject.parseObject(result.getDataString("UTF8"));
                            boolean success = JsonUtil.getBoolean(json, "success");
                            if (!success) {
                                listener.pushFailure(JsonUtil.getJsonString(json, "errCode"), JsonUtil.getJsonString(json, "errMsg"), null);
                                EventManager.callBack(context, id + "onFailure", JsonUtil.getJsonString(json, "errCode"), JsonUtil.getJsonString(json, "errMsg"));
                            } else {
                                EventManager.callBack(context, id + "onSuccess", EventManager.getArgs(json.toString()));
                            }
                        }
                    }
                };
                // A null or empty topic sends nothing and fires no callback, so the caller
                // receives no answer.
                if (topic == null || "".equals(topic)) {
                } else {
                    JSONObject requestjson = new JSONObject();
                    requestjson.put("funcId", "subscribe");
                    requestjson.put("platform", "2");
                    requestjson.put("tokenId", MsgUtil.getTokenId(context));
                    requestjson.put("topic", topic);
                    requestjson.put("tokenType", Build.MANUFACTURER);
                    try {

                        MsgUtil.pulish(requestjson, processor, context);
                    } catch (Throwable e) {
                        e.printStackTrace();
                        callFailure(context, id);
                    }
                }
            }
        }).start();
    }

    /**
     * Unlike subscribe, this request carries no tokenType and the method declares no checked
     * throws; the topic is logged on the caller's thread before the worker starts.
     */
    public void unSubscribe(JSONObject data, final BaseActivity context) {
        final String id = data.getString("id");
        final String topic = data.getString("topic");
        Log.d("PELDELIA_PUSH_SERVICE", "退订主题：topic:" + topic);
        new Thread(new Runnable() {
            @Override
            public void run() {

                ChannelResultProcessor processor = new ChannelResultProcessor(
                        listener) {
                    @Override
                    public void callbackChannelResult() throws Exception {
                        if (result.isCompleted()) {
                            JSONObject json = JSONObject.parseObject(result.getDataString("UTF8"));
                            boolean success = JsonUtil.getBoolean(json, "success");

                            if (!success) {

                                listener.pushFailure(JsonUtil.getJsonString(json, "errCode"), JsonUtil.getJsonString(json, "errMsg"), null);
                                EventManager.callBack(context, id + "onFailure", JsonUtil.getJsonString(json, "errCode"), JsonUtil.getJsonString(json, "errMsg"));
                            } else {
                                EventManager.callBack(context, id + "onSuccess", EventManager.getArgs(json.toString()));
                            }
                        }
                    }
                };
                if (topic == null || "".equals(topic)) {

                } else {
                    JSONObject requestjson = new JSONObject();
                    requestjson.put("funcId", "unSubscribe");
                    requestjson.put("platform", "2");
                    requestjson.put("tokenId", MsgUtil.getTokenId(context));
                    requestjson.put("topic", topic);
                    try {
                        MsgUtil.pulish(requestjson, processor, context);
                    } catch (Throwable e) {
                        e.printStackTrace();
                        callFailure(context, id);
                    }

                }
            }
        }).start();
    }

    /**
     * The request carries only funcId, platform and tokenId. There is no topic and no input check,
     * so the request is always sent once the thread runs.
     */
    public void unSubscribeAll(JSONObject data, final BaseActivity context)
            throws Throwable {
        final String id = data.getString("id");
        Log.d("PELDELIA_PUSH_SERVICE", "退订所有主题");
        new Thread(new Runnable() {
            @Override
            public void run() {
                ChannelResultProcessor processor = new ChannelResultProcessor(
                        listener) {
                    @Override
                    public void callbackChannelResult() throws Exception {
                        if (result.isCompleted()) {
                            JSONObject json = JSONObject.parseObject(result.getDataString("UTF8"));
                            boolean success = JsonUtil.getBoolean(json, "success");
                            if (!success) {
                                listener.pushFailure(JsonUtil.getJsonString(json, "errCode"), JsonUtil.getJsonString(json, "errMsg"), null);
                                EventManager.callBack(context, id + "onFailure", JsonUtil.getJsonString(json, "errCode"), JsonUtil.getJsonString(json, "errMsg"));
                            } else {
                                EventManager.callBack(context, id + "onSuccess", EventManager.getArgs(json.toString()));
                            }
                        }
                    }
                };
                JSONObject requestjson = new JSONObject();
                requestjson.put("funcId", "unSubscribeAll");
                requestjson.put("platform", "2");
                requestjson.put("tokenId", MsgUtil.getTokenId(context));
                try {
                    MsgUtil.pulish(requestjson, processor, context);
                } catch (Throwable e) {
                    e.printStackTrace();
                    callFailure(context, id);
                }
            }
        }).start();
    }

    /**
     * Runs on the caller's thread and lets any Throwable from sending propagate, instead of
     * turning it into onFailure as the thread-based calls do.
     */
    public void getNewMessageList(JSONObject data, final BaseActivity context) throws Throwable {
        final String id = data.getString("id");
        Log.d("PELDELIA_PUSH_SERVICE", "JS获取最新消息列表");
        ChannelResultProcessor processor = new ChannelResultProcessor(listener) {
            @Override
            public void callbackChannelResult() throws Exception {
                if (result.isCompleted()) {
                    JSONObject json = JSONObject.parseObject(result.getDataString("UTF8"));
                    boolean success = JsonUtil.getBoolean(json, "success");
                    if (!success) {
                        listener.pushFailure(JsonUtil.getJsonString(json, "errCode"), JsonUtil.getJsonString(json, "errMsg"), null);
                        EventManager.callBack(context, id + "onFailure", JsonUtil.getJsonString(json, "errCode"), JsonUtil.getJsonString(json, "errMsg"));
                    } else {
                        Log.d("PELDELIA_PUSH_SERVICE", "JS请求得到总数：" + JsonUtil.getString(json, "total"));
                        // The server's maxSeqId is handed to MsgUtil.setSeqId before the records
                        // are stored. The request below reads MsgUtil.getSeqId as the local
                        // maximum it sends.
                        String maxSeqId = json.getString("maxSeqId");
                        Log.d("PELDELIA_PUSH_SERVICE", "JS请求得到MaxSeqId:" + maxSeqId);
                        MsgUtil.setSeqId(maxSeqId);
                        String record = json.getString("record");
                        //插入消息到数据库
                        MsgUtil.insertMsg(record, context);
                        // The same record string that was passed to insertMsg is handed to
                        // onSuccess, so the caller sees the batch that was stored.
                        EventManager.callBack(context, id + "onSuccess", EventManager.getArgs(record));
                    }
                }
            }
        };
        Log.d("msginfo", "本地最大ID：" + MsgUtil.getSeqId());
        JSONObject requestjson = new JSONObject();
        requestjson.put("funcId", "getNewMessageList");
        requestjson.put("platform", "2");
        requestjson.put("tokenId", MsgUtil.getTokenId(context));
        //本地最大ID
        requestjson.put("seqId", MsgUtil.getSeqId());
        MsgUtil.pulish(requestjson, processor, context);
    }

    /**
     * Returns the matching messages as a JSON array string. The result is "" when the adapter
     * yields null, and "[]" for an empty list.
     */
    public String queryByType(JSONObject data, BaseActivity context) {
        String type = data.getString("type");
        Log.d("PELDELIA_PUSH_SERVICE", "根据消息类型 查找 查找:" + type);
        DBAdapter adapter = new DBAdapter(context);
        adapter.open();
        List<MsgInfo> list = adapter.getData("type=?", new String[]{type}, null, null);
        adapter.close();
        if (list == null) {
            return "";
        }
        JSONArray array = new JSONArray();
        for (MsgInfo info : list) {
            array.add(JsonUtil.toJSON(info));
        }
        return array.toString();
    }

    public String queryBySeqId(JSONObject data, BaseActivity context) {
        String seqId = data.getString("seqId");
        Log.d("PELDELIA_PUSH_SERVICE", "根据消息序列号查询消息记录:" + seqId);

        DBAdapter adapter = new DBAdapter(context);
        adapter.open();
        // The seqId from data is matched against the msgId column.
        List<MsgInfo> list = adapter.getData("msgId=?", new String[]{seqId}, null, null);
        adapter.close();
        if (list == null) {
            return "";
        }
        JSONArray array = new JSONArray();
        for (MsgInfo info : list) {
            array.add(JsonUtil.toJSON(info));
        }
        return array.toString();

    }

    public String queryByTypeUpSeqId(JSONObject data, BaseActivity context) {
        String type = data.getString("type");
        String seqId = data.getString("seqId");
        Log.d("PELDELIA_PUSH_SERVICE", "根据消息类型 查找 大于给定序号:" + seqId);
        DBAdapter adapter = new DBAdapter(context);
        adapter.open();
        // The two placeholders are bound in order: type first, then seqId.
        List<MsgInfo> list = adapter.getData("type=? and msgId > ?", new String[]{type, seqId}, null, null);
        adapter.close();
        if (list == null) {
            return "";
        }
        JSONArray array = new JSONArray();
        for (MsgInfo info : list) {
            array.add(JsonUtil.toJSON(info));
        }
        return array.toString();

    }

    public String queryByTypeLowerSeqId(JSONObject data, BaseActivity context) {
        String type = data.getString("type");
        String seqId = data.getString("seqId");
        Log.d("PELDELIA_PUSH_SERVICE", "根据消息类型 查找 小于给定序号:" + seqId);
        DBAdapter adapter = new DBAdapter(context);
        adapter.open();
        // Mirrors the query above with < instead of >, so a row whose msgId equals seqId appears
        // in neither result.
        List<MsgInfo> list = adapter.getData("type=? and msgId < ?", new String[]{type, seqId}, null, null);
        adapter.close();
        if (list == null) {
            return "";
        }
        JSONArray array = new JSONArray();
        for (MsgInfo info : list) {
            array.add(JsonUtil.toJSON(info));
        }
        return array.toString();

    }

    public String queryAllMsg(BaseActivity context) {
        Log.d("PELDELIA_PUSH_SERVICE", "查询所有消息并返回");
        DBAdapter adapter = new DBAdapter(context);
        adapter.open();
        // getAllData is asked for ascending order, with no second argument.
        List<MsgInfo> list = adapter.getAllData("asc", null);
        adapter.close();
        if (list == null) {
            return "";
        }
        JSONArray array = new JSONArray();
        for (MsgInfo info : list) {
            array.add(JsonUtil.toJSON(info));
        }
        return array.toString();
    }

    public String deleteMsg(JSONObject data, BaseActivity context) {
        String seqId = data.getString("seqId");
        Log.d("PELDELIA_PUSH_SERVICE", "删除消息" + seqId);
        DBAdapter adapter = new DBAdapter(context);
        adapter.open();
        // The adapter's result is returned as a decimal string; for example, 1 becomes "1".
        long res = adapter.deleteOneData(seqId);
        adapter.close();
        return res + "";

    }

    /**
     * Stores a config for the given msgType; a missing or empty notifyType defaults to "2". For
     * example, {"msgType":"a","notifyType":""} is saved with notifyType "2".
     */
    public String insertMsgConfg(JSONObject data, BaseActivity context) {
        DBAdapter adapter = new DBAdapter(context);
        adapter.open();
        // The existing config is looked up by msgType alone; the appId plays no part in this
        // lookup.
        MsgConfig oldConfig = adapter.getOneConfig(data.getString("msgType"));
        String notifyType = data.getString("notifyType");
        if (notifyType == null || "".equals(notifyType)) {
            notifyType = "2";
        }
        long res = 0;
        // When no config exists for this msgType, a single insert is made and its result is
        // returned.
        if (oldConfig == null) {
            Log.d("msginfo", "插入消息" + data.toJSONString());
            MsgConfig info = new MsgConfig();
            info.setAppId(data.getString("appId"));
            info.setUrl(data.getString("url"));
            info.setMsgType(data.getString("msgType"));
            info.setNotifyType(notifyType);
            info.setAudio(data.getString("audio"));
            res = adapter.insertConfig(info);
        } else {
            Log.d("msginfo", "删除记录:" + oldConfig.toString() + ",新记录：" + data.toJSONString());
            MsgConfig info = new MsgConfig();
            info.setAppId(data.getString("appId"));
            info.setUrl(data.getString("url"));
            info.setMsgType(data.getString("msgType"));
            info.setNotifyType(notifyType);
            info.setAudio(data.getString("audio"));
            // With an existing config, deleteMsgConfigData is called with the new appId and
            // msgType between two inserts of the same row. res keeps only the result of the last
            // insert.
            res = adapter.insertConfig(info);
            adapter.deleteMsgConfigData(info.getAppId(), info.getMsgType());
            res = adapter.insertConfig(info);
        }
        // One adapter serves the lookup, the delete and the inserts, and it is closed once here.
        adapter.close();
        return res + "";

    }

    /**
     * Deletes by appId and msgType. A result of 0 is logged as an error and anything else as
     * success; either way the number is returned as a string.
     */
    public String deleteOneMsgConfig(JSONObject data, BaseActivity context) {
        DBAdapter adapter = new DBAdapter(context);
        adapter.open();
        long res = adapter.deleteMsgConfigData(data.getString("appId"), data.getString("msgType"));
        adapter.close();
        if (res == 0) {
            Log.e("msginfo", "删除消息失败:" + data.toJSONString());
        } else {
            Log.d("msginfo", "删除消息成功:" + res + "," + data.toJSONString());
        }
        return res + "";
    }

    /**
     * Lists the configs for the appId given in data, following the same null-to-"" rule as the
     * message queries.
     */
    public String findAllMsgConfig(JSONObject data, BaseActivity context) {
        Log.d("PELDELIA_PUSH_SERVICE", "查询所有消息配置并返回");
        DBAdapter adapter = new DBAdapter(context);
        adapter.open();
        List<MsgConfig> list = adapter.getAllConfig(data.getString("appId"));
        adapter.close();
        if (list == null) {
            return "";
        }
        Log.d("PELDELIA_PUSH_SERVICE", "查到的消息:" + list.toString());
        JSONArray array = new JSONArray();
        for (MsgConfig info : list) {
            array.add(JsonUtil.toJSON(info));
        }
        String res = array.toString();
        Log.d("PELDELIA_PUSH_SERVICE", "返回的消息:" + res);
        return res;
    }

    public void startPushMsg(BaseActivity context) {
    }

    public void stopPushMsg(BaseActivity context) {
    }


    /**
     * Runs on the caller's thread. An alias that Tools.isStrEmpty treats as empty sends nothing
     * and fires no callback.
     */
    public void setAlias(JSONObject data, final BaseActivity context) {
        final String id = data.getString("id");
        final String alias = data.getString("alias");
        Log.d("PELDELIA_PUSH_SERVICE", "设置设备别名:" + alias);
        if (!Tools.isStrEmpty(alias)) {
            JSONObject requestjson = new JSONObject();
            requestjson.put("funcId", "setAlias");
            requestjson.put("platform", "2");
            requestjson.put("tokenId", MsgUtil.getTokenId(context));
            requestjson.put("alias", alias);
            try {
                MsgUtil.pulish(requestjson, new ChannelResultProcessor(listener) {
                    @Override
                    public void callbackChannelResult() throws Exception {
                        if (result.isCompleted()) {
                            JSONObject json = JSONObject.parseObject(result.getDataString("UTF8"));
                            boolean success = JsonUtil.getBoolean(json, "success");
                            // errCode and errMsg are read even on success but used only on
                            // failure. Success fires no onSuccess callback, only a log line.
                            String errCode = JsonUtil.getString(json, "errCode");
                            String errMsg = JsonUtil.getString(json, "errMsg");
                            if (!success) {
                                listener.pushFailure(errCode, errMsg, null);
                                EventManager.callBack(context, id + "onFailure", errCode, errMsg);
                            } else {
                                Log.d("PELDELIA_PUSH_SERVICE", "设置别名成功:" + MsgUtil.getTokenId(context));
                            }

                        }
                    }
                }, context);
            } catch (Throwable e) {
                // A send failure is rethrown through AppException.raise with the original message,
                // rather than being reported as an onFailure callback.
                AppException.raise(e.getMessage());
            }
        }
    }

    /**
     * The request carries no alias field, only funcId, platform and tokenId. Like setAlias, this
     * reports only failures to the caller and rethrows send errors through AppException.raise.
     */
    public void removeAlias(JSONObject data, final BaseActivity context) {
        final String id = data.getString("id");
        Log.d("PELDELIA_PUSH_SERVICE", "设置取消别名:");
        JSONObject requestjson = new JSONObject();
        requestjson.put("funcId", "removeAlias");
        requestjson.put("platform", "2");
        requestjson.put("tokenId", MsgUtil.getTokenId(context));
        try {
            MsgUtil.pulish(requestjson, new ChannelResultProcessor(listener) {
                @Override
                public void callbackChannelResult() throws Exception {
                    if (result.isCompleted()) {
                        JSONObject json = JSONObject.parseObject(result.getDataString("UTF8"));
                        boolean success = JsonUtil.getBoolean(json, "success");
                        String errCode = JsonUtil.getString(json, "errCode");
                        String errMsg = JsonUtil.getString(json, "errMsg");
                        if (!success) {
                            listener.pushFailure(errCode, errMsg, null);
                            EventManager.callBack(context, id + "onFailure", errCode, errMsg);
                        } else {
                            Log.d("PELDELIA_PUSH_SERVICE", "取消别名成功:" + MsgUtil.getTokenId(context));
                        }
                    }
                }
            }, context);
        } catch (Throwable e) {
            AppException.raise(e.getMessage());
        }

    }

}
