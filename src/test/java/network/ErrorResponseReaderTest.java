/*
 * Checks ErrorResponseReader with FakeConnection, an HttpURLConnection that returns a fixed code
 * and error body, or throws IOException when the code is negative. On a failure the reader builds
 * a message from the URL, the code and the error body split into lines. On a success it returns
 * null. When the code cannot be read it returns the exception's message. Through the
 * LottieFetchResult interface, close() disconnects the connection.
 */
package network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.airbnb.lottie.network.LottieFetchResult;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ErrorResponseReaderTest {

    /** A connection that answers with a fixed code and error body, or fails to read its code. */
    private static final class FakeConnection extends HttpURLConnection {
        final int code;
        final String errorBody;
        boolean disconnected;

        FakeConnection(int code, String errorBody) throws IOException {
            // This URL appears word for word in the failure message.
            super(new URL("http://localhost/anim.json"));
            this.code = code;
            this.errorBody = errorBody;
        }

        @Override
        public int getResponseCode() throws IOException {
            // Any negative code makes reading the code fail.
            if (code < 0) {
                throw new IOException("connection refused");
            }
            return code;
        }

        @Override
        public InputStream getErrorStream() {
            // Each call returns a new stream over the same body.
            return new ByteArrayInputStream(errorBody.getBytes(StandardCharsets.UTF_8));
        }

        @Override
        public void disconnect() {
            disconnected = true;
        }

        @Override
        public boolean usingProxy() {
            return false;
        }

        /**
         * Does nothing, so no request ever leaves the test.
         */
        @Override
        public void connect() {
        }
    }

    @Test
    public void failedFetchReportsTheUrlCodeAndErrorBody() throws Exception {
        FakeConnection connection = new FakeConnection(404, "not\r\nfound");
        ErrorResponseReader reader = new ErrorResponseReader(connection);

        // "not\r\nfound" is read as two lines, each ending with "\n", after the "Failed with 404"
        // line.
        assertEquals("Unable to fetch http://localhost/anim.json. Failed with 404\nnot\nfound\n", reader.readErrorBody());
        // Lottie reads the same result through its fetch result interface.
        LottieFetchResult result = reader;
        assertFalse(result.isSuccessful());
        reader.close();
        assertTrue(connection.disconnected);
    }

    @Test
    public void successfulFetchHasNoError() throws Exception {
        // 204 counts as a success, so there is no error text.
        assertNull(new ErrorResponseReader(new FakeConnection(204, "")).readErrorBody());
    }

    @Test
    public void unreadableResponseGivesTheFailureMessage() throws Exception {
        // The IOException message is returned as the error text.
        assertEquals("connection refused", new ErrorResponseReader(new FakeConnection(-1, "")).readErrorBody());
    }
}
