/*
 * Wraps one double that starts at 1.0, and passes each actual change to the inherited
 * fireChangeState as an old and new pair.
 */
package Tree;

import Cvt.CentralisedData;

/**
 * Permet l'encapsulation d'une valeur
 */
public class TDelayCentralized extends CentralisedData {
    // valeur associée
    double _value = 1.0;

    @Override
    public double doubleValue() {
        return _value;
    }

    @Override
    public void setValue(double value) {
        // An equal value returns here, so no change event fires.
        if (_value == value) {
            return;
        }
        // Kept before overwriting, so setting 2.5 reports old 1.0 and new 2.5.
        double oldValue = _value;
        _value = value;
        fireChangeState(Double.valueOf(oldValue), Double.valueOf(_value));
    }
}
