package Cvt.Ctrl;

import Cvt.Box.ComboWithDataManager;
import Cvt.Logical.DataManager;
import Cvt.Logical.LogComparator.LogComparatorName;
import Cvt.Logical.Logical;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.swing.DefaultComboBoxModel;

/**
 * Combo model listing logicals of the given data types, letting typed text select a logical by
 * exact name.
 */
public class LogComboModelEditable extends DefaultComboBoxModel<Object> implements ComboWithDataManager {
    
    // Required
    private final DataManager _mng;
    private final int[] _types;
    
    // Construction
    public LogComboModelEditable(DataManager mng, int ... types) {
        // Initial items are the logicals of all given types, unsorted; modified() rebuilds them
        // sorted by name within each type.
        this(mng, mng.logicals(types).toArray(), types);
    }
    public LogComboModelEditable(DataManager mng, Object[] items, int ... types) {
        super(items);
        _mng = mng;
        _types = types;
    }
    
    // Getters & Setters
    @Override
    public DataManager getDataManager() {return _mng;}
    
    // Overridden in order to support Editable Combobox with a word that is the name of a logical
    @Override
    public void setSelectedItem(Object anObject) {
        // Typed text that exactly names a logical is swapped for that logical, so the selection is
        // the object, not the string; other text stays selected as plain text.
        if (anObject != null && anObject instanceof String) {
            Logical log = getLogical((String)anObject, _types);
            if (log != null) {
                super.setSelectedItem(log);
                return;
            }
        }
        super.setSelectedItem(anObject);
    }
    
    // If the String in entry is an exact match of a logical name; the method returns it
    protected final Logical getLogical(String name, int ... types) {
        // Types are searched in the order given, so the first type holding the name wins when
        // names repeat across types.
        for (int dataType: types) {
            Logical log = _mng.findByName(dataType, name);
            if (log != null) return log;
        }
        return null;
    }
    
    // Interface Observer
    @Override
    public void modified() {
        // Liste des logicals
        this.removeAllElements();
        // Each type is sorted on its own and appended in the order of _types, so items are grouped
        // by type, not sorted globally.
        List<Logical> logicals = new ArrayList<>();
        for (int dataType: _types) {
            List<Logical> lst = new ArrayList<>(_mng.logicals(dataType));
            Collections.sort(lst, new LogComparatorName());
            logicals.addAll(lst);
        }
        for (Logical log : logicals) this.addElement(log);
    }

    @Override
    public void dispose() {
    }
    
} // class LogComboModelEditable
