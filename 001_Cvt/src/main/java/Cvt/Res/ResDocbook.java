/*
 * Keeps one eagerly created resource plugin whose bundle list comes from
 * Appl.getResourceDocBookBundles, and exposes static lookup and message-formatting helpers that
 * all forward to that single instance, so callers never build their own.
 */
package Cvt.Res;

import Cvt.Appl;
import Cvt.Plugin.Res.ResPlugin;

import Util.CvtDesktop;

import java.util.List;
import java.util.ResourceBundle;

public class ResDocbook extends ResPlugin {

    private static ResDocbook __instance;

    static {
        // Created in the static initializer, so getInstance and every static helper can use the
        // instance without a null check.
        __instance = new ResDocbook();
    }

    @Override
    protected List<String> getResourceBundles() {
        return Appl.getResourceDocBookBundles();
    }

    public static final ResDocbook getInstance() {
        return __instance;
    }

    public static String getString(String key) {
        return __instance.getStringRes(key);
    }

    public static String findString(String key) {
        return __instance.findStringRes(key);
    }

    public static String msgFormat(String idPattern, Object... arguments) {
        return __instance.msgFormatRes(idPattern, arguments);
    }

    /**
     * Attention, n'est accessible qu'en TU mode.
     */
    public List<ResourceBundle> getBundles() {
        // The check happens before the list is returned, so outside TU mode callers get an
        // IllegalAccessError instead of the bundles.
        if (!CvtDesktop.isTUMode()) {
            throw new IllegalAccessError("Can only be access while in TU mode.");
        }
        return _resBundles;
    }

    /** Les ressources pour les Menu. */
    public static final String MENUS = "MENUS";
    /** Liaison entre les tooltips des boutons et l'appel de la doc */
    public static final String TOOLTIP_TO_HELP = "TOOLTIP_TO_HELP";

}
