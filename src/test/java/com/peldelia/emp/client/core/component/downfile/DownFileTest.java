package com.peldelia.emp.client.core.component.downfile;

import static com.peldelia.emp.client.testsupport.ServicesTestSupport.await;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DownFileTest {

    /**
     * Written by the callbacks and read by the test thread through await, so each test's
     * assertions depend on the order the callbacks fire.
     */
    private final List<String> events = new ArrayList<>();

    /**
     * Builds a fresh DownFile for one URL path and target file, with callbacks that log into
     * events.
     */
    private DownFile downFile(String path, File target) {
        return new DownFile(RuntimeEnvironment.getApplication(), StandInServer.baseUrl() + path, target.getPath(), new DownFileProcess() {
            @Override
            public void onSuccess(File file) {
                events.add("success " + file.getName());
            }

            @Override
            public void onFailure(int errorCode, String err) {
                events.add("failure " + errorCode);
            }

            @Override
            public void loading(int done, int total) {
                events.add("loading " + done + "/" + total);
            }
        });
    }

    /**
     * Repeats name plus a newline up to size bytes. For 'report.pdf' the unit is 11 bytes, so
     * 50000 bytes hold 4545 whole units (49995 bytes) followed by the 5 bytes 'repor'.
     */
    private static byte[] expected(String name, int size) {
        byte[] unit = (name + "\n").getBytes(StandardCharsets.UTF_8);
        byte[] content = new byte[size];
        for (int i = 0; i < size; i++) {
            content[i] = unit[i % unit.length];
        }
        return content;
    }

    @Test
    public void reStartContinuesFromWhatIsAlreadyOnDisk() throws Exception {
        StandInServer.start();
        File target = new File(RuntimeEnvironment.getApplication().getFilesDir(), "down/report.pdf");
        target.getParentFile().mkdirs();
        // The first 20000 of the 50000 expected bytes are written, to stand for a download that
        // stopped partway.
        byte[] full = expected("report.pdf", 50000);
        try (FileOutputStream out = new FileOutputStream(target)) {
            out.write(full, 0, 20000);
        }

        // reStart is used rather than start, so the transfer should continue from the existing
        // file length.
        downFile("/download/report.pdf?size=50000", target).reStart();
        await(() -> events.contains("success report.pdf"));

        // The file equals full exactly, so the 20000 bytes already present were neither fetched
        // again nor overwritten.
        assertArrayEquals(full, Files.readAllBytes(target.toPath()));
        // Only the total in the first progress event is fixed. It is the whole 50000, not the
        // 30000 still missing.
        assertTrue(events.get(0).startsWith("loading ") && events.get(0).endsWith("/50000"));
        // The second-to-last event is the final progress report and the last is the success, so
        // progress always ends before success.
        assertEquals("loading 50000/50000", events.get(events.size() - 2));
    }

    @Test
    public void missingFileIsReportedWithItsStatus() {
        StandInServer.start();
        File target = new File(RuntimeEnvironment.getApplication().getFilesDir(), "down/none.bin");
        // start on a path the server does not have; the HTTP status comes back as the error code,
        // with no progress event before it.
        downFile("/nowhere/none.bin", target).start();
        await(() -> !events.isEmpty());
        assertEquals("failure 404", events.get(0));
    }
}
