/*
 * A table panel listing only the transitions whose fire law is a solicitation (law 40), built on
 * SolTableModel. A row filter, installed after the base controls are created, hides all other
 * transitions. The only declared action is multi-edit, and the popup is turned off. Editing needs
 * an open document that is not read-only; the table checks this for each cell and then asks the
 * model, using model indices in place of view indices.
 */
package Petri12.Simul;

import Cvt.Action.GrifAbstractAction;
import Cvt.Appl;
import Cvt.Document;
import Cvt.Law.Law;
import Cvt.Res.ResIcon;
import Cvt.TableLog.CvtJXTableLog;
import Cvt.TableLog.ModelTableLog;
import Cvt.TableLog.ModelTableLogDocListener;
import Cvt.TableLog.PanelEditLog;

import Petri12.Doc.QLogTrans;

import java.awt.event.ActionEvent;

import javax.swing.RowFilter;

/**
 * Table of the transitions whose fire law is a solicitation (law 40).
 */
public class SolPanelEditLog extends PanelEditLog {

    public SolPanelEditLog(Appl appl) {
        super(appl, true, false, true);
        // Set after the base constructor, so the panel is built without a context popup.
        _withPopup = false;
    }

    @Override
    protected void createActions() {
        declareAction("ACTION_MULTI", createMultiActionAction());
    }

    @Override
    protected GrifAbstractAction createMultiActionAction() {
        return new GrifAbstractAction("DLG_MULTIEDIT", ResIcon.getIcon("multiEdit.gif")) {
            @Override
            public void actionPerformed(ActionEvent e) {
                // Multi-edit is the only action this panel declares.
                SolPanelEditLog.this.actionMultiEdit(false);
            }
        };
    }


    @Override
    protected boolean isModificationAllowed() {
        Document doc = getDocument();
        // With no document open, nothing can be edited.
        return doc != null && !doc.isReadOnly();
    }


    @Override
    protected void createCtrlLog() {
        // The base method runs first, because the filter is installed on the table it sets up.
        super.createCtrlLog();

        // Define a filter for rows in the table
        getTable().setDevRowFilter(new RowFilter<ModelTableLog, Integer>() {

            @Override
            public boolean include(Entry<? extends ModelTableLog, ? extends Integer> entry) {
                QLogTrans log = (QLogTrans) entry.getModel().getLogical(entry.getIdentifier());
                Law fire = log.getLawProperty("Fire");
                // Only law 40 rows are shown; each row is expected to hold a transition that has a
                // "Fire" law.
                return fire.getID() == 40;
            }
        });

    }

    @Override
    protected void createModelLog() {
        m_modelLog = new SolTableModel(m_appl);
    }


    @Override
    protected CvtJXTableLog createTable(ModelTableLogDocListener model) {
        return new CvtJXTableLog(model) {
            @Override
            public boolean isCellEditable(int rowIndex, int columnIndex) {
                // The panel-wide check comes before the model is asked about the single cell.
                if (!SolPanelEditLog.this.isModificationAllowed()) {
                    return false;
                }
                // Sorting, filtering or moved columns can make view indices differ from model
                // indices, so both are converted before the model is asked.
                int modelRow = convertRowIndexToModel(rowIndex);
                int modelCol = convertColumnIndexToModel(columnIndex);
                return dataModel.isCellEditable(modelRow, modelCol);
            }
        };
    }

}
