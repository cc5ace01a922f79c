package Cvt;

/**
 * <p>
 * Gere l'indicateur de zoom global ou non
 */
public class CentralizedZoomGlobal extends CentralisedData {
    /**
     * valeur booleenne.
     */
    boolean _value = false;

    public void setValue(boolean value) {
        // No event when the flag is unchanged. Otherwise listeners get old and new as Boolean.
        if (_value == value)
            return;
        boolean oldValue = _value;
        _value = value;

        fireChangeState(Boolean.valueOf(oldValue), Boolean.valueOf(_value));
    }

    /**
     * Permet de reccuperer l'etat.
     *
     * @return etat.
     */
    public boolean booleanValue() {
        return _value;
    }
}
