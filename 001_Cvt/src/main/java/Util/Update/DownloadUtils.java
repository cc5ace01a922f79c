package Util.Update;

import Cvt.Launcher.GRIFSetup;

import Util.Appl.Application;
import Util.File.FileCopyUtility;
import Util.Logging.Loggeur;
import Util.Network.AutoDetect.ProxyAutoDetec;
import Util.Network.ProxyCfg;
import Util.Swing.CvtOptionPane;
import Util.Update.Applyer.ResUpdateApplyer;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;

import javax.swing.JOptionPane;

/**
 * Used to download differents files/streams
 */
public abstract class DownloadUtils {

    /**
     * Forbid instanciation
     */
    private DownloadUtils() {
    }

    /**
     * Download file from url into dest
     *
     * @param url            URL to download
     * @param dest           Destination file
     * @param withMsgError   also displays error message ?
     * @throws IOException
     */
    public static void downloadFile(String url, File dest, boolean withMsgError) throws IOException {
        // The input stream is copied into a buffered file stream; the file is flushed and closed
        // only after the copy returns.
        InputStream stream = createFileStream(url, withMsgError);
        OutputStream outputStream = new BufferedOutputStream(new FileOutputStream(dest));
        FileCopyUtility.copy(stream, outputStream);
        outputStream.close();
    }

    /**
     * Create an inputStream from a String url
     *
     * @param url URL to download
     * @throws IOException
     */
    public static InputStream createFileStream(String url) throws IOException {
        // Same as the two-argument form with the error dialog enabled.
        return createFileStream(url, true);
    }

    /**
     * Create an inputStream from a String url
     *
     * @param url URL to download
     * @throws IOException
     */
    public static InputStream createFileStream(String url, boolean withMsgError) throws IOException {
        URL newURL = new URL(url);
        // The first attempt uses whichever ProxyCfg is already installed, without proxy
        // auto-detection.
        try {
            return createInputStream(newURL, false);

        } catch (IOException e) {
            // The failure is logged and printed before any dialog, so it is recorded even when no
            // dialog is shown.
            Loggeur.log(e);
            System.out.println(String.valueOf(e.getMessage()));

            if (withMsgError) {
                String msgString = ResUpdateApplyer.msgFormat("UPDATE_SEARCH_PROXY_CONFIG_MF", String.valueOf(url));
                // Optional Question
                Application appl = Application.getApplication();
                int res = CvtOptionPane.showConfirmDialog(appl == null ? null : appl.getFrame(), msgString, "",
                                                          JOptionPane.YES_NO_OPTION);

                if (res != JOptionPane.YES_OPTION) {
                    return createInputStream(newURL, true);
                }
            }
            // Without the dialog, the first failure is rethrown unchanged.
            throw e;
        }
    }

    /**
     * Proxy detection, when asked for, installs the new ProxyCfg before the connection is created,
     * so this download already uses it.
     */
    private static InputStream createInputStream(URL newURL, boolean searchProxyConfig) throws IOException {
        // 1. Recherche du Proxy
        if (searchProxyConfig) {

            // Detection probes the configured update site, falling back to the default shown, and
            // not the URL being downloaded.
            Object url = GRIFSetup.getInstance().getProperties().getProperty("Network.UpdateWebSite",
                                                                             "https://download.updates.example");

            Application appl = Application.getApplication();
            ProxyCfg newCfg = ProxyAutoDetec.searchProxies(appl == null ? null : appl.getFrame(), url.toString());
            ProxyCfg.setInstance(newCfg);
        }

        URLConnection urlConnection = createConnection(newURL);
        // Connect and read time out after 500 ms each, and a slow server fails with an
        // IOException.
        urlConnection.setUseCaches(false);
        urlConnection.setReadTimeout(500);
        urlConnection.setConnectTimeout(500);
        return urlConnection.getInputStream();
    }

    /**
     * Create simple connection, Use ProxyCfg configuration
     */
    public static URLConnection createConnection(URL xmlUrl) throws IOException {
        // The connection follows the ProxyCfg instance installed at call time.
        ProxyCfg cfg = ProxyCfg.getInstance();
        return cfg.openConnection(xmlUrl);
    }
}
