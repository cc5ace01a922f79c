/*
 * Defines a column for a format-logicals property that holds a single logical of one data type.
 * The displayed value is the first logical in the row's property. The editor is a combo of the
 * data manager's logicals of _dataType, and text is resolved by name within that type. Changes go
 * through a CmdLogModifierFLOParamCompiler using the configured parsing mode. Subclasses fix the
 * class and data type, then adjust options with the chainable setters in their constructors.
 */
package Petro.Tables.Delegates.RM;

import Cvt.Cmd.CmdLogModifier;
import Cvt.Logical.FormatLogicals.FormatLogicals;
import Cvt.Logical.Logical;
import Cvt.TableLog.Delegates.ModelTableLogPropFL;
import Cvt.TableLog.ModelTableLogAbstract;
import Cvt.TableLog.ModelTableLogUtils;

import Petro.Cmd.CmdLogModifierFLOParamCompiler;
import Petro.Doc.Blocs.OLogRotatingMachine;
import Petro.Util.Compiler.OCompilHelper;

import Util.Exception.GrifException;

import javax.swing.table.TableCellEditor;

////////////////////////////////////////////////////////////////////////////////
// Définition d'une colonne qui demande un seul Logical
//  - Associé à une cellEditor de combo list avec les Logical du bon type
//
public class OModelTableLogPropFLOneLog extends ModelTableLogPropFL {

    /**
     * The one data type used both to fill the combo editor and to resolve names in
     * convertStringToModelObject.
     */
    private final int _dataType;
    private final Class _class;
    /**
     * Parsing mode given to each modification command; it stays COMPONENTPARSING unless
     * setCompileParser changes it.
     */
    private int _compileParser = OCompilHelper.COMPONENTPARSING;   // Mode de compilation
    /**
     * Forwarded to createLogComboEditor to choose whether the combo offers a no-value choice.
     */
    private boolean _withNoValue=false;

    public OModelTableLogPropFLOneLog (ModelTableLogAbstract baseTableModel, String columnKeyName, String logPropKey, Class logClass, int dataType ) {
        super(baseTableModel, columnKeyName, logPropKey);
        _dataType = dataType;
        _class = logClass;
        setHideIfDesable( true);
    }

    @Override
    public Class getColumnClass(int col) {
        return _class;
    }

    @Override
    public Object getValueAt(int rowIndex, int columnIndex) {
        // Rows must hold OLogRotatingMachine instances; only the first logical of the property is
        // shown, even when the property lists more.
        final OLogRotatingMachine log = (OLogRotatingMachine)getLogical(rowIndex);
        return log.getFLProperty(_logPropKey).getFirstLogical();
    }

    @Override
    public CmdLogModifier getModificationCommand(Object newFL, Logical log, int col
    ) {
        FormatLogicals nFL = null;
        if ( newFL!=null && newFL instanceof FormatLogicals ) {
            nFL = (FormatLogicals) newFL;
        }
        else {
            // Anything that is not already format logicals is turned into text: null gives "", and
            // another object gives its toString, which the command then parses.
            nFL = new FormatLogicals( newFL == null ? "" : newFL.toString());
        }
        CmdLogModifierFLOParamCompiler cmd = new CmdLogModifierFLOParamCompiler(getDoc(), log, _logPropKey, nFL);
        cmd.setParsingType(_compileParser);
        cmd.setTargetType( 1);
        return cmd;
    }

    @Override
    public TableCellEditor getColumnCellEditor(int col) {
        // A new combo editor is built on each call, so a _withNoValue change made through the
        // setter affects editors created afterwards.
        return ModelTableLogUtils.createLogComboEditor(_dataManager, _dataType, _withNoValue);
    }


    @Override
    public Object convertStringToModelObject(String value, Class expectedClass, int modelRowIdx, int modelColIdx) throws GrifException {
        // The name is looked up only among logicals of _dataType.
        return _dataManager.findByName(_dataType, value);
    }


    /**
     * Returns this so that it can be chained in subclass constructors.
     */
    public OModelTableLogPropFLOneLog setWithNoValue( final boolean withNoValue ) {
        _withNoValue=withNoValue;
        return this;
    }

    /**
     * Takes effect for commands built after the call; it returns this for chaining.
     */
    public OModelTableLogPropFLOneLog setCompileParser( final int mode ) {
        _compileParser = mode;
        return this;
    }

}
