/*
 * Checks whether the device can reach the internet in two stages. First it asks
 * ConnectivityManager for an active network; on API 24 and later that network must also report the
 * internet and validated capabilities. Then it sends an HTTP request. checkConnectivity tries up
 * to three sites in the order 0, 1, then the fixed 204 endpoint, and moves to the next one
 * whenever a request throws or answers with a non-2xx code. Any other site number goes straight to
 * the fixed endpoint. Each fallback call repeats the system network check before its own request.
 */
package app.ui;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.os.Build;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

import org.apache.http.conn.ConnectTimeoutException;

import raltanix.courses.malazim.R;

/**
 * The connectivity check of the app (NetChecker). The emoji font loader that the build merged into
 * this class is library code and stands out of the build in src/main/java-excluded.
 */
public class EmojiInitializer {
    private final Context context;

    /**
     * Type 1 keeps the application context in place of the one passed in. Types 0 and any other
     * value keep the context as given.
     */
    public EmojiInitializer(Context context, int type) {

        switch (type) {
            case 0:
                this.context = context;
                break;
            case 1:
                this.context = context.getApplicationContext();
                break;
            default:
                this.context = context;
        }
    }


    public boolean checkConnectivity(int site) {
        Context context = this.context;
        String url;
        // Sites 0 and 1 take a base URL from string resources and append mlz/. Every other value
        // selects the fixed endpoint, which also ends the fallback chain.
        if (site == 0) {
            url = context.getResources().getString(R.string.data_url_0);
            url = url + "mlz/";
        } else if (site == 1) {
            url = context.getResources().getString(R.string.data_url_1);

            url = url + "mlz/";
        } else {
            //google connectivity status url
            url = "http://clients3.google.com/generate_204";
        }

        try {
            ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            // Before Android N, the older NetworkInfo API decides, and it only checks isConnected,
            // with no validation step.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {

                Network network = connectivityManager.getActiveNetwork();
                if (network == null) return false;
                NetworkCapabilities capabilities = connectivityManager.getNetworkCapabilities(network);
                if (capabilities == null) return false; // no connectivity access
                else if (!capabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET))
                    return false;
                else if (!capabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED))
                    return false;


            } else {
                NetworkInfo activeNetwork = connectivityManager.getActiveNetworkInfo();
                if (activeNetwork == null) return false;
                if (!activeNetwork.isConnected()) return false;
            }
        } catch (Exception e) {
            // Any exception in the system check counts as offline, and no further site is tried.
            return false;

        }

        try {
            HttpURLConnection connection = (HttpURLConnection) (new URL(url).openConnection());
            connection.setRequestProperty("User-Agent", "Android");
            connection.setRequestProperty("Connection", "close");
            // 3 s per connect attempt and 3 s per read, so three failed sites wait about 18 s at most.
            connection.setConnectTimeout(3000);
            connection.setReadTimeout(3000);
            connection.connect();
            // The status code is turned into text, so the success test is a prefix check. For
            // example, 204 and 200 return true, while 301 or 404 fall through to the next site.
            String resultCode = "" + connection.getResponseCode();
            connection.disconnect();

            if (resultCode.startsWith("2")) {   // if status code is successful (2xx)
                return true;
            } else {
                if (site == 0)
                    return checkConnectivity(1);

                if (site == 1)
                    return checkConnectivity(2);

                return false;
            }
        } catch (ConnectTimeoutException cte) {
            // All three catch blocks use the same fallback: site 0 retries with 1, site 1 retries
            // with 2, and the last site returns false.
            if (site == 0)
                return checkConnectivity(1);

            if (site == 1)
                return checkConnectivity(2);

            return false;

        } catch (IOException ioe) {
            if (site == 0)
                return checkConnectivity(1);

            if (site == 1)
                return checkConnectivity(2);

            return false;

        } catch (Exception e) {
            if (site == 0)
                return checkConnectivity(1);

            if (site == 1)
                return checkConnectivity(2);

            return false;

        }
    }
}
