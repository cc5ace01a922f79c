/*
 * Displays sequence-generation results as two tables in a split pane: the upper table lists the
 * generated sequences, and the lower one lists the histories of the sequence selected above. A
 * selection listener links the two by using the selected model row as an index into the case
 * analysis's sequence list and passing that sequence's histories to the detail model. setResults
 * stores the case analysis, rebuilds both table models, then sets the description and detail
 * visibility from the "Moca" parameters. The listener, setResults and getSeqGenTableModel all read
 * the stored case analysis, so the tables stay empty until setResults supplies one.
 */
package Petri12.Computation.Ihm;

import Computation.Case.CATarget;
import Computation.Case.CaseAnalysis;
import Computation.Case.Point.CAPoint;
import Computation.Ihm.CaPointTableModel;

import Cvt.TableLog.CvtJXTablePanelResult;

import Moca.Computation.MocaComputeType;
import Moca.Computation.SeqGen.MocaCAPointSequence;

import Petri12.Computation.QMocaCaseAnalysis;

import Util.DigitsFormater;
import Util.Exception.GrifException;
import Util.Swing.CvtJPanelWithTitleAndIcon;
import Util.Swing.CvtSplitPane;
import Util.Swing.GBC;
import Util.Swing.Table.Renderer.CvtTableCellRenderer;
import Util.Swing.Table.TableModelWithColumnDefines;
import Util.Swing.Table.TableModelWithStringConverter;
import Util.Txt.TextWrapper;

import java.awt.GridBagConstraints;
import java.util.Iterator;
import java.util.List;

import javax.swing.JTable;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableModel;

/**
 * This class is the container used to display the results for Sequence Generation in the case analysis frame.
 */
public class QResultSequencesPanel extends CvtJPanelWithTitleAndIcon {
    private CvtJXTablePanelResult _seqGenPanel;
    private CvtJXTablePanelResult _seqDetailPanel;
    private QMocaCaseAnalysis _ca;

    public QResultSequencesPanel(QMocaCaseAnalysis ca) {
        super();
        setKeyTitle("DLG_DATABOX_SEQGEN_TITLE");
        setIcon(null);
        // The stored case analysis is still null here, so this model is created without a result
        // and the table stays empty until setResults.
        _seqGenPanel = new CvtJXTablePanelResult(getSeqGenTableModel());
        // Columns 3 and 4 of the sequence table are declared as percent columns.
        _seqGenPanel.setPercentColumn(new int[]{3, 4});

        _seqDetailPanel = new CvtJXTablePanelResult(new SeqHistoDetailModel());
        _seqGenPanel.getTable().getSelectionModel().addListSelectionListener(new ListSelectionListener() {
            public void valueChanged(ListSelectionEvent e) {
                // Selections made before any results are set are ignored.
                if (_ca == null) return;
                // The model row is used directly as an index into getSequences(), so the table
                // rows must follow the same order as that list.
                int modelRow = _seqGenPanel.getTable().getSelectedRowInModel();
                // A negative row means the selection was cleared; the detail table keeps its last
                // content.
                if (modelRow < 0) return;
                MocaCAPointSequence seq = _ca.getSequences().get(modelRow);
                // This cast holds because the constructor and setResults only ever install a
                // SeqHistoDetailModel.
                SeqHistoDetailModel model = (SeqHistoDetailModel) _seqDetailPanel.getModel();
                model.setHsts(seq.getHistories());
            }
        });
        CvtSplitPane split = new CvtSplitPane(0);
        // The first table gets 200 pixels before the divider.
        split.setDividerLocation(200);
        split.add(_seqGenPanel);
        split.add(_seqDetailPanel);

        add(split, new GBC(0, 0).setFill(GridBagConstraints.BOTH));
    }

    /**
     * The digits format used to display the results
     */
    public void setDigitsFormater(DigitsFormater df) {
        _seqDetailPanel.setDigitsFormater(df);
        _seqGenPanel.setDigitsFormater(df);
    }

    public void setResults(QMocaCaseAnalysis ca) {
        _ca = ca;
        // Both models are rebuilt, and the detail table gets an empty model, so histories of an
        // earlier selection or result never remain visible.
        _seqGenPanel.setModel(getSeqGenTableModel());
        _seqDetailPanel.setModel(new SeqHistoDetailModel());
        if (_ca != null) {
            _seqGenPanel.setDescription(_ca.getParams().getProperty("Moca", "SeqGenTgt").toString());
            // The history detail table is shown only when the SeqGenSeed property is set.
            _seqDetailPanel.setVisible(_ca.getParams().isProperty("Moca", "SeqGenSeed"));
        }
    }

    public TableModel getSeqGenTableModel() {
        // A fresh MocaCAPointSequence serves as the point model that describes the rows; the
        // result is only attached when a case analysis is present.
        SeqPointTableModel seqModel = new SeqPointTableModel(_ca, new MocaCAPointSequence());
        if (_ca != null)
            seqModel.setResult(_ca.getCAResult(0, MocaComputeType.SEQUENCE));
        return seqModel;
    }

    public boolean containsData() {
        return _ca.getParams().isProperty("Moca", "SeqGenMode");
    }

    /**
     * This class is used to Adapt the CaPointTableModel to render a nice table for sequence Generation
     */
    private class SeqPointTableModel extends CaPointTableModel implements TableModelWithColumnDefines, TableModelWithStringConverter {
        // The maximum number of elements to display
        private static final int MAX_NUMBER_DISPLAYED = 100;

        public SeqPointTableModel(CaseAnalysis ca, CAPoint pointModel) {
            super(ca, pointModel);
        }

        // Create the renderer for the attached transitions list
        public TableCellRenderer getColumnCellRenderer(int col) {
            // Only column 1, which holds the list of CATarget objects, gets a custom renderer;
            // every other column returns null.
            if (col == 1)
                return new CvtTableCellRenderer() {
                    protected String getText(JTable table, Object value, boolean isSelected, boolean hasFocus, int tableRow, int tableColumn) {
                        List evts = (List) value;
                        StringBuilder sb = new StringBuilder();
                        Iterator itEvts = evts.iterator();
                        boolean first = true;
                        // Once any name is HTML the flag stays set, so the whole cell is wrapped
                        // as HTML.
                        boolean html = false;
                        int nbTr = 0;
                        while (itEvts.hasNext()) {
                            if (first)
                                first = false;
                            else
                                sb.append(",");
                            CATarget caTarget = (CATarget) itEvts.next();
                            String tgtName = caTarget.getTargetName();
                            if (tgtName.startsWith("<html>")) {
                                // The name is HTML --> wrap name and conserve the HTML tag
                                tgtName = TextWrapper.removeHtmlHeaderFooter(tgtName);
                                if (!html)
                                    // The first Html comment is found --> switch the rendering to HTML
                                    html = true;
                            }
                            sb.append(tgtName);
                            // The counter is incremented after appending, so with 150 targets the
                            // loop appends 101 names, adds " ...", and stops.
                            if (++nbTr > MAX_NUMBER_DISPLAYED) {
                                // Just display a part of the set
                                sb.append(" ...");
                                break;
                            }
                        }
                        if (html) {
                            return TextWrapper.wrapToHtml(sb.toString(), 100);
                        }
                        // Plain names are wrapped at width 100 with newline separators.
                        return TextWrapper.wrap(sb.toString(), 100, "\n");
                    }

                    // The tooltip lists every target, one per line, with no limit on their number.
                    protected String getToolTipText(JTable table, Object value, boolean isSelected, boolean hasFocus, int tableRow, int tableColumn) {
                        List evts = (List) value;
                        StringBuilder sb = new StringBuilder();
                        Iterator itEvts = evts.iterator();
                        while (itEvts.hasNext()) {
                            CATarget caTarget = (CATarget) itEvts.next();
                            String tgtName = caTarget.getTargetName();
                            if (tgtName.startsWith("<html>")) {
                                tgtName = TextWrapper.removeHtmlHeaderFooter(tgtName);
                            }
                            sb.append(tgtName);
                            sb.append("\n");
                        }
                        return sb.toString();
                    }
                };
            else return null;
        }

        /**
         * Column 1 becomes the full list of target names, with HTML header and footer stripped,
         * each followed by "; "; every other column returns null.
         */
        public String convertModelObjectToString(Object value, int modelRowIdx, int modelColIdx) {
            if (modelColIdx == 1) {
                List evts = (List) value;
                StringBuilder sb = new StringBuilder();
                Iterator itEvts = evts.iterator();
                while (itEvts.hasNext()) {
                    CATarget caTarget = (CATarget) itEvts.next();
                    String tgtName = caTarget.getTargetName();
                    if (tgtName.startsWith("<html>")) {
                        tgtName = TextWrapper.removeHtmlHeaderFooter(tgtName);
                    }
                    sb.append(tgtName);
                    sb.append("; ");
                }
                return sb.toString();
            }
            return null;
        }

        public Object convertStringToModelObject(String value, Class expectedClass, int modelRowIdx, int modelColIdx) throws GrifException {
            return null;
        }

        /**
         * The size getters return 0 and the editor and renderer getters return null for every
         * column.
         */
        public int getColPreferedSize(int col) {
            return 0;
        }

        public int getColMaxSize(int col) {
            return 0;
        }

        public int getColMinSize(int col) {
            return 0;
        }

        public TableCellEditor getColumnCellEditor(int col) {
            return null;
        }

        public TableCellEditor getCellEditor(int row, int col) {
            return null;
        }

        public TableCellRenderer getCellRenderer(int row, int col) {
            return null;
        }
    }
}
