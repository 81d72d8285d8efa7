/*
 * Tests Emp.DownLoadTask as driven by page scripts. Each task reports through callbacks named
 * after its id plus onLoading, onSuccess or onFailure, and these write into context values. The
 * first test holds the server's first answer on a latch while the page stops and restarts the task
 * with another URL, and then checks that the late answer changes neither the callbacks nor the
 * file. The second test removes storage permission and walks the dialog, the system request and
 * its result, once granting and once refusing.
 */
package com.peldelia.emp.client.core.nativemodel.other;

import static com.peldelia.emp.client.testsupport.PageTestSupport.contextValue;
import static com.peldelia.emp.client.testsupport.PageTestSupport.openPage;
import static com.peldelia.emp.client.testsupport.ServicesTestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;

import com.peldelia.emp.client.manager.ResourceManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.util.concurrent.CountDownLatch;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class NativeDownFileTest {

    @Test
    public void aTaskStoppedWhileItsAnswerIsOnTheWayIsReStartedAndItsLateAnswerChangesNothing() throws Exception {
        // Granted up front so that start goes straight to the download and skips the permission
        // dialog that the second test walks through.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // the first download's answer is held until the page has stopped and restarted it
        CountDownLatch held = new CountDownLatch(1);
        // Counted down once the held handler returns its 20000-byte reply, which tells the test
        // the late answer is on its way.
        CountDownLatch answered = new CountDownLatch(1);
        StandInServer.start().route("/held/*", r -> {
            held.await();
            answered.countDown();
            return new StandInServer.Reply(200, "application/octet-stream", new byte[20000]);
        });

        // The successes counter would turn a second onSuccess call into "2 guide.pdf". The restart
        // uses a different URL with size 30000, so the sizes tell the two answers apart.
        openPage("var task = new Emp.DownLoadTask({id : 'task', remoteUrl : '/held/guide.pdf', localPath : 'guide.pdf'});\n"
                + "var successes = 0;\n"
                + "Emp.callbacks.taskonLoading = function(done, total) { Emp.setContextValue('taskLoading', done + '/' + total); };\n"
                + "Emp.callbacks.taskonSuccess = function(name) { successes++; Emp.setContextValue('taskDone', successes + ' ' + name); };\n"
                + "Emp.callbacks.taskonFailure = function(msg, code) { Emp.setContextValue('taskDone', 'failure ' + code); };\n"
                + "task.call('start');\n"
                + "task.call('stop', 'guide.pdf');\n"
                + "task.call('reStart', {url : '/download/guide.pdf?size=30000', localPath : 'guide.pdf'});");
        await(() -> contextValue("taskDone") != null);
        assertEquals("1 guide.pdf", contextValue("taskDone"));
        // The total is 30000 and not 20000, so the progress came from the restarted download.
        assertEquals("30000/30000", contextValue("taskLoading"));

        // Releases the held reply only after the restarted download has succeeded. answered.await
        // then waits until the handler has actually returned it.
        held.countDown();
        answered.await();
        Thread.sleep(500); // time for the late answer to reach the stopped task
        // Runs anything the late answer posted to the main looper before the checks below.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("1 guide.pdf", contextValue("taskDone"));
        // The file is still 30000 bytes, so the 20000-byte late answer did not overwrite it.
        assertEquals(30000, new File(ResourceManager.getDownLoadDir() + "guide.pdf").length());
    }

    @Test
    public void withoutStoragePermissionThePageAsksTheSystemAndDownloadsOnceItIsGrantedOrFailsWhenRefused() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        String[] storage = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
        // The first pass grants and the second refuses. Permissions are denied again at the start
        // of each pass, which undoes the first pass's grant.
        for (boolean grant : new boolean[] {true, false}) {
            shadowOf(app).denyPermissions(storage);
            // openPage clears 'answer', so the second pass waits for a fresh value.
            Activity page = openPage("var task = new Emp.DownLoadTask({id : 'asking', remoteUrl : '/download/form.pdf?size=5000', localPath : 'form.pdf'});\n"
                    + "Emp.callbacks.askingonSuccess = function(name) { Emp.setContextValue('answer', name); };\n"
                    + "Emp.callbacks.askingonFailure = function(msg, code) { Emp.setContextValue('answer', msg + ' ' + code); };\n"
                    + "task.call('start');");
            // the user agrees, the system asks, and the user grants or refuses (the system may ask again)
            ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            // Runs what the dialog's positive button posted, after which the page has started the
            // system's permission request for a result.
            shadowOf(Looper.getMainLooper()).idle();
            Intent system = shadowOf(page).getNextStartedActivityForResult().intent;
            assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, system.getAction());
            if (grant) {
                shadowOf(app).grantPermissions(storage);
            } else {
                // A refusal leaves both permissions denied with the rationale flag set, the state
                // in which the system may ask again.
                shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(storage[0], true);
                shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(storage[1], true);
            }
            // Delivers the request's result. A grant leads to onSuccess with the local name, and a
            // refusal to onFailure with the message and code 2.
            shadowOf(page).receiveResult(system, Activity.RESULT_OK, null);
            await(() -> contextValue("answer") != null);
            assertEquals(grant ? "form.pdf" : "没有存储权限 2", contextValue("answer"));
        }
    }
}
