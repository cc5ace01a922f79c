/*
 * Components with flows that expose variable names for Ak, Pk, Nk, state, real state and icon,
 * plus the numbered states a component can be in, each with a label key and display colour.
 * getComponentState maps a stored number back to its state.
 */
package Petro.Doc;

import Cvt.Logical.Logical;

import Petro.Export.OExportUtils;
import Petro.Res.ResPetro;

import Util.EnumWithDesc;

import java.awt.Color;
import java.util.HashMap;
import java.util.Map;

public interface OComponentWithAttributs extends OComponentWithFlow {

    /**
     * Liste des valeurs possibles pour les EtatWork des composantes
     */
    public static enum ComponentState implements EnumWithDesc {
        /**
         * Numbers run 1 to 17 in declaration order and are what getComponentState looks up; Work
         * has no colour (null), and several states share white or dark grey.
         */
        Work(1, "COMPONENT_STATE_WORK", null),
        ByPass(2, "COMPONENT_STATE_BP", new Color(255, 0, 255)),
        DegradedFailure(3, "COMPONENT_STATE_DF", new Color(255, 200, 0)),
        Restart(4, "COMPONENT_STATE_RESTART", new Color(0, 255, 0)),
        StandBy(5, "COMPONENT_STATE_SB", new Color(128, 128, 128)),
        PreventiveMaintenance(6, "COMPONENT_STATE_PM", new Color(255, 255, 0)),
        CriticalFailure(7, "COMPONENT_STATE_CF", new Color(255, 0, 0)),
        Reperation(8, "COMPONENT_STATE_REPARATION", new Color(255, 255, 255)),
        Simops(9, "COMPONENT_STATE_SIMOPS", new Color(120, 85, 85)),
        Preservation(10, "COMPONENT_STATE_PRESERVATION", new Color(00, 255, 255)),
        Full(11, "COMPONENT_STATE_FULL", new Color(204, 204, 255)),
        Empty(12, "COMPONENT_STATE_EMPTY", new Color(255, 255, 255)),
        HiddenFailure(13, "COMPONENT_STATE_HIDDEN_FAILURE", Color.DARK_GRAY),
        Overintensity(14, "COMPONENT_STATE_OVERINTENSITY", new Color(00, 80, 100)),
        // pour les ressources passage en surrégime demandé par les capacités
        OverintensityRequest(15, "COMPONENT_STATE_ASK_OVERINTENSITY",new Color(255, 255, 255)),
        // ouverture demandée par les capacités
        OpeningRequest(16,"COMPONENT_STATE_ASK_APERTURE", Color.DARK_GRAY),
        Open(17, "COMPONENT_STATE_OPEN", Color.pink);

        private final int _val;
        private final String _keyDesc;
        private final Color _col;
        /**
         * The number must stay unique, because the lookup map keeps only the last state registered
         * for each number.
         */
        ComponentState(int value, String keyDesc, Color color) {
            _val    = value;
            _keyDesc = keyDesc;
            _col    = color;
        }

        @Override
        public String getDesc() {
            return ResPetro.getString(_keyDesc);
        }

        @Override
        public EnumWithDesc[] getValues() {
            return values();
        }

        public int getValue() {
            return _val;
        }

        public Color getColor() {
            return _col;
        }

        /**
         * Built on first use by getComponentState and reused afterwards.
         */
        private static Map<Integer, ComponentState> valuesToStates = null;

        /**
         * Retourne l'état correspondant à la valeur, null si aucun.
         */
        public static final ComponentState getComponentState(int value) {
            // Fills the map from values() on the first call, one entry per state.
            if (valuesToStates == null) {
                valuesToStates = new HashMap<Integer, ComponentState>();
                for (ComponentState state : ComponentState.values()) {
                    valuesToStates.put(state.getValue(), state);
                }
            }
            // Unknown numbers give null, e.g. 7 returns CriticalFailure while 0 or 18 return null.
            return valuesToStates.get(value);
        }
    }

    /**
     * Names of the per-component variables; icon is the name getVarNameIcon passes when building
     * its variable name.
     */
    public static enum ComponentVar {
        Ak,
        Pk,
        Nk,
        state,
        icon
    };

    /**
     * Methode permettant d'obtenir la variable Ak
     */
    public String getVarNameAk();

    /**
     * Methode permettant d'obtenir la variable Pk
     */
    public String getVarNamePk();

    /**
     * Methode permettant d'obtenir la variable Nk
     */
    public String getVarNameNk();

    /**
     * Methode permettant d'obtenir la variable State
     */
    public String getVarNameState();
    /**
     * Counterpart of getVarNameState for the real state variable.
     */
    public String getVarNameRealState();

    /**
     * Methode permettant d'obtenir la variable icon
     */
    default String getVarNameIcon() {
        // Casts this to Logical, so an implementer that is not a Logical fails with
        // ClassCastException.
        return OExportUtils.getVarNameFromRdp((Logical)this, ComponentVar.icon.name());
    }


}
