/*
 * Table editor for how each flow is distributed among nodes. The table has one row per node in
 * _avalNodes and one column per PETRO_FLOW logical, and each cell holds an expression for that
 * node's share of that flow. The caller sets the public fields first. copyToCtrl then builds the
 * table model from _coeffsByComps, and copyFromCtrl validates the cells and replaces
 * _coeffsByComps with the edited values, so copyToCtrl must run before copyFromCtrl. Rows are
 * sorted by each node's vertical position on the graph, and the same sort reorders _avalNodes
 * itself, which keeps row i paired with node i.
 */
package Petro.Box;

import Cvt.Box.DefaultBoxDialogEXPanel;
import Cvt.Cmd.CmdArray;
import Cvt.Graphic.ToolNode;
import Cvt.Logical.AssocValue;
import Cvt.Logical.AssocValues;
import Cvt.Logical.DataManager;
import Cvt.Logical.DataTypes;
import Cvt.Logical.FormatLogicals.FormatLogicals;
import Cvt.Logical.LogNode;
import Cvt.Logical.Logical;
import Cvt.Mediator;
import Cvt.Res.ResCvt;
import Cvt.Util.Swing.table.CvtJXTable;
import Cvt.Util.Swing.table.CvtJXTableDigits;
import Cvt.Util.Swing.table.editor.CvtStringCellEditorWithCompletion;

import Petri.ComponentCheck;

import Petro.Doc.Connector.OLogConnectSep;
import Petro.Doc.OComponentWithFlow;
import Petro.Res.ResPetro;

import Util.DigitsFormater;
import Util.Exception.DialogException;
import Util.Exception.GrifException;
import Util.Swing.GBC;
import Util.Swing.Table.CvtDefaultTableModel;
import Util.Swing.Table.TableModelWithColumnDefines;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import javax.swing.JScrollPane;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;

public class OPanelEditConnectorSepCoeffs extends DefaultBoxDialogEXPanel
{
    private CoeffTableModel _coeffsModel;
    private CvtJXTableDigits _coeffsCtrl;

    public DataManager _mng;
    public List<LogNode> _avalNodes;
    /**
     * Nested AssocValues: for each node, an "attribut"/"value" pair whose value is itself a list
     * of per-flow "attribut"/"value" pairs. copyToCtrl reads it and copyFromCtrl rebuilds it from
     * scratch.
     */
    public AssocValues _coeffsByComps;

    public CmdArray _otherCmds;

    @Override
    public void doCreate()
    {
        final DigitsFormater df = new DigitsFormater(0.0, 100.0);
        _coeffsCtrl = new CvtJXTableDigits(df);
        _coeffsCtrl.activateClipboardPaste();
        add(new JScrollPane(_coeffsCtrl), new GBC(0, 0).setFill(GBC.BOTH));
    }

    @Override
    public void copyToCtrl()
    {
        // A fresh model is built on every call, so the table shows the current _coeffsByComps and
        // node order.
        _coeffsModel = new CoeffTableModel(_mng, _avalNodes, _coeffsByComps);
        _coeffsCtrl.setModel(_coeffsModel);
        revalidate();
    }

    @Override
    public void copyFromCtrl() throws DialogException
    {
        // Column 0 holds node names, so the flow columns run from 1 to n-1.
        final int n = _coeffsCtrl.getColumnCount();
        final int k = _coeffsCtrl.getRowCount();
        // With no rows there is nothing to validate, and the loops below build an empty result.
        if ( k > 0)
        {
            // each flow column must sum to 1
            for (int j = 1; j<n; j++)
            {
                double sum=0.0;
                for (int i = 0; i<k; i++)
                {
                    String str = ((String) _coeffsCtrl.getValueAt(i, j));
                    // Each cell passes the variable check before it is evaluated; if evaluation
                    // fails, the error is reported on that cell through throwError.
                    ComponentCheck.checkVariable(_mng, _otherCmds, _coeffsCtrl, i, j);
                    double val = Double.NaN;
                    try
                    {
                        val = _mng.getEvaluateHelper().evaluate(str);
                    }
                    catch(GrifException e)
                    {
                        CvtJXTable.throwError(ResCvt.msgFormat("DLG_MSG_VALUE_ERROR", str), _coeffsCtrl, val, i, j);
                    }
                    sum+=val;
                }
                // The 1e-12 tolerance absorbs rounding. For example, 0.25 and 0.75 sum to 1 and
                // pass, while 0.25 and 0.70 sum to 0.95 and raise an error naming that flow's
                // column. A NaN sum skips this check.
                if (Double.isNaN(sum)==false && Math.abs(sum-1)>1e-12)
                {
                    throw new DialogException(ResCvt.msgFormat("DLG_ERROR_CONNECTOR_SEP_PERCENT",
                                            _coeffsCtrl.getColumnName(j)), _coeffsCtrl);
                }
            }
        }

        int flowSize = _mng.size(DataTypes.PETRO_FLOW);

        _coeffsByComps = new AssocValues();
        for (int i = 0; i < _avalNodes.size(); i++)
        {
            AssocValue valForComp = new AssocValue();

            valForComp.setProperty("attribut", FormatLogicals.createUnAttachedFormatLogicals(_avalNodes.get(i), null));

            AssocValues coeffByFlows = new AssocValues();
            // Flow j is read from model column j+1 because column 0 is the name column.
            for (int j = 0; j < flowSize; j++)
            {
                AssocValue valForFlow = new AssocValue();

                valForFlow.setProperty("attribut", FormatLogicals.createUnAttachedFormatLogicals(_mng.get(DataTypes.PETRO_FLOW, j), null));

                // The raw cell text is stored, wrapped in FormatLogicals, rather than the
                // evaluated number, so expressions are kept as typed.
                valForFlow.setProperty("value", new FormatLogicals((String)_coeffsModel.getValueAt(i, j+1)));

                coeffByFlows.add(valForFlow);
            }

            valForComp.setProperty("value", coeffByFlows);

            _coeffsByComps.add(valForComp);
        }
    }

    private class CoeffTableModel extends CvtDefaultTableModel implements TableModelWithColumnDefines
    {
        public CoeffTableModel(DataManager mng, List<LogNode> avalNodes, AssocValues coeffsByComps)
        {
            final Mediator med = mng.getMediator();

            // Sorts the caller's list in place by graph Y coordinate, which requires each node's
            // graph to be a ToolNode; copyFromCtrl relies on this order matching the rows.
            Collections.sort(avalNodes,
                             new Comparator<LogNode>()
                             {
                                 public int compare(LogNode o1, LogNode o2)
                                 {
                                     return Double.compare(((ToolNode) med.getGraph(o1)).getY(),
                                                           ((ToolNode) med.getGraph(o2)).getY());
                                 }
                             });

            int flowSize = mng.size(DataTypes.PETRO_FLOW);
            for (int i = 0; i < avalNodes.size(); i++)
            {
                OComponentWithFlow aval = (OComponentWithFlow) avalNodes.get(i);
                List row = new ArrayList();
                row.add(((Logical) aval).getUserUnderstandableName());
                // getCoeffs must yield one FormatLogicals per flow, which the assert checks
                // against the flow count.
                List<FormatLogicals> fls = OLogConnectSep.getCoeffs(mng, coeffsByComps, aval);
                assert (fls.size() == flowSize);
                coeffsByComps.get(aval);
                for (int j = 0; j < fls.size(); j++)
                {
                    FormatLogicals fl = fls.get(j);
                    row.add(fl.toString());
                }
                addRow(row);
            }

            // Column 0 is headed by the distribution label and column j+1 by the name of flow j,
            // matching how copyFromCtrl maps columns to flows.
            setColumnIdentifier(0, ResPetro.getString("DLG_EDIT_CONNECTOR_SEP_REPARTITION"));
            for (int j = 0; j < flowSize; j++)
            {
                setColumnIdentifier(j + 1, mng.get(DataTypes.PETRO_FLOW, j).getUserUnderstandableName());
            }
        }

        @Override
        public boolean isCellEditable(int row, int column)
        {
            // The name column is read-only; every flow cell is editable.
            return (column != 0);
        }

        @Override
        public Class<?> getColumnClass(int columnIndex)
        {
            return String.class;
        }

        public int getColPreferedSize(int col)
        {
            return 0;
        }

        public int getColMaxSize(int col)
        {
            return 0;
        }

        public int getColMinSize(int col)
        {
            return 0;
        }


        @Override
        public TableCellEditor getColumnCellEditor(int col)
        {
            // Each flow column gets a string editor that takes its completion list and data
            // manager from the panel's _mng at the moment of editing.
            return new CvtStringCellEditorWithCompletion()
            {
                public Collection<Object> getCompletionList()
                {
                    return OPanelEditConnectorSepCoeffs.this._mng.getCompletionList();
                }

                @Override
                protected DataManager getDataManager()
                {
                    return OPanelEditConnectorSepCoeffs.this._mng;
                }
            };
        }

        @Override
        public TableCellEditor getCellEditor(int row, int col)
        {
            return null;
        }

        @Override
        public TableCellRenderer getColumnCellRenderer(int col)
        {
            return null;
        }

        @Override
        public TableCellRenderer getCellRenderer(int row, int col)
        {
            return null;
        }
    }
}
