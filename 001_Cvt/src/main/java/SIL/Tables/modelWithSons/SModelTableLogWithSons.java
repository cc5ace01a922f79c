/*
 * Base for tables whose rows are SLogWithSons objects. Its addDelegates registers the SIF-name
 * column, and subclasses call super first so that this column comes first. It also defines nested
 * delegates for configuration and parent-name columns, one column each. Each nested delegate
 * returns null from getModificationCommand, so these columns produce no edit command.
 */
package SIL.Tables.modelWithSons;

import Cvt.Appl;
import Cvt.Cmd.CmdLogModifier;
import Cvt.Logical.Logical;
import Cvt.TableLog.Delegates.ModelTableLogDelegate;
import Cvt.TableLog.Delegates.ModelTableLogProp;
import Cvt.TableLog.ModelTableLogAbstract;
import Cvt.TableLog.ModelTableLogWithDelegates;

import SIL.Doc.SComponentGroup;
import SIL.Doc.SLogWithSons;
import SIL.Doc.SSIF;
import SIL.Res.ResSIL;

import Util.Exception.GrifException;
import Util.Exception.GrifRuntimeException;

public abstract class SModelTableLogWithSons extends ModelTableLogWithDelegates {

    public SModelTableLogWithSons(Appl appl, int type) {
        super(appl, type);
    }

    @Override
    protected void addDelegates() {
        addDelegate(new ModelTableSIFName(this));
    }

    protected static class ModelTableSIFName extends ModelTableLogProp {

        public ModelTableSIFName(ModelTableLogAbstract baseTableModel) {
            // The delegate is created with the "Name" property, but getValueAt reads that name
            // from the row's SIF instead of from the row itself.
            super(baseTableModel, "EXPORT_FROM_FILE_NAME_SIF", "Name");
        }

        @Override
        public Object getValueAt(int rowIndex, int columnIndex) {
            SLogWithSons log = (SLogWithSons)getLogical(rowIndex);
            SSIF sif = log.getSif();
            return sif.getProperty("Name");
        }

        @Override
        public CmdLogModifier getModificationCommand(Object item, Logical log, int column) throws GrifException, GrifRuntimeException {
            return null;
        }
    }

    protected static class ModelTableLogConfiguration extends ModelTableLogDelegate {
        public ModelTableLogConfiguration(ModelTableLogAbstract baseTableModel) {
            super(baseTableModel);
        }

        @Override
        public String getColumnName(int column) {
            return ResSIL.getString("DLG_SIF_CONFIGURATION");
        }

        @Override
        public Object getValueAt(int rowIndex, int columnIndex) {
            SLogWithSons part = (SLogWithSons)getLogical(rowIndex);
            // For an SComponentGroup one true son is not counted, so a group with exactly one true
            // son gives 1 - 1 = 0 and shows an empty cell; any other row shows its configuration.
            int sons = part.getTrueSonsCount() - (part instanceof SComponentGroup ? 1 : 0);
            if (sons == 0) return "";
            return part.getConfiguration();
        }

        @Override
        public int getColumnCount() {
            return 1;
        }

        @Override
        public CmdLogModifier getModificationCommand(Object item, Logical log, int column) throws GrifException, GrifRuntimeException {
            return null;
        }
    }

    protected static class ModelTableLogParentName extends ModelTableLogDelegate {
        /**
         * This is a resource key, looked up through ResSIL on every getColumnName call to produce
         * the header.
         */
        private String _columnName;

        public ModelTableLogParentName(ModelTableLogAbstract baseTableModel, String columnName) {
            super(baseTableModel);
            _columnName = columnName;
        }

        @Override
        public String getColumnName(int column) {
            return ResSIL.getString(_columnName);
        }

        @Override
        public Object getValueAt(int rowIndex, int columnIndex) {
            SLogWithSons log = (SLogWithSons)getLogical(rowIndex);
            // Reads "Name" from the row's immediate parent, and subclasses override this to reach
            // further up.
            return log.getParent().getProperty("Name");
        }

        @Override
        public int getColumnCount() {
            return 1;
        }

        @Override
        public CmdLogModifier getModificationCommand(Object item, Logical log, int column) throws GrifException, GrifRuntimeException {
            return null;
        }
    }

}
