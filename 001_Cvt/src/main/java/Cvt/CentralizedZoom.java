package Cvt;

import javax.swing.event.ChangeListener;

/**
 * <p>
 * Classe permettant de renvoyer la valeur du zoom pour un document.
 * Le comportement du zoom depend du document
 */
public class CentralizedZoom extends CentralisedData {

    /**
     * Valeur du zoom.
     */
    double _value = 1;

    /**
     * Recupere la valeur du zoom.
     * Le comportement permet l'affichage :
     * - Un zoom pour un document
     * - Un zoom par document
     *
     * @return zoom.
     */
    public double doubleValue() {
        return _value;
    }

    /**
     * @see CentralisedData#setValue(double)
     */
    public void setValue(double value) {
        // Exact comparison. An unchanged value fires no event.
        if (_value == value)
            return;
        double oldValue = _value;
        _value = value;

        // Listeners receive the old and new zoom boxed as Double.
        fireChangeState(Double.valueOf(oldValue), Double.valueOf(_value));
    }

    public void addChangeListener(ChangeListener lst) {
        super.addChangeListener(lst);
    }
}
