package com.peldelia.emp.client.core.nativemodel.other;

import static com.peldelia.emp.client.testsupport.PageTestSupport.contextValue;
import static com.peldelia.emp.client.testsupport.PageTestSupport.openPage;
import static com.peldelia.emp.client.testsupport.ServicesTestSupport.await;
import static org.junit.Assert.assertEquals;

import com.alibaba.fastjson.JSONObject;
import com.peldelia.emp.client.core.component.net.ConnCookie;
import com.peldelia.emp.client.core.component.net.imple.CookieStoreManager;
import com.peldelia.emp.client.core.activitys.Activity1;
import com.peldelia.emp.client.core.security.ChannelConfig;
import com.peldelia.emp.client.core.security.SecurityMananger;
import com.peldelia.emp.client.manager.AppManager;
import com.peldelia.emp.client.manager.ContextManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class NativeAjaxOkTest {

    @Test
    public void pageGetsTheServersAnswerToItsFormFields() throws Exception {
        openPage("var ajax = new Emp.AjaxOk({id : 'okAjax'});\n"
                + "Emp.callbacks.okAjaxonSuccess = function(data) { Emp.setContextValue('answer', data); };\n"
                + "Emp.callbacks.okAjaxonFailure = function(code, msg) { Emp.setContextValue('answer', 'failure ' + code); };\n"
                + "ajax.call('setAction', '/mobile/city');\n"
                + "ajax.call('submit', JSON.stringify({city : '上海'}));");
        await(() -> contextValue("answer") != null);

        JSONObject answer = JSONObject.parseObject(contextValue("answer"));
        // The server's answer echoes the action path and the fields as 'params'; the Chinese city
        // name survives the round trip.
        assertEquals("/mobile/city", answer.getString("action"));
        assertEquals("上海", answer.getJSONObject("params").getString("city"));
    }

    @Test
    public void mobileActionIsAnsweredThroughTheNegotiatedChannelAndFailsUnderAWrongKey() throws Exception {
        // The submit script is kept so the same request can be sent again after the key is
        // changed.
        String submit = "ajax.call('submit', JSON.stringify({amount : '5', cur : 'CNY'}));";
        Activity1 page = openPage("var ajax = new Emp.AjaxOk({id : 'okAjax'});\n"
                + "Emp.callbacks.okAjaxonSuccess = function(data) { Emp.setContextValue('answer', data); };\n"
                + "Emp.callbacks.okAjaxonFailure = function(code, msg) { Emp.setContextValue('answer', 'failure ' + code); };\n"
                + "ajax.call('setAction', '/mobile/pay.mobile');\n" + submit);
        await(() -> contextValue("answer") != null);
        // The first submit on '/mobile/pay.mobile' succeeds and echoes both fields.
        JSONObject params = JSONObject.parseObject(contextValue("answer")).getJSONObject("params");
        assertEquals("5", params.getString("amount"));
        assertEquals("CNY", params.getString("cur"));

        // Sets a different crypto key, so the next request on the same action no longer matches
        // the server.
        ChannelConfig.setCryptoKey("wrong");
        // The old answer is removed first; otherwise the await below would pass at once on the
        // earlier value.
        ContextManager.getAppContext(AppManager.getCurrentAppId()).remove("answer");
        page.getJavascriptEngine().evaluate(submit);
        await(() -> contextValue("answer") != null);
        // Under the wrong key the call fails with code 500.
        assertEquals("failure 500", contextValue("answer"));
        // Resets the security state so later tests do not run with the wrong key.
        SecurityMananger.reset();
    }

    @Test
    public void pageReadsTheSessionCookieTheServerSetAndItsNextSubmitSendsItBack() throws Exception {
        // The cookie store for this server is emptied, so any session cookie seen afterwards was
        // set during this test.
        CookieStoreManager.getCookieStore(StandInServer.baseUrl()).clear();
        // The first answer's callback reads the cookies as JSON and replaces itself, and only then
        // submits again. This way the second answer lands under 'answer' and the first does not.
        openPage("var ajax = new Emp.AjaxOk({id : 'okAjax'});\n"
                + "Emp.callbacks.okAjaxonSuccess = function(first) {\n"
                + "  Emp.setContextValue('okCookies', ajax.call('getCookies'));\n"
                + "  Emp.callbacks.okAjaxonSuccess = function(second) { Emp.setContextValue('answer', second); };\n"
                + "  ajax.call('submit', JSON.stringify({page : 2})); };\n"
                + "Emp.callbacks.okAjaxonFailure = function(code, msg) { Emp.setContextValue('answer', 'failure ' + code + msg); };\n"
                + "ajax.call('setAction', '/mobile/profile');\n"
                + "ajax.call('submit', JSON.stringify({page : 1}));");
        await(() -> contextValue("answer") != null);

        String session = JSONObject.parseObject(contextValue("okCookies")).getString("JSESSIONID");
        // The server reports the session it received on the second request, and it equals the
        // cookie it set on the first.
        assertEquals(JSONObject.parseObject(contextValue("answer")).getString("session"), session);
    }

    @Test
    public void syncingNoCookieStoreToTheWebViewDoesNothing() {
        // A null cookie store is passed; the test only requires that no exception is thrown.
        ConnCookie.syncToWebview(RuntimeEnvironment.getApplication(), null, StandInServer.baseUrl());
    }

    @Test
    public void aSecondSubmitSendsOnlyItsOwnFields() throws Exception {
        // The second submit is sent from the first answer's callback, with a different field name
        // than the first.
        openPage("var ajax = new Emp.AjaxOk({id : 'okAjax'});\n"
                + "Emp.callbacks.okAjaxonSuccess = function(first) {\n"
                + "  Emp.callbacks.okAjaxonSuccess = function(second) { Emp.setContextValue('answer', second); };\n"
                + "  ajax.call('submit', JSON.stringify({page : '2'})); };\n"
                + "Emp.callbacks.okAjaxonFailure = function(code, msg) { Emp.setContextValue('answer', 'failure ' + code); };\n"
                + "ajax.call('setAction', '/mobile/city');\n"
                + "ajax.call('submit', JSON.stringify({name : 'x'}));");
        await(() -> contextValue("answer") != null);

        // Only 'page' is echoed, so 'name' from the first submit is not carried into the second.
        assertEquals("{\"page\":\"2\"}", JSONObject.parseObject(contextValue("answer")).getString("params"));
    }

    @Test
    public void aSubmitWithNoFieldsGetsTheServersAnswer() throws Exception {
        // '{}' submits no fields at all.
        openPage("var ajax = new Emp.AjaxOk({id : 'okAjax'});\n"
                + "Emp.callbacks.okAjaxonSuccess = function(data) { Emp.setContextValue('answer', data); };\n"
                + "Emp.callbacks.okAjaxonFailure = function(code, msg) { Emp.setContextValue('answer', 'failure ' + code); };\n"
                + "ajax.call('setAction', '/mobile/city');\n"
                + "ajax.call('submit', '{}');");
        await(() -> contextValue("answer") != null);

        // The server still answers, and it echoes empty params.
        assertEquals("{}", JSONObject.parseObject(contextValue("answer")).getString("params"));
    }

    @Test
    public void anHttpErrorReachesOnFailureWithItsStatus() throws Exception {
        // Only a failure callback is defined; '/nowhere' is not served.
        openPage("var ajax = new Emp.AjaxOk({id : 'okAjax'});\n"
                + "Emp.callbacks.okAjaxonFailure = function(code, msg) { Emp.setContextValue('failed', 'failure ' + code); };\n"
                + "ajax.call('setAction', '/nowhere');\n"
                + "ajax.call('submit', '{}');");
        await(() -> contextValue("failed") != null);
        // The HTTP status 404 is passed to the failure callback as its code.
        assertEquals("failure 404", contextValue("failed"));
    }
}
