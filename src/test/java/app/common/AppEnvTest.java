/*
 * Checks static helpers of AppEnv: the storage permission list, how config tags are joined from
 * parts and type names, hex encoding in both directions, and the failure codes postRequest returns
 * instead of throwing.
 */
package app.common;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.net.ServerSocket;
import java.util.HashMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AppEnvTest {
    @Test
    public void storagePermissionsAskForReadingExternalStorage() {
        assertArrayEquals(new String[] {"android.permission.READ_EXTERNAL_STORAGE"}, AppEnv.STORAGE_PERMISSIONS);
    }

    @Test
    public void configTagsAndTypeNames() {
        // buildConfigTag joins the first two parts with '-' and appends the type name after '#',
        // except when the first part is the default tag, which then stands alone before '#'.
        assertEquals("a-b#oper", AppEnv.buildConfigTag("a", "b", AppEnv.typeToName(0)));
        assertEquals("_default_config_tag#maint", AppEnv.buildConfigTag("_default_config_tag", "b", AppEnv.typeToName(1)));
        assertEquals("preins", AppEnv.typeToName(2));
        assertEquals("diffprivacy", AppEnv.typeToName(3));
        assertEquals("allType", AppEnv.typeToName(-1));
    }

    @Test
    public void hexRoundTrips() {
        // The bytes cover zero, the sign boundary and 0xFF, so a sign-extension slip would show.
        // Encoding yields upper case, while decoding is fed lower case.
        byte[] bytes = {0, 1, (byte) 0xAB, (byte) 0xFF, 0x7F};
        String hex = AppEnv.bytesToHex(bytes);
        assertEquals("0001ABFF7F", hex);
        assertArrayEquals(bytes, AppEnv.hexToBytes(hex.toLowerCase()));
        assertEquals("", AppEnv.bytesToHex(null));
    }

    @Test
    public void postRequestReportsFailureCodes() throws Exception {
        assertEquals(-100, AppEnv.postRequest("", new HashMap(), new byte[0]).getCode());
        // Binding port 0 and closing the socket leaves a port that nothing listens on, so the
        // connect fails and postRequest returns -103, while an empty URL gives -100.
        int closedPort;
        try (ServerSocket socket = new ServerSocket(0)) {
            closedPort = socket.getLocalPort();
        }
        assertEquals(-103, AppEnv.postRequest("http://127.0.0.1:" + closedPort + "/x", new HashMap(), new byte[] {1}).getCode());
    }
}
