package app.net;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/**
 * Fetches the text the server answers for a URL, or "&&&ERROR&&&" when the request fails in any
 * way (no connection, timeout, a status other than 2xx).
 */
public final class RemoteTextLoader {
    private static final String ERROR = "&&&ERROR&&&";

    /**
     * @param kind the number its caller passes; there is one kind of loader
     */
    public RemoteTextLoader(int kind) {
    }

    public final String fetch(URL url) {
        return fetchText(url);
    }

    public static String fetchText(URL url) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) url.openConnection();
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            if (connection.getResponseCode() / 100 != 2)
                return ERROR;
            ByteArrayOutputStream text = new ByteArrayOutputStream();
            try (InputStream in = connection.getInputStream()) {
                byte[] buffer = new byte[8192];
                for (int count; (count = in.read(buffer)) != -1; )
                    text.write(buffer, 0, count);
            }
            return new String(text.toByteArray(), StandardCharsets.UTF_8);
        } catch (Exception e) {
            return ERROR;
        } finally {
            if (connection != null)
                connection.disconnect();
        }
    }
}
