/*
 * Shows, for each process output block row, whether one given flow is observed and, when the
 * document manages costs, that flow's retail price. Both columns come from the block's
 * "ComputedFlows" associated value keyed by the flow: a non-null entry means observed, and its
 * formatted text is the price. Ticking, unticking and price entry all produce a single
 * CmdLogChgComputedFlow that carries the new entry or null. Without costs, only the observed
 * column remains and its header becomes the flow's export name.
 */
package Petro.Tables.Delegates;

import Cvt.Cmd.CmdLogModifier;
import Cvt.Document;
import Cvt.Logical.FormatLogicals.FormatLogicals;
import Cvt.Logical.Logical;
import Cvt.Res.ResCvt;
import Cvt.TableLog.ModelTableLogAbstract;
import Cvt.TableLog.ModelTableLogUtils;

import Petro.Cmd.CmdLogChgComputedFlow;
import Petro.Doc.Blocs.OLogBlocProcessOutput;
import Petro.Doc.OLogFlow;
import Petro.Res.ResPetro;

import Util.Exception.GrifException;
import Util.Exception.GrifRuntimeException;

import javax.swing.table.TableCellEditor;

/**
 * Modèle de la table des flux calculés d'un {@link OLogBlocProcessOutput}.
 */
public class OModelTableDelegateComputedFlows extends OModelTableLogDelegate {

    /**
     * Index de la colonne indiquant si le flux est observé.
     */
    protected static final int IDX_OBSERVED = 0;
    /**
     * Index de la colonne du prix de vente.
     */
    protected static final int IDX_RETAILPRICE = 1;

    /**
     * The flow whose entry is read and written in each row's computed flows; it is set once by the
     * constructor.
     */
    private OLogFlow _logFlow;

    /**
     * Constructeur.
     *
     * @param baseTableModel la table de modèle qui encapsule ce modèle.
     * @param logFlow        le flow configuré avec cette table.
     */
    public OModelTableDelegateComputedFlows(ModelTableLogAbstract baseTableModel,
                                            OLogFlow logFlow) {
        super(baseTableModel);
        _logFlow = logFlow;
    }

    @Override
    public int getColumnCount() {
        // With costs the columns are 0 and 1; without costs only column 0 exists, so
        // IDX_RETAILPRICE is never reached.
        return withCost() ? 2 : 1;
    }

    @Override
    public int[] getUnmodifiableSelColumns() {
        return withCost() ? new int[]{IDX_OBSERVED, IDX_RETAILPRICE} :new int[]{IDX_OBSERVED};
    }

    public OLogFlow getFlow() {
        return _logFlow;
    }

    @Override
    public Class getColumnClass(int column) {
        switch (column) {
            case IDX_OBSERVED:
                return Boolean.class;
            case IDX_RETAILPRICE:
                return String.class;
            default:
                return super.getColumnClass(column);
        }
    }

    @Override
    public String getColumnName(int column) {
        switch (column) {
            case IDX_OBSERVED:
                if (withCost())
                    return ResPetro.getString("TABLEMODEL_BLOC_PROCESS_OBSERVED");
                // Without costs, the single column is labelled with the flow's export name instead
                // of the generic observed label.
                return getFlow().getExport();
            case IDX_RETAILPRICE:
                // The price header shows the unit as the currency, then "/", then the flow's
                // formatted units.
                return ResCvt.msgFormat("TABLEMODEL_BLOC_PROCESS_RETAILPRICE",
                                        getCurrency() + "/" + _logFlow.formatUnits());
            default:
                return super.getColumnName(column);
        }
    }

    @Override
    public String getHeaderToolTip(int column) {
        switch (column) {
            case IDX_OBSERVED:
                return ResPetro.getString("TABLEMODEL_BLOC_PROCESS_OBSERVED_TOOLTIP");
            case IDX_RETAILPRICE:
                return ResPetro.getString("TABLEMODEL_BLOC_PROCESS_RETAILPRICE_TOOLTIP");
            default:
                return super.getHeaderToolTip(column);
        }
    }

    @Override
    public boolean isCellEditable(int row, int column) {
        if (column == IDX_RETAILPRICE) {
            // A price can only be edited once the flow is observed, meaning an entry exists;
            // hideIfDisable returns true for this column, so the cell is hidden otherwise. Every
            // other column is reported editable.
            boolean observed = (Boolean) getValueAt(row, IDX_OBSERVED);
            return observed;
        } else
            return true;
    }

    @Override
    public boolean hideIfDisable(int row, int column) {
        switch (column) {
            case IDX_RETAILPRICE:
                return true;
            default:
                return super.hideIfDisable(row, column);
        }
    }

    @Override
    public Object getValueAt(int row, int column) {
        // Rows must be OLogBlocProcessOutput instances.
        OLogBlocProcessOutput log = (OLogBlocProcessOutput) getLogical(row);

        // A null lookup means the flow has no entry for this block; that null drives both columns.
        FormatLogicals fl = (FormatLogicals) log.getAssocValue("ComputedFlows",
                                                               _logFlow);

        switch (column) {
            case IDX_OBSERVED:
                return fl != null;
            case IDX_RETAILPRICE:
                // An unobserved row shows an empty price string instead of a number.
                return fl == null ? "" : fl.getFormatedText();
            default:
                return super.getValueAt(row, column);
        }
    }

    @Override
    public CmdLogModifier getModificationCommand(Object item, Logical log, int column) throws
                                                                                       GrifException,
                                                                                       GrifRuntimeException {
        Document doc = getDoc();

        FormatLogicals fl = (FormatLogicals) log.getAssocValue("ComputedFlows",
                                                               _logFlow);

        FormatLogicals newFL = null;

        switch (column) {
            case IDX_OBSERVED:
                // Ticking a flow that is already observed returns null, so no command is recorded;
                // ticking a new flow creates an entry with "0.0" as its starting price.
                if ((Boolean) item) {
                    if (fl != null)
                        // Nothing to DO
                        return null;

                    newFL = new FormatLogicals("0.0");
                }
                // Unticking leaves newFL null, which is the value getValueAt reads back as
                // unobserved.
                break;
            case IDX_RETAILPRICE:
                // The edited price text is wrapped unchanged in a new FormatLogicals, so item must
                // not be null.
                newFL = new FormatLogicals(item.toString());
                break;
            default:
                break;
        }
        return new CmdLogChgComputedFlow(doc, (OLogBlocProcessOutput) log, _logFlow, newFL);
    }

    @Override
    public TableCellEditor getColumnCellEditor(int column) {
        switch (column) {
            case IDX_RETAILPRICE:
                // Price cells use the same expression editor factory as OModelTableLogPropFLExpr,
                // with false passed as its constant flag.
                return ModelTableLogUtils.createExprEditor(_dataManager, false);
            default:
                return super.getColumnCellEditor(column);
        }
    }

    @Override
    public String getProperty(int columnIndex) {
        assert false : "Missing implementation";
        return null;
    }

    @Override
    public int getColumnIdxForProp(String prop) {
        assert false : "Missing implementation";
        return -1;
    }
}
