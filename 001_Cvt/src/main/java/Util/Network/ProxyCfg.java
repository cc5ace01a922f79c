package Util.Network;

import Cvt.Launcher.GRIFSetup;

import Util.Base64;
import Util.Bean.Password;
import Util.Logging.Loggeur;
import Util.Network.AutoDetect.ResProxy;

import java.io.IOException;
import java.net.Authenticator;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.PasswordAuthentication;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.net.URLConnection;
import java.util.List;
import java.util.Properties;
import java.util.logging.Level;

/**
 * Classe de configuration du proxy<br>
 * Classe basée sur le singleton.
 */
public class ProxyCfg {
    /** Adresse du proxy par défaut */
    public static final String DEFAULT_PROXY_ADD = "192.168.0.1";
    /** Port du proxy par défaut */
    public static final String DEFAULT_PROXY_PORT = "80";

    /** Singleton instance **/
    private static ProxyCfg __instance = null;

    // ---------------Setting----------------
    /** Configuration mode **/
    private ProxyMode _cfgMode = ProxyMode.JAVA;
    /** Type de proxy **/
    private Proxy.Type _type = Proxy.Type.HTTP;

    /** Set if we use the proxy, false means direct acces **/
    private boolean _useProxy;
    /** Proxy address */
    private String _proxyAddress;
    /** Port, default is 80 */
    private int _proxyPort;
    /** Proxy Login */
    private String _login;
    /** Password */
    private Password _password;

    /**
     * Private constructor
     */
    private ProxyCfg() {
    }

    /**
     * Singleton getter
     * 
     * @return ProxyCfg instance
     */
    public static ProxyCfg getInstance() {
        // The first call reads the settings from GRIFSetup; later calls return the same object, so
        // settings changed in GRIFSetup afterwards are not picked up. The null check is not
        // synchronized, so two threads racing here can each build and configure an instance.
        if (__instance == null) {
            __instance = new ProxyCfg();
            GRIFSetup setup = GRIFSetup.getInstance();
            __instance.configure(setup);
        }
        return __instance;
    }

    /**
     * Singleton setter
     * 
     * @param instance
     */
    public static void setInstance(ProxyCfg instance) {
        // Replaces the shared instance as given, without calling configure on it; passing null
        // makes the next getInstance rebuild it from GRIFSetup.
        __instance = instance;
    }

    /**
     * Configure a proxy config containing the current GRIFSetup configuration
     * 
     * @param setup
     */
    private void configure(GRIFSetup setup) {
        Properties setupProperties = setup.getProperties();

        // valueOf throws IllegalArgumentException for a stored name that is not a ProxyMode
        // constant, unlike ProxyMode.getMode, which falls back to OS.
        _cfgMode = ProxyMode.valueOf(setupProperties.getProperty("Network.Mode", ProxyMode.JAVA.name()));

        // Boolean.valueOf gives true only for "true" in any case; any other stored text means
        // direct access.
        _useProxy = Boolean.valueOf(setupProperties.getProperty("Network.UseProxy", Boolean.FALSE.toString()));
        _proxyAddress = setupProperties.getProperty("Network.ProxyAdd", DEFAULT_PROXY_ADD);
        // A non-numeric stored port throws NumberFormatException out of getInstance.
        _proxyPort = Integer.valueOf(setupProperties.getProperty("Network.ProxyPort", DEFAULT_PROXY_PORT));
        _login = setupProperties.getProperty("Network.ProxyLogin", "");
        _password = Password.fromStorage(setupProperties.getProperty("Network.ProxyPass", ""));

    }

    /**
     * Copy given proxy cfg
     * 
     * @param instance
     */
    private void configure(ProxyCfg instance) {
        _cfgMode = instance.getMode();
        _useProxy = instance.isUseProxy();
        _proxyAddress = instance.getProxyAddress();
        _proxyPort = instance.getProxyPort();
        _login = instance.getLogin();
        // The password is cloned so that the two configs do not share one Password object. This
        // throws if the source has no password, which is the case for a config built by
        // createProxyCfgEmpty.
        _password = (Password) instance._password.clone();
    }

    /**
     * Getter config mode
     * 
     * @return config mode
     */
    public ProxyMode getMode() {
        return _cfgMode;
    }

    /**
     * Getter on use proxy
     * 
     * @return true if proxy is used
     */
    public boolean isUseProxy() {
        return _useProxy;
    }

    /**
     * Getter on proxy address
     * 
     * @return proxy address
     */
    public String getProxyAddress() {
        return _proxyAddress;
    }

    /**
     * Getter on proxy port
     * 
     * @return proxy port
     */
    public int getProxyPort() {
        return _proxyPort;
    }

    /**
     * Getter on login
     * 
     * @return login
     */
    public String getLogin() {
        return _login;
    }

    /**
     * Get password for storage
     * 
     * @return
     */
    public String getPassword() {
        return _password.getPasswordForStorage();
    }

    /**
     * Get decoded password
     * 
     * @return
     */
    public String getDecodedPassword() {
        return _password.getPassword();
    }

    /**
     * Getter on proxy Type
     * 
     * @return proxy type
     */
    public Proxy.Type getProxyType() {
        return _type;
    }

    /**
     * Retourne le proxy si configuré, sinon retourne null
     * 
     * @return proxy
     */
    public Proxy getProxyNet() {
        // Returns NO_PROXY for a direct manual setup, but null in JAVA mode and when OS mode finds
        // no proxy. openConnection reads null as "let the JVM choose", so the two cases must stay
        // distinct.
        if (getMode() == ProxyMode.MANUAL) {
            if (_useProxy == false) {
                return Proxy.NO_PROXY;

            } else {
                // Always HTTP here, whatever _type holds.
                return new Proxy(Proxy.Type.HTTP, new InetSocketAddress(_proxyAddress, _proxyPort));
            }
        } else if (getMode() == ProxyMode.OS) {
            // OS mode asks the system selector again on every call, so a change in the OS settings
            // is picked up without a restart.
            ProxyCfg proxyConfig = createOSDefaultProxyCfg();
            if (proxyConfig._useProxy) {
                return new Proxy(Proxy.Type.HTTP, new InetSocketAddress(proxyConfig.getProxyAddress(), proxyConfig.getProxyPort()));
            }
            return null;

        } else {
            return null;
        }
    }

    /**
     * Redefine toString method
     * 
     * @return Proxy Configuration information
     */
    @Override
    public String toString() {
        // In OS mode it prints the proxy the OS reports now, not the stored address and port.
        if (_cfgMode == ProxyMode.OS) {
            return toString(createOSDefaultProxyCfg());
        } else {
            return toString(this);
        }
    }

    /**
     * Convert a proxy cfg to string
     * 
     * @param cfg
     * @return
     */
    private static String toString(ProxyCfg cfg) {
        // Proxy Configuration: Mode=x login@x.x.x.x:p
        // Proxy Configuration: Mode=x Direct

        StringBuilder sb = new StringBuilder();
        sb.append("Proxy Configuration: ");

        sb.append("Mode=");
        sb.append(cfg._cfgMode.name());
        sb.append(" ");

        // The login is shown only for manual mode, and the password is never printed, so this text
        // can go to the log. JAVA mode prints only the mode.
        if (cfg._cfgMode == ProxyMode.MANUAL) {
            if (cfg._useProxy) {
                sb.append(cfg._login);
                sb.append("@");
                sb.append(cfg._proxyAddress);
                sb.append(":");
                sb.append(cfg._proxyPort);
            } else {
                sb.append("Direct");
            }
        } else if (cfg._cfgMode == ProxyMode.OS) {
            if (cfg._useProxy) {
                sb.append(cfg._proxyAddress);
                sb.append(":");
                sb.append(cfg._proxyPort);
            } else {
                sb.append("Direct");
            }
        }

        return sb.toString();
    }

    /**
     * Create a proxy cfg with the current OS default config
     * 
     * @return
     */
    private static ProxyCfg createOSDefaultProxyCfg() {
        ProxyCfg cfg = new ProxyCfg();
        cfg._cfgMode = ProxyMode.OS;

        try {
            // force to use sys proxies
            System.setProperty("java.net.useSystemProxies", "true");

            // The first entry of the default selector's list is taken as the OS proxy for any HTTP
            // target.
            List<Proxy> proxies = ProxySelector.getDefault().select(new URI("http://www.vendor.example"));
            if (proxies == null || proxies.isEmpty()) {
                return cfg;
            }
            Proxy proxy = proxies.get(0);
            // DIRECT and NO_PROXY entries have a null address, so the config is returned with
            // _useProxy false.
            InetSocketAddress address = (InetSocketAddress) proxy.address();
            if (address == null) {
                return cfg;
            }

            cfg._proxyAddress = address.getHostName();
            cfg._proxyPort = address.getPort();
            cfg._useProxy = true;

        } catch (URISyntaxException e) {
            Loggeur.log(e);
        }

        return cfg;
    }

    /**
     * Create a proxy cfg from the given proxy and credentials
     * 
     * @param proxy
     * @param username
     * @param password
     * @return
     */
    public static ProxyCfg createProxyCfg(Proxy proxy, String username, String password) {
        ProxyCfg cfg = new ProxyCfg();
        // A DIRECT proxy has no address; the result is then an empty config whose _password is
        // null.
        InetSocketAddress address = (InetSocketAddress) proxy.address();
        if (address == null) {
            return cfg;
        }

        cfg._cfgMode = ProxyMode.MANUAL;
        cfg._proxyAddress = address.getHostName();
        cfg._proxyPort = address.getPort();
        cfg._useProxy = true;
        cfg._password = Password.fromPlain(password);
        cfg._login = username;

        return cfg;
    }

    /**
     * Create an empty proxy cfg
     * 
     * @return
     */
    public static ProxyCfg createProxyCfgEmpty() {
        return new ProxyCfg();
    }

    /**
     * Set proxy configuration to System
     */
    public void setProxyConfigToSystem() {
        Loggeur.log(Level.CONFIG, "Using proxy configuration " + this.toString());
        // Every property and the default Authenticator are cleared first, so nothing from a
        // previous mode or login survives a switch.
        clearAllProps();

        if (getMode() == ProxyMode.JAVA) {
            // nothing to do : java use system config
        } else if (getMode() == ProxyMode.MANUAL) {
            setProxyConfigManualToSystem();
        } else if (getMode() == ProxyMode.OS) {
            // OS config
            ProxyCfg proxyConfig = createOSDefaultProxyCfg();
            if (proxyConfig._useProxy) {
                // The same host and port serve both http and https targets.
                System.setProperty("http.proxyHost", proxyConfig.getProxyAddress());
                System.setProperty("http.proxyPort", String.valueOf(proxyConfig.getProxyPort()));
                System.setProperty("https.proxyHost", proxyConfig.getProxyAddress());
                System.setProperty("https.proxyPort", String.valueOf(proxyConfig.getProxyPort()));
            }
        }
    }

    /**
     * Set proxy configuration to System in manual mode
     */
    private void setProxyConfigManualToSystem() {

        if (isUseProxy() == false) {
            // Direct manual mode leaves everything cleared, so connections go out without a proxy.
            return; // no proxy we use jave config
        }

        // HTTP
        if (getProxyType().equals(java.net.Proxy.Type.HTTP)) {

            System.setProperty("http.proxyHost", this.getProxyAddress());
            System.setProperty("http.proxyPort", String.valueOf(this.getProxyPort()));

            System.setProperty("https.proxyHost", this.getProxyAddress());
            System.setProperty("https.proxyPort", String.valueOf(this.getProxyPort()));
        }

        // Authentification Proxy
        if (getLogin() != null && getPassword() != null && !getLogin().isEmpty() && !getDecodedPassword().isEmpty()) {
            // The authenticator answers only the proxy's challenges with the proxy credentials, so
            // they never go to a server. It reads them at call time, so it sees later changes to
            // this object.
            Authenticator.setDefault(new Authenticator() {
                @Override
                public PasswordAuthentication getPasswordAuthentication() {
                    if (getRequestorType() != RequestorType.PROXY) {
                        return null;
                    }
                    return new PasswordAuthentication(getLogin(), getDecodedPassword().toCharArray());

                }
            });

            System.setProperty("http.proxyUser", getLogin());
            System.setProperty("http.proxyPassword", getDecodedPassword());
            System.setProperty("https.proxyUser", getLogin());
            System.setProperty("https.proxyPassword", getDecodedPassword());

            // Authentification tunnel socket
            System.setProperty("jdk.http.auth.tunneling.disabledSchemes", "");

        }

    }

    /**
     * Clear all proxy properties from system
     */
    private void clearAllProps() {
        System.clearProperty("http.proxyHost");
        System.clearProperty("http.proxyPort");
        System.clearProperty("http.proxyUser");
        System.clearProperty("http.proxyPassword");
        System.clearProperty("https.proxyHost");
        System.clearProperty("https.proxyPort");
        System.clearProperty("https.proxyUser");
        System.clearProperty("https.proxyPassword");
        System.clearProperty("jdk.http.auth.tunneling.disabledSchemes");
        // Undoes the flag that createOSDefaultProxyCfg sets.
        System.clearProperty("java.net.useSystemProxies");

        // Removes any authenticator installed earlier, including the one set by ProxyAutoDetec.
        Authenticator.setDefault(null);
    }

    /**
     * Check connection to given uri
     * 
     * @param uri
     * @return true if connection is ok
     */
    public boolean checkConnection(String uri) {

        try {
            URL url = new URL(uri);
            URLConnection conn = openConnection(url);
            conn.setUseCaches(false);
            // Only the connect step is limited to 3000 ms; reading the response has no timeout.
            conn.setConnectTimeout(3000);
            if (!(conn instanceof HttpURLConnection)) {
                // Non-HTTP URLs, such as file:, count as reachable once they open without an
                // exception.
                return true; // si on ne peut pas vérifier mais que l'on a quand même pas d'exception c'est ok
            }

            HttpURLConnection http = (HttpURLConnection) conn;
            // 407 means the proxy refused the credentials.
            if (http.getResponseCode() == 407) {
                Loggeur.log(Level.CONFIG, ResProxy.getString("WRONG_USERNAME_PASSWORD"));
                return false;
            } else if (http.getResponseCode() == 200) {
                return true;
            } else {
                Loggeur.log(Level.CONFIG, "Not OK response code " + http.getResponseCode());
                return false;
            }

        } catch (Exception e) {
            // Any failure, whether a malformed URL, a timeout or an I/O error, returns false after
            // logging its message.
            Loggeur.log(Level.CONFIG, e.getMessage());
            return false;
        }

    }

    /**
     * Open url connection using this proxy config
     * 
     * @param url
     * @return
     * @throws IOException
     */
    public URLConnection openConnection(URL url) throws IOException {
        // This resets the global JVM proxy properties and authenticator on every connection, so
        // concurrent callers with different configs overwrite each other.
        setProxyConfigToSystem();
        URLConnection urlConnection;

        Proxy proxyNet = getProxyNet();
        if (proxyNet != null) {
            urlConnection = url.openConnection(proxyNet);
        } else {
            urlConnection = url.openConnection();
        }

        if (getMode().equals(ProxyMode.MANUAL) && isUseProxy()) {
            String login = getLogin();
            String mdp = getDecodedPassword();

            // Basic credentials are built from "login:password". For example "bob" and "pw" encode
            // "bob:pw". The header is also sent pre-emptively, in addition to the system
            // properties set above.
            if (login.trim().isEmpty() == false && mdp.trim().isEmpty() == false) {
                // getBytes uses the platform default charset, so the bytes sent for non-ASCII
                // logins vary by platform.
                String auth = new String(Base64.encode(new String(login + ":" + mdp).getBytes()));
                auth = "Basic " + auth;
                urlConnection.setRequestProperty("Proxy-Connection", "Keep-Alive");
                urlConnection.setRequestProperty("Proxy-Authorization", auth);
            }
        }

        return urlConnection;
    }

}
