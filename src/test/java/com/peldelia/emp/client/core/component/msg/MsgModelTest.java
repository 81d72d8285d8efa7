package com.peldelia.emp.client.core.component.msg;

import static com.peldelia.emp.client.testsupport.PageTestSupport.contextValue;
import static com.peldelia.emp.client.testsupport.PageTestSupport.openPage;
import static com.peldelia.emp.client.testsupport.ServicesTestSupport.await;
import static com.peldelia.emp.client.testsupport.ServicesTestSupport.serverConfig;
import static org.junit.Assert.assertEquals;

import com.alibaba.fastjson.JSONArray;
import com.peldelia.emp.client.manager.ConfigManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.EmpRoutes;

@RunWith(RobolectricTestRunner.class)
public class MsgModelTest {

    /**
     * Prefix of every MsgModel call; each test appends the {method, value} JSON, where value is a
     * further stringified JSON.
     */
    private static final String CALL = "jstojava('fireMsgMethod', 'com.peldelia.emp.client.core.component.msg.MsgModel', ";

    @Test
    public void newMessagesAreStoredAndOnlyLaterOnesAreFetchedNext() throws Exception {
        // The notify token is set before publishing; publish returns the message's sequence id.
        serverConfig().setNotifyToken("token-7");
        long first = EmpRoutes.publish("notice", "{\"body\":\"hello\"}", "b1");
        EmpRoutes.publish("notice", "{\"body\":\"again\"}", "b2");

        // getNewMessageList with id 'news' answers through newsonSuccess. Inside that callback,
        // queryByTypeUpSeqId returns its result directly from jstojava, and that result is what
        // gets stored under 'stored'.
        openPage("Emp.callbacks.newsonSuccess = function(records) {\n"
                + "  Emp.setContextValue('stored', " + CALL + "JSON.stringify({method : 'queryByTypeUpSeqId', value : JSON.stringify({type : 'notice', seqId : '" + first + "'})}))); };\n"
                + CALL + "JSON.stringify({method : 'getNewMessageList', value : JSON.stringify({id : 'news'})}));");
        await(() -> contextValue("stored") != null);

        JSONArray later = JSONArray.parseArray(contextValue("stored"));
        // Only the second message has a sequence id above first, so exactly one record comes back.
        assertEquals(1, later.size());
        assertEquals("b2", later.getJSONObject(0).getString("msg"));
        // The client config ends up holding first + 1, the sequence id of the newer message, so
        // later fetches start after it.
        assertEquals(String.valueOf(first + 1), ConfigManager.getClientConfig().getSeqId());
    }

    @Test
    public void registeringWithoutAPushTokenReachesOnFailureWithTheServersError() throws Exception {
        // An empty token makes the server reject registration. The failure callback gets the
        // server's code and message in that order, which is how the expected text 'PUSH01 tokenId
        // is empty' is built.
        serverConfig().setNotifyToken("");
        openPage("Emp.callbacks.regonSuccess = function(reply) { Emp.setContextValue('regFailed', 'success'); };\n"
                + "Emp.callbacks.regonFailure = function(code, msg) { Emp.setContextValue('regFailed', code + ' ' + msg); };\n"
                + CALL + "JSON.stringify({method : 'register', value : JSON.stringify({id : 'reg'})}));");
        await(() -> contextValue("regFailed") != null);
        assertEquals("PUSH01 tokenId is empty", contextValue("regFailed"));
    }
}
