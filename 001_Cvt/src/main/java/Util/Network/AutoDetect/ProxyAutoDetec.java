/*
 * Finds the system proxy settings and checks them with a test request to the given address.
 * searchProxies picks ProxySearch strategies by platform and installs a JVM-wide Authenticator
 * that prompts with ProxyAuthentificationBox on proxy challenges. It then makes the found
 * ProxySelector the JVM default, asks it for proxies for the URI and opens a connection through
 * the chosen one. The result becomes a ProxyCfg carrying the credentials that the callback saved
 * in the static fields. Each failure is logged and returns null, but the Authenticator and
 * selector stay installed after the call.
 */
package Util.Network.AutoDetect;

import Util.Logging.Loggeur;
import Util.Network.ProxyCfg;

import com.github.markusbernhardt.proxy.ProxySearch;
import com.github.markusbernhardt.proxy.util.PlatformUtil;

import java.awt.Window;
import java.net.Authenticator;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.PasswordAuthentication;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.URL;
import java.util.List;

public class ProxyAutoDetec {

    /**
     * These are written only by the authenticator callback and are never reset, so they stay null
     * if no proxy challenge occurred. A later search can reuse the credentials from an earlier
     * one.
     */
    private static String password;
    private static String username;

    /**
     * Try to search your system configured proxies in the order defined by the Strategy
     * enumeration. win: IE, FIREFOX, JAVA. Linux: GNOME, KDE, FIREFOX. Other: OS_DEFAULT.
     * 
     * @param parent
     * 
     * @param uri address to test connexion
     * @return Loaded system proxies
     */
    public static ProxyCfg searchProxies(Window parent, String uri) {

        try {
            ProxySearch ps = new ProxySearch();

            // Strategies are tried in the order they are added, so on Windows the IE settings win
            // over Firefox, and Firefox wins over the Java settings.
            if (PlatformUtil.getCurrentPlattform() == PlatformUtil.Platform.WIN) {
                // IE
                ps.addStrategy(ProxySearch.Strategy.IE);
                ps.addStrategy(ProxySearch.Strategy.FIREFOX);
                ps.addStrategy(ProxySearch.Strategy.JAVA);

            } else if (PlatformUtil.getCurrentPlattform() == PlatformUtil.Platform.LINUX) {
                ps.addStrategy(ProxySearch.Strategy.GNOME);
                ps.addStrategy(ProxySearch.Strategy.KDE);
                ps.addStrategy(ProxySearch.Strategy.FIREFOX);
            } else {
                ps.addStrategy(ProxySearch.Strategy.OS_DEFAULT);
            }

            // This is installed before any connection opens, so a 407 during the test request at
            // getResponseCode triggers the dialog. Because it is set globally, every later HTTP
            // connection in the JVM uses it too.
            Authenticator.setDefault(new Authenticator() {

                // This is false for the first prompt and turns true once a dialog is confirmed. If
                // the proxy challenges again, the dialog reopens with the error line visible.
                boolean wrongPassword = false;

                @Override
                protected PasswordAuthentication getPasswordAuthentication() {
                    // Only proxy challenges open the dialog, while server challenges fall through
                    // to the base class.
                    if (getRequestorType() == RequestorType.PROXY) {

                        // The requesting host is resolved to get its name, which is used only in
                        // the dialog title.
                        try {
                            // On récupère le bon format d'IP.
                            InetAddress addr = InetAddress.getByName(getRequestingHost());
                            // On récupère le nom de la machine host.
                            String hostName = addr.getHostName();

                            ProxyAuthentificationBox box = new ProxyAuthentificationBox(parent, wrongPassword, getRequestingHost(), getRequestingPort(),
                                    hostName);
                            if (box.DoModal()) {
                                wrongPassword = true; // Pour afficher un message si le mot de passe n'est pas ok.
                                password = box.password;
                                username = box.username;
                                return new PasswordAuthentication(box.username, box.password.toCharArray());

                            }
                            // A cancelled dialog returns the base result, so no credentials are
                            // sent and the test request ends with a 407.
                            return super.getPasswordAuthentication();
                        } catch (Exception e) {
                            Loggeur.log(ProxyAutoDetec.class, Loggeur.SEVERE, e.getStackTrace().toString());
                        }
                    }
                    // This is also reached when the lookup or the dialog throws, after the error
                    // has been logged.
                    return super.getPasswordAuthentication();
                }
            });

            // This is null when none of the added strategies found settings.
            ProxySelector psel = ps.getProxySelector();

            if (psel == null) {
                Loggeur.log(ProxyAutoDetec.class, Loggeur.INFO, ResProxy.getString("NO_PROXY_SETTINGS_FOUND"));
                return null;
            }

            ProxySelector.setDefault(psel);

            // The check comes after setDefault, so the selector stays installed even for an empty
            // address. A null uri throws here and ends in the outer catch.
            if (uri.isEmpty()) {
                Loggeur.log(ProxyAutoDetec.class, Loggeur.SEVERE, ResProxy.getString("ADRESS_NULL"));
                return null;
            }

            URL url = new URL(uri);
            List<Proxy> result = psel.select(url.toURI());

            if (result == null || result.size() == 0) {
                Loggeur.log(ProxyAutoDetec.class, Loggeur.INFO, ResProxy.getString("NO_PROXY_SETTINGS_FOUND"));
                return null;
            }

            // If the list holds only SOCKS entries, proxy stays null and openConnection throws,
            // which the outer catch turns into null. For example, [SOCKS a, HTTP b, DIRECT] ends
            // with DIRECT.
            Proxy proxy = null;
            if (result != null) {
                for (Proxy p : result) {
                    switch (p.type()) {
                        case HTTP -> {
                            // keep the last HTTP or direct proxy found
                            proxy = p;
                        }
                        case DIRECT -> {
                            proxy = p;
                        }
                        case SOCKS -> {
                            // SOCKS proxies are skipped
                        }
                    }
                }
            }
            HttpURLConnection conn = (HttpURLConnection) url.openConnection(proxy);
            // getResponseCode sends the request, and the authenticator may prompt during it. A 407
            // here means the proxy still refuses after the prompts, or the user cancelled.
            if (conn.getResponseCode() == 407) {
                Loggeur.log(ProxyAutoDetec.class, Loggeur.WARNING, ResProxy.getString("WRONG_USERNAME_PASSWORD"));
                return null;
            } else {
                Loggeur.log(ProxyAutoDetec.class, Loggeur.INFO, ResProxy.msgFormat("PROXY_SETTINGS_FOUND") + " " + result.get(0));
                // The config is built from the first list entry, not the entry used for the test.
                // If that entry is DIRECT, its address is null and createProxyCfg returns an empty
                // config.
                return ProxyCfg.createProxyCfg(result.get(0), username, password);
            }

        } catch (Exception e) {
            Loggeur.log(ProxyAutoDetec.class, Loggeur.SEVERE, ResProxy.getString("EXCEPTION") + " " + e.getMessage());
            return null;
        }
    }
}
