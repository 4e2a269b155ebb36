/*
 * Runs a real file transfer over the loopback address. An HmtpServer writes incoming files under a
 * temporary root, and an HmtpClient connects to the port the server picked and uploads two files
 * to relative remote paths. Each side's listener turns callbacks into text events in its own
 * queue. next() skips events until one with the wanted prefix, so progress events in between don't
 * upset the checks. The server has to report "started" before the client is made, because
 * getServerPort is read at that point. Both are stopped at the end, client first.
 */
package com.hihonor.hwddmp.dfilesdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class HmtpTransferTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private final BlockingQueue<String> server = new LinkedBlockingQueue<>();

    private final BlockingQueue<String> client = new LinkedBlockingQueue<>();

    /**
     * next() drops events that don't match and gives null after 10 seconds with no event at all.
     */
    private String next(BlockingQueue<String> events, String prefix) throws InterruptedException {
        String event;
        do {
            event = events.poll(10, TimeUnit.SECONDS);
        } while (event != null && !event.startsWith(prefix));
        return event;
    }

    @Test
    public void filesSentByTheClientArriveUnderTheServersRootDir() throws Exception {
        File root = folder.newFolder("root");
        File first = folder.newFile("first.txt");
        Files.write(first.toPath(), "first file".getBytes(StandardCharsets.UTF_8));
        File second = folder.newFile("second.bin");
        // 200000 bytes, so the progress check can wait for that exact final offset.
        byte[] big = new byte[200_000];
        Arrays.fill(big, (byte) 7);
        Files.write(second.toPath(), big);

        HmtpServer hmtpServer = new HmtpServer("127.0.0.1", new byte[16]);
        hmtpServer.start(root.getPath(), new ServerEvents());
        assertEquals("started", next(server, "started"));
        // Uses the port the started server reports, with the same 16-byte array content as the
        // server.
        HmtpClient hmtpClient = new HmtpClient("127.0.0.1", hmtpServer.getServerPort(), new byte[16]);
        hmtpClient.start(new ClientEvents());
        // Local and remote lists pair up by index; in/first.txt puts the first file in a subfolder
        // of root.
        hmtpClient.sendFiles(List.of(first.getPath(), second.getPath()), List.of("in/first.txt", "second.bin"));

        // Files finish in the order they were sent, and fileId is 0 in both finished events.
        assertEquals("finished 0 " + first.getPath() + " in/first.txt", next(client, "finished"));
        // Skips the earlier progress events until the offset reaches the whole file.
        assertEquals("progress " + second.getPath() + " 200000", next(client, "progress " + second.getPath() + " 200000"));
        assertEquals("finished 0 " + second.getPath() + " second.bin", next(client, "finished"));
        // The server reports canonical paths, so the expected path is made canonical too.
        assertEquals("file " + new File(root, "in/first.txt").getCanonicalPath(), next(server, "file"));
        assertEquals("file " + new File(root, "second.bin").getCanonicalPath(), next(server, "file"));
        // next() throws away whatever it skips, so this passes only if the list event is queued
        // after both file events.
        assertTrue(next(server, "list").startsWith("list 2"));
        assertEquals("first file", new String(Files.readAllBytes(new File(root, "in/first.txt").toPath()),
                StandardCharsets.UTF_8));
        assertTrue(Arrays.equals(big, Files.readAllBytes(new File(root, "second.bin").toPath())));

        // The client is stopped and confirmed before the server is stopped.
        hmtpClient.stop();
        assertEquals("stopped", next(client, "stopped"));
        hmtpServer.stop();
        assertEquals("stopped", next(server, "stopped"));
    }

    /**
     * The server listener returns -1 from onOpenFd and keeps the path unchanged in onRenameFile.
     * It records only list, file, started, stopped and error events.
     */
    private final class ServerEvents implements HmtpServerStatesListener {
        @Override
        public int onOpenFd(String filePath) {
            return -1;
        }

        @Override
        public void onCloseFd(String clientIp, int fileFd) {
        }

        @Override
        public String onRenameFile(String filePath) {
            return filePath;
        }

        @Override
        public void onFileTransProgress(String clientIp, long fileSize, long process) {
        }

        @Override
        public void onFileListReceived(String[] fileList) {
            server.add("list " + fileList.length);
        }

        @Override
        public void onReceiveFile(String filePath) {
            server.add("file " + filePath);
        }

        @Override
        public void onReceiveTarPath(String tarPath) {
        }

        @Override
        public void onStarted(int status, String ip) {
            server.add("started");
        }

        @Override
        public void onStopped(int errorCode, String message) {
            server.add("stopped");
        }

        @Override
        public void onError(int errorCode, int position) {
            server.add("error " + errorCode);
        }

        @Override
        public void onProgress(long size) {
        }
    }

    /**
     * The client listener records progress, finished, started, stopped and error events and
     * returns -1 from onOpenFd.
     */
    private final class ClientEvents implements HmtpClientStatesListener {
        @Override
        public void onUploadOneFileStart(String localPath, String remotePath) {
        }

        @Override
        public void onUploadOneFileProgress(String filePath, long totalFileSize, long offset) {
            // Progress events carry the local path and the offset reached so far.
            client.add("progress " + filePath + " " + offset);
        }

        @Override
        public void onUploadOneFileFinished(int fileId, String localFilePath, String remoteFilePath) {
            client.add("finished " + fileId + " " + localFilePath + " " + remoteFilePath);
        }

        @Override
        public int onOpenFd(String validateFile) {
            return -1;
        }

        @Override
        public void onCloseFd(String validateFile, int handle) {
        }

        @Override
        public void onTransferRate(int transferRate) {
        }

        @Override
        public void onStarted(int status, String ip) {
            client.add("started");
        }

        @Override
        public void onStopped(int errorCode, String message) {
            client.add("stopped");
        }

        @Override
        public void onError(int errorCode, int position) {
            client.add("error " + errorCode);
        }

        @Override
        public void onProgress(long size) {
        }

        @Override
        public void onReceiveFile(String filePath) {
        }

        @Override
        public void onReceiveTarPath(String tarPath) {
        }
    }
}
