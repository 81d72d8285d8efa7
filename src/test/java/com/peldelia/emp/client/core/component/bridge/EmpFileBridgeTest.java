/*
 * Runs short page scripts that call the file bridge through Emp.fireBridgeMethod and store a
 * result with Emp.setContextValue, which the test reads back through contextValue. Each test
 * grants only the storage permissions its calls need, or none at all, and the failure cases expect
 * success to be false with no data.
 */
package com.peldelia.emp.client.core.component.bridge;

import static com.peldelia.emp.client.testsupport.PageTestSupport.contextValue;
import static com.peldelia.emp.client.testsupport.PageTestSupport.openPage;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class EmpFileBridgeTest {

    @Test
    public void pageWritesCopiesAndReadsBackAFile() throws Exception {
        // Both permissions are granted because the script writes and copies as well as reads.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // The three calls run in order within one script. The content is handed over in base64
        // mode, so the copy read back must equal the plain text asserted below.
        openPage("Emp.fireBridgeMethod('empFileBridge', 'writeFile', {filePath : 'file://doc/n.txt', content : 'aGVsbG8gZmlsZQ==', mode : 'base64'});\n"
                + "Emp.fireBridgeMethod('empFileBridge', 'copyFile', {srcFile : 'file://doc/n.txt', destFile : 'file://doc/copy.txt'});\n"
                + "Emp.setContextValue('read', Emp.fireBridgeMethod('empFileBridge', 'readFile', {filePath : 'file://doc/copy.txt'}).data);");
        assertEquals("hello file", contextValue("read"));
    }

    @Test
    public void readingAFileThatIsNotThereReportsAFailure() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        openPage("var r = Emp.fireBridgeMethod('empFileBridge', 'readFile', {filePath : 'file://doc/none.txt'});\n"
                + "Emp.setContextValue('read', r.success + ' ' + r.data);");
        // Joining r.success and r.data as strings turns a missing data field into the word
        // undefined.
        assertEquals("false undefined", contextValue("read"));
    }

    @Test
    public void copyingAFileThatIsNotThereReportsAFailure() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        openPage("var r = Emp.fireBridgeMethod('empFileBridge', 'copyFile', {srcFile : 'file://doc/none.txt', destFile : 'file://doc/copy.txt'});\n"
                + "Emp.setContextValue('copied', '' + r.success);");
        assertEquals("false", contextValue("copied"));
    }

    @Test
    public void readingBeforeStorageIsGrantedReportsAFailure() throws Exception {
        // No permission is granted before this read.
        openPage("var r = Emp.fireBridgeMethod('empFileBridge', 'readFile', {filePath : 'file://doc/n.txt'});\n"
                + "Emp.setContextValue('read', r.success + ' ' + r.data);");
        assertEquals("false undefined", contextValue("read"));
    }
}
