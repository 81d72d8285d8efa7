/*
 * Drives the file-download bridge from a page script and checks the results on disk. The page
 * starts or restarts a download under a key. It learns the outcome through Emp.callbacks entries
 * named by that key plus onSuccess, onFailure or onLoading. Those callbacks write into the app
 * context, which the test polls with await. One test downloads a file and deletes it again from
 * inside the success callback. The other seeds a partial file and checks that a restart appends
 * only the missing bytes.
 */
package com.peldelia.emp.client.core.component.downfile;

import static com.peldelia.emp.client.testsupport.PageTestSupport.contextValue;
import static com.peldelia.emp.client.testsupport.PageTestSupport.openPage;
import static com.peldelia.emp.client.testsupport.ServicesTestSupport.await;
import static com.peldelia.emp.client.testsupport.ServicesTestSupport.serverConfig;
import static org.junit.Assert.assertEquals;

import com.peldelia.emp.client.manager.ResourceManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class DownFileManagerBridgeTest {

    @Test
    public void pageDownloadsByKeyAndDeletesTheFileAgain() throws Exception {
        // The success callback itself asks for deleteDownFile with the same key, so by the time
        // 'done' holds the file name the delete call has already been made.
        openPage("Emp.callbacks.manualonSuccess = function(name) { Emp.setContextValue('done', name);\n"
                + "  jstojava('deleteDownFile', JSON.stringify({key : 'manual'}), ''); };\n"
                + "Emp.callbacks.manualonFailure = function(msg, code) { Emp.setContextValue('done', 'failure ' + code); };\n"
                + "Emp.fireBridgeMethod('donwFileBridge', 'downFile', {key : 'manual', url : '/download/manual.pdf?size=9000', localPath : 'manual.pdf'});");
        // 'done' is set on either outcome, so a failure ends the wait too; the next assertion then
        // sees 'failure <code>' instead of the name.
        await(() -> contextValue("done") != null);

        assertEquals("manual.pdf", contextValue("done"));
        // localPath 'manual.pdf' resolves under the download directory, which is why the deleted
        // file is looked for there.
        assertEquals(false, new File(ResourceManager.getDownLoadDir() + "manual.pdf").exists());
    }

    @Test
    public void pageReStartsADownloadFromWhatIsOnDisk() throws Exception {
        serverConfig();
        File book = new File(ResourceManager.getDownLoadDir() + "book.pdf");
        // The download directory may not exist before any download has run, so it is created
        // before the partial file is written.
        book.getParentFile().mkdirs();
        // what a paused download left (in capitals, to tell it from what the server sends)
        Files.write(book.toPath(), "BOOK.PDF\nBOOK.PDF\n".getBytes(StandardCharsets.UTF_8));

        // reStartDownFile takes key and url in its first JSON argument and the local path in its
        // second.
        openPage("Emp.callbacks.bookonLoading = function(done, total) { Emp.setContextValue('bookLoading', done + '/' + total); };\n"
                + "Emp.callbacks.bookonSuccess = function(name) { Emp.setContextValue('bookDone', name); };\n"
                + "Emp.callbacks.bookonFailure = function(msg, code) { Emp.setContextValue('bookDone', 'failure ' + code); };\n"
                + "jstojava('reStartDownFile', JSON.stringify({key : 'book', url : '/download/book.pdf?size=9000'}), JSON.stringify({localPath : 'book.pdf'}));");
        await(() -> contextValue("bookDone") != null);

        assertEquals("book.pdf", contextValue("bookDone"));
        // The last progress report is 9000/9000, so both counts cover the whole file, including
        // the 18 bytes already on disk, not just the part fetched now.
        assertEquals("9000/9000", contextValue("bookLoading"));
        String content = new String(Files.readAllBytes(book.toPath()), StandardCharsets.UTF_8);
        assertEquals(9000, content.length());
        // The two seeded lines are 18 bytes, and they stay as they were. At offset 18 the server's
        // repeating 'book.pdf\n' pattern is at the start of a cycle (18 mod 9 = 0), so bytes 18 to
        // 26 read 'book.pdf\n'. This shows the restart appended from byte 18 onward.
        assertEquals("BOOK.PDF\nBOOK.PDF\nbook.pdf\n", content.substring(0, 27));
    }
}
