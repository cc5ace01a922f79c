/*
 * Table column model for a macro's code. Editing a cell opens a QCodeEditor whose code panel
 * verifies the text as a macro declaration and offers the macro's params for completion.
 * Committing an edit produces a QCmdLogModifierFLMacroExpr. Both paths share getCodeToVerify and
 * verifyTargetType.
 */
package Petri12.Macro.UI;

import Cvt.Cmd.CmdArray;
import Cvt.Cmd.CmdLogChgPropertyEX;
import Cvt.Cmd.CmdLogModifier;
import Cvt.Logical.FormatLogicals.FormatLogicalsWithParameters;
import Cvt.Logical.Logical;
import Cvt.TableLog.Delegates.ModelTableLogPropFL;
import Cvt.TableLog.ModelTableLogAbstract;
import Cvt.TableLog.TableCellEditorHelper;

import Moca.Util.ExprDecl;

import Petri12.Macro.Cmd.QCmdLogModifierFLMacroExpr;
import Petri12.Macro.LogMacro;
import Petri12.Macro.MacroDecl;
import Petri12.QCodeEditor;
import Petri12.QHelpVerifyEvaluation;
import Petri12.Tables.QPanelEditCode;
import Petri12.Utils.QTextCompletionProvider;

import Util.Swing.Table.Renderer.CvtTableCellRenderer;

import java.util.function.Function;

import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;

public class ModelTableLogPropMacroCode extends ModelTableLogPropFL{

	/**
	 * Passed to both the editor and the command; the editor's second argument is true unless this
	 * value is 100.
	 */
	protected int verifyTargetType = 7;
	
	public ModelTableLogPropMacroCode(ModelTableLogAbstract baseTableModel,	String columnKeyName, String logPropKey) {
		super(baseTableModel, columnKeyName, logPropKey);
	}
	
	@Override
	public CmdLogModifier getModificationCommand(final Object item, final Logical log, int c) {
		// Commands recorded by the cell editor for this item are attached to the command as
		// external commands.
		CmdArray cmds = TableCellEditorHelper.getInstance().getCommand(item);
		// we know that the newVal is a string
		FormatLogicalsWithParameters nFL = new FormatLogicalsWithParameters(String.valueOf(item), "params");
		// The new code is parented to the edited logical before the command is built.
		nFL.setParent(log);
		QCmdLogModifierFLMacroExpr cmd = new QCmdLogModifierFLMacroExpr(getDoc(), log, nFL, verifyTargetType, getCodeToVerify((LogMacro)log));
		cmd.setModeCheck(CmdLogChgPropertyEX.MODE_NO_CHECK);
		cmd.setExternalCommands(cmds);
		return cmd;
	}
	
	@Override
	public TableCellEditor getCellEditor(int row, int column) {
		LogMacro macro = (LogMacro)getLogical(row);
		return new QCodeEditor(verifyTargetType, 100!=verifyTargetType, this) {
			@Override
			protected QPanelEditCode createPanelCode() {
				return new QPanelEditCodeMacro(ModelTableLogPropMacroCode.this.createHelpVerify(), ModelTableLogPropMacroCode.this.getCodeToVerify(macro), _targetType) {
					@Override
					public void copyToCtrl() {
						super.copyToCtrl();
						// After the base copy, the completion provider draws suggestions from the
						// macro's params each time its supplier is called.
						QTextCompletionProvider.getInstance().setSupplier(macro::getParams);
					}
				};
			}						
		};
	}
	
	@Override
	public TableCellRenderer getColumnCellRenderer(int column) {
		return new CvtTableCellRenderer();
	}

	
	public QHelpVerifyEvaluation createHelpVerify() {
		return new QHelpVerifyEvaluation();
	}

	protected Function<String, ExprDecl<? extends LogMacro>> getCodeToVerify(LogMacro macro) {
		// Each call builds a fresh declaration through createExprDecl, so a subclass can change
		// the declaration type by overriding that method.
		return (code) -> {
			ExprDecl<? extends LogMacro> decl = createExprDecl(macro);
			decl.setCode(code);
			return decl;
		};
	}
	
	protected ExprDecl<? extends LogMacro> createExprDecl(LogMacro log) {
		return new MacroDecl(log);
	}
	
}
