package Bool.Computation;

import Cvt.Res.ResCvt;

import Util.EnumWithDesc;

/**
 * ComputationTarget
 *
 */
public enum ComputationTarget implements EnumWithDesc {

    /**
     * No attribute: all nodes are targeted without an attribute filter.
     */
    TARGET_ALL("DLG_DATABOX_TARGET_ALLNODES", 0, null),
    TARGET_ROOT("DLG_DATABOX_TARGET_TOP", 1, "isroot_GRIF"),
    TARGET_SELECTED("DLG_DATABOX_TARGET_SELNODE", 2, "Selected_GRIF"),
    /**
     * Entries with a fourth argument are targets on observables; their property name makes
     * isATargetOnObservable true.
     */
    TARGET_OBSERVED("DLG_DATABOX_TARGET_OBSERVED", 3, "Observed_GRIF", "Observed"),
    TARGET_ROOT_2("DLG_DATABOX_TARGET_ROOT_2", 4, "isroot2_GRIF"),
    TARGET_OBSERVED_TIME_SPENT("DLG_DATABOX_TARGET_OBSERVED_TIME_SPENT", 5, "ObservedTimeSpent_GRIF", "ObservedTimeSpent"),
    TARGET_OBSERVED_CUTS("DLG_DATABOX_TARGET_OBSERVED_CUTS", 6, "ObservedCuts_GRIF", "ObservedCuts");

    /**
     * Name of string to show graphically
     */
    private String _keyName;
    /**
     * Option value of target
     */
    private long _optVal;
    /**
     * Attribute which must be equals to true if target is building using
     * attribute. This attribute is not used by dialog to show target, but just
     * by CA computation method
     */
    private String _attribute;
    /**
     * Name of observable property in edit (if target on observables only) , can
     * be {@code null} if target is not a target on observable. This property
     * can be used by target algorithms to compute the list.
     */
    private String _propName;

    /**
     * creation data
     *
     * @param keyName key of name to display
     * @param optVal option value of target
     * @param attribute attribute to use or <code>null</code>
     */
    ComputationTarget(String keyName, long optVal, String attribute) {
        _keyName = keyName;
        _optVal = optVal;
        // The three-argument constructor leaves the property name null, which marks a target that
        // is not on observables.
        _attribute = attribute;

    }

    /**
     * Constructor
     *
     * @param keyName The key name of the target
     * @param optVal The value of the the target
     * @param attribute The attribute associated to the target
     * @param propName The name of the property associated to a target on
     * observables
     */
    ComputationTarget(String keyName, long optVal, String attribute, String propName) {
        this(keyName, optVal, attribute);
        _propName = propName;
    }

    @Override
    public String getDesc() {
        return ResCvt.getString(_keyName);
    }

    @Override
    public EnumWithDesc[] getValues() {
        return ComputationTarget.values();
    }

    /**
     *
     * @return option value
     */
    public long getOptionValue() {
        // Stored option values are 0 to 6 and unique, so getTarget maps each one back to a single
        // constant.
        return _optVal;
    }

    /**
     *
     * @return attribute needed to compute target, could be null if built from
     * structure
     */
    public String getAttribute() {
        return _attribute;
    }

    /**
     *
     * @return name of the property used in edit mode if getattribute is
     * <code>null</code>, {@code null} otherwise
     */
    public String getPropertyName() {
        return _propName;
    }

    /**
     *
     * @return {@code true} if target is on observable (current EDIT mode is OBS
     * for children targeting), {@code false} otherwise
     */
    public boolean isATargetOnObservable() {
        return _propName != null;
    }
    
    /**
     *
     * @param optVal find a target with option value
     * @return a computation target or TARGET_ROOT if not found
     */
    public static ComputationTarget getTarget(long optVal) {
        for (ComputationTarget tgt : ComputationTarget.values()) {
            if (tgt.getOptionValue() == optVal) {
                return tgt;
            }
        }
        return ComputationTarget.TARGET_ROOT;
    }

}
