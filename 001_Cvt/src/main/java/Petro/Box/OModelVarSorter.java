/*
 * Orders model variables in a combo: plain OModelVarBloc first, then OModelVarBlocGenericVar, then
 * all others. Entries of the same class are compared by alphanumeric order of their description
 * for the logical selected in the combo. The checks use exact classes, so subclasses never count
 * as OModelVarBloc.
 */
package Petro.Box;

import Cvt.Logical.Logical;

import Petro.Util.ConditionUser.OModelVar;
import Petro.Util.ConditionUser.OModelVarBloc;
import Petro.Util.ConditionUser.OModelVarBlocGenericVar;

import Util.Collection.Comparator.AlphaNumComparator;

import java.util.Comparator;

import javax.swing.JComboBox;

public class OModelVarSorter implements Comparator<OModelVar>
{
    private JComboBox        _logsCombo;
    
    public OModelVarSorter( JComboBox logscombo )
    {
        _logsCombo = logscombo;
    }
    
    private static final Comparator<String> _comp = AlphaNumComparator.getInstance( true );
    
    @Override
    public int compare( OModelVar first, OModelVar second )
    {
        // Plain blocks always tie, so a stable sort keeps their existing order.
        if( first.getClass() == OModelVarBloc.class && second.getClass() == OModelVarBloc.class) 
            return 0;
        
        if( first.getClass() == second.getClass() )
        {
            // The cast requires the selected item to be a Logical or null.
            Logical log = (Logical)_logsCombo.getSelectedItem();
            return _comp.compare( first.getDesc(log), second.getDesc(log));
        }
        
        if( first.getClass() == OModelVarBloc.class)
            return -1;
        
        if( second.getClass() == OModelVarBloc.class)
            return 1;
        
        if( first.getClass() == OModelVarBlocGenericVar.class)
            return -1;
        
        if( second.getClass() == OModelVarBlocGenericVar.class)
            return 1;

        // Two different classes, neither of them one of the two named ones; this fails when
        // assertions are on and otherwise counts as equal.
        assert( false );
        return 0;
    }

}
