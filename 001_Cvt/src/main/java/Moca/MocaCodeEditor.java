package Moca;

import Cvt.Cmd.CmdArray;
import Cvt.Document;
import Cvt.Logical.Logical;
import Cvt.Res.ResCvt;
import Cvt.TableLog.DefaultBoxDialogExEditor;
import Cvt.TableLog.DialogLogTableCellEditor;
import Cvt.TableLog.ModelTableLog;
import Cvt.TableLog.ModelTableLogDocListener;
import Cvt.TableLog.TableCellEditorHelper;
import Cvt.TableLog.TableModelWithDataManager;

import Petri12.Tables.QPanelEditCode;

import Util.Logging.Loggeur;
import Util.Swing.Table.Editor.CvtDefaultCellEditor;
import Util.Swing.Table.Editor.DialogTableCellComponent;

import java.awt.Window;

import javax.swing.JDialog;
import javax.swing.JFrame;

/** * Classe générique pour l'usage de l'éditeur de code moca 
 * 
 *  */
public abstract class MocaCodeEditor extends DialogLogTableCellEditor {
    
    /**
     * Empty code is refused unless the constructor enables it.
     */
    protected boolean _allowEmptycode = false;
	protected int _targetType;
	/**
	 * When true, a ModelTableLog model is blocked while the dialog is open and unblocked on
	 * cancel.
	 */
	protected boolean _needModelBlock = true;

	/**
	 * Crée un MocaCodeEditor, qui pourra être appelé spécifiquement depuis un contextMenu ou une cellule.
	 * Ce modèle sera créé avec empty code désactivé
	 * @param targetType le type de place cible
	 * @param tablemodel un tableModel gérant un logicalDataManager (qui sera utilisé dans l'éditeur)
	 */
	public MocaCodeEditor(int targetType, TableModelWithDataManager tablemodel) {
		// Delegates with empty code disallowed.
		this(targetType,false,tablemodel);
	}
	
	/** Crée un MocaCodeEditor, qui pourra être appelé spécifiquement depuis un contextMenu ou une cellule.
	 * 
	 * @param targetType
	 * @param allowEmptyCode
	 * @param tablemodel un tableModel gérant un logicalDataManager (qui sera utilisé dans l'éditeur)
	 */
	public MocaCodeEditor(int targetType, boolean allowEmptyCode, TableModelWithDataManager tablemodel) {
		super(tablemodel);
		_targetType = targetType;
		_allowEmptycode = allowEmptyCode;
	}
  
	/** A réimplementer pour créer le panel intérieur au dialog box */
	protected abstract QPanelEditCode createPanelCode();
	

	/**
	 * Modal code editing dialog; one constructor per parent type, because the superclass has
	 * separate constructors for each.
	 */
	class CodeDialog extends DefaultBoxDialogExEditor {
	  public CodeDialog(JDialog theParent, QPanelEditCode panel, CvtDefaultCellEditor editor) {
		  super(theParent,panel,editor);
    }
	  public CodeDialog(JFrame theParent, QPanelEditCode panel, CvtDefaultCellEditor editor) {
		  super(theParent,panel,editor);
    }
	  public CodeDialog(Window theParent, QPanelEditCode panel, CvtDefaultCellEditor editor) {
		  super(theParent,panel,editor);
    }
    
    @Override
    protected void doCreate() {
        setTitle(ResCvt.getString("GLOBAL_CODE_EDITOR"));
        super.doCreate();
    }
    public String getJavaHelpID() { return "reseau.Creation.Var";}

	  public QPanelEditCode getCodePanel() {
	     return (QPanelEditCode)getPanel();
    }
  }

	@Override
	protected void initialiseDialogBox(Object value, Logical logical) {
		Document doc = _tablemodel.getDataManager().getDoc();
		CmdArray cmds = new CmdArray(doc);
		QPanelEditCode panel = getMocaCodeDialog().getCodePanel();
		// value must be non-null, since its toString() seeds the editor text.
		panel.init(value.toString(), doc, cmds);
		panel.setAllowEmptyCode(_allowEmptycode);
	}

	@Override
	protected Object retrieveObjectFromDialogBox() {
		QPanelEditCode panel = getMocaCodeDialog().getCodePanel();
		// The commands are stored under the edited text, so the cell update can replay or undo
		// them.
		TableCellEditorHelper.getInstance().storeCommands(panel.getText(), panel.getCommands());
		return panel.getText();
	}

	@Override
	protected DialogTableCellComponent createDialogTableCellComponent() {
		return new DialogTableCellComponent() {
			@Override
			protected void showOnFocusGained() {
				// Any failure while opening is logged and the edit is cancelled, which also
				// releases the model block.
				try { showDialog(); } catch(Throwable ex){Loggeur.log(ex); MocaCodeEditor.this.fireEditionCanceled();}
			}
			@Override
			protected void showDialog() {
				// The block is set before the modal dialog opens, so the table model ignores
				// document changes during editing.
				if (_needModelBlock && _tablemodel instanceof ModelTableLog) 
					((ModelTableLogDocListener) _tablemodel).setBlockModel(true);
				getMocaCodeDialog().getCodePanel().requestTextFocus();
				// The target type is pushed on every show, because setTargetType may have changed
				// it since the panel was created.
				getMocaCodeDialog().getCodePanel().setTargetType(_targetType);
				getMocaCodeDialog().DoModal();
			}
		};
	}
  public void setTargetType(int targetType) {
	  _targetType = targetType;
  }

  
	/**
	 * Dispatches on the window type so the matching superclass constructor is used.
	 */
	protected JDialog createBox(Window win) {
		if(win instanceof JFrame) return new CodeDialog((JFrame)win,createPanelCode(),this);
		if(win instanceof JDialog) return new CodeDialog((JDialog)win,createPanelCode(),this);
		return new CodeDialog(win,createPanelCode(),this);
	}

	/**
	 * Assumes _dlg was created by createBox; any other dialog type throws ClassCastException.
	 */
	public CodeDialog getMocaCodeDialog() { return (CodeDialog)_dlg;}
	
	public void fireEditionCanceled() {
		// Reverses the block from showDialog under the same condition, so the two stay paired.
		if (_needModelBlock && _tablemodel instanceof ModelTableLog) 
			((ModelTableLogDocListener) _tablemodel).setBlockModel(false);
		super.fireEditionCanceled();
	}
}
