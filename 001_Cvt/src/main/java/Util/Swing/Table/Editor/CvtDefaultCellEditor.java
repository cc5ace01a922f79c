package Util.Swing.Table.Editor;

import javax.swing.event.CellEditorListener;
import javax.swing.event.ChangeEvent;
import javax.swing.event.EventListenerList;
import javax.swing.table.TableCellEditor;

/**ŗConçue à l'instar de la classe CvtDefaultCellRenderer (qui pourrait sans BC dérivée de DefaultTableCellRenderer), cette classe a pour but d'implémenter l'interface TableCellEditor juste ce qu'il faut pour que : Les éditeurs spécifiques aux logiciels (cf Bag.CellEditorColorPalette) n'aient que le strict minimum à coder... La gestion des événements de type CellEditorListener soient factorisés...
 * @see javax.swing.table.TableCellRenderer
 *ŗ
 */
public abstract class CvtDefaultCellEditor implements TableCellEditor{

    /**ŗLa liste des écouteurs (généralement uniquement l'élément jTable contenant les données de l'éditeur".
     *
     */
    private EventListenerList _listeners = new EventListenerList();

    /**ŗL'événement à envoyer durant les appels à fireEdition.
     *
     */
    private ChangeEvent _evt = new ChangeEvent(this);
    /**ŗBien que le mécanisme observateur de swing donne naissance à l'interface CellEditorListener, les éditeurs y trouveront une interface très similaire
    pour la gestion des listeners des éditeurs :
     * - fireEditionStopped fait des jTable --> getCellEditorValue()
     * - fireEditionCanceled...
     * @param l un écouteur
     */
    @Override
    public final void addCellEditorListener(javax.swing.event.CellEditorListener l) {
        // The same ChangeEvent instance, with this editor as source, is reused for every
        // notification.
        _listeners.add(CellEditorListener.class, l);
    }

    @Override
    public final void removeCellEditorListener(CellEditorListener l) {
        _listeners.remove(CellEditorListener.class, l);
    }

    /**
     * Listeners are called last-added first; EventListenerList stores type and listener in pairs,
     * so the step is 2 and index i+1 holds the listener.
     */
    public final void fireEditionStopped(){
        final Object[] lists = _listeners.getListenerList();
        for (int i = lists.length - 2; i >= 0; i -=2) {
            ((CellEditorListener)lists[i+1]).editingStopped(_evt);
        }
    }

    public void fireEditionCanceled(){
        final Object[] lists = _listeners.getListenerList();
        for (int i = lists.length - 2; i >= 0; i -=2) {
            ((CellEditorListener)lists[i+1]).editingCanceled(_evt);
        }
    }
}
