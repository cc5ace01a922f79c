/*
 * Supplies completion entries from a data manager. getCompletionList returns the manager's own
 * list, or an empty sorted set when there is no manager, and getMapIntelliHints builds its handler
 * map on the first call and reuses it.
 */
package Cvt.Util.Swing.textComponent;

import Cvt.Logical.DataManager;

import Util.Swing.textComponent.TextCompletionProvider;

import java.util.Collection;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

public class ManagerCompletion implements TextCompletionProvider {

    private DataManager _mng;
    private Map<Class,IntelliHintsHandler> _mapHints;
    
    public ManagerCompletion(DataManager mng) {
        _mng = mng;
    }

    @Override
    public final Collection<Object> getCompletionList() {
        Set<Object> props = new TreeSet<Object>();
        // Read through the overridable getter, so a subclass can supply another manager.
        DataManager mng = getDataManager();
        if (mng == null)
            return props;
        return mng.getCompletionList();
    }
    
    protected DataManager getDataManager() {
        return _mng;
    }

    @Override
    public Map<Class, IntelliHintsHandler> getMapIntelliHints() {
        // Built only once; later calls return the same map.
        if (_mapHints == null) {
            _mapHints = createMapIntelliHints();
        }
        return _mapHints;
    }

}
