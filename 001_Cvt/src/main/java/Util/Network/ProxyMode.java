package Util.Network;

import Cvt.Res.ResCvt;

import Util.EnumWithDesc;
import Util.Logging.Loggeur;
import Util.Swing.WithToolTip;

/**
 * Proxy configuration mode<br>
 */
public enum ProxyMode implements EnumWithDesc, WithToolTip {

    /** Use Java proxy configuration */
    JAVA("OPTION_NETWORK_USE_JAVA_CFG", "OPTION_NETWORK_USE_JAVA_CFG_TOOLTIP"),

    /** Just use os proxy config */
    OS("OPTION_NETWORK_USE_SYSTEM_PROXY", "OPTION_NETWORK_USE_SYSTEM_PROXY_TOOLTIP"),

    /** Use manually proxy configuration */
    MANUAL("OPTION_NETWORK_USE_MANUAL_CFG", "OPTION_NETWORK_USE_MANUAL_CFG_TOOLTIP");

    private String _keyName;
    private String _keyTooltip;

    /**
     * Constructor
     * 
     * @param keyName ressource key
     * @param keyToolTip ressource tooltip key
     */
    ProxyMode(String keyName, String keyToolTip) {
        _keyName = keyName;
        _keyTooltip = keyToolTip;
    }

    @Override
    public String getDesc() {
        // The key is resolved through ResCvt on every call, so the text follows the current
        // resources.
        return ResCvt.getString(_keyName);
    }

    @Override
    public EnumWithDesc[] getValues() {
        return ProxyMode.values();
    }

    /**
     * To be used, with swing , to set a tooltip to the component
     */
    @Override
    public String getToolTip() {
        return ResCvt.getString(_keyTooltip);
    }

    /**
     * get the corresponding enum
     * @param modeName
     * @return
     */
    public static ProxyMode getMode(String modeName) {
        // OS is the fallback for a null, empty or unknown name. configure in ProxyCfg uses valueOf
        // with a JAVA default instead.
        ProxyMode result = ProxyMode.OS;

        if (modeName != null && ! modeName.isEmpty()) {
            try {
                // The name must match a constant exactly, including case; a mismatch is logged and
                // ignored.
                result = ProxyMode.valueOf(modeName);
            } catch (Exception e) {
                Loggeur.log(e);
            }
        }

        return result;
    }

}
