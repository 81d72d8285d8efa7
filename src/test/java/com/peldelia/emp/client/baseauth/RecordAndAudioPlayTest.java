/*
 * Drives the Record and AudioPlay native objects from page scripts opened with openPage, and reads
 * back through contextValue what the scripts store with Emp.setContextValue. The recording test
 * checks where a recording made without a path is written. The audio test registers fake media
 * lengths with ShadowMediaPlayer and steps the main looper, so playback starts, pauses, resumes
 * and ends on Robolectric's clock rather than in real time.
 */
package com.peldelia.emp.client.baseauth;

import static com.peldelia.emp.client.testsupport.PageTestSupport.contextValue;
import static com.peldelia.emp.client.testsupport.PageTestSupport.openPage;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.os.Looper;

import com.peldelia.emp.client.core.activitys.Activity1;
import com.peldelia.emp.client.manager.ResourceManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class RecordAndAudioPlayTest {

    @Test
    public void recordingWithoutAPathGoesToTheRecordFolderOnStorage() throws Exception {
        // Granted before the page opens, because the script starts recording as soon as it runs.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        // The callback for onSuccess is keyed by the object's id plus the event name, so
        // 'reconSuccess' catches the finished file path; isRecord is read between start and stop,
        // while recording is under way.
        openPage("var Rec = Emp.defineObject('Rec', 'com.peldelia.emp.client.baseauth.Record');\n"
                + "var rec = new Rec({id : 'rec'});\n"
                + "Emp.callbacks[rec.id + 'onSuccess'] = function(path) { Emp.setContextValue('recorded', path); };\n"
                + "rec.call('startRecord');\n"
                + "Emp.setContextValue('recording', rec.call('isRecord'));\n"
                + "rec.call('stopRecord');");
        // The raw JSON is the assertion message, so a failure shows what isRecord actually
        // answered.
        assertTrue(contextValue("recording"), contextValue("recording").contains("\"success\":true"));
        File recorded = new File(contextValue("recorded"));
        assertEquals(new File(ResourceManager.getResourcePathFromInstallRoot("sd://DCIM/RECORD/")), recorded.getParentFile());
        assertTrue(recorded.getParentFile().isDirectory());
    }

    @Test
    public void audioPlaysPausesResumesAndTellsThePageWhenItStops() throws Exception {
        // The file is left empty: the shadow player takes its length from addMediaInfo, not from
        // the file's contents.
        File audio = new File(ResourceManager.getResourcePathFromInstallRoot("file://audio/ring.amr"));
        audio.getParentFile().mkdirs();
        audio.createNewFile();
        // MediaInfo(2000, 0) gives a clip 2000 ms long that is ready after no preparation delay.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(audio.getPath()), new ShadowMediaPlayer.MediaInfo(2000, 0));
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        Activity1 page = openPage("var Audio = Emp.defineObject('Audio', 'com.peldelia.emp.client.baseauth.AudioPlay');\n"
                + "var audio = new Audio({id : 'audio'});\n"
                + "Emp.callbacks[audio.id + 'onStop'] = function() { Emp.setContextValue('audio', 'stopped'); };\n"
                + "audio.call('start', JSON.stringify({url : 'file://audio/ring.amr', isLooping : false}));");
        // Idling runs the queued prepare and start, so getState sees the clip playing.
        shadowOf(Looper.getMainLooper()).idle();
        page.getJavascriptEngine().evaluate("Emp.setContextValue('audio', audio.call('getState'));");
        assertEquals("{\"data\":\"1\",\"success\":true}", contextValue("audio"));
        // Pausing and then starting the same url resumes playback and answers bare success, with
        // no data field.
        page.getJavascriptEngine().evaluate("audio.call('pause'); Emp.setContextValue('audio', audio.call('start', JSON.stringify({url : 'file://audio/ring.amr', isLooping : false})));");
        assertEquals("{\"success\":true}", contextValue("audio"));
        // Three seconds run past the 2000 ms clip's end, so onStop fires and the script stores
        // "stopped".
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals("stopped", contextValue("audio"));

        File other = new File(audio.getParentFile(), "bell.amr");
        other.createNewFile();
        // A second clip, 5000 ms long, is started on the same object to check that it switches to
        // the new file.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(other.getPath()), new ShadowMediaPlayer.MediaInfo(5000, 0));
        page.getJavascriptEngine().evaluate("audio.call('start', JSON.stringify({url : 'file://audio/bell.amr', isLooping : false}));");
        shadowOf(Looper.getMainLooper()).idle();
        page.getJavascriptEngine().evaluate("Emp.setContextValue('audio', audio.call('getDuration'));");
        assertEquals("{\"data\":\"5000\",\"success\":true}", contextValue("audio")); // the new file's length
        page.getJavascriptEngine().evaluate("Emp.setContextValue('audio', audio.call('getState'));");
        // After the switch, the object reports itself as playing again.
        assertEquals("{\"data\":\"1\",\"success\":true}", contextValue("audio"));
    }
}
