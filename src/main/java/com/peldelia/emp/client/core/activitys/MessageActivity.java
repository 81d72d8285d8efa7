/*
 * Routes a tap on a push notification to a page of the client. It reads msgType and the "extra"
 * string from the launching intent, looks up a stored MsgConfig for that msgType, and derives a
 * "|"-separated list of page urls. When the client is initialised, it either opens a page on an
 * empty page stack, goes back to a listed page that is already on top, or goes forward to the
 * first listed page. When the client is not initialised, it loads the config and hands a JSON
 * payload to StartUpActivity. The activity finishes itself on every branch.
 */
package com.peldelia.emp.client.core.activitys;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.peldelia.emp.client.core.App;
import com.peldelia.emp.client.core.BaseActivity;
import com.peldelia.emp.client.core.StartUpActivity;
import com.peldelia.emp.client.core.component.db.DBAdapter;
import com.peldelia.emp.client.core.component.db.MsgConfig;
import com.peldelia.emp.client.debug.Log;
import com.peldelia.emp.client.manager.AppManager;
import com.peldelia.emp.client.manager.ConfigManager;
import com.peldelia.emp.client.manager.ResourceManager;
import com.peldelia.emp.client.manager.config.ClientConfig;
import com.peldelia.emp.client.uitl.Tools;

import java.io.File;

/**
 * @description 推送消息跳转 activity
 */
public class MessageActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // msgType comes straight from the intent, while param is read from the extras bundle under
        // "extra".
        String msgType = getIntent().getStringExtra("msgType");
        String param = "";
        if (getIntent() != null) {
            if (getIntent().getExtras().containsKey("extra")) {
                param = getIntent().getExtras().getString("extra");
            }
        }

        // A missing or empty extra is normalised to "", so every payload below carries "extra" as
        // a string rather than null.
        if (TextUtils.isEmpty(param)) {
            param = "";
        }

        // The database is opened only for the single lookup and is closed straight after it.
        DBAdapter dbAdapter = new DBAdapter(this);
        dbAdapter.open();

        // A stored config for this msgType takes precedence over the "url" extra carried by the
        // intent; without one, the intent's page opens in the current app.
        MsgConfig msgConfig = dbAdapter.getOneConfig(msgType);
        dbAdapter.close();
        String url = null;
        if (msgConfig != null) {
            url = msgConfig.getUrl();
        } else {
            url = getIntent().getStringExtra("url");
            // A config is synthesised from the current app id and the intent's msgType and url, so
            // the code below can read appId, msgType and url the same way on both branches.
            msgConfig = new MsgConfig();
            msgConfig.setAppId(AppManager.getCurrentAppId());
            msgConfig.setMsgType(msgType);
            msgConfig.setUrl(url);
        }
        Log.d("PELDELIA_PUSH_SERVICE", "要跳转的url列表为:" + url);
        String[] pageUrlList = null;
        // The url may name several pages. For example, "a.html|b.html" splits into ["a.html",
        // "b.html"], and "|b.html" splits into ["", "b.html"]. The pipe is escaped because split
        // takes a regex.
        if(!Tools.isStrEmpty(url)) {
             pageUrlList = url.split("\\|");
        }

        App app = (App) getApplication();
        // isInit separates a running client, which routes within the page stack, from a cold
        // start, which is handled after this block.
        if (app.isInit()) {
            AppManager.setCurrentAppId(msgConfig.getAppId());
            // With no top page there is nothing to go back to, so a page is always opened fresh.
            if (app.getTop() == null) {
                // With no url the entry page of the entry app is used instead, and launch is
                // delegated to StartUpActivity along with the push payload.
                if (Tools.isStrEmpty(url)) {
                    String target = ResourceManager.getInstAppDir();
                    ClientConfig config = ConfigManager.getClientConfig();
                    String entryPage = config.getEntryPage();
                    Log.d("PELDELIA_PUSH_SERVICE", "将要跳转到的应用首页：" + entryPage);

                    // The path is install dir + entry app id + "/src" + converted page name. For
                    // example, install dir "D/" and app "x" give "D/x/src" followed by the
                    // converted entry page.
                    target = target + config.getEntryAppId() + "/src";

                    target = target + ResourceManager.convertHtmlFileName(entryPage);

                    AppManager.setCurrentAppId(config.getEntryAppId());
                    AppManager.adapte(config.getEntryAppId());

                    Log.d("PELDELIA_PUSH_SERVICE", "转换成js页面：" + target);
                    JSONObject jsonData = new JSONObject();
                    jsonData.put("appId", msgConfig.getAppId());
                    jsonData.put("msgType", msgConfig.getMsgType());
                    jsonData.put("url", msgConfig.getUrl());
                    jsonData.put("extra", param);

                    Intent intent = new Intent();
                    intent.putExtra("jsonData", jsonData.toJSONString());
                    intent.putExtra("paramIsObject", true);
                    intent.setClass(this, StartUpActivity.class);
                    startActivity(intent);
                    finish();
                    return;
                }
                // Only the first listed page is opened here, under the config's app directory.
                String target = ResourceManager.getInstAppDir() + msgConfig.getAppId() + File.separator + "src" + ResourceManager.convertHtmlFileName(pageUrlList[0]);
                JSONObject jsonData = new JSONObject();
                jsonData.put("appId", msgConfig.getAppId());
                jsonData.put("msgType", msgType);
                jsonData.put("url", url);
                jsonData.put("extra", param);
                AppManager.setCurrentAppId(msgConfig.getAppId());
                AppManager.adapte(msgConfig.getAppId());
                gotoPage(target, jsonData.toJSONString());
                finish();
                return;
            }
            // A running client with a top page but no url has nothing to navigate to, so it just
            // finishes.
            if (Tools.isStrEmpty(url)) {
                finish();
                return;
            }
            // adapte runs here only if the current app id is still empty after being set above.
            if(Tools.isStrEmpty(AppManager.getCurrentAppId())) {
                Log.d("PELDELIA_PUSH_SERVICE", "设置当前appId为:"+ msgConfig.getAppId());
                AppManager.setCurrentAppId(msgConfig.getAppId());
                AppManager.adapte(msgConfig.getAppId());
            }
            String target = "";
            String id = "";
            String topUrl = app.getTop().getPageUrl();
            Log.d("msginfo", "栈顶url:" + topUrl);
            // Each listed page is expanded to a full path and compared with the top page's url.
            // The first match is kept in id and ends the scan.
            for (int i = 0; i < pageUrlList.length; i++) {
                 target = ResourceManager.getInstAppDir() + msgConfig.getAppId() + File.separator + "src" + ResourceManager.convertHtmlFileName(pageUrlList[i]);

                if (target.equals(topUrl)) {
                    Log.d("msginfo", "相同url");
                    id = target;
                    break;
                }
            }

            JSONObject jsonData = new JSONObject();
            // With no match, the first listed page is opened forward. With a match, the code goes
            // back to the page that is already on top.
            if (Tools.isStrEmpty(id)) {
                target = ResourceManager.getInstAppDir() + msgConfig.getAppId() + File.separator + "src" + ResourceManager.convertHtmlFileName(pageUrlList[0]);
                Log.d("PELDELIA_PUSH_SERVICE", "跳到:" + target);
                jsonData.put("appId", msgConfig.getAppId());
                jsonData.put("msgType", msgConfig.getMsgType());
                jsonData.put("url", msgConfig.getUrl());
                jsonData.put("extra", param);
                goTo(target, jsonData.toString(), true, "", "", true, false);
                finish();
                return;
            } else {
                // If the first segment is empty (the url starts with "|"), the back target is
                // rebuilt from the whole url string.
                if(Tools.isStrEmpty(pageUrlList[0])) {
                    Log.d("PELDELIA_PUSH_SERVICE", "url:" + url);
                    target = ResourceManager.getInstAppDir() + msgConfig.getAppId() + File.separator + "src" + ResourceManager.convertHtmlFileName(url);
                }
                Log.d("PELDELIA_PUSH_SERVICE", "回跳到:" + target);
                jsonData.put("appId", msgConfig.getAppId());
                jsonData.put("msgType", msgConfig.getMsgType());
                jsonData.put("url", msgConfig.getUrl());
                jsonData.put("extra", param);
                goBack(target, jsonData.toString(), "", true);
                finish();
                return;
            }
        }
        // Cold start: config is initialised here before the entry page and app id can be read from
        // it.
        Log.d("PELDELIA_PUSH_SERVICE", "客户端未启动，先初始化配置信息");
        ConfigManager.init();
        Log.d("PELDELIA_PUSH_SERVICE", "初始化完成");

        String target = ResourceManager.getInstAppDir();
        ClientConfig config = ConfigManager.getClientConfig();
        String entryPage = config.getEntryPage();
        Log.d("PELDELIA_PUSH_SERVICE", "将要跳转到的应用首页：" + entryPage);

        target = target + config.getEntryAppId() + "/src";

        target = target + ResourceManager.convertHtmlFileName(entryPage);

        AppManager.setCurrentAppId(config.getEntryAppId());
        AppManager.adapte(config.getEntryAppId());

        Log.d("PELDELIA_PUSH_SERVICE", "转换成js页面：" + target);
        // The payload carries the push's appId, msgType and url, so start-up receives the
        // notification details along with the entry page launch.
        JSONObject jsonData = new JSONObject();
        jsonData.put("appId", msgConfig.getAppId());
        jsonData.put("msgType", msgConfig.getMsgType());
        jsonData.put("url", msgConfig.getUrl());
        jsonData.put("extra", param);

        Intent intent = new Intent();
        intent.putExtra("jsonData", jsonData.toJSONString());
        intent.putExtra("paramIsObject", true);
        intent.setClass(this, StartUpActivity.class);
        startActivity(intent);
        finish();
    }
}
