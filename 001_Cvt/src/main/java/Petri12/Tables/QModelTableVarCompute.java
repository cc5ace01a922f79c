/*
 * Builds the table model for the computation settings of each variable: name, statistic flags TS1
 * to TS9, whether the variable uses its own compute times, those times, chart flags, and the
 * observed flag. Each column is a delegate, and edits come back as document commands. Edits to an
 * observable flag also record, through WithEtatStat.updateObserved, the matching observed-state
 * changes in the same command array. The compute-times column shows either the document's Moca
 * options or the variable's own Time/TimeType/TimeUnit, depending on "DefTime". Because that
 * column reads document options live, the model listens to compute-option changes and repaints
 * when they happen.
 */
package Petri12.Tables;

import Cvt.Appl;
import Cvt.Cmd.CmdLogChgDataProperty;
import Cvt.Cmd.CmdLogModifier;
import Cvt.Cmd.CmdModifierArray;
import Cvt.Cmd.Command;
import Cvt.Document;
import Cvt.Logical.Logical;
import Cvt.Option.ComputeOptionListener;
import Cvt.TableLog.Delegates.ModelTableLogDelegate;
import Cvt.TableLog.Delegates.ModelTableLogPropCvtBool;
import Cvt.TableLog.Delegates.ModelTableLogPropString;
import Cvt.TableLog.ModelTableLogAbstract;
import Cvt.TableLog.ModelTableLogWithDelegates;

import Moca.Moca12Manager;
import Moca.Res.ResMoca;

import Petri12.Doc.WithEtatStat;

import Util.Bean.CvtBool;
import Util.Bean.CvtLong;
import Util.Exception.GrifException;
import Util.Exception.GrifRuntimeException;
import Util.Swing.Table.Renderer.CvtTableCellRendererDisableable;

import java.util.Arrays;

import javax.swing.table.TableCellRenderer;

/**
 * Gestion des propriétés de calcul. 
 */
public class QModelTableVarCompute extends ModelTableLogWithDelegates implements ComputeOptionListener {
    
    
    //========================================================================
    private static class ModelTableLogWithEtatStat extends ModelTableLogPropCvtBool {
        //---------------------------------------------------------------------
        public ModelTableLogWithEtatStat(ModelTableLogAbstract model, String prop) {
            // The label key and the tooltip key both come from getRess, so a property missing from
            // its switch gets null for both.
            super(model, getRess(prop, false), prop);
            setToolTipKey(getRess(prop, true));
        }
        //---------------------------------------------------------------------

        //---------------------------------------------------------------------

        @Override
        public CmdLogModifier getModificationCommand(Object val, Logical log, int c) {
            // The delegate edits a single property, read from column 0.
            String prop = getProperty(0);
            CmdModifierArray cmdArray = new CmdModifierArray(getDoc());
            // Only observable properties produce commands: the base property change plus the
            // observed-state updates, in one array. For any other property the returned array
            // stays empty, so the edit changes nothing.
            if (Arrays.asList(WithEtatStat.getPropertiesObservable()).contains(prop)) {
                CmdLogModifier cmd = super.getModificationCommand(val, log, c);
                cmdArray.add((Command) cmd);
                WithEtatStat.updateObserved(cmdArray, getDoc(), log, prop, new CvtBool(val));
            }
            return cmdArray;
        }
        //---------------------------------------------------------------------

        @Override
        public int getColPreferedSize(int col) {
            // TSx columns get 30 and other observable columns get 45. The TSx list is checked
            // first, so a property in both lists gets 30.
            if (Arrays.asList(WithEtatStat.PROPERTIES_TSX).contains(getProperty(col))) {
                return 30;
            } else if (Arrays.asList(WithEtatStat.getPropertiesObservable()).contains(getProperty(col))) {
                return 45;
            } else {
                return super.getColPreferedSize(col);
            }
        }
        //---------------------------------------------------------------------
        @Override
        public int getColMaxSize(int col) {
            if (Arrays.asList(WithEtatStat.PROPERTIES_TSX).contains(getProperty(col))) {
                return 30;
            } else if (Arrays.asList(WithEtatStat.getPropertiesObservable()).contains(getProperty(col))) {
                return 45;
            } else {
                return super.getColMaxSize(col);
            }
        }
        //---------------------------------------------------------------------

        private static String getRess(String tsx, boolean forToolTip) {
            // Maps a property to a resource key. TS1 gives "DLG_DATABOX_TS1" for the label and
            // "DLG_DATABOX_TYPE1" for the tooltip.
            String res;
            switch (tsx) {
                case "TS1":
                    res = (forToolTip) ? "DLG_DATABOX_TYPE1" : "DLG_DATABOX_TS1";
                    break;
                case "TS2":
                    res = (forToolTip) ? "DLG_DATABOX_TYPE2" : "DLG_DATABOX_TS2";
                    break;
                case "TS3":
                    res = (forToolTip) ? "DLG_DATABOX_TYPE3" : "DLG_DATABOX_TS3";
                    break;
                case "TS4":
                    res = (forToolTip) ? "DLG_DATABOX_TYPE4" : "DLG_DATABOX_TS4";
                    break;
                case "TS5":
                    res = (forToolTip) ? "DLG_DATABOX_TYPE5" : "DLG_DATABOX_TS5";
                    break;
                case "TS6":
                    res = (forToolTip) ? "DLG_DATABOX_TYPE6" : "DLG_DATABOX_TS6";
                    break;
                case "TS7":
                    res = (forToolTip) ? "DLG_DATABOX_TYPE7" : "DLG_DATABOX_TS7";
                    break;
                case "TS8":
                    res = (forToolTip) ? "DLG_DATABOX_TYPE8" : "DLG_DATABOX_TS8";
                    break;
                case "TS9":
                    res = (forToolTip) ? "DLG_DATABOX_TYPE9" : "DLG_DATABOX_TS9";
                    break;
                case "Histo":
                    // "Histo" has a label but no tooltip key.
                    res = (forToolTip) ? null : "GLOBAL_HST";
                    break;
                case "Chrono":
                    res = (forToolTip) ? "DLG_DATABOX_CHRONOGRAM" : "DLG_DATABOX_CHRO";
                    break;
                case "ConvergenceGrf":
                    res = (forToolTip) ? "DLG_DATABOX_CONVGRAPH" : "DLG_DATABOX_CONV";
                    break;
                // An unknown property gets null for both the label and the tooltip.
                default:
                    res = null;
            }
            return res;
        }
    }
    //-----------------------------------------------------------------------

    //========================================================================
    private static class ModelTableLogDelegateComputeTimes extends ModelTableLogDelegate {
        //---------------------------------------------------------------------
        public static final int IDX_COMPUTETIMES = 0;
        //---------------------------------------------------------------------
        public ModelTableLogDelegateComputeTimes(ModelTableLogAbstract model) {
            super(model);
        }

        //---------------------------------------------------------------------
        @Override
        public String getColumnName(int column) {
            return ResMoca.getString("DLG_DATABOX_COMPUTE_TIMES");
        }
        //---------------------------------------------------------------------
        @Override
        public CmdLogModifier getModificationCommand(Object value, Logical log, int c) throws GrifException, GrifRuntimeException {
            // These checks run only with assertions enabled; the manager must be a Moca12Manager.
            assert(_dataManager != null);
            assert(_dataManager instanceof Moca12Manager);
            assert(log != null);

            // A null value yields no command, so the edit is dropped.
            if (value == null) {
                return null;
            }
            Document doc = _appl.getDocument();
            CmdModifierArray cmdArray = new CmdModifierArray(doc);
            assert(value instanceof ComputeTimeEpsilon) : value.getClass().getCanonicalName();
            // Time, TimeType (wrapped as a CvtLong) and TimeUnit are written as three property
            // changes in one array, so a single undo restores all three.
            cmdArray.add(new CmdLogChgDataProperty(doc, log, "Time", ((ComputeTimeEpsilon) value).computeTime));
            cmdArray.add(new CmdLogChgDataProperty(doc, log, "TimeType", new CvtLong(((ComputeTimeEpsilon) value).effectiveTimeType)));
            cmdArray.add(new CmdLogChgDataProperty(doc, log, "TimeUnit", ((ComputeTimeEpsilon) value).computeTimeUnit));
            return cmdArray;
        }

        //---------------------------------------------------------------------
        @Override
        public Object getValueAt(int rowIndex, int columnIndex) {
            ComputeTimeEpsilon val = new ComputeTimeEpsilon();
            Logical log = getLogical(rowIndex);
            // When "DefTime" is true, the document-wide Moca options are shown; otherwise the
            // variable's own settings are shown.
            if (log.getBoolProperty("DefTime")) {
                // With no document open there are no options to read, so the cell is empty.
                if (getDoc() == null) {
                    return null;
                }
                val.computeTime = getDoc().getDocOptions().getProperty("Moca", "ComputeTimes").toString();
                val.effectiveTimeType = (Long) getDoc().getDocOptions().getProperty("Moca", "TimesType");
                val.computeTimeUnit = getDoc().getDocOptions().getProperty("Moca", "ComputeTimesUnit").toString();
                
            } else {
                // The variable's own Time, TimeType and TimeUnit are copied into a fresh
                // ComputeTimeEpsilon on every call.
                val.computeTime = log.getProperty("Time").toString();
                val.effectiveTimeType = log.getLongProperty("TimeType");
                val.computeTimeUnit = log.getProperty("TimeUnit").toString();
            }
            return val;
        }
        //---------------------------------------------------------------------
        @Override
        public int getColumnCount() {
            // The whole ComputeTimeEpsilon value is shown in one column.
            return 1;
        }

        //---------------------------------------------------------------------

        @Override
        public Class<?> getColumnClass(int columnIndex) {
            return ComputeTimeEpsilon.class;
        }
        //---------------------------------------------------------------------
        @Override
        public TableCellRenderer getColumnCellRenderer(int column) {
            return new CvtTableCellRendererDisableable();
        }
        //---------------------------------------------------------------------

        @Override
        public int getColPreferedSize(int col) {
            return 100;
        }
    }
    //-----------------------------------------------------------------------
    @Override
    protected void addDelegates() {

        // The order of the calls sets the column order. The read-only name comes first, which is
        // why getDefaultColSorted returns 0.
        addDelegate(new ModelTableLogPropString(this, "GLOBAL_NAME", "Name").setEditable(false));
        addDelegate(new ModelTableLogWithEtatStat(this, "TS1"));
        addDelegate(new ModelTableLogWithEtatStat(this, "TS2"));
        addDelegate(new ModelTableLogWithEtatStat(this, "TS3"));
        addDelegate(new ModelTableLogWithEtatStat(this, "TS4"));
        addDelegate(new ModelTableLogWithEtatStat(this, "TS5"));
        addDelegate(new ModelTableLogWithEtatStat(this, "TS6"));
        addDelegate(new ModelTableLogWithEtatStat(this, "TS7"));
        addDelegate(new ModelTableLogWithEtatStat(this, "TS8"));
        addDelegate(new ModelTableLogWithEtatStat(this, "TS9"));
        // This column shows the opposite of "DefTime", so a ticked box means the variable has its
        // own compute times.
        addDelegate(new ModelTableLogPropCvtBool(this, "DLG_VAR_SPECIF_TIMES", "DefTime") {

            //---------------------------------------------------------------------
            @Override
            public Object getValueAt(int rowIndex, int columnIndex) {
                // The stored flag is inverted for display: DefTime true shows as unchecked.
                return !(Boolean) super.getValueAt(rowIndex, columnIndex);
            }

            //---------------------------------------------------------------------
            @Override
            public CmdLogModifier getModificationCommand(Object item, Logical log, int c) {
                // The edited value is inverted back before it is stored. Ticking the box (true)
                // stores DefTime false, and the compute-times column then reads the variable's own
                // Time.
                return super.getModificationCommand(!(Boolean) item, log, c);
            }
            //---------------------------------------------------------------------
        });
        addDelegate(new ModelTableLogDelegateComputeTimes(this));
        addDelegate(new ModelTableLogWithEtatStat(this, "Histo"));
        addDelegate(new ModelTableLogWithEtatStat(this, "Chrono"));
        addDelegate(new ModelTableLogWithEtatStat(this, "ConvergenceGrf"));
        // A plain boolean column for "Observed", outside the WithEtatStat handling.
        addDelegate(new ModelTableLogPropCvtBool(this, "DLG_VAR_OBSERVED", "Observed"));
    }

    //----------------------------------------------------------------------
    public QModelTableVarCompute(Appl appl) {
        super(appl, 100);

    }

    //----------------------------------------------------------------------
    @Override
    public int getDefaultColSorted() {
        // Sorts by default on column 0, the name column.
        return 0;
    }

    //-----------------------------------------------------------------------
    @Override
    public void changeDoc(Document doc) {
        // The listener is detached from the old manager before super.changeDoc swaps _dataManager,
        // and attached to the new one afterwards; the manager is cast to Moca12Manager.
        if (_dataManager != null) {
            ((Moca12Manager) _dataManager).removeComputeOptionListener(this);
        }
        super.changeDoc(doc);
        if (_dataManager != null) {
            ((Moca12Manager) _dataManager).addComputeOptionListener(this);
        }
    }

    //-----------------------------------------------------------------------
    @Override
    public void changeComputeOptionAll() {
        // Only a repaint is needed: rows with DefTime set read the document options again in
        // getValueAt.
        fireTableDataChanged();
    }

    //--------------------------------------------------------------------------
}
