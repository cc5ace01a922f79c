/*
 * Drag-and-drop transfer handler for lists of SimulAction. createTransferable records the source
 * list and selected indices and wraps the selected actions. importData inserts them at the drop
 * point, cloning them when the drop is an insert, and records the drop index and count when the
 * drop lands in the source list. For a move, exportDone then removes the originals, adjusting
 * indices for the inserted block, and reselects the moved rows. This state lives in instance
 * fields between those calls and is reset by cleanup after each export.
 */
package Petri12.SimulLog.UI;

import Cvt.Res.Icon.TxtIcon;

import Petri12.SimulLog.SimulAction;

import Util.Swing.CvtTransferHandler;
import Util.Swing.TransferableWithIcon;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.io.IOException;
import java.util.Arrays;
import java.util.List;

import javax.swing.DefaultListModel;
import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JList;
import javax.swing.TransferHandler;

// For drag and drop
public class SimulActionTransferHandler extends CvtTransferHandler {

    /**
     * Accepts any drop offering the SimulAction flavor, whatever the target component.
     */
    @Override
    public boolean canImport(JComponent cp, DataFlavor[] df) {
        return containsSimulActionFlavor(df);
    }

    @Override
    public boolean importData(final TransferHandler.TransferSupport info) {
        // Clipboard paste is refused; only drops are handled.
        if (!info.isDrop()) {
            return false;
        }

        JList list = (JList) info.getComponent();
        DefaultListModel listModel = (DefaultListModel) list.getModel();
        JList.DropLocation dl = (JList.DropLocation) info.getDropLocation();
        int index = dl.getIndex();
        // A negative drop index means no row is targeted, so the items go to the end.
        index = index >= 0 ? index : listModel.size();
        addIndex = index;
        boolean insert = dl.isInsert();

        Transferable t = info.getTransferable();
        List<SimulAction> datas;
        try {
            // If the data cannot be obtained the drop is rejected and the list stays unchanged.
            datas = (List<SimulAction>) t.getTransferData(SimulActionTransferable.simulActionFlavor);
        } catch (Exception e) {
            return false;
        }

        // Only a drop into the list the drag started from shifts the source indices.
        addCount = (list == sourceList) ? datas.size() : 0;
        for (SimulAction action : datas) {
            // Items are inserted one after another from the drop index, keeping their order;
            // dropping two at index 1 puts them at 1 and 2.
            listModel.add(index++, (insert) ? action.clone() : action);
        }
        return true;
    }

    @Override
    protected Transferable createTransferable(JComponent c) {
        JList list = (JList) c;
        // The selected indices are saved so cleanup can remove the originals after a move.
        indices = list.getSelectedIndices();
        List<SimulAction> values = (List<SimulAction>) list.getSelectedValuesList();
        sourceList = list;
        return new SimulActionTransferable(values);
    }

    @Override
    public int getSourceActions(JComponent c) {
        // Both copy and move are offered; only a finished MOVE removes the source rows.
        return COPY_OR_MOVE;
    }

    @Override
    protected void exportDone(JComponent c, Transferable data, int action) {
        cleanup(c, action == MOVE);
    }

    private boolean containsSimulActionFlavor(DataFlavor[] df) {
        for (DataFlavor flavor : df) {
            if (flavor.match(SimulActionTransferable.simulActionFlavor)) {
                return true;
            }
        }
        return false;
    }

    protected void cleanup(JComponent c, boolean remove) {
        if (remove && indices != null) {
            JList source = (JList) c;
            DefaultListModel model = (DefaultListModel) source.getModel();
            // If we are moving items around in the same list, we
            // need to adjust the indices accordingly, since those
            // after the insertion point have moved.
            int[] newIndices = Arrays.copyOf(indices, indices.length);
            // Moving rows 0 and 1 to drop index 4 gives addCount 2 and newIndices 2 and 3, with no
            // shift since neither index exceeds 4; after rows 1 and 0 are removed the moved items
            // sit at 2 and 3. Moving rows 3 and 4 to index 1 shifts them to 5 and 6 before
            // removal, and newIndices become 1 and 2.
            if (addCount > 0) {
                for (int i = 0; i < indices.length; i++) {
                    newIndices[i] = addIndex + i - addCount;
                    if (indices[i] > addIndex) {
                        indices[i] += addCount;
                        newIndices[i] += addCount;
                    }
                }
            }
            // Removal runs from the last index down so earlier removals do not shift the indices
            // still to be removed.
            for (int i = indices.length - 1; i >= 0; i--) {
                model.remove(indices[i]);
            }
            source.setSelectedIndices(newIndices);
        }
        // Reset after every export, move or copy, so the next drag starts with no recorded state.
        indices = null;
        addCount = 0;
        addIndex = -1;
        sourceList = null;
    }

    private int[] indices = null;
    private int addIndex = -1; // Location where items were added
    private int addCount = 0; // Number of items added.
    private JList sourceList = null; // List the current drag started from

    /**
     * Carries the selected action list by reference under a JVM-local object flavor, so the same
     * objects reach importData without serialization.
     */
    public static class SimulActionTransferable implements TransferableWithIcon {
        public static String mimeType = "application/x-java-jvm-local-objectref;class=" + SimulAction.class.getName();
        public static DataFlavor simulActionFlavor = new DataFlavor(SimulActionTransferable.class, mimeType);
        private DataFlavor[] _dataFlavor = { simulActionFlavor };
        private List<SimulAction> _templates;

        public SimulActionTransferable(List<SimulAction> templates) {
            _templates = templates;
        }
        @Override public DataFlavor[] getTransferDataFlavors() {
            return _dataFlavor;
        }
        @Override public boolean isDataFlavorSupported(DataFlavor flavor) {
            return flavor.equals(simulActionFlavor);
        }
        @Override public Object getTransferData(DataFlavor flavor) throws UnsupportedFlavorException, IOException {
            if (flavor.match(simulActionFlavor)) {
                return _templates;
            }
            throw new UnsupportedFlavorException(flavor);
        }
        @Override public Icon getCursor() {
            // A single dragged action shows its name as the drag icon; for several actions no icon
            // is returned.
            if (_templates != null && _templates.size() == 1 ) {
                return new TxtIcon(_templates.get(0).getUserUnderstandableName());
            }
            return null;
        }
    }

}
