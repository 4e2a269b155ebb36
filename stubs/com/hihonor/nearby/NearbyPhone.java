// Stand-in for the phone that the vendor's nearby system service (package com.hihonor.nearby) runs on: this
// phone's identity and its link to the one other phone near it. Not the vendor's code; the framing on the link
// is this stand-in's own.
//
// Settings (JVM system properties): nearby.link.port links two processes over one loopback TCP connection (the
// first process listens on it, the second connects); unset, this phone is alone and reaches only itself.
// nearby.device.id, nearby.ble.address and nearby.device.name give this phone's identity; their defaults differ
// between the listening and the connecting end.
package com.hihonor.nearby;

import android.content.Intent;
import android.util.Log;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Map;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicLong;
import java.util.function.Consumer;

public final class NearbyPhone {
    /**
     * Takes a frame that arrived from the peer phone; a request's answer is returned, or null.
     */
    public interface Handler {
        String[] handle(String[] args, byte[] data);
    }

    private static final String TAG = "NearbyPhone";

    private static final long ANSWER_MILLIS = 5000L;

    private static NearbyPhone instance;

    private final Map<String, Handler> handlers = new ConcurrentHashMap<>();

    private final Map<Long, CompletableFuture<String[]>> answers = new ConcurrentHashMap<>();

    private final ExecutorService deliveries = Executors.newSingleThreadExecutor(task -> {
        Thread thread = new Thread(task, "nearby-deliver");
        thread.setDaemon(true);
        return thread;
    });

    private final AtomicLong requestIds = new AtomicLong();

    private final String deviceId;

    private final String bleAddress;

    private final String name;

    private volatile String pin;

    private volatile DataOutputStream out;

    private volatile String peerDeviceId;

    private volatile String peerBleAddress;

    private final CompletableFuture<Boolean> linked = new CompletableFuture<>();

    private volatile String[] published;

    private volatile Intent lastWakeUp;

    private volatile Consumer<Intent> wakeUpTarget;

    private NearbyPhone() {
        String port = System.getProperty("nearby.link.port");
        ServerSocket server = null;
        if (port != null) {
            try {
                server = new ServerSocket(Integer.parseInt(port), 1, InetAddress.getLoopbackAddress());
            } catch (IOException e) {
                server = null;
            }
        }
        boolean second = port != null && server == null;
        deviceId = System.getProperty("nearby.device.id", second ? "2222222222222222BBBB" : "1111111111111111AAAA");
        bleAddress = System.getProperty("nearby.ble.address", second ? "22:22:22:22:22:22" : "11:11:11:11:11:11");
        name = System.getProperty("nearby.device.name", second ? "Nearby phone 2" : "Nearby phone 1");
        handlers.put("nearbyPublish", (args, data) -> {
            wakeUp(args);
            return null;
        });
        if (port != null) {
            final ServerSocket listening = server;
            Thread link = new Thread(() -> link(listening, Integer.parseInt(port)), "nearby-link");
            link.setDaemon(true);
            link.start();
        }
    }

    public static synchronized NearbyPhone get() {
        if (instance == null) {
            instance = new NearbyPhone();
        }
        return instance;
    }

    public String deviceId() {
        return deviceId;
    }

    public String bleAddress() {
        return bleAddress;
    }

    public String name() {
        return name;
    }

    public void setPin(String pin) {
        this.pin = pin;
    }

    /**
     * Returns the device id of the phone with this BLE address or device id when the PIN equals the one that
     * phone set, else null.
     */
    public String verifyPin(String address, String pin) {
        if (isSelf(address)) {
            return (pin != null && pin.equals(this.pin)) ? deviceId : null;
        }
        if (!isPeer(address)) {
            return null;
        }
        String[] answer = request("pin", new String[] {pin}, null);
        return (answer != null && answer.length > 0) ? answer[0] : null;
    }

    public boolean isSelf(String address) {
        return deviceId.equals(address) || bleAddress.equalsIgnoreCase(String.valueOf(address));
    }

    /**
     * Whether the linked phone has this device id or BLE address. Waits for the link a moment when it is set
     * but not up yet.
     */
    public boolean isPeer(String address) {
        if (System.getProperty("nearby.link.port") == null || address == null) {
            return false;
        }
        try {
            linked.get(ANSWER_MILLIS, TimeUnit.MILLISECONDS);
        } catch (Exception e) {
            return false;
        }
        return address.equals(peerDeviceId) || address.equalsIgnoreCase(peerBleAddress);
    }

    public String peerDeviceId() {
        return peerDeviceId;
    }

    public void register(String kind, Handler handler) {
        handlers.put(kind, handler);
    }

    /**
     * Sends a frame to the peer phone without waiting.
     */
    public void send(String kind, String[] args, byte[] data) {
        write(kind, 0L, args, data);
    }

    /**
     * Sends a frame to the peer phone and waits for its handler's answer; null when none comes.
     */
    public String[] request(String kind, String[] args, byte[] data) {
        long id = requestIds.incrementAndGet();
        CompletableFuture<String[]> answer = new CompletableFuture<>();
        answers.put(id, answer);
        try {
            write(kind, id, args, data);
            return answer.get(ANSWER_MILLIS, TimeUnit.MILLISECONDS);
        } catch (Exception e) {
            Log.e(TAG, "no answer to " + kind + ": " + e);
            return null;
        } finally {
            answers.remove(id);
        }
    }

    /**
     * The nearby SDK's publishing: makes this phone visible to the other phone with its model and sub-model ids
     * (a null model makes it disappear). Alone, the phone sees itself.
     */
    public void publish(String model, String subModel) {
        String[] args = (model != null)
                ? new String[] {"DEVICE_APPEAR", deviceId, name, bleAddress, model, subModel}
                : new String[] {"DEVICE_DISAPPEAR", deviceId, name, bleAddress, "", ""};
        published = (model != null) ? args : null;
        if (System.getProperty("nearby.link.port") == null) {
            deliveries.execute(() -> wakeUp(args));
        } else {
            send("nearbyPublish", args, null);
        }
    }

    public boolean isPublished() {
        return published != null;
    }

    /**
     * Where the wake-up intent of a phone that appears or disappears goes (the app's wake-up receiver).
     */
    public void onWakeUp(Consumer<Intent> target) {
        wakeUpTarget = target;
    }

    public Intent lastWakeUp() {
        return lastWakeUp;
    }

    private void wakeUp(String[] args) {
        Intent intent = new Intent().putExtra("SERVICE_ACTION", args[0]).putExtra("DEVICE_ID", args[1])
                .putExtra("DEVICE_NAME", args[2]).putExtra("DEVICE_ADDRESS", args[3])
                .putExtra("DEVICE_MODULE_ID", args[4]).putExtra("DEVICE_SUB_MODULE_ID", args[5]);
        lastWakeUp = intent;
        Consumer<Intent> target = wakeUpTarget;
        if (target != null) {
            target.accept(intent);
        }
    }

    private void link(ServerSocket server, int port) {
        try (Socket socket = (server != null) ? server.accept() : new Socket(InetAddress.getLoopbackAddress(), port)) {
            if (server != null) {
                server.close();
            }
            out = new DataOutputStream(new BufferedOutputStream(socket.getOutputStream()));
            DataInputStream in = new DataInputStream(new BufferedInputStream(socket.getInputStream()));
            write("hello", 0L, new String[] {deviceId, bleAddress}, null);
            while (true) {
                String kind = in.readUTF();
                long id = in.readLong();
                String[] args = new String[in.readInt()];
                for (int i = 0; i < args.length; i++) {
                    args[i] = in.readBoolean() ? in.readUTF() : null;
                }
                int length = in.readInt();
                byte[] data = null;
                if (length >= 0) {
                    data = new byte[length];
                    in.readFully(data);
                }
                dispatch(kind, id, args, data);
            }
        } catch (IOException e) {
            Log.i(TAG, "link ended: " + e);
        }
    }

    private void dispatch(String kind, long id, String[] args, byte[] data) {
        switch (kind) {
            case "hello":
                peerDeviceId = args[0];
                peerBleAddress = args[1];
                linked.complete(true);
                String[] visible = published;
                if (visible != null) {
                    send("nearbyPublish", visible, null);
                }
                return;
            case "answer":
                CompletableFuture<String[]> answer = answers.get(id);
                if (answer != null) {
                    answer.complete(args);
                }
                return;
            case "pin":
                write("answer", id, new String[] {args[0] != null && args[0].equals(pin) ? deviceId : null}, null);
                return;
            default:
                // Handlers run off the reader thread, in arrival order, so that they may wait for answers.
                deliveries.execute(() -> {
                    Handler handler = handlers.get(kind);
                    String[] result = (handler != null) ? handler.handle(args, data) : null;
                    if (id != 0L) {
                        write("answer", id, (result != null) ? result : new String[0], null);
                    }
                });
        }
    }

    private void write(String kind, long id, String[] args, byte[] data) {
        DataOutputStream stream = out;
        if (stream == null) {
            Log.e(TAG, "no link for " + kind);
            return;
        }
        synchronized (stream) {
            try {
                stream.writeUTF(kind);
                stream.writeLong(id);
                stream.writeInt(args.length);
                for (String arg : args) {
                    stream.writeBoolean(arg != null);
                    if (arg != null) {
                        stream.writeUTF(arg);
                    }
                }
                stream.writeInt((data != null) ? data.length : -1);
                if (data != null) {
                    stream.write(data);
                }
                stream.flush();
            } catch (IOException e) {
                Log.e(TAG, "link write failed: " + e);
            }
        }
    }
}
