/*
 * Checks what NativeAjax sends to StandInServer and what comes back, in two ways. Some tests drive
 * it directly from Java through the two submit helpers. Others run page scripts through openPage,
 * where Emp.Ajax reports its results into context values that contextValue reads. Each check rests
 * on the server's echo: the action, the params, the decrypted flag, the session cookie or the XML
 * body. serverConfig has to run before any submit so that the client config points at the server.
 * The encrypted test negotiates a security channel first, and the @After reset clears that channel
 * again.
 */
package com.peldelia.emp.client.core.nativemodel.other;

import static com.peldelia.emp.client.testsupport.PageTestSupport.contextValue;
import static com.peldelia.emp.client.testsupport.PageTestSupport.openPage;
import static com.peldelia.emp.client.testsupport.ServicesTestSupport.await;
import static com.peldelia.emp.client.testsupport.ServicesTestSupport.serverConfig;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.alibaba.fastjson.JSONObject;
import com.peldelia.emp.client.core.component.net.imple.CookieStoreManager;
import com.peldelia.emp.client.manager.ResourceManager;
import com.peldelia.emp.client.core.security.ChannelConfig;
import com.peldelia.emp.client.core.security.SecurityMananger;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class NativeAjaxTest {

    /**
     * Runs after every test so that a channel negotiated in one test cannot make a later plain
     * submit go out encrypted, which would break the decrypted false expectation in
     * plainActionSendsFormFieldsAndConvertsNothing.
     */
    @After
    public void resetChannel() {
        SecurityMananger.reset();
    }

    /**
     * Builds a new NativeAjax on a freshly set-up Activity for each call, so no action, file or
     * response from an earlier submit is carried over.
     */
    private static JSONObject submit(String action, String params) {
        return submit(new NativeAjax(Robolectric.buildActivity(Activity.class).setup().get()), action, params);
    }

    /**
     * The action must be set before submit. await treats a null response text as still in flight
     * and fails with "timed out" after 10 s, and the reply text is then parsed as a JSON object.
     */
    private static JSONObject submit(NativeAjax ajax, String action, String params) {
        ajax.setAction(action);
        ajax.submit(params);
        await(() -> ajax.getResponseText() != null);
        return JSONObject.parseObject(ajax.getResponseText());
    }

    @Test
    public void mobileActionTravelsEncryptedThroughTheNegotiatedChannel() {
        // This comes first because the negotiation below talks to whatever server the client
        // config names.
        serverConfig();
        assertTrue(SecurityMananger.createSecurityChannel());
        assertTrue(ChannelConfig.isUseChannel());

        // Only amount, action and the decrypted flag are checked on this reply; the memo value is
        // sent but not asserted.
        JSONObject reply = submit("/mobile/order.mobile", "{\"amount\":\"12\",\"memo\":\"a&b\"}");

        // The server's echo reports decrypted true, which shows the body reached it in encrypted
        // form.
        assertTrue(reply.getBooleanValue("decrypted"));
        assertEquals("12", reply.getJSONObject("params").getString("amount"));
        assertEquals("/mobile/order.mobile", reply.getString("action"));
    }

    @Test
    public void pageReadsTheSessionCookieTheServerSetAndItsNextSubmitSendsItBack() throws Exception {
        // Empties the cookie store for the server's base URL so that the JSESSIONID read below can
        // only come from this test's first reply.
        CookieStoreManager.getCookieStore(StandInServer.baseUrl()).clear();
        // The first submit's success callback stores the cookies from ajax.call('getCookies') and
        // then submits again with '{}'. The second reply, or "failure <code>", goes into 'answer'.
        // openPage clears 'answer' but not 'cookies'.
        openPage("var ajax = new Emp.Ajax({id : 'ajax'});\n"
                + "ajax.setAction('/mobile/profile');\n"
                + "ajax.submit(function(first) {\n"
                + "  Emp.setContextValue('cookies', ajax.call('getCookies'));\n"
                + "  ajax.submit(function(second) { Emp.setContextValue('answer', second); }, null, '{}');\n"
                + "}, function(code, msg) { Emp.setContextValue('answer', 'failure ' + code); }, JSON.stringify({name : 'x'}));");
        await(() -> contextValue("answer") != null);

        // getCookies answers with a JSON object keyed by cookie name.
        String session = JSONObject.parseObject(contextValue("cookies")).getString("JSESSIONID");
        assertTrue(session, session != null && !session.isEmpty());
        // The server echoes the session cookie it received on the second request, so this must
        // match the cookie set on the first.
        assertEquals(session, JSONObject.parseObject(contextValue("answer")).getString("session"));
    }

    @Test
    public void aSecondSubmitSendsOnlyItsOwnFields() throws Exception {
        // The same Emp.Ajax submits twice, first {name:'x'} and then {page:'2'}.
        openPage("var ajax = new Emp.Ajax({id : 'twiceAjax'});\n"
                + "ajax.setAction('/mobile/echo');\n"
                + "ajax.submit(function(first) {\n"
                + "  ajax.submit(function(second) { Emp.setContextValue('answer', second); }, null, JSON.stringify({page : '2'}));\n"
                + "}, function(code, msg) { Emp.setContextValue('answer', 'failure ' + code); }, JSON.stringify({name : 'x'}));");
        await(() -> contextValue("answer") != null);

        // Comparing the exact params string shows that name from the first submit was not sent
        // again.
        assertEquals("{\"page\":\"2\"}", JSONObject.parseObject(contextValue("answer")).getString("params"));
    }

    @Test
    public void pageSendsItsFieldsAsXmlAndGetsTheXmlAnswerAsJson() throws Exception {
        // setPostXml and setPostXmlRoot switch the body to XML with root 'order'. The memo 'R&D
        // <1>' carries both characters that XML must escape.
        openPage("var ajax = new Emp.Ajax({id : 'xmlAjax'});\n"
                + "ajax.call('setPostXml', 'true');\n"
                + "ajax.call('setPostXmlRoot', 'order');\n"
                + "ajax.setAction('/mobile/order');\n"
                + "ajax.submit(function(data) { Emp.setContextValue('answer', data); },\n"
                + "  function(code, msg) { Emp.setContextValue('answer', 'failure ' + code); }, JSON.stringify({amount : '12', memo : 'R&D <1>'}));");
        await(() -> contextValue("answer") != null);

        // The server's JSON answer holds the parsed XML under "xml", and the action appears
        // alongside the fields.
        JSONObject answer = JSONObject.parseObject(contextValue("answer")).getJSONObject("xml");
        assertEquals("/mobile/order", answer.getString("action"));
        assertEquals("12", answer.getString("amount"));
        // The memo comes back unchanged, so escaping and unescaping were symmetric.
        assertEquals("R&D <1>", answer.getString("memo"));
    }

    @Test
    public void plainActionSendsFormFieldsAndConvertsNothing() {
        serverConfig();
        // No channel was negotiated in this test, so the form fields go out plain. The Chinese
        // name checks the UTF-8 round trip.
        JSONObject reply = submit("/mobile/echo", "{\"name\":\"张三\"}");
        assertEquals(false, reply.getBooleanValue("decrypted"));
        assertEquals("张三", reply.getJSONObject("params").getString("name"));
    }

    @Test
    public void addedFilesGoOutAsMultipartBesideTheFields() throws Exception {
        serverConfig();
        File doc = new File(ResourceManager.getResourcePathFromInstallRoot("file://doc/note.txt"));
        doc.getParentFile().mkdirs();
        Files.write(doc.toPath(), "hello".getBytes(StandardCharsets.UTF_8));
        NativeAjax ajax = new NativeAjax(Robolectric.buildActivity(Activity.class).setup().get());
        // addFile takes a JSON object with the form field name and the file's location. It must
        // run before submit, which is why this test uses the two-argument helper.
        ajax.addFile("{\"name\":\"attachment\",\"value\":\"file://doc/note.txt\"}");

        JSONObject params = submit(ajax, "/mobile/upload", "{\"memo\":\"x\"}").getJSONObject("params");

        // The server reports each uploaded part as "name:length". "hello" is 5 bytes in UTF-8,
        // which gives "note.txt:5", and the plain field memo arrives beside it.
        assertEquals("note.txt:5", params.getString("attachment"));
        assertEquals("x", params.getString("memo"));
    }
}
