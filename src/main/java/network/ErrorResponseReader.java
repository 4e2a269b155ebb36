/*
 * Wraps an HttpURLConnection so that a failed response can be turned into a readable message, and
 * closing the wrapper disconnects the connection.
 */
package network;

import java.io.BufferedReader;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;

import com.airbnb.lottie.network.DefaultLottieFetchResult;
import com.airbnb.lottie.utils.Logger;

public final class ErrorResponseReader extends DefaultLottieFetchResult implements Closeable {
    public final HttpURLConnection connection;

    public ErrorResponseReader(HttpURLConnection httpURLConnection) {
        super(httpURLConnection);
        this.connection = httpURLConnection;
    }

    /**
     * Returns null for any 2xx status; otherwise it returns the URL, the status code and the error
     * body, or the IOException message if reading fails.
     */
    public final String readErrorBody() {
        boolean successful = false;
        try {
            // Integer division maps every status from 200 to 299 to 2; if the status can't be
            // read, successful stays false and the error path runs.
            successful = this.connection.getResponseCode() / 100 == 2;
        } catch (IOException unused) {
        }
        if (successful) {
            return null;
        }
        try {
            StringBuilder sb = new StringBuilder().append("Unable to fetch ").append(this.connection.getURL())
                    .append(". Failed with ").append(this.connection.getResponseCode()).append("\n");
            HttpURLConnection httpURLConnection = this.connection;
            BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(httpURLConnection.getErrorStream()));
            StringBuilder sb3 = new StringBuilder();
            try {
                while (true) {
                    String readLine = bufferedReader.readLine();
                    if (readLine == null) {
                        break;
                    }
                    sb3.append(readLine);
                    sb3.append('\n');
                }
            } finally {
                // The reader is closed even when a read fails, and errors from close are ignored.
                try {
                    bufferedReader.close();
                } catch (Exception unused) {
                }
            }
            // For example, a 404 with body line x gives Unable to fetch, then the URL, then .
            // Failed with 404, a newline, x and a newline.
            return sb.append(sb3.toString()).toString();
        } catch (IOException e) {
            Logger.error("get error failed ", e);
            return e.getMessage();
        }
    }

    @Override // java.io.Closeable
    public final void close() {
        this.connection.disconnect();
    }
}
