/*
 * Lists degraded operations for the data types given to the constructor and edits them through
 * their graphic objects rather than through a command. The edit action opens the properties of the
 * selected logical's graphic or, for a delegate, of every logical it returns from
 * getLogWithDelegates. The panel claims no data type and offers no delete action.
 */
package Bool.Tables;

import Cvt.Action.GrifAbstractAction;
import Cvt.Appl;
import Cvt.Document;
import Cvt.Graphic.ToolGraph;
import Cvt.Logical.LogDelegate;
import Cvt.Logical.Logical;
import Cvt.Res.ResIcon;
import Cvt.TableLog.PanelEditLogWithUsers;

import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.util.List;

import javax.swing.KeyStroke;

/** Panel d'edition des operations degradees */
public class PanelEditDegradedOperation extends PanelEditLogWithUsers {

    /** types de donnees prises en charge */
    private int[] _dataTypes;

    /**
     * constructeur par defaut
     *
     * @param appl - appl
     * @param dataTypes - types de donnees prises en charge
     */
    public PanelEditDegradedOperation(Appl appl, int... dataTypes) {
        this(appl, false);
        // The data types are kept so that createModelLog can pass them to
        // ModelTableDegradedOperation.
        this._dataTypes = dataTypes;
        _icon = ResIcon.getIcon("DEGRADED_OPERATIONS"); // $NON-NLS-1$
    }

    /**
     * constructeur
     *
     * @param appl - fenetre parente
     * @param displaySelectionButton - true pour afficher le bouton de selection
     */
    protected PanelEditDegradedOperation(Appl appl, boolean displaySelectionButton) {
        super(appl, true, displaySelectionButton, true);
        _icon = ResIcon.getIcon("DEGRADED_OPERATIONS"); // $NON-NLS-1$
    }

    /** {@inheritDoc} */
    @Override
    public boolean isTypeForOnlyMe(int dataType) {
        // Returning false for every type means this panel never claims a data type.
        return false;
    }

    /** {@inheritDoc} */
    @Override
    public boolean isTypeForMe(int dataType) {
        return false;
    }

    /** {@inheritDoc} */
    @Override
    protected boolean withDelAction() {
        // No delete action is created for this panel.
        return false;
    }

    /** {@inheritDoc} */
    @Override
    protected void createModelLog() {
        m_modelLog = new ModelTableDegradedOperation(m_appl, _dataTypes);
    }

    /** {@inheritDoc} */
    @Override
    protected GrifAbstractAction createEditAction() {
        return new GrifAbstractAction("GLOBAL_EDIT", // $NON-NLS-1$
                ResIcon.getIcon("Global.Edit"),
                KeyStroke.getKeyStroke("alt ENTER")) {
            @Override
            public void actionPerformed(ActionEvent e) {
                Document doc = m_appl.getDocument();
                if (doc == null) {
                    return;
                }
                Logical selectedLogCst = getSelectedLog();
                // With nothing selected the action only beeps.
                if (selectedLogCst == null) {
                    Toolkit.getDefaultToolkit().beep();
                    return;
                }
                // A delegate is not edited itself; each logical from its getLogWithDelegates list
                // is edited in turn, and an empty list edits nothing.
                if (selectedLogCst instanceof LogDelegate) {
                    List<Logical> withDelegates = ((LogDelegate) selectedLogCst).getLogWithDelegates();
                    for (Logical lg : withDelegates) {
                        editLog(doc, lg);
                    }
                } else {
                    editLog(doc, selectedLogCst);
                }
            }
        };
    }

    /**
     * Finds the graphic object the document mediator holds for the logical and opens its
     * properties; a logical with no graphic is skipped silently.
     */
    private void editLog(Document doc, Logical log) {
        ToolGraph tGraph = doc.getMediator().getGraph(log);
        if (tGraph != null) {
            tGraph.setProperties();
        }
    }

}
