/*
 * Non-editable combo box bound to one Logical property. A user selection first runs verify, which
 * checks the value through verifyParameter inside a fresh CmdArray. On success the collected
 * commands join the document's undo history, and the selection is saved as a CmdLogChgDataProperty
 * given to the command register. On failure the collected commands are undone, messages are shown
 * and the display is reset from the log. setLogicalManager, setLogical and setCmdRegister must all
 * be called before user input.
 */
package SIL.Ihm.UI;

import Cvt.Appl;
import Cvt.Cmd.CmdArray;
import Cvt.Cmd.CmdLogChgDataProperty;
import Cvt.Cmd.CmdRegister;
import Cvt.Document;
import Cvt.Logging.GRIFMessagesBox;
import Cvt.Logical.DataManager;
import Cvt.Logical.Logical;

import Util.Logging.GRIFMessages;
import Util.Swing.WithToolTip;
import Util.Swing.combo.CvtComboBox;
import Util.Txt.TextWrapper;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Combobox qui enregistre des valeurs d'Objet dans une propriété du Logical
 * @param <T>
 */
public class SComboBox<T> extends CvtComboBox<T> 
implements SComponentProperty {
	private final String _property;
	private Logical _log;
	private DataManager _mng;
	private CmdRegister _cmdRegister;

	public SComboBox(T[] items, String property) {
		super(items);
		_property = property;
		
		addUserActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				if(verify()){
					saveToLogical();
				}else{
					updateFromLog();
				}
			}
		});
		this.setEditable(false);
	}
	
	@Override
	public Dimension getPreferredSize() {
		Dimension size = super.getPreferredSize();
		// Height is pinned to 20 pixels while the width keeps the value computed by the parent.
		size.height = 20;
		return size;
	}

	@Override
	public Dimension getMaximumSize() {
		Dimension size = super.getMaximumSize();
		size.height = 20;
		return size;
	}
	
	
	
	protected boolean verify() {
		GRIFMessages msgs = new GRIFMessages();
		// _mng must be set here, since the document comes from the data manager and not from the
		// log.
		Document doc = _mng.getDoc();		
		CmdArray cmds = new CmdArray(doc);
		boolean res = verifyParameter(true, msgs, cmds);
		if(!res){
			cmds.undo();
			GRIFMessagesBox.showMessages(this, msgs);
		}else{
			doc.addCommandUndo(cmds);
		}
		return res;
	}
	
	@Override
	public String getProperty() {
		return _property;
	}
	
	@Override
	public void setLogical(Logical log) {
		_log = log;
	}
	
	@Override
	public void setLogicalManager(DataManager mng) {
		_mng = mng;
	}
	
	@Override
	public boolean verifyParameter(boolean fullCheck, GRIFMessages msgs, CmdArray cmds) {
		//Rien par défaut car on a toujours une valeur valide	
		return true;
	}
	
	@Override
	public void setCmdRegister(CmdRegister cmdRegister) {
		_cmdRegister = cmdRegister;
	}

	@Override
	public void saveToLogical() {

		if(_log == null) return;
		
		if(Appl.getAppl().getDocument() == null) return;
		
		Object prop = _log.getProperty(_property);
		Object selectedItem = getSelectedItem();
		
		// No selection or an equal value records no command.
		if(selectedItem == null || selectedItem.equals(prop)) return;

		Document doc = _log.getDoc();
		CmdLogChgDataProperty cmdUpdateLog = new CmdLogChgDataProperty(doc, _log, _property, selectedItem);
		// The command is run once here before registration, so the register receives a change
		// already applied.
		cmdUpdateLog.firstdo();
		_cmdRegister.addCommandUndo(doc, cmdUpdateLog);		
	}

	@Override
	public void updateFromLog() {
		if(_log == null) return;

		Object prop = _log.getProperty(_property);
		Object selectedItem = getSelectedItem();
		
		// Skips the update when the shown item already equals the stored value.
		if (selectedItem != null && selectedItem.equals(prop)) return;
		
		setSelectedItemCvt(prop);
		// Values that carry a tooltip set it, wrapped with width 50, and other values leave the
		// previous tooltip in place.
		if (prop instanceof WithToolTip) {
			String toolTip = ((WithToolTip)prop).getToolTip();
			setToolTipText(TextWrapper.wrapToHtml(toolTip, 50));
		}
		
	}
	
	/**
	 * Méthode à surcharger lorsque l'on affiche une Jcombobox dont
	 * les données sont dynamiques.
	 */
	@Override
	public void refreshUI() {
		repaint();
	}
}
