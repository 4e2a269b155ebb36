/*
 * Provides the shared machinery for a point-to-point data channel: outgoing payloads are encrypted
 * with AES-GCM under the session key, wrapped in a 16-byte header and passed to the abstract send.
 * Incoming packets go through processData, which decrypts them, drops repeated or out-of-window
 * sequence numbers, and dispatches on the flags field to session callbacks, file reassembly or
 * reply delivery. Synchronous messages and remote low-latency requests register a PendingPacket in
 * waitQueue under their sequence number and block until a flag-1 reply with that number arrives.
 * Files travel as frames: a path frame, then content frames, then a closing file list. Peer
 * metadata is parsed from a JSON property string, and a session key must be set before anything
 * can be encrypted.
 */
package com.hihonor.hwddmp.servicebus;

import android.content.Context;
import android.text.TextUtils;

import com.hihonor.android.net.wifi.WifiManagerEx;
import com.hihonor.hwddmp.sessionservice.IFileReceiveListener;
import com.hihonor.hwddmp.sessionservice.IFileSendListener;
import com.hihonor.hwddmp.sessionservice.NearbyInterface;
import com.hihonor.hwddmp.sessionservice.SessionImpl;
import com.hihonor.hwddmp.utils.LogUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.locks.ReentrantLock;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * channel base class
 */
public abstract class Channel implements IChannel {
    /**
     * invalid session type
     */
    public static final int INVALID_SESSION_TYPE = -1;

    private static final String TAG = "Channel";

    /**
     * toSecurityDeviceId only masks ids of exactly this length; any other length yields the
     * placeholder text.
     */
    private static final int DEVICE_ID_LEN = 64;

    /**
     * Command words carried in flag-9 packets; the receiver compares the first int of the
     * decrypted payload against them.
     */
    private static final int DISABLE_LOW_LATENCY = 56506;

    private static final int ENABLE_LOW_LATENCY = 43981;

    /**
     * Caps the number of entries in sequenceToReceived, and is also the window width at which
     * checkAndUpdateExpectedSeq considers a reset.
     */
    private static final int LOST_PACKAGE_THRESHOLD = 5000;

    /**
     * Capacity of one file frame including its 4-byte id prefix, so each content frame carries at
     * most 511996 file bytes.
     */
    private static final int PROXY_PACKET_MAX_SIZE = 512000;

    /**
     * Passed to PendingPacket.getData as the wait limit for replies in sync sendMessage and
     * setRemoteWifiLowLatencyMode.
     */
    private static final int SEND_MSG_TIMEOUT = 20000;

    private static final int SEQUENCE_STEP = 1;

    /**
     * Filled from HAS_PRIORITY in the channel property, false when the key is absent.
     */
    private boolean hasPriority;

    private String peerCert; // remote cert

    private IFileReceiveListener recvListener;

    private String rootDir;

    private IFileSendListener sendListener;

    /**
     * Guards minSequence, maxSequence and sequenceToReceived as one unit; every helper ending in
     * Locked assumes the caller holds it.
     */
    private final ReentrantLock seqLock = new ReentrantLock();

    /**
     * Sequences accepted ahead of minSequence while a gap is open; the put helpers stop adding
     * once it holds LOST_PACKAGE_THRESHOLD entries.
     */
    private final Map<Integer, Boolean> sequenceToReceived = new HashMap<>();

    /**
     * Waiters for replies, keyed by the request sequence; every access synchronizes on the map
     * itself.
     */
    private final Map<Integer, PendingPacket> waitQueue = new HashMap<>();

    /**
     * Open output streams of files being received, keyed by the id in the first 4 bytes of each
     * frame; an entry is added by a type-3 frame and removed by a type-5 or type-6 frame.
     */
    private final Map<Integer, FileOutputStream> fileMap = new HashMap<>();

    /**
     * JSON source for the peer and route fields below; unpackChannelProp fills them.
     */
    private String channelProp = null;

    private String peerDeviceId = null;

    private String peerPkgName = null;

    private String peerBusName = null;

    private int peerUid = -1;

    private int peerPid = -1;

    private String myBusName = null;

    private int busVersion;

    private String groupId = null;

    /**
     * AES key for encrypt and decrypt; setSessionKey stores a copy and clearSessionKey zero-fills
     * it in place.
     */
    private byte[] sessionKey = null;

    private boolean serverSide = false;

    /**
     * Parsed from ROUTE_TYPE: value 8 sends messages through NearbyInterface, 1 or 2 allow
     * low-latency mode, and 3 together with isForST changes acks and return values.
     */
    private int routeType = 0;

    private String myIP = null;

    private String peerIP = null;

    /**
     * Next outgoing sequence number, starting at 1; all send paths draw from it through getSeq so
     * each packet gets its own number.
     */
    private AtomicInteger sequence = new AtomicInteger(1);

    /**
     * Three states: -1 means undecided, 0 means the nonce check is disabled, 1 means it is
     * enforced; the first packet through seqIsValid decides.
     */
    private AtomicInteger checkSeqFromIV = new AtomicInteger(-1);

    /**
     * Holds the next sequence expected in order (last in-order seq plus one); maxSequence holds
     * one past the highest sequence accepted.
     */
    private AtomicInteger minSequence = new AtomicInteger(0);

    private AtomicInteger maxSequence = new AtomicInteger(0);

    /**
     * Needed by WifiManagerEx for both local and peer-triggered low-latency changes; set through
     * setContext.
     */
    private Context context = null;

    private boolean isForST = false;

    private int sessionType = INVALID_SESSION_TYPE;

    /**
     * One chunk of a file transfer: data starts with a 4-byte file id followed by a path or
     * content, frameLength counts the valid bytes, and frameType is 3 for the path frame, 4 for a
     * middle frame, 5 for the last frame and 6 for a lone content frame.
     */
    public class FileFrame {
        public byte[] data;

        public int frameType;

        public int frameLength;

        /**
         * The receive side passes createData false because it assigns the decrypted payload to
         * data directly.
         */
        public FileFrame(int ftype, int length, boolean createData) {
            frameType = ftype;
            frameLength = length;
            if (createData) {
                data = new byte[length];
            }
        }

        public void setFrameLength(int length) {
            frameLength = length;
        }
    }

    /**
     * Reverses fileList2Buffer: each record is a 4-byte index, a 4-byte length and that many UTF-8
     * bytes, read until the buffer is consumed; for example, one path "a" takes 9 bytes. Returns
     * null on null or empty input or an encoding failure.
     */
    private List<String> buffer2FileList(byte[] data) {
        if (data == null || data.length == 0) {
            LogUtil.e(TAG, "buffer2FileList: invalid param");
            return null;
        }

        List<String> fileList = new ArrayList<>();
        try {
            int pos = 0;
            while (pos < data.length) {
                // The index is read past and not used; list order follows the order of records in
                // the buffer.
                byte[] seq = new byte[4];
                Util.arraycopy(data, pos, seq, 0, seq.length);
                pos += seq.length;
                byte[] pathLenBuff = new byte[4];
                Util.arraycopy(data, pos, pathLenBuff, 0, pathLenBuff.length);
                pos += pathLenBuff.length;
                int pathLen = Util.byte2Int(pathLenBuff);
                byte[] path = new byte[pathLen];
                Util.arraycopy(data, pos, path, 0, path.length);
                pos += path.length;
                String pathStr = new String(path, "UTF-8");
                fileList.add(pathStr);
            }
        } catch (UnsupportedEncodingException e) {
            LogUtil.e(TAG, "UnsupportedEncodingException in fileList2Buffer");
            return null;
        }

        return fileList;
    }

    /**
     * Decides whether a received sequence is new (true) or repeated or outside the window (false),
     * updating the window as it goes. Equal min and max means nothing is outstanding; min below
     * max means gaps are open; min above max arises after maxSequence wraps past
     * Integer.MAX_VALUE. All branches run under seqLock, using min and max as read before any
     * reset.
     */
    private boolean checkAndUpdateExpectedSeq(int seq) {
        seqLock.lock();

        try {
            int minSeq = minSequence.get();
            int maxSeq = maxSequence.get();

            // A reset is only considered once the window spans at least LOST_PACKAGE_THRESHOLD
            // sequences.
            if (minSeq + LOST_PACKAGE_THRESHOLD <= maxSeq) {
                resetAllLocked(seq, minSeq, maxSeq);
            }

            if (minSeq == maxSeq) {
                return checkNormalSeqCaseLocked(seq, minSeq, maxSeq);
            }

            if (minSeq < maxSeq) {
                return checkDisorderSeqCaseLocked(seq, minSeq, maxSeq);
            }

            if (minSeq > maxSeq) {
                return checkOverturnSeqCaseLocked(seq, minSeq, maxSeq);
            }
            return false;
        } finally {
            seqLock.unlock();
        }
    }

    /**
     * Handles an open gap. A seq equal to min fills the oldest hole: min advances to seq + 1 and
     * its map entry is dropped. A seq between min and max is new only if the map has not seen it.
     * A seq at or past max is recorded and extends max. Example: min 5, max 8, seq 9 gives max 10
     * and map entry 9.
     */
    private boolean checkDisorderSeqCaseLocked(int seq, int minSeq, int maxSeq) {
        if (seq == minSeq) {
            updateMinSeqLocked(seq);
            clearSeqMapLocked(seq);
            return true;
        } else if (seq > minSeq) {
            if (seq < maxSeq) {
                return checkSeqMapLocked(seq);
            }
            if (seq >= maxSeq) {
                putSeqMapLocked(seq);
                updateMaxSeqLocked(seq);
                return true;
            }
        } else if (seq < minSeq) {
            if (maxSeq + LOST_PACKAGE_THRESHOLD >= maxSeq || seq >= minSeq + LOST_PACKAGE_THRESHOLD) {
                return false;
            }

            putSeqMapLocked(seq);
            updateMaxSeqLocked(seq);
            return true;
        }
        return false;
    }

    /**
     * Handles the in-order state where the expected seq is min. For example, with min and max both
     * 10, seq 10 moves both to 11, while seq 12 records 12 in the map and sets max to 13, leaving
     * min at 10 so a gap is open.
     */
    private boolean checkNormalSeqCaseLocked(int seq, int minSeq, int maxSeq) {
        if (seq == minSeq) {
            updateMinSeqLocked(seq);
        } else if (seq > minSeq || seq < minSeq && maxSeq + LOST_PACKAGE_THRESHOLD < maxSeq
            && seq < maxSeq + LOST_PACKAGE_THRESHOLD) {
            putSeqMapLocked(seq);
        } else {
            LogUtil.i(TAG, new String[] {
                "minSeq:" + minSeq + ", maxSeq:" + maxSeq + ", invalid recv seq:" + seq
            });
            return false;
        }


        // Both accepting branches end here, so max always becomes seq + 1.
        updateMaxSeqLocked(seq);

        return true;
    }

    /**
     * Handles the wrapped state where min is above max. A seq equal to min advances it, and a seq
     * above min or below max is judged by the map.
     */
    private boolean checkOverturnSeqCaseLocked(int seq, int minSeq, int maxSeq) {
        if (seq == minSeq) {
            updateMinSeqLocked(seq);
            clearSeqMapLocked(seq);
            return true;
        } else if (seq > minSeq) {
            return checkSeqMapLocked(seq);
        } else if (seq < minSeq) {
            return seq < maxSeq ? checkSeqMapLocked(seq)
                : seq >= maxSeq && minSeq + LOST_PACKAGE_THRESHOLD < minSeq && seq < maxSeq + LOST_PACKAGE_THRESHOLD
                    ? putSeqMapLocked2(seq)
                    : false;
        }
        return false;
    }

    /**
     * Lets the ternary in checkOverturnSeqCaseLocked record a seq and extend max as one expression
     * that yields true.
     */
    private boolean putSeqMapLocked2(int seq) {
        putSeqMapLocked(seq);
        updateMaxSeqLocked(seq);
        return true;
    }

    private boolean checkSeqMapLocked(int seq) {
        if (sequenceToReceived.size() >= LOST_PACKAGE_THRESHOLD) {
            return false;
        }
        if (!sequenceToReceived.containsKey(seq)) {
            sequenceToReceived.put(seq, true);
            return true;
        }
        return !sequenceToReceived.get(seq);
    }

    /**
     * Forgets a seq once min has moved past it, keeping the map to the gap region.
     */
    private void clearSeqMapLocked(int seq) {
        if (sequenceToReceived.isEmpty()) {
            return;
        }
        if (sequenceToReceived.containsKey(seq)) {
            sequenceToReceived.remove(seq);
        }
    }

    /**
     * Opens the target of a type-3 frame: the bytes after the 4-byte id are a UTF-8 relative path
     * resolved under rootDir. It refuses an empty path, a missing root, a trailing separator, and
     * any path whose canonical form leaves the root. It then creates parent directories, opens a
     * truncating stream and registers it in fileMap for later frames. Returns 0 or -1.
     */
    private int createFileFromFrame(int fileId, FileFrame frame) {
        byte[] buff = frame.data;
        byte[] filePathBuff = new byte[buff.length - 4];
        Util.arraycopy(buff, 4, filePathBuff, 0, buff.length - 4);
        String filePath;
        try {
            filePath = new String(filePathBuff, "UTF-8");
            if (filePath.length() == 0) {
                LogUtil.e(TAG, "frameToFile:file path is invalid");
                return -1;
            }

            String dataDir = getRootDir();
            if (dataDir == null || dataDir.length() == 0) {
                LogUtil.e(TAG, "frameToFile:roo dir is invalid");
                return -1;
            }
            String path = dataDir + "/" + filePath;
            // A path ending in a separator names a directory, not a file, so there is nothing to
            // write into.
            if (path.endsWith(File.separator)) {
                LogUtil.e(TAG, "frameToFile:root dir is invalid");
                return -1;
            }
            File file = new File(path);
            // Canonical resolution removes ".." segments, so with root /data/r the path
            // "a/../../x" resolves outside the root and is refused.
            if (!isInsideDir(new File(dataDir), file)) {
                LogUtil.e(TAG, "frameToFile:file path is invalid");
                return -1;
            }
            File fa = file.getParentFile();
            if (fa != null && !fa.exists()) {
                if (!fa.mkdirs()) {
                    LogUtil.e(TAG, "frameToFile:create dir failed");
                    return -1;
                }
            }
            // The result of createNewFile is only logged; the FileOutputStream below creates the
            // file either way.
            if (!file.isFile()) {
                LogUtil.i(TAG, new String[] {"frameToFile:create new file :" + path + "," + file.createNewFile()});
            }
            // Append is false, so an existing file with this name is overwritten from the start.
            FileOutputStream outStream = new FileOutputStream(file, false);
            fileMap.put(fileId, outStream);
            return 0;
        } catch (IOException e) {
            LogUtil.e(TAG, "FileNotFoundException in createFileFromFrame");
            // Drops any stream registered earlier under this id, so later frames for it fail
            // instead of writing into the wrong file.
            fileMap.remove(fileId);
            return -1;
        }
    }

    /**
     * Adds a trailing separator to the base before the prefix test, so base /data/r does not
     * accept /data/r2/x, and the base directory itself is not accepted either.
     */
    private static boolean isInsideDir(File baseDir, File target) throws IOException {
        String basePath = baseDir.getCanonicalPath();
        String targetPath = target.getCanonicalPath();
        String prefix = basePath.endsWith(File.separator) ? basePath : basePath + File.separator;
        return targetPath.startsWith(prefix);
    }

    /**
     * Serializes paths as records of a 4-byte index, a 4-byte UTF-8 length and the UTF-8 bytes.
     * The scratch buffer is sized for the worst case and then trimmed to the used length. Example:
     * ["a", "bc"] gives strLen 3, a 25-byte scratch buffer and a 19-byte result.
     */
    private byte[] fileList2Buffer(List<String> fileList) {
        if (fileList == null || fileList.size() == 0) {
            LogUtil.e(TAG, "fileList2Buffer: invalid param");
            return null;
        }

        byte[] result;
        int strLen = 0;

        for (int i = 0; i < fileList.size(); i++) {
            strLen += fileList.get(i).length();
        }

        // a UTF-16 char takes at most 3 bytes in UTF-8
        byte[] buffer = new byte[3 * strLen + 8 * fileList.size()];
        int pos = 0;
        try {
            for (int i = 0; i < fileList.size(); i++) {
                byte[] indexBytes = Util.int2Byte(i);
                byte[] pathBytes = fileList.get(i).getBytes("UTF-8");
                byte[] len = Util.int2Byte(pathBytes.length);
                Util.arraycopy(indexBytes, 0, buffer, pos, indexBytes.length);
                pos += indexBytes.length;
                Util.arraycopy(len, 0, buffer, pos, len.length);
                pos += len.length;
                Util.arraycopy(pathBytes, 0, buffer, pos, pathBytes.length);
                pos += pathBytes.length;
            }
        } catch (UnsupportedEncodingException e) {
            LogUtil.e(TAG, "UnsupportedEncodingException in fileList2Buffer");
            return null;
        }

        result = new byte[pos];
        Util.arraycopy(buffer, 0, result, 0, pos);
        return result;
    }

    /**
     * Loads a whole file into frames before anything is sent. Every frame starts with the same seq
     * taken once here, which the receiver uses as the file id. Each packet header later gets its
     * own seq in sendSingleFile. Frame 0 carries the remote path, and the rest carry up to 511996
     * content bytes each.
     */
    private List<FileFrame> fileToFrames(String filePath, String remotePath) {
        FileInputStream in = null;
        List<FileFrame> fileFrameList = null;
        File file = new File(filePath);

        try {
            if (!file.exists() || !file.isFile()) {
                LogUtil.e(TAG, "fileToFrame: file not exist");
                return null;
            }

            fileFrameList = new ArrayList<>();
            FileFrame frame;
            byte[] seqBuff = Util.int2Byte(getSeq());
            long fileSize = file.length();

            // Keeps the chunk size divisor below positive before it is used.
            if (seqBuff.length >= PROXY_PACKET_MAX_SIZE) {
                return null;
            }
            // Uses ceiling division plus one path frame. Example: a 1,000,000-byte file needs 2
            // content frames, so 3 frames in total; an empty file gets only the path frame.
            long frameCount = fileSize / (PROXY_PACKET_MAX_SIZE - seqBuff.length);
            frameCount = fileSize % (PROXY_PACKET_MAX_SIZE - seqBuff.length) == 0 ? frameCount : frameCount + 1;
            frameCount += 1;

            in = new FileInputStream(file);
            for (long i = 0; i < frameCount; i++) {
                frame = new FileFrame(frameIndexToType(i, frameCount), PROXY_PACKET_MAX_SIZE, true);
                Util.arraycopy(seqBuff, 0, frame.data, 0, seqBuff.length);
                if (i == 0) {
                    byte[] filePathBuff = remotePath.getBytes("UTF-8");
                    Util.arraycopy(filePathBuff, 0, frame.data, seqBuff.length, filePathBuff.length);
                    frame.setFrameLength(seqBuff.length + filePathBuff.length);
                } else {
                    int lengthToRead = frame.frameLength - seqBuff.length;
                    // Limits the read to the bytes still left, so the last frame asks only for the
                    // remainder.
                    int readLength = (int) Math.min(fileSize, lengthToRead);
                    int readRet = in.read(frame.data, seqBuff.length, readLength);
                    fileSize -= readRet;
                    frame.setFrameLength(seqBuff.length + readRet);
                }

                fileFrameList.add(frame);
            }

            return fileFrameList;
        } catch (IOException e) {
            LogUtil.e(TAG, "FileNotFoundException in fileToFrames");
            fileFrameList = null;
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    LogUtil.e(TAG, "IOException in fileToFrames");
                }
            }
        }

        return fileFrameList;
    }

    /**
     * Maps a packet flag to the priority passed to send: bytes (0) map to 2; replies and messages
     * (1, 2, 8, 9) map to 1; commands (10) map to 8; audio (11) maps to 16; video (12) maps to 32.
     * File frames and file lists (3 to 7) fall to the default of 4.
     */
    private int flagsToPriority(int flags) {
        int ret;

        switch (flags) {
            case 0:
                ret = 2;
                break;
            case 1:
            case 2:
            case 8:
            case 9:
                ret = 1;
                break;
            case 10:
                ret = 8;
                break;
            case 11:
                ret = 16;
                break;
            case 12:
                ret = 32;
                break;
            default:
                ret = 4;
                break;
        }

        return ret;
    }

    /**
     * Index 0 is the path frame (3). When there is exactly one content frame, it is typed 6;
     * otherwise the last index is 5 and everything between is 4. Example: 3 frames give types 3,
     * 4, 5. sendSingleFile reuses this, so each packet flag equals its frame type.
     */
    private int frameIndexToType(long index, long totalCount) {
        int type = 4;
        if (index == 0) {
            type = 3;
        } else if (index == 1 && totalCount == 2) {
            type = 6;
        } else if (index == totalCount - 1) {
            type = 5;
        }

        return type;
    }

    /**
     * The file id is the first int of the payload, meaning the seq fileToFrames wrote into every
     * frame of the same file.
     */
    private int frameToFile(FileFrame fileFrame) {
        if (fileFrame == null) {
            return -1;
        }

        int fileId = Util.byte2Int(fileFrame.data);
        switch (fileFrame.frameType) {
            case 3:
                return createFileFromFrame(fileId, fileFrame);

            case 4:
            case 5:
                return writeFrame2File(fileId, fileFrame);

            case 6:
                return writeFrame2File(fileId, fileFrame);

            default:
                LogUtil.e(TAG, "frame type is invalid");
                return -1;
        }
    }

    /**
     * 16-byte GCM tag, used as 128 bits in GCMParameterSpec.
     */
    private int getGcmMacLength() {
        return 16;
    }

    /**
     * 12-byte GCM nonce, sent in front of each ciphertext; with the tag this gives an encryption
     * overhead of 28.
     */
    private int getGcmNonceLength() {
        return 12;
    }

    /**
     * Registers a waiter before the request is posted, so a reply that arrives quickly still finds
     * it. Returns null when the connection is not alive or a waiter for this seq already exists,
     * and leaves an existing waiter untouched.
     */
    private PendingPacket getPendingPacket(int seq) {
        if (!isAlive()) {
            LogUtil.e(TAG, "getPendingPacket failed, conn not alive");
            return null;
        }

        PendingPacket pp = null;
        synchronized (waitQueue) {
            pp = waitQueue.get(seq);
            if (pp != null) {
                return null;
            }

            pp = new PendingPacket(seq);
            waitQueue.put(seq, pp);
        }

        return pp;
    }

    /**
     * Uses the session flags, not the packet flags, to pick which send-result callback reports the
     * outcome of seq.
     */
    private void onSendResult(SessionImpl session, int seq, int retCode) {
        switch (session.getFlags()) {
            case 2:
                session.onSendBytesResult(seq, retCode);
                break;
            case 8:
                session.onSendCommandResult(seq, retCode);
                break;
            case 16:
                session.onSendAudioResult(seq, retCode);
                break;
            case 32:
                session.onSendVideoResult(seq, retCode);
                break;
            case 1:
                session.onSendMessageResult(seq, retCode);
                break;
            default:
                LogUtil.e(TAG, "onSendResult: getFlags invaild, channelId="
                    + session.getChannelId() + " flag=" + session.getFlags());
        }
    }

    /**
     * Validates the range and a 4 MiB payload cap, encrypts, and prepends the header. The offset +
     * len <= 0 test also catches int overflow of the sum. Sizes: a 100-byte payload encrypts to 12
     * + 100 + 16 = 128 bytes, giving a 144-byte packet whose length field reads 128.
     */
    private ByteBuffer packBytes(byte[] bytes, int offset, int len, int seq, int flags) {
        if (bytes == null || offset < 0 || len <= 0 || len > 4194304
            || offset + len <= 0 || offset + len > bytes.length) {
            LogUtil.e(TAG, "packBytes: invalid param");
            return null;
        }

        byte[] encrypted = encrypt(bytes, offset, len, seq);
        if (encrypted == null) {
            LogUtil.e(TAG, "packBytes: encryt failed");
            return null;
        }

        // 16-byte header: magic, seq, flags, payload length
        ByteBuffer buffer = ByteBuffer.allocate(16 + encrypted.length);
        buffer.order(ByteOrder.LITTLE_ENDIAN);
        buffer.putInt(-1161889074); // magic
        buffer.putInt(seq);
        buffer.putInt(flags);
        buffer.putInt(encrypted.length);
        System.arraycopy(encrypted, 0, buffer.array(), 16, encrypted.length);

        return buffer;
    }

    /**
     * Sends one complete packet at the priority derived from flags; a send that reports fewer
     * bytes than the packet length counts as failure.
     */
    private boolean postBytes(byte[] bytes, int offset, int len, int seq, int flags) {
        if (bytes == null || bytes.length == 0 || offset < 0 || len < 0 || offset + len <= 0
            || offset + len > bytes.length) {
            LogUtil.e(TAG, "postBytes: invalid param");
            return false;
        }

        ByteBuffer buffer = packBytes(bytes, offset, len, seq, flags);
        if (buffer == null) {
            LogUtil.e(TAG, "postBytes: packBytes failed");
            return false;
        }

        byte[] sendData = buffer.array();
        long sent = send(sendData, 0, sendData.length, flagsToPriority(flags));
        if (sent != sendData.length) {
            LogUtil.e(TAG, "postBytes: send " + sendData.length + " ret=" + sent);
            return false;
        }
        LogUtil.d(TAG, "postBytes: send seq=" + seq + " len=" + sendData.length + " succ");

        return true;
    }

    /**
     * Peer side of setRemoteWifiLowLatencyMode. Enable applies the mode locally and replies under
     * the same seq with flag 1, so the requester's PendingPacket completes with the int result.
     * Disable sends no reply, since the requester does not wait for one.
     */
    private void processSetLowLatencyMsg(int seq, byte[] data) {
        int cmd = Util.byte2Int(data);
        if (cmd == ENABLE_LOW_LATENCY) { // enable low latency
            int ret = WifiManagerEx.setWifiLowLatencyMode(context, true);
            byte[] reply = Util.int2Byte(ret);
            if (!postBytes(reply, 0, 4, seq, 1)) {
                LogUtil.e(TAG, "processSetLowLatencyMsg: failed seq = " + seq + ", reply = " + ret);
            }
            LogUtil.w(TAG, "processSetLowLatencyMsg: enable wifi low latency, ret = " + ret);
        } else if (cmd == DISABLE_LOW_LATENCY) {
            int ret = WifiManagerEx.setWifiLowLatencyMode(context, false);
            LogUtil.i(TAG, new String[] {"processSetLowLatencyMsg: disable wifi low latency, ret = " + ret});
        } else {
            LogUtil.e(TAG, "processSetLowLatencyMsg: unknown cmd =  " + cmd);
        }
    }

    /**
     * Drops the seq silently when the map is full, while the caller still reports the packet as
     * accepted.
     */
    private void putSeqMapLocked(int seq) {
        if (sequenceToReceived.size() >= LOST_PACKAGE_THRESHOLD) {
            return;
        }
        sequenceToReceived.put(seq, true);
    }

    /**
     * Acts only when the map is exactly full and seq is at or past max (including the wrapped
     * state with min positive and max negative). It then restarts the window at seq + 1 and
     * forgets every gap entry; otherwise it changes nothing.
     */
    private void resetAllLocked(int seq, int minSeq, int maxSeq) {
        if (sequenceToReceived.size() == LOST_PACKAGE_THRESHOLD) {
            if (maxSeq >= minSeq && seq >= maxSeq || minSeq > 0 && maxSeq < 0 && seq >= maxSeq) {
                updateMinSeqLocked(seq);
                updateMaxSeqLocked(seq);
                sequenceToReceived.clear();
            }
        }
    }

    /**
     * The ack payload is the seq itself as 4 bytes, sent under that same seq with flag 1; sync
     * sendMessage checks that the payload matches.
     */
    private int sendAck(int seq) {
        byte[] ack = Util.int2Byte(seq);
        if (!postBytes(ack, 0, ack.length, seq, 1)) {
            LogUtil.e(TAG, "sendAck: failed seq = " + seq);
            return -1;
        }

        return 0;
    }

    /**
     * Sent with flag 7 after the file frames; on receipt processData passes the decoded names to
     * onReceiveFileFinished.
     */
    private int sendFileList(List<String> remoteFilePaths) {
        byte[] data = fileList2Buffer(remoteFilePaths);
        if (data == null) {
            return -1;
        }

        int seq = getSeq();
        if (!postBytes(data, 0, data.length, seq, 7)) {
            LogUtil.e(TAG, "sendFileList: postBytes failed");
            return -1;
        }
        return 0;
    }

    /**
     * Posts the frames in order, each under a fresh packet seq, with a flag that matches its frame
     * type. It stops at the first failure, leaving earlier frames already sent.
     */
    private int sendSingleFile(String localFilePath, String remoteFilePath) {
        if (localFilePath == null || localFilePath.length() == 0 || remoteFilePath == null
            || remoteFilePath.length() == 0) {
            LogUtil.e(TAG, "sendBytes: invalid param");
            return -1;
        }

        List<FileFrame> fileFrameList = fileToFrames(localFilePath, remoteFilePath);
        if (fileFrameList == null || fileFrameList.size() == 0) {
            LogUtil.e(TAG, "sendSingleFile:yyz-2 file to frame failed");
            return -1;
        }

        for (int i = 0; i < fileFrameList.size(); i++) {
            int seq = getSeq();
            int flag = frameIndexToType(i, fileFrameList.size());

            if (postBytes(fileFrameList.get(i).data, 0, fileFrameList.get(i).frameLength, seq, flag)) {
                continue;
            }

            LogUtil.e(TAG, "sendFile: postBytes failed");
            return -1;
        }

        return 0;
    }

    /**
     * The first decrypted packet decides the mode: if its header seq equals the first 4 nonce
     * bytes that encrypt wrote, checking is switched on for good; otherwise it is switched off for
     * good. Once on, a later seq must match the nonce int in either byte order.
     */
    private boolean seqIsValid(int seq, byte[] iv) {
        boolean isValid = true;
        int checkSeqFlag = checkSeqFromIV.get();
        if (checkSeqFlag < 0) {
            int seqFromIV = Util.byte2Int(iv);
            if (seq != seqFromIV) {
                checkSeqFromIV.set(0);
                LogUtil.w(TAG, "disable check,seq:" + seq + ",seqFromIV:" + seqFromIV);
                return isValid;
            } else {
                checkSeqFromIV.set(1);
            }
        } else if (checkSeqFlag > 0) {
            int seqFromIV = Util.byte2Int(iv);
            if (seq != seqFromIV && seq != Util.reverseEndian(seqFromIV)) {
                isValid = false;
                LogUtil.e(TAG, "seq is invalid,seq:" + seq + ",seqFromIV:" + seqFromIV);
                return isValid;
            }
        }

        return isValid;
    }

    /**
     * Hands data to the waiter and removes it from the queue; null wakes the waiter with failure.
     * A seq with no waiter, such as an ack for an async send, is only logged.
     */
    private void setPendingPacket(int seq, byte[] data) {
        boolean ret = false;

        synchronized (waitQueue) {
            PendingPacket pp = waitQueue.get(seq);
            if (pp != null) {
                pp.setData(data);
                ret = true;
                waitQueue.remove(seq);
            }
        }

        LogUtil.d(TAG, "setPendingPacket seq=" + seq + " ok=" + ret);
    }

    /**
     * Disable is sent without waiting and returns 0 even when posting fails. Enable waits up to
     * SEND_MSG_TIMEOUT for the peer's reply int, and any nonzero value counts as failure.
     */
    private int setRemoteWifiLowLatencyMode(boolean enable) {
        int seq = getSeq();

        if (!enable) {
            byte[] cmd = Util.int2Byte(DISABLE_LOW_LATENCY);
            if (!postBytes(cmd, 0, 4, seq, 9)) {
                LogUtil.e(TAG, "setRemoteWifiLowLatencyMode: disable remote device low latency failed");
            }
            return 0;
        }

        // The waiter is registered before the command is posted, so the reply cannot arrive ahead
        // of it.
        PendingPacket pp = getPendingPacket(seq);
        if (pp == null) {
            LogUtil.e(TAG, "setRemoteWifiLowLatencyMode: getPendingPacket failed");
            return -1;
        }

        byte[] cmd = Util.int2Byte(ENABLE_LOW_LATENCY);
        if (!postBytes(cmd, 0, 4, seq, 9)) {
            setPendingPacket(seq, null);
            LogUtil.e(TAG, "setRemoteWifiLowLatencyMode: postBytes failed");
            return -1;
        }

        byte[] data = pp.getData(SEND_MSG_TIMEOUT);
        if (data == null) {
            setPendingPacket(seq, null);
            LogUtil.e(TAG, "setRemoteWifiLowLatencyMode: getData failed, message lost or timeout");
            return -1;
        }

        int res = Util.byte2Int(data);
        if (res != 0) {
            LogUtil.e(TAG, "setRemoteWifiLowLatencyMode: enable remote device low latency failed " + res);
            return -1;
        }

        return 0;
    }

    /**
     * Stores one past seq; at Integer.MAX_VALUE this wraps to MIN_VALUE, which is how the
     * min-above-max state arises.
     */
    private void updateMaxSeqLocked(int seq) {
        int newMaxSeq = seq + 1;
        maxSequence.set(newMaxSeq);
    }

    private void updateMinSeqLocked(int seq) {
        int newMinSeq = seq + 1;
        minSequence.set(newMinSeq);
    }

    /**
     * Appends the frame's bytes after the 4-byte id to the open stream. A type-5 or type-6 frame
     * also removes the stream from fileMap and closes it in the finally block. Returns 0 for a
     * middle frame, 1 for a final frame and -1 on error; processData treats only -1 as failure.
     */
    private int writeFrame2File(int fileId, FileFrame fileFrame) {
        int res = 1;
        FileOutputStream fileOutputStream = fileMap.get(fileId);
        if (fileOutputStream == null) {
            LogUtil.e(TAG, "frameToFile: file path not received");
            return -1;
        }

        try {
            fileOutputStream.write(fileFrame.data, 4, fileFrame.data.length - 4);

            if (fileFrame.frameType == 5
                || fileFrame.frameType == 6) {
                fileMap.remove(fileId);
                res = 1;
            } else {
                res = 0;
            }
        } catch (IOException e) {
            LogUtil.e(TAG, "IOException in writeFrame2File:" + e);
            res = -1;
        } finally {
            try {
                if (fileFrame.frameType == 5
                    || fileFrame.frameType == 6) {
                    fileOutputStream.close();
                }
            } catch (IOException e) {
                LogUtil.e(TAG, "IOException in writeFrame2File:" + e);
            }
        }
        return res;
    }

    /**
     * Overwrites the key bytes in place; the array reference itself is kept.
     */
    public void clearSessionKey() {
        if (sessionKey != null) {
            LogUtil.e(TAG, "clearSessionKey");
            Arrays.fill(sessionKey, (byte) 0);
        }
    }

    /**
     * Wakes every blocked waiter with null, which makes sync sendMessage and
     * setRemoteWifiLowLatencyMode return -1, then empties the queue.
     */
    public void clearWaitQueue() {
        synchronized (waitQueue) {
            Set<Map.Entry<Integer, PendingPacket>> entrys = waitQueue.entrySet();
            for (Iterator<Map.Entry<Integer, PendingPacket>> it = entrys.iterator(); it.hasNext();) {
                Map.Entry<Integer, PendingPacket> entry = it.next();
                PendingPacket pp = entry.getValue();
                if (pp != null) {
                    pp.setData(null);
                }
            }
            waitQueue.clear();
        }
    }

    /**
     * decrypt data from sessionkey
     *
     * @param bytes input data
     * @param off offset of data
     * @param len data len
     * @param seq pkg seq num
     * @return decrypted data
     */
    @Override
    public byte[] decrypt(byte[] bytes, int off, int len, int seq) {
        // Expects the input as a 12-byte nonce followed by ciphertext and tag. It copies the
        // nonce, checks the seq against it, and decrypts the remaining len - 12 bytes; a tag
        // mismatch makes doFinal throw and the method return null. Example: a 128-byte payload
        // yields 100 plaintext bytes. An empty plaintext also returns null.
        Cipher cipher;
        SecretKeySpec secretKey;

        if (bytes == null || off < 0 || len <= 0 || off + len > bytes.length) {
            LogUtil.e(TAG, "decrypt: invalid parameter!");
            return null;
        }

        byte[] iv = new byte[getGcmNonceLength()];
        try {
            Util.arraycopy(bytes, off, iv, 0, iv.length);
        } catch (IndexOutOfBoundsException | ArrayStoreException e) {
            LogUtil.e(TAG, "decrypt copy nonce fail:" + e.getMessage());
            return null;
        }

        if (!seqIsValid(seq, iv)) {
            return null;
        }

        byte[] out = null;
        secretKey = new SecretKeySpec(sessionKey, "AES");
        try {
            cipher = Cipher.getInstance("AES/GCM/NoPadding");
            cipher.init(Cipher.DECRYPT_MODE, secretKey, new GCMParameterSpec(getGcmMacLength() * 8, iv));
            out = cipher.doFinal(bytes, off + iv.length, len - iv.length);
        } catch (NoSuchAlgorithmException | NoSuchPaddingException | IllegalArgumentException | InvalidKeyException
            | InvalidAlgorithmParameterException | UnsupportedOperationException | IllegalStateException
            | IllegalBlockSizeException | BadPaddingException | OutOfMemoryError e) {
            LogUtil.e(TAG, "decrypt doFinal fail:" + e.getMessage());
            return null;
        }

        if (out != null && out.length > 0) {
            LogUtil.i(TAG,
                new String[] {"decrypt, inOffset: " + off + ", inLen: " + len + ", in.length: " + bytes.length
                    + ", out.length: " + out.length});
            return out;
        } else {
            LogUtil.e(TAG, "decrypt doFinal null");
            return null;
        }
    }

    /**
     * encrypt data by sessionkey
     *
     * @param bytes input data
     * @param off offset of data
     * @param len data len
     * @param seq pkg seq num
     * @return encrypted data
     */
    @Override
    public byte[] encrypt(byte[] bytes, int off, int len, int seq) {
        // Builds a nonce of 8 random bytes with the seq in its first 4 bytes, so seqIsValid on the
        // peer can compare it with the header. The output is the nonce, then the ciphertext, then
        // the 16-byte tag, so the output is always 28 bytes longer than len.
        Cipher cipher;
        SecretKeySpec secretKey;

        if (bytes == null || off < 0 || len <= 0 || off + len > bytes.length) {
            LogUtil.e(TAG, "encrypt: invalid parameter!");
            return null;
        }

        byte[] iv = new byte[getGcmNonceLength()];
        SecureRandom random = new SecureRandom();
        random.nextBytes(iv);
        // iv first 4 bytes used for seq
        Util.int2ByteArray(seq, iv);

        byte[] out = null;
        if (sessionKey == null) {
            LogUtil.e(TAG, "sessionKey is null");
            return null;
        }
        secretKey = new SecretKeySpec(sessionKey, "AES");

        try {
            cipher = Cipher.getInstance("AES/GCM/NoPadding");
            cipher.init(Cipher.ENCRYPT_MODE, secretKey, new GCMParameterSpec(getGcmMacLength() * 8, iv));
            out = cipher.doFinal(bytes, off, len);
        } catch (NoSuchAlgorithmException | NoSuchPaddingException | IllegalArgumentException | InvalidKeyException
            | InvalidAlgorithmParameterException | UnsupportedOperationException | IllegalStateException
            | IllegalBlockSizeException | BadPaddingException | OutOfMemoryError e) {
            LogUtil.e(TAG, "encrypt doFinal fail:" + e.getMessage());
            return null;
        }

        if (out != null && out.length > 0) {
            LogUtil.i(TAG,
                new String[] {"encrypt, inOffset: " + off + ", inLen: " + len + ", in.length: " + bytes.length
                    + ", out.length: " + out.length});
            byte[] encryptRet = new byte[iv.length + out.length];
            try {
                Util.arraycopy(iv, 0, encryptRet, 0, iv.length);
            } catch (IndexOutOfBoundsException | ArrayStoreException e) {
                LogUtil.e(TAG, "encrypt copy nonce fail:" + e.getMessage());
                return null;
            }
            try {
                Util.arraycopy(out, 0, encryptRet, iv.length, out.length);
            } catch (IndexOutOfBoundsException | ArrayStoreException e) {
                LogUtil.e(TAG, "encrypt copy out fail:" + e.getMessage());
                return null;
            }
            return encryptRet;
        } else {
            LogUtil.e(TAG, "encrypt doFinal null");
            return null;
        }
    }

    @Override
    public int getBusVersion() {
        return busVersion;
    }

    public String getChannelProp() {
        return channelProp;
    }

    /**
     * 12-byte nonce plus 16-byte tag, so 28 bytes on top of each plaintext.
     */
    @Override
    public int getEncryptOverhead() {
        return this.getGcmNonceLength() + this.getGcmMacLength();
    }

    @Override
    public IFileReceiveListener getFileReceiveListener() {
        LogUtil.i(TAG, new String[] {"getFileReceiveListener: use not file channel"});
        return recvListener;
    }

    @Override
    public IFileSendListener getFileSendListener() {
        LogUtil.i(TAG, new String[] {"getFileSendListener: use not file channel"});
        return sendListener;
    }

    @Override
    public String getGroupId() {
        return groupId;
    }

    @Override
    public String getMyBusName() {
        return myBusName;
    }

    @Override
    public String getMyIp() {
        return myIP;
    }

    @Override
    public String getPeerBusName() {
        return peerBusName;
    }

    @Override
    public String getPeerCert() {
        return peerCert;
    }

    @Override
    public String getPeerDeviceId() {
        return peerDeviceId;
    }

    @Override
    public String getPeerIp() {
        return peerIP;
    }

    @Override
    public int getPeerPid() {
        return peerPid;
    }

    @Override
    public String getPeerPkgName() {
        return peerPkgName;
    }

    @Override
    public int getPeerUid() {
        return peerUid;
    }

    @Override
    public String getRootDir() {
        LogUtil.i(TAG, new String[] {"getRootDir: use not file channel"});
        return rootDir;
    }

    @Override
    public int getRouteType() {
        return routeType;
    }

    /**
     * get next send seq
     *
     * @return seq num
     */
    public int getSeq() {
        // getAndAdd returns the value before the increment, so the first call yields 1 and the
        // next yields 2; after Integer.MAX_VALUE the numbers wrap to negative.
        return sequence.getAndAdd(SEQUENCE_STEP);
    }

    public byte[] getSessionKey() {
        return sessionKey;
    }

    public int getSessionType() {
        return sessionType;
    }

    public boolean hasPriority() {
        return hasPriority;
    }

    @Override
    public boolean isForST() {
        return isForST;
    }

    @Override
    public boolean isServerSide() {
        return serverSide;
    }

    /**
     * process receiving data
     *
     * @param session session for this packet
     * @param packetToProcess packet to process
     * @param packetOffset packet offset
     * @param packet header
     * @return 0/-1
     */
    public int processData(SessionImpl session, byte[] packetToProcess, int packetOffset, Packet packet) {
        // Decrypts first, which checks the tag and the nonce seq, then applies the repeat filter,
        // then dispatches on flags. On route 3, for a channel marked by setIsForST, data flags are
        // acked so the sender can report delivery through onSendResult.
        int seq = packet.getSeq();
        byte[] dataBytes = decrypt(packetToProcess, packetOffset, packet.getDataLen(), seq);
        if (dataBytes == null) {
            LogUtil.e(TAG, "processData: decrypt failed");
            return -1;
        }

        int flags = packet.getFlags();
        // Flag-1 replies skip the repeat filter because they reuse the request's seq, which the
        // filter may already have consumed.
        if (flags != 1 && !checkAndUpdateExpectedSeq(seq)) {
            LogUtil.e(TAG,
                "duplicated! recv=" + seq + ",minSeq=" + minSequence.get() + ",maxSeq =" + maxSequence.get());
            // A repeated packet returns 0, so the caller does not treat it as an error.
            return 0;
        }

        switch (flags) {
            case 0:
                if (isForST()) {
                    if (session.getRouteType() == 3) {
                        sendAck(seq);
                    }
                }
                session.onBytesReceived(dataBytes);
                break;
            case 9:
                processSetLowLatencyMsg(seq, dataBytes);
                break;
            case 2:
                // Flag 2 is acked on every route, because the sender blocks in sendMessage until
                // this ack arrives.
                sendAck(seq);
                session.onMessageReceived(dataBytes);
                break;
            case 1:
                if (isForST()) {
                    if (session.getRouteType() == 3) {
                        onSendResult(session, seq, 0);
                    }
                }
                // Completes the waiter registered under this seq; acks for async sends find no
                // waiter and are only logged.
                setPendingPacket(seq, dataBytes);
                break;
            case 8:
                if (isForST()) {
                    if (session.getRouteType() == 3) {
                        sendAck(seq);
                    }
                }
                session.onMessageReceived(dataBytes);
                break;
            case 12:
                if (isForST()) {
                    if (session.getRouteType() == 3) {
                        sendAck(seq);
                    }
                }
                session.onVideoReceived(dataBytes);
                break;
            case 11:
                if (isForST()) {
                    if (session.getRouteType() == 3) {
                        sendAck(seq);
                    }
                }
                session.onAudioReceived(dataBytes);
                break;
            case 10:
                if (isForST()) {
                    if (session.getRouteType() == 3) {
                        sendAck(seq);
                    }
                }
                session.onCommandReceived(dataBytes);
                break;
            case 7:
                List<String> fileNames = buffer2FileList(dataBytes);
                if (fileNames == null || fileNames.size() == 0) {
                    LogUtil.e(TAG, "processData:can not receive file list");
                    return -1;
                }
                // Without a receive listener the file list is decoded and then dropped.
                if (recvListener != null) {
                    String[] s = new String[fileNames.size()];
                    s = fileNames.toArray(s);
                    LogUtil.i(TAG, new String[] {"processData: receive filelist:" + fileNames});
                    recvListener.onReceiveFileFinished(session, s);
                }

                break;

            case 3:
            case 4:
            case 5:
            case 6:
                // Wraps the decrypted payload as a frame, so data.length equals the frame length
                // when writeFrame2File writes it.
                FileFrame fileFrame = new FileFrame(flags, dataBytes.length, false);
                fileFrame.data = dataBytes;
                int res = frameToFile(fileFrame);
                if (res == -1) {
                    return -1;
                }
                break;

            default:
                LogUtil.e(TAG, "processData: unkowned flag:" + flags);
                break;
        }

        return 0;
    }

    /**
     * send audio bytes
     *
     * @param audioBytes audio bytes
     * @return 0/-1
     */
    @Override
    public int sendAudio(byte[] audioBytes) {
        // Sends with flag 11 and returns 0 on success on every route, unlike sendBytes, which may
        // return the seq.
        int seq = getSeq();

        if (!postBytes(audioBytes, 0, audioBytes.length, seq, 11)) {
            LogUtil.e(TAG, "sendBytes: postBytes failed");
            return -1;
        }

        return 0;
    }

    /**
     * send bytes
     *
     * @param bytes bytes to send
     * @return seq for ST on route type 3, else 0; -1 on failure
     */
    @Override
    public int sendBytes(byte[] bytes) {
        // The seq is returned on route 3 for a channel marked by setIsForST, so the caller can
        // match it with the later onSendResult.
        int seq = getSeq();

        if (!postBytes(bytes, 0, bytes.length, seq, 0)) {
            LogUtil.e(TAG, "sendBytes: postBytes failed");
            return -1;
        }

        if (isForST() && getRouteType() == 3) {
            return seq;
        }

        return 0;
    }

    /**
     * send bytes
     *
     * @param bytes bytes to send
     * @param offset bytes offset
     * @param len bytes len
     * @return seq for ST on route type 3, else 0; -1 on failure
     */
    @Override
    public int sendBytes(byte[] bytes, int offset, int len) {
        if (bytes == null || bytes.length == 0 || offset < 0 || len < 0 || offset + len <= 0
            || offset + len > bytes.length) {
            LogUtil.e(TAG, "sendBytes: invalid param");
            return -1;
        }

        // Validation runs before getSeq, so bad input does not use up a sequence number.
        int seq = getSeq();
        if (!postBytes(bytes, offset, len, seq, 0)) {
            LogUtil.e(TAG, "sendBytes: postBytes failed");
            return -1;
        }
        if (isForST() && getRouteType() == 3) {
            return seq;
        }

        return 0;
    }

    /**
     * send command
     *
     * @param data command data
     * @return seq for ST on route type 3, else 0; -1 on failure
     */
    @Override
    public int sendCommand(byte[] data) {
        // Sends with flag 10, which the peer delivers through onCommandReceived.
        int seq = getSeq();

        if (!postBytes(data, 0, data.length, seq, 10)) {
            LogUtil.e(TAG, "sendCommand: postBytes failed");
            return -1;
        }
        if (isForST() && getRouteType() == 3) {
            return seq;
        }

        return 0;
    }

    /**
     * send file from source file list to dest file list
     *
     * @param localFilePaths local source file list
     * @param remoteFilePaths dest file list
     * @return 0 on success, negative on failure
     */
    @Override
    public int sendFile(List<String> localFilePaths, List<String> remoteFilePaths) {
        // Every file is attempted even after a failure, and each failed step adds -1, so with two
        // files where one fails and the list succeeds the result is -1. The file list goes last,
        // after all frames.
        if (localFilePaths == null || localFilePaths.size() == 0 || remoteFilePaths == null
            || remoteFilePaths.size() == 0) {
            LogUtil.e(TAG, "fileList2Buffer: invalid param");
            return -1;
        }

        if (localFilePaths.size() != remoteFilePaths.size()) {
            LogUtil.e(TAG, "fileList2Buffer: source and destination FileList not equal");
            return -1;
        }

        if (localFilePaths.size() > 500) {
            LogUtil.e(TAG, "sendFile: A maximum of 500 files can be sent at a time");
            return -1;
        }

        int res = 0;
        for (int i = 0; i < localFilePaths.size(); i++) {
            res += sendSingleFile(localFilePaths.get(i), remoteFilePaths.get(i));
        }

        res += sendFileList(remoteFilePaths);

        return res;
    }

    /**
     * send message with bytes
     *
     * @param bytes bytes to sent
     * @param sync sync send
     * @return 0 on success (seq for async ST on route type 3), -1 on failure
     */
    @Override
    public int sendMessage(byte[] bytes, boolean sync) {
        // Route 8 hands the raw bytes to NearbyInterface, with no encryption and no sequence
        // number.
        if (routeType == 8) {
            return NearbyInterface.getInstance().sendThirdDevMessage(getChannelId(), bytes, peerDeviceId);
        }

        int seq = getSeq();

        // Async sends use flag 8 and return without waiting for any reply.
        if (!sync) {
            if (!postBytes(bytes, 0, bytes.length, seq, 8)) {
                LogUtil.e(TAG, "sendMessage:FLAG_ASYNC_MESSAGE postBytes failed");
                return -1;
            }
            if (isForST() && getRouteType() == 3) {
                return seq;
            } else {
                return 0;
            }
        }

        // Sync sends use flag 2: register the waiter, post, then wait for the peer's ack, whose
        // payload must equal the sent seq.
        PendingPacket pp = getPendingPacket(seq);
        if (pp == null) {
            LogUtil.e(TAG, "sendMessage: getPendingPacket failed");
            return -1;
        }

        if (!postBytes(bytes, 0, bytes.length, seq, 2)) {
            setPendingPacket(seq, null);
            LogUtil.e(TAG, "sendMessage: postBytes failed");
            return -1;
        }

        byte[] data = pp.getData(SEND_MSG_TIMEOUT);
        if (data == null) {
            setPendingPacket(seq, null);
            LogUtil.e(TAG, "sendMessage: getData failed, message lost or timeout");
            return -1;
        }

        int ack = Util.byte2Int(data);
        if (ack != seq) {
            LogUtil.e(TAG, "sendMessage: invalid ack = " + ack + ", send seq = " + seq);
            return -1;
        }
        return 0;
    }

    /**
     * send video
     *
     * @param data video data
     * @return 0/-1
     */
    @Override
    public int sendVideo(byte[] data) {
        int seq = getSeq();

        if (!postBytes(data, 0, data.length, seq, 12)) {
            LogUtil.e(TAG, "sendBytes: postBytes failed");
            return -1;
        }

        return 0;
    }

    /**
     * Parses immediately and ignores the parse result; if a required key is missing, fields
     * assigned before it keep their new values.
     */
    public void setChannelProp(String prop) {
        channelProp = prop;
        unpackChannelProp();
    }

    @Override
    public void setContext(Context ctx) {
        this.context = ctx;
    }

    /**
     * recvDir becomes the root that createFileFromFrame resolves incoming paths against; this
     * always returns true.
     */
    @Override
    public boolean setFileReceiveListener(IFileReceiveListener listener, String recvDir) {
        LogUtil.i(TAG, new String[] {"setFileReceiveListener: use not file channel"});
        rootDir = recvDir;
        recvListener = listener;

        return true;
    }

    @Override
    public boolean setFileSendListener(IFileSendListener listener) {
        LogUtil.i(TAG, new String[] {"setFileSendListener: use not file channel"});
        sendListener = listener;

        return false;
    }

    /**
     * set whether this channel is for ST
     *
     * @param isForST whether the channel is for ST
     */
    public void setIsForST(boolean isForST) {
        this.isForST = isForST;
    }

    /**
     * set peer the server side of connection
     *
     * @param isServer server side?
     */
    public void setServerSide(boolean isServer) {
        this.serverSide = isServer;
    }

    /**
     * set session key by bytes
     *
     * @param key session key bytes
     */
    public void setSessionKey(byte[] key) {
        // A null key leaves any previous key in place; otherwise the bytes are copied, so later
        // changes to the caller's array do not affect this channel.
        if (key == null) {
            LogUtil.e(TAG, "setSessionKey null");
            return;
        }

        sessionKey = new byte[key.length];
        System.arraycopy(key, 0, sessionKey, 0, key.length);
    }

    public void setSessionType(int type) {
        sessionType = type;
    }

    /**
     * set low latency mode on the peer and locally
     *
     * @param enable true, enable low latency; false, disable low latency
     * @return 0, succ; err code, failed.
     */
    @Override
    public int setWifiLowLatencyMode(boolean enable) {
        // Only route types 1 and 2 accept this request; any other route returns -1.
        if (routeType != 2 && routeType != 1) {
            LogUtil.e(TAG, "setWifiLowLatencyMode: route type is " + routeType);
            return -1;
        }

        int ret = 0;

        // Enable asks the peer first, then applies the mode locally; if the local call fails, the
        // peer is told to disable again and the local error is returned.
        if (enable) {
            ret = setRemoteWifiLowLatencyMode(true);
            if (ret == 0) {
                ret = WifiManagerEx.setWifiLowLatencyMode(context, true);
                if (ret != 0) {
                    setRemoteWifiLowLatencyMode(false);
                }
                LogUtil.w(TAG, "setWifiLowLatencyMode: enable wifi low latency, ret = " + ret);
            } else {
                return -1;
            }
        } else {
            // Disable is best-effort on the peer, and the return value is the local result alone.
            setRemoteWifiLowLatencyMode(false);
            ret = WifiManagerEx.setWifiLowLatencyMode(context, false);
            LogUtil.i(TAG, new String[] {"setWifiLowLatencyMode: disable wifi low latency, ret = " + ret});
        }

        return ret;
    }

    /**
     * Convert Device HashId to SecurityDeviceId
     */
    public String toSecurityDeviceId(String id) {
        // Keeps the first and last four characters of a 64-character id and masks the middle with
        // eight asterisks.
        if (TextUtils.isEmpty(id) || id.length() != DEVICE_ID_LEN) {
            return "unknow";
        }
        return id.substring(0, 4) + "********" + id.substring(DEVICE_ID_LEN - 4, DEVICE_ID_LEN);
    }

    /**
     * Required keys are read with get* and throw JSONException when absent; optional keys use opt*
     * with empty or false defaults. Returns -1 for an empty string or malformed JSON, and 0
     * otherwise.
     */
    public int unpackChannelProp() {
        if (TextUtils.isEmpty(channelProp)) {
            LogUtil.e(TAG, "unpackChannelProp: invalid channelProp");
            return -1;
        }

        try {
            JSONObject jsonEx = new JSONObject(channelProp);
            peerDeviceId = jsonEx.getString("PEER_DEVICE_ID");
            peerPkgName = jsonEx.optString("PEER_PKG_NAME", "");
            peerBusName = jsonEx.optString("PEER_BUS_NAME", "");
            peerUid = jsonEx.getInt("PEER_UID");
            peerPid = jsonEx.getInt("PEER_PID");
            peerCert = jsonEx.optString("PEER_CERT", "");
            myBusName = jsonEx.getString("MY_BUS_NAME");
            groupId = jsonEx.getString("GROUP_ID");
            busVersion = jsonEx.getInt("BUS_VERSION");
            routeType = jsonEx.getInt("ROUTE_TYPE");
            myIP = jsonEx.optString("MY_IP", "");
            peerIP = jsonEx.optString("PEER_IP", "");
            hasPriority = jsonEx.optBoolean("HAS_PRIORITY", false);
        } catch (JSONException e) {
            LogUtil.e(TAG, "unpackChannelProp:" + e.getMessage());

            return -1;
        }

        return 0;
    }
}
