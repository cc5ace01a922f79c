/*
 * Adapts the generic compute manager panel to this view: after the base panel is built, its layout
 * is dropped, the table is limited to actions of the application's current document and to a
 * single column with no header or grid, and a "no compute" placeholder shares the same grid cell.
 * Status changes are handled on the event thread, where finished actions are cleared once nothing
 * is running for the document, and the table or the placeholder is shown depending on whether any
 * rows remain.
 */
package Wind.Ui.Computation;

import Computation.ComputeDriver;
import Computation.Ihm.ComputeManagerPanel;
import Computation.Ihm.ComputeManagerTableModel;

import Cvt.Appl;
import Cvt.Document;
import Cvt.Res.ResCvt;
import Cvt.Util.Swing.table.filter.CvtJXTableColumnFilter;

import Util.Action.Action;
import Util.Swing.CvtJPanel;
import Util.Swing.GBC;

import java.awt.Dimension;
import java.awt.EventQueue;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.RowFilter;

public class WComputeManagerPanel extends ComputeManagerPanel {
    private JPanel noComputePanel;

    public WComputeManagerPanel(Appl appl) {
        super(appl);
    }

    @Override
    public void doCreate() {
        super.doCreate();

        // The base layout is discarded so the table and placeholder below can be stacked in the
        // same grid cell.
        removeAll();
        //*****************************************
        // Filters
        getTable().setDevRowFilter(new RowFilter<ComputeManagerTableModel, Integer>() {
            @Override
            public boolean include(Entry<? extends ComputeManagerTableModel, ? extends Integer> entry){
                // we do not display Actions from another Doc than the displayed one
                Action action = entry.getModel().getAction(entry.getIdentifier());
                // Actions with no info, or info from another document, are filtered out of the
                // table.
                ComputeDriver.ActionInfo info = _computeManager.getInfo(action);
                return info != null && info._doc == _appl.getDocument();
            }
        });

        CvtJXTableColumnFilter colFilter = new CvtJXTableColumnFilter(getModel());
        // only a single column is shown
        colFilter.setSelectedColums(new int[]{4});
        getTable().setColumnFilter(colFilter);

        //*****************************************
        // adaptation UI
        getTable().setShowGrid(false);
        getTable().setBorder(null);
        getTable().getTableHeader().setPreferredSize(new Dimension(0, 0));
        // The header is given a zero preferred size as well as being hidden, so it takes no room
        // in the single column view.
        getTable().getTableHeader().setVisible(false);
        add(getTable(), new GBC(0, 0).setFill(1).setWeight(100, 100).setAnchor(11).setInsets(0));
        // The table starts hidden and the placeholder visible; statusChanged swaps them once rows
        // appear.
        getTable().setVisible(false);

        noComputePanel = new CvtJPanel();
        noComputePanel.add(new JLabel("<html><i>" + ResCvt.getString("COMPUTE_MANAGER_NO_COMPUTE") + "</i></html>"), new GBC(0, 0).setWeight(100, 100).setAnchor(11).setInsets(0));
        noComputePanel.setVisible(true);
        add(noComputePanel, new GBC(0, 0).setWeight(100, 100).setAnchor(11).setInsets(0));
    }

    @Override
    public void refreshUI() {
        super.refreshUI();
        noComputePanel.removeAll();
        // The placeholder label is rebuilt so it uses the current resource text after a language
        // change.
        noComputePanel.add(new JLabel("<html><i>" + ResCvt.getString("COMPUTE_MANAGER_NO_COMPUTE") + "</i></html>"), new GBC(0, 0).setWeight(100, 100).setAnchor(11).setInsets(0));
    }

    @Override
    public void statusChanged(Action action, ComputeDriver.ActionInfo infos) {
        super.statusChanged(action, infos);
        // Removal events only update the base panel; the cleanup and visibility switching below
        // are skipped for them.
        if ( infos.status == ComputeDriver.ActionStatus.REMOVED )
            return;

        EventQueue.invokeLater(() -> {
            // si plus d'action en cours pour le document, on retire les actions terminées de la liste pour clean display
            Document doc = _appl.getDocument();
            // Finished actions stay listed while another action for the same document is still
            // running; when the count reaches zero they are all removed together.
            int running = _computeManager.getNbRunningActions(doc);
            if ( running == 0 ) {
                _computeManager.removeFinished(doc);
            }

            if ( getTable().getRowCount() > 0 ) {
                // Visibility only flips when the state actually differs, so the panel is
                // revalidated and repainted only on a real change.
                if ( noComputePanel.isVisible() ) {
                    noComputePanel.setVisible(false);
                    getTable().setVisible(true);
                    revalidate();
                    repaint();
                }
            } else {
                if ( !noComputePanel.isVisible() ) {
                    noComputePanel.setVisible(true);
                    getTable().setVisible(false);
                    revalidate();
                    repaint();
                }
            }
        });
    }
}
