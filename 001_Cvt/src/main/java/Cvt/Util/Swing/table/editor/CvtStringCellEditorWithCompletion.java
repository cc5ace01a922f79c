package Cvt.Util.Swing.table.editor;

import Cvt.Logical.DataManager;
import Cvt.Util.Swing.textComponent.CvtTextComponentFactory;
import Cvt.Util.Swing.textComponent.IntelliHintsHandler;

import Util.Swing.CvtJTextField;
import Util.Swing.textComponent.TextCompletionProvider;

import java.awt.Component;
import java.util.Collection;
import java.util.Map;

import javax.swing.JTable;

////////////////////////////////////////////////////////////////////////////////

/**
 * Editeur de texte avec auto-complétion et tooltip.
 * Fixe les intellihints si besoin.
 */
////////////////////////////////////////////////////////////////////////////////

abstract public class CvtStringCellEditorWithCompletion
    extends CvtStringCellEditorWithSelection
    implements TextCompletionProvider
{
    //
    // Data
    //
    private Map<Class,IntelliHintsHandler> _mapHints;

    //
    // Implementation
    //
    public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column)
    {
        // Completion and tooltip managers are attached each time the editor component is
        // requested, using this object as the completion provider.
        CvtJTextField jtf = (CvtJTextField) super.getTableCellEditorComponent(table, value, isSelected, row, column);
	CvtTextComponentFactory.setAutoCompletionManager(jtf, this);
	CvtTextComponentFactory.setToolTipManager(jtf, getDataManager());

        return jtf;
    }

    /**
     * @return retourne la liste des objets pouvant servir de définissant des completions.
     */
    abstract public Collection<Object> getCompletionList();

    /**
     * @return le manager servant à retourner les variables associées aux étiquettes.
     */
    protected DataManager getDataManager()
    { return null; }

    /**
     * The hint map is created on first use and then kept; createMapIntelliHints is only called
     * once per editor.
     */
    public Map<Class,IntelliHintsHandler> getMapIntelliHints()
    {
	if (_mapHints == null) { _mapHints = createMapIntelliHints(); }
	return _mapHints;
    }
}
