// Stand-in for the DFile native libraries (dfile_jni, nstackx_dfile) behind the native methods of HmtpServer and
// HmtpClient, which can't be had here. Not the vendor's code or protocol: a server is a loopback ServerSocket that
// writes what it is sent under its root dir; a client connects to it and sends files one after another, each as
// its remote path, its size and its bytes, and waits for the server's result of each. Both report on the
// HmtpStateCallback they were given. Under Robolectric the shadows ShadowHmtpServer and ShadowHmtpClient (test
// class path) route the native methods here.
package com.hihonor.hwddmp.dfilesdk;

import android.util.Log;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

public final class DFileLoopback {
    /** Result of a file the server could not write, or a path outside its root dir. */
    public static final int ERR_WRITE = -2;

    private static final String TAG = "DFileLoopback";

    private static final int CHUNK = 64 * 1024;

    private static final AtomicInteger IDS = new AtomicInteger();

    private static final Map<Integer, Server> SERVERS = new ConcurrentHashMap<>();

    private static final Map<Integer, Client> CLIENTS = new ConcurrentHashMap<>();

    private DFileLoopback() {
    }

    private static final class Server {
        final ServerSocket socket;

        final List<Socket> connections = new CopyOnWriteArrayList<>();

        volatile String rootDir;

        volatile HmtpStateCallback callback;

        Server(ServerSocket socket) {
            this.socket = socket;
        }
    }

    private static final class Client {
        final String serverIp;

        final Socket socket;

        volatile HmtpStateCallback callback;

        Client(String serverIp, Socket socket) {
            this.serverIp = serverIp;
            this.socket = socket;
        }
    }

    private static InetAddress address(String ip) throws IOException {
        return InetAddress.getByName((ip == null || ip.isEmpty()) ? "127.0.0.1" : ip);
    }

    public static int serverCreate(String hostIp) {
        try {
            Server server = new Server(new ServerSocket(0, 8, address(hostIp)));
            int id = IDS.incrementAndGet();
            SERVERS.put(id, server);
            Thread accept = new Thread(() -> accept(server), "dfile-server-" + id);
            accept.setDaemon(true);
            accept.start();
            return id;
        } catch (IOException e) {
            Log.e(TAG, "server: " + e);
            return -1;
        }
    }

    public static int serverPort(int id) {
        Server server = SERVERS.get(id);
        return server == null ? -1 : server.socket.getLocalPort();
    }

    public static int serverSetRoot(int id, String path) {
        Server server = SERVERS.get(id);
        if (server == null || path == null) {
            return -1;
        }
        server.rootDir = path;
        return 0;
    }

    public static int setCallback(int id, HmtpStateCallback callback) {
        Server server = SERVERS.get(id);
        if (server != null) {
            server.callback = callback;
            callback.onStarted(0, server.socket.getInetAddress().getHostAddress());
            return 0;
        }
        Client client = CLIENTS.get(id);
        if (client == null) {
            return -1;
        }
        client.callback = callback;
        callback.onStarted(id, client.serverIp);
        return 0;
    }

    public static int serverStop(int id) {
        Server server = SERVERS.remove(id);
        if (server == null) {
            return -1;
        }
        close(server.socket);
        for (Socket connection : server.connections) {
            close(connection);
        }
        if (server.callback != null) {
            server.callback.onStopped(0, server.socket.getInetAddress().getHostAddress());
        }
        return 0;
    }

    private static void close(java.io.Closeable closeable) {
        try {
            closeable.close();
        } catch (IOException e) {
            Log.w(TAG, "close: " + e);
        }
    }

    private static void accept(Server server) {
        while (!server.socket.isClosed()) {
            try {
                Socket connection = server.socket.accept();
                server.connections.add(connection);
                Thread reader = new Thread(() -> receive(server, connection), "dfile-receive");
                reader.setDaemon(true);
                reader.start();
            } catch (IOException e) {
                return;
            }
        }
    }

    private static void receive(Server server, Socket connection) {
        String clientIp = connection.getInetAddress().getHostAddress();
        try (DataInputStream in = new DataInputStream(connection.getInputStream());
                DataOutputStream out = new DataOutputStream(connection.getOutputStream())) {
            while (true) {
                int count = in.readInt();
                List<String> received = new ArrayList<>();
                for (int i = 0; i < count; i++) {
                    String remotePath = in.readUTF();
                    long size = in.readLong();
                    File target = target(server.rootDir, remotePath);
                    OutputStream sink = null;
                    if (target != null && (target.getParentFile().isDirectory() || target.getParentFile().mkdirs())) {
                        sink = new FileOutputStream(target);
                    }
                    boolean written = copy(in, sink, size, offset -> {
                        if (server.callback != null) {
                            server.callback.onUploadOneFileProgress(clientIp, size, offset);
                        }
                    });
                    out.writeInt(written ? 0 : ERR_WRITE);
                    out.flush();
                    if (written && server.callback != null) {
                        received.add(target.getPath());
                        server.callback.onRecvFile(target.getPath());
                    }
                }
                if (count > 1 && server.callback != null) {
                    server.callback.onFileListReceived(received.toArray(new String[0]));
                }
            }
        } catch (IOException e) {
            server.connections.remove(connection);
        }
    }

    /**
     * The file a remote path names under the root dir, or null when there is no root or it points outside.
     */
    private static File target(String rootDir, String remotePath) throws IOException {
        if (rootDir == null) {
            return null;
        }
        File root = new File(rootDir).getCanonicalFile();
        File target = new File(root, remotePath).getCanonicalFile();
        return target.getPath().startsWith(root.getPath() + File.separator) ? target : null;
    }

    private interface Progress {
        void at(long offset);
    }

    /**
     * Copies size bytes, always reading them all; writes them when there is a sink.
     *
     * @return whether they were written
     */
    private static boolean copy(InputStream in, OutputStream sink, long size, Progress progress) throws IOException {
        byte[] buffer = new byte[CHUNK];
        long done = 0;
        try {
            while (done < size) {
                int read = in.read(buffer, 0, (int) Math.min(buffer.length, size - done));
                if (read < 0) {
                    throw new IOException("cut short");
                }
                if (sink != null) {
                    sink.write(buffer, 0, read);
                }
                done += read;
                progress.at(done);
            }
        } finally {
            if (sink != null) {
                sink.close();
            }
        }
        return sink != null;
    }

    public static int clientCreate(String serverIp, int serverPort) {
        try {
            Socket socket = new Socket(address(serverIp), serverPort);
            int id = IDS.incrementAndGet();
            CLIENTS.put(id, new Client(serverIp, socket));
            return id;
        } catch (IOException e) {
            Log.e(TAG, "client: " + e);
            return -1;
        }
    }

    /**
     * Sends the files one after another, each to its remote path, and waits for the server's result of each.
     *
     * @return 0, or -1 when the client is unknown, a local file is missing or the connection broke
     */
    public static int send(int id, List<String> localPaths, List<String> remotePaths) {
        Client client = CLIENTS.get(id);
        if (client == null || localPaths.size() != remotePaths.size()) {
            return -1;
        }
        HmtpStateCallback callback = client.callback;
        for (String local : localPaths) {
            if (!new File(local).isFile()) {
                callback.onError(-1, localPaths.indexOf(local));
                return -1;
            }
        }
        try {
            DataOutputStream out = new DataOutputStream(client.socket.getOutputStream());
            DataInputStream in = new DataInputStream(client.socket.getInputStream());
            out.writeInt(localPaths.size());
            for (int i = 0; i < localPaths.size(); i++) {
                String local = localPaths.get(i);
                String remote = remotePaths.get(i);
                File file = new File(local);
                long size = file.length();
                callback.onUploadOneFileStart(local, remote);
                out.writeUTF(remote);
                out.writeLong(size);
                try (InputStream source = new FileInputStream(file)) {
                    byte[] buffer = new byte[CHUNK];
                    long done = 0;
                    int read;
                    while (done < size && (read = source.read(buffer, 0, (int) Math.min(CHUNK, size - done))) > 0) {
                        out.write(buffer, 0, read);
                        done += read;
                        callback.onUploadOneFileProgress(local, size, done);
                    }
                }
                out.flush();
                callback.onUploadOneFileFinished(in.readInt(), local, remote);
            }
            return 0;
        } catch (IOException e) {
            Log.e(TAG, "send: " + e);
            callback.onError(-1, 0);
            return -1;
        }
    }

    public static int clientStop(int id) {
        Client client = CLIENTS.remove(id);
        if (client == null) {
            return -1;
        }
        close(client.socket);
        if (client.callback != null) {
            client.callback.onStopped(0, "stopped");
        }
        return 0;
    }
}
