/*
 * Names a fixed set of target keys, each holding the string code given at construction and
 * returned unchanged by getCode.
 */
package Wind.Computation.Targets;

public enum CATargetKey {
    LINK_POINT("Link_Point"),
    K("effective_production"),
    N("expected_production"),
    DISPO("availability"),
    DOWNTIME("downtime"),
    G_LOSS("_g_loss"),
    LOSS("loss");

    private final String _code;

    CATargetKey(String code) {
        _code = code;
    }

    public String getCode() {
        return _code;
    }
}
