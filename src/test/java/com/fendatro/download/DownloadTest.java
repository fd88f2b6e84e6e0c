/*
 * Drives DownLoadFileUtils against a local com.sun HTTP server that serves a fixed 3000-byte body
 * and records the status of each answer. The tests set up the starting state with keepFirst and
 * the ranges flag, run download, then compare the file, the progress string and the callback
 * events.
 */
package com.fendatro.download;

import com.fendatro.sdk.utils.download.DownLoadFileUtils;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Random;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

/**
 * DownLoadFileUtils against a file server on this machine that answers a valid Range header with
 * 206 and the rest of the file, unless ranges is off.
 */
@RunWith(RobolectricTestRunner.class)
public class DownloadTest {
    private final byte[] body = new byte[3000];
    private final List<Integer> answers = new ArrayList<>();
    private final List<String> events = new ArrayList<>();
    private final File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "game.bin");
    private String progress;
    private boolean ranges = true;
    private HttpServer server;

    @Before
    public void serve() throws Exception {
        // Seed 7 gives the same pseudo-random bytes on every run, so a failed comparison can be
        // reproduced.
        new Random(7).nextBytes(body);
        // Port 0 lets the system pick a free port; download reads the port back from getAddress.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/game.bin", exchange -> {
            String range = exchange.getRequestHeaders().getFirst("Range");
            Matcher m = Pattern.compile("bytes=(\\d+)-(\\d*)").matcher(range == null ? "" : range);
            // A Range is honoured only when ranges is on, it matches bytes=start-[end], and any
            // end is not below the start. "bytes=1000-" gives 1000, while "bytes=1000-999" or a
            // missing header gives 0. The end is never applied, so the answer always runs to the
            // end of the body.
            int from = ranges && m.matches() && (m.group(2).isEmpty() || Long.parseLong(m.group(2)) >= Long.parseLong(m.group(1)))
                    ? Integer.parseInt(m.group(1)) : 0;
            // An offset of 0 always gets a full 200 answer, even for "bytes=0-".
            int status = from == 0 ? 200 : 206;
            answers.add(status);
            // The declared length is the bytes left: an offset of 1000 sends 2000.
            exchange.sendResponseHeaders(status, body.length - from);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body, from, body.length - from);
            }
        });
        server.start();
    }

    @After
    public void stop() {
        server.stop(0);
    }

    private void download() {
        new DownLoadFileUtils().startDownload("http://127.0.0.1:" + server.getAddress().getPort() + "/game.bin", file,
                new DownLoadFileUtils.DownLoadFileCallBack() {
                    public void downLoadSuccess() {
                        events.add("success");
                    }

                    public void downLoading(int maxLength, int progressLength) {
                        progress = maxLength + "/" + progressLength;
                    }

                    public void downLoadFail() {
                        events.add("fail");
                    }

                    public void downLoadCancel() {
                        events.add("cancel");
                    }
                });
    }

    /**
     * Leaves the body's first length bytes as the file, as an interrupted download would.
     */
    private void keepFirst(int length) throws Exception {
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(body, 0, length);
        }
    }

    /** A new file comes down whole, with progress against the whole length, and is reported done once. */
    @Test
    public void downloadsNewFile() throws Exception {
        download();
        assertArrayEquals(body, Files.readAllBytes(file.toPath()));
        // progress holds maxLength/progressLength from the last downLoading call.
        assertEquals("3000/3000", progress);
        assertEquals(Arrays.asList("success"), events);
    }

    /** A partial file asks for the rest and gets it after its bytes; a server without ranges sends the whole file, which replaces them; stop before any download is harmless. */
    @Test
    public void partialFileResumesOrIsReplaced() throws Exception {
        keepFirst(1000);
        download();
        assertArrayEquals(body, Files.readAllBytes(file.toPath()));
        // Two requests are expected for the partial file: a full 200 answer, then a 206 for the
        // rest.
        assertEquals(Arrays.asList(200, 206), answers);
        keepFirst(1000);
        // With ranges off every answer is a full 200, so the 1000 bytes left in the file must be
        // overwritten, not appended to.
        ranges = false;
        download();
        assertArrayEquals(body, Files.readAllBytes(file.toPath()));
        // Called on a new instance that started nothing; the test only requires that this does not
        // throw.
        new DownLoadFileUtils().stopDownLoad();
    }
}
