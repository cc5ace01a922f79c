/*
 * Table model that lists the document's MLogMatrix logicals in five columns: number, name,
 * description, probability chain text and a "..." button. Cell edits become CmdLogModifier
 * commands built in getModificationCommand. The chain column is edited in a dialog; that editor
 * stores the dialog's side commands in TableCellEditorHelper under the chain text, and
 * getModificationCommand fetches them back to attach to the chain command. The button column does
 * not commit a value: its pseudo-editor runs an MCmdChgMatrix as soon as editing starts and
 * records it for undo.
 */
package Markov.Tables;

import Cvt.Appl;
import Cvt.Cmd.CmdArray;
import Cvt.Cmd.CmdLogChgDataProperty;
import Cvt.Cmd.CmdLogModifier;
import Cvt.Document;
import Cvt.Logical.FormatLogicals.FormatLogicals;
import Cvt.Logical.Logical;
import Cvt.Res.ResCvt;
import Cvt.TableLog.DialogLogTableCellEditor;
import Cvt.TableLog.ModelTableLog;
import Cvt.TableLog.ModelTableLogUtils;
import Cvt.TableLog.TableCellEditorHelper;
import Cvt.TableLog.TableModelWithDataManager;

import Markov.Cmd.CmdLogModifierFLMParamCompiler;
import Markov.Cmd.MCmdChgMatrix;
import Markov.Doc.MLogMatrix;
import Markov.Ihm.MBoxEditChain;
import Markov.Ihm.MMatrixChainPanel;
import Markov.Res.ResMarkov;

import Util.Bean.CvtLong;
import Util.Exception.DialogException;
import Util.Exception.GrifException;
import Util.Swing.Table.Editor.CvtDefaultCellEditor;
import Util.Swing.Table.Renderer.CvtTableCellRenderer;
import Util.Xml.HtmlTableUtilities;

import java.awt.Color;
import java.awt.Component;
import java.awt.Window;
import java.util.EventObject;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JTable;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableModel;

public class MModelTableMatrixes extends ModelTableLog {
    /**
     * Column positions; getColumnCount reports five, so the valid indices run from 0 to 4.
     */
    private static final int IDX_ID   = 0;
    private static final int IDX_NAME = 1;
    private static final int IDX_DESC = 2;
    private static final int IDX_CHAIN = 3;
    private static final int IDX_FULL_EDIT = 4;

    public MModelTableMatrixes(Appl appl) {
        super(appl, 200);
    }

	@Override
	protected boolean isDataForMe(Logical log) {
		return (log instanceof MLogMatrix);
	}

	@Override
    public TableCellEditor getColumnCellEditor(int column) {
		if (column == IDX_DESC) {
		   return ModelTableLogUtils.getDescCellEditor(this, column);
		} else if (column == IDX_CHAIN) {
		   return new MChainEditor(this);
		} else if (column == IDX_FULL_EDIT) {
			return new MatrixFullModifPseudoEditor();
		}

		return null;
	}

	@Override
	public TableCellRenderer getColumnCellRenderer(int column) {
		if (column == IDX_DESC) {
			return new CvtTableCellRenderer();
		} else if (column == IDX_CHAIN) {
			return new CvtTableCellRenderer(){

				/**
				 * Implements the tool tip of the 'Proba' cells,
				 * by creating an HTML table containing matrix's logicals before, after and proba.
				 */
				@Override
				public String getToolTipText(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
					// A row index at or past the model's row count gets the default tooltip
					// instead of a matrix lookup.
					if(row>=table.getModel().getRowCount()){
						return super.getToolTipText(table, value, isSelected, hasFocus, row, column);
					} else {
						// The view row can differ from the model row once the table is sorted or
						// filtered, so it is converted before the logical is fetched.
						int modelIdx = table.convertRowIndexToModel(row);
						final MLogMatrix matrix = (MLogMatrix)getLogical(modelIdx);
						if (matrix == null) {
							return super.getToolTipText(table, value, isSelected, hasFocus, row, column);
						} else {
							// A throwaway three-column model over the matrix rows (before state,
							// after state, probability text) that HtmlTableUtilities turns into
							// the HTML tooltip with centered cells; its row count follows
							// matrix.getRowCount().
							TableModel chainModel = new AbstractTableModel() {
								public Object getValueAt(int rowIndex, int columnIndex) {
									if (columnIndex == 0) { //before
										return matrix.getBeforeState(rowIndex);
									} else if (columnIndex == 1) { //after
										return matrix.getAfterState(rowIndex);
									} else if (columnIndex == 2) { //proba
										return matrix.getProbaTxt(rowIndex);
									} else {
										return "err";
									}

								}
								@Override
								public String getColumnName(int columnIndex) {
									if (columnIndex == 0) {
										return ResMarkov.getString("DLG_MATRIX_CHAIN_BEFORE");
									} else if (columnIndex == 1) {
										return ResMarkov.getString("DLG_MATRIX_CHAIN_AFTER");
									} else if (columnIndex == 2) {
										return ResMarkov.getString("DLG_MATRIX_CHAIN_PROBA");
									}else {
										return super.getColumnName(columnIndex);
									}
								}

								public int getRowCount() {
									return matrix.getRowCount();
								}

								public int getColumnCount() {
									return 3;
								}
							};

							return HtmlTableUtilities.toHtmlTable(chainModel, true,"ALIGN='CENTER' ","ALIGN='CENTER' ");
						}
					}
				}
			};
		} else if (column == IDX_FULL_EDIT) {
			// One button instance serves every row, and its background is reset on each call to
			// the colour captured at construction, so every cell paints it the same way.
			return new TableCellRenderer() {
	            private JButton _rendererButton = new JButton("...");
	            private Color initialColor = _rendererButton.getBackground();
				@Override
				public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected,
						boolean hasFocus, int row, int column) {
		            _rendererButton.setBackground(initialColor);
		            return _rendererButton;
				}

	        };
		} else {
			return super.getColumnCellRenderer(column);
		}
    }

    @Override
    public Class<?> getColumnClass(int columnIndex) {
        switch(columnIndex) {
            // The ID column carries the raw property value typed as CvtLong; all other columns are
            // plain strings.
            case IDX_ID   : return CvtLong.class;
            case IDX_NAME : return String.class;
            case IDX_DESC : return String.class;
            case IDX_CHAIN: return String.class;
            case IDX_FULL_EDIT: return String.class;
        }
        return Object.class;
    }

    @Override
    public String getColumnName(int column) {
        switch(column) {
            case IDX_ID   : return ResCvt.getString("GLOBAL_NUMBER");
            case IDX_NAME : return ResCvt.getString("GLOBAL_NAME");
            case IDX_DESC : return ResCvt.getString("GLOBAL_DESCRIPTION");
            case IDX_CHAIN: return ResMarkov.getString("DLG_MATRIX_CHAIN_PROBA");
            case IDX_FULL_EDIT: return "";
        }
        return "err";
    }

    @Override
    public CmdLogModifier getModificationCommand(Object aValue, Logical log, int columnIndex)
        throws GrifException {
        // The cast holds because isDataForMe admits only MLogMatrix rows.
        MLogMatrix trans = (MLogMatrix) log;
        Document doc = getDoc();

        switch(columnIndex) {
            case IDX_ID   :
                return ModelTableLogUtils.getNodeIDModificationCommand(aValue, log);
            case IDX_NAME :
                return ModelTableLogUtils.getNodeNameModificationCommand(aValue, log);
            case IDX_DESC : {
                CmdLogChgDataProperty cmd = new CmdLogChgDataProperty(doc, trans, "Desc", aValue);
                return cmd;
            }
            case IDX_CHAIN : {
				// Fetches the CmdArray that MChainEditor.retrieveObjectFromDialogBox stored under
				// this same chain text. The chain text itself is parsed into FormatLogicals for
				// the Chain property, and the fetched commands are handed to the compiler command
				// through setExternalCommands.
				CmdArray cmds = TableCellEditorHelper.getInstance().getCommand(aValue);
            	CmdLogModifierFLMParamCompiler cmd = new CmdLogModifierFLMParamCompiler(doc, trans, "Chain", new FormatLogicals(aValue.toString()));
            	cmd.setAllowLoop(false);
            	cmd.setTargetType(348);
            	cmd.setExternalCommands(cmds);
            	return cmd;
            }
            // The button column never changes a property, because its work happens in
            // MatrixFullModifPseudoEditor, so no command is produced.
            case IDX_FULL_EDIT:
            	return null;
        }
        return null;
    }

    public int getColumnCount() {
        return 5;
    }

    public Object getValueAt(int rowIndex, int columnIndex) {
        Logical log = getLogical(rowIndex);

        switch (columnIndex) {
            // ID is returned unconverted so it keeps the CvtLong class declared above; name,
            // description and chain are turned into strings, and the button column always shows
            // "...".
            case IDX_ID  : return log.getProperty("ID");
            case IDX_NAME: return log.getProperty("Name").toString();
            case IDX_DESC: return log.getProperty("Desc").toString();
            case IDX_CHAIN: return log.getProperty("Chain").toString();
            case IDX_FULL_EDIT: return "...";
        }
        return "err";
    }

    @Override
    public boolean isCellEditable(int rowIndex, int columnIndex) {
        // Every column accepts an edit, including ID; the button column needs this so its
        // pseudo-editor gets started.
        return true;
    }

    @Override
    public boolean isMultipleEditAllowed(int col, List<Integer> selectedRows) {
		// Editing several selected rows at once is allowed for name, description and chain, but
		// not for ID or the button column.
		return (col != IDX_ID && col != IDX_FULL_EDIT);
    }

    @Override
    public int getColMinSize(int col) {
        if (col == IDX_ID) return 25;
        if (col == IDX_NAME) return 60;
        if (col == IDX_DESC) return 60;
        if (col == IDX_CHAIN) return 60;
        return super.getColMinSize(col);
    }

    @Override
    public int getColMaxSize(int col) {
        // Together with getColMinSize, which also returns 25 for ID, this pins the ID column to
        // width 25; the button column can grow no wider than 25.
        if (col == IDX_ID) return 25;
        if (col == IDX_FULL_EDIT) return 25;
        return super.getColMaxSize(col);
    }


    /**
     * Dialog-based editor for the chain column. initialiseDialogBox fills the panel, the dialog's
     * onCancel and copyFromCtrl fire cancel or stop, and retrieveObjectFromDialogBox returns the
     * chain text after storing the panel's commands.
     */
    class MChainEditor extends DialogLogTableCellEditor implements TableCellEditor {
        public MChainEditor(TableModelWithDataManager tablemodel) {
            super(tablemodel);
        }

		@Override
		protected void initialiseDialogBox(Object value, Logical logical) {
			MMatrixChainPanel panel = ((MBoxEditChain)_dlg).getMatrixPanel();
			if (logical != null) {
				panel.setChain(logical.getProperty("Chain").toString());
			} else {
				// When no logical is supplied, the panel starts from a fixed default chain instead
				// of a property value.
				panel.setChain("1,1,1.0");
			}
            // A fresh CmdArray bound to the document is passed to the panel together with the
            // completion list, and is read back through getCmds in retrieveObjectFromDialogBox.
            CmdArray cmds = new CmdArray(MModelTableMatrixes.this.getDataManager().getDoc());
			panel.init(MModelTableMatrixes.this.getDataManager().getDoc(), cmds,MModelTableMatrixes.this.getDataManager().getCompletionList());
		}

		@Override
		protected JDialog createBox(Window win) {
			// Picks the constructor that matches the owner window type; any other window,
			// including null, falls back to the application frame.
			if (win instanceof JFrame) {
				return new MBoxEditChainForEditor((JFrame)win);
			} else if (win instanceof JDialog) {
				return new MBoxEditChainForEditor((JDialog)win);
			} else {
				return new MBoxEditChainForEditor(Appl.getAppl().getFrame());
			}
		}

		@Override
		protected Object retrieveObjectFromDialogBox() {
			MBoxEditChain box = (MBoxEditChain) _dlg;
			String chain = box.getMatrixPanel().getChain();
			CmdArray cmds = box.getMatrixPanel().getCmds();
			// The commands are kept under the chain text so that getModificationCommand can fetch
			// them with TableCellEditorHelper.getCommand when this value is committed.
			TableCellEditorHelper.getInstance().storeCommands(chain, cmds);
			return chain;
		}

		class MBoxEditChainForEditor extends MBoxEditChain{

			public MBoxEditChainForEditor(JDialog parent){
				super(parent);
			}

			public MBoxEditChainForEditor(JFrame parent){
				super(parent);
			}

			public MBoxEditChainForEditor(Window parent){
				super(parent);
			}

			@Override
			protected void doCreate() {
				// The matrix-chain-only flag is set on the panel before the inherited creation
				// runs.
				this._mPanel.setMatrixChainOnly(true);
				super.doCreate();
			}

			@Override
			protected void onCancel(){
				super.onCancel();
				fireEditionCanceled();
			}

			@Override
			protected void copyFromCtrl() throws DialogException{
				// If super.copyFromCtrl throws DialogException, fireEditionStopped is not reached,
				// so that attempt does not stop the edit.
				super.copyFromCtrl();
				fireEditionStopped();
			}
		}
	}

	/**
	 * Pseudo-editor for the button column. Starting an edit applies an MCmdChgMatrix to the row's
	 * matrix and records it for undo, shouldSelectCell then stops editing at once, and
	 * getCellEditorValue returns null.
	 */
	class MatrixFullModifPseudoEditor extends CvtDefaultCellEditor implements TableCellEditor{
		private JButton _but = new JButton("...");

		public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column) {
			// The view row is mapped to the model row before the matrix is fetched, as in the
			// tooltip.
			int modelIdx = table.convertRowIndexToModel(row);
			MLogMatrix matrix = (MLogMatrix)getLogical(modelIdx);
			if(matrix != null){
				MCmdChgMatrix cmd = new MCmdChgMatrix(getDoc(),matrix);
				// The command is performed here directly, not through the table's commit path, and
				// addCommandUndo records it so it can be undone; a row without a matrix only gets
				// the button.
				cmd.firstdo();
				getDoc().addCommandUndo(cmd);
			}
			return _but;
		}

	    public void cancelCellEditing(){
	    	return;
	    }

	    public Object getCellEditorValue(){
	    	return null;
	    }

	    public boolean isCellEditable(EventObject anEvent){
	    	return true;
	    }

	    public boolean shouldSelectCell(EventObject anEvent){
	    	fireEditionStopped();
	    	return true;
	    }

	    public boolean stopCellEditing(){
	    	return true;
	    }
	}

}
