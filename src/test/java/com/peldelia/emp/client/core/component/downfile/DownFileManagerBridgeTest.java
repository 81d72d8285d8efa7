package com.peldelia.emp.client.core.component.downfile;

import static com.peldelia.emp.client.testsupport.PageTestSupport.contextValue;
import static com.peldelia.emp.client.testsupport.PageTestSupport.openPage;
import static com.peldelia.emp.client.testsupport.ServicesTestSupport.await;
import static org.junit.Assert.assertEquals;

import com.peldelia.emp.client.manager.ResourceManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class DownFileManagerBridgeTest {

    @Test
    public void pageDownloadsByKeyAndDeletesTheFileAgain() throws Exception {
        openPage("Emp.callbacks.manualonSuccess = function(name) { Emp.setContextValue('done', name);\n"
                + "  jstojava('deleteDownFile', JSON.stringify({key : 'manual'}), ''); };\n"
                + "Emp.callbacks.manualonFailure = function(msg, code) { Emp.setContextValue('done', 'failure ' + code); };\n"
                + "Emp.fireBridgeMethod('donwFileBridge', 'downFile', {key : 'manual', url : '/download/manual.pdf?size=9000', localPath : 'manual.pdf'});");
        await(() -> contextValue("done") != null);

        assertEquals("manual.pdf", contextValue("done"));
        assertEquals(false, new File(ResourceManager.getDownLoadDir() + "manual.pdf").exists());
    }
}
