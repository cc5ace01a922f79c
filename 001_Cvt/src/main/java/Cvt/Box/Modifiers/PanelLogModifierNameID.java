/*
 * Edits a Logical's ID, name and automatic-name flag in a two-by-two grid. copyToCtrl fills the
 * controls from the ID, Name and AutoName properties. copyFromCtrl validates them and writes all
 * three back as one undoable batch. Listeners keep the fields in step: while automatic naming is
 * on, editing the ID regenerates the name, and hand-editing the name clears the check box. Name
 * changes also retitle the parent dialog.
 */
package Cvt.Box.Modifiers;

import Cvt.Cmd.CmdArray;
import Cvt.Cmd.CmdLogChgDataProperty;
import Cvt.Document;
import Cvt.Logical.Logical;
import Cvt.Res.ResCvt;

import Util.Bean.CvtBool;
import Util.Bean.CvtLong;
import Util.Exception.DialogException;
import Util.Logging.GRIFMessages;
import Util.Swing.CvtJTextField;

import java.awt.FlowLayout;
import java.awt.GridLayout;

import javax.swing.BorderFactory;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

public class PanelLogModifierNameID extends PanelLogModifier {


	protected JTextField _ctrlID;
	protected JTextField _ctrlName;
	protected JCheckBox _ctrlAutomaticName;

	private JPanel _automaticNamePanel;
	/**
	 * Is false only while updateName writes a generated name.
	 */
	private boolean _updateDeselectName = true;
	private boolean _verifyID = true;
	
	
	@Override
	public void copyToCtrl() {
		super.copyToCtrl();
		
		_log.updateAutoname();
		_ctrlID.setText(_log.getLongProperty("ID").toString());
		_ctrlName.setText(_log.getProperty("Name").toString());

		// Setting the name text above fires the name listener, which clears the box, so the box is
		// set from AutoName afterwards. When that selects it, the item listener regenerates the
		// name from the base name and the ID.
		_ctrlAutomaticName.setSelected(_log.getBoolProperty("AutoName"));
		updateTitle();

	}
	
	@Override
	public void copyFromCtrl() throws DialogException {
		
		super.copyFromCtrl();
		int dataType = _log.getDataType();
		
		if (_ctrlName != null && _ctrlID != null)
		{
			String lname = _ctrlName.getText();
			GRIFMessages msgs = new GRIFMessages();
			if (!_mng.verifyName(msgs, dataType, lname))
					throw new DialogException(msgs, _ctrlName);
			
			// When ID checking is off, lID stays -1 and that -1 is written to the ID property.
			long lID = -1;
			if (_verifyID) {
				try {
					// Both non-numeric text and values of zero or less raise the same ID error on
					// the ID field.
					lID = Long.parseLong(_ctrlID.getText());
					if (lID <= 0)
						throw new NumberFormatException();
				} catch (NumberFormatException e) {
					throw new DialogException(ResCvt.getString("VERIFY_GLOBAL_ID_ERROR"), _ctrlID);
				}
			}
			boolean autoName = false;
			if (_ctrlAutomaticName != null)
				autoName = _ctrlAutomaticName.isSelected();
			
			// A hand-typed name may not be one that isBaseName accepts.
			if (autoName == false) {
				if (_log.isBaseName(lname, new CvtLong(-1)) == true)
					throw new DialogException(ResCvt.getString("VERIFY_GLOBAL_NAME_WITH_BASENAME"), _ctrlName);			
			}

			// Uniqueness checks run only when the Paste/Nonameconflict option is true. A changed
			// name fails if the type's namespace holds a different logical with it. A changed ID
			// fails on any match in the ID space.
			Object bypass = _mng.getDoc().getAppl().getApplOptions().getProperty("Paste", "Nonameconflict");
			if ((Boolean) bypass) {
				if (!lname.equals(_log.getProperty("Name"))) {
					Logical found = null;
					found = _mng.findByNamespace(dataType, lname);
					if ((found != null) && (found != _log))
						throw new DialogException(ResCvt.getString("VERIFY_DATA_NAME_ALREADY_EXISTS"), _ctrlName);
				}
				if (_verifyID && lID != _log.getLongProperty("ID").longValue()) {
					Logical found = _mng.findByIdspace(dataType, new CvtLong(lID));
					if (found != null)
						throw new DialogException(ResCvt.getString("VERIFY_DATA_ID_ALREADY_EXISTS"), _ctrlID);
				}

			}
			
			// firstdo applies the three property changes together, and then they are registered as
			// a single undo entry.
			Document doc = _mng.getDoc();
			CmdArray cmds = new CmdArray(doc); 
			cmds.add(new CmdLogChgDataProperty(doc, _log, "Name", lname));
			cmds.add(new CmdLogChgDataProperty(doc, _log, "ID", new CvtLong(lID)));
			cmds.add(new CmdLogChgDataProperty(doc, _log, "AutoName", new CvtBool(autoName)));
			cmds.firstdo();
			_cmdRegister.addCommandUndo(doc, cmds, "Name", "ID", "AutoName");
		}
	}


	/**
	 * GridLayout fills row by row: ID caption and ID field, then the name caption with its check
	 * box, and the name field.
	 */
	@Override
	public void doCreate() {
		createCtrlComponents();
		setLayout(new GridLayout(2, 2));
		setBorder(BorderFactory.createEmptyBorder(0,0,0,0));

		add(new JLabel(ResCvt.getString("GLOBAL_NUMBER")));
		add(_ctrlID);
		add(_automaticNamePanel);
		add(_ctrlName);
	}

	
	
	protected void createCtrlComponents() {
		_ctrlID = new CvtJTextField();
		_ctrlID.getDocument().addDocumentListener(new DocumentListener() {

			@Override
			public void removeUpdate(DocumentEvent e) {
				updateName();
			}

			@Override
			public void insertUpdate(DocumentEvent e) {
				updateName();
			}

			@Override
			public void changedUpdate(DocumentEvent e) {

			}
		});
		


		_ctrlName = new CvtJTextField();
		_ctrlName.getDocument().addDocumentListener(new DocumentListener() {

			@Override
			public void removeUpdate(DocumentEvent e) {
				deselect();
			}

			@Override
			public void insertUpdate(DocumentEvent e) {
				deselect();
			}

			@Override
			public void changedUpdate(DocumentEvent e) {

			}

			// A manual edit of the name turns automatic naming off
			public void deselect() {
				
				if (_updateDeselectName) {
					_ctrlAutomaticName.setSelected(false);
					updateTitle();
				}
			}
			
		});

		_ctrlAutomaticName = new JCheckBox(ResCvt.getString("GLOBAL_AUTOMATIC"));
		_ctrlAutomaticName.addItemListener(e -> updateName());

		
		
		_automaticNamePanel = new JPanel(new FlowLayout(FlowLayout.LEFT, 0, 0));
		_automaticNamePanel.add(new JLabel(ResCvt.getString("GLOBAL_NAME") + " ("));
		_automaticNamePanel.add(_ctrlAutomaticName);
		_automaticNamePanel.add(new JLabel(" )"));
	}
	

	/**
	 * For example, base name "Var" and ID text "12" give "Var12". The ID text is used unparsed.
	 */
	protected String generateAutoName() {
		return _log.getBaseName() + _ctrlID.getText();
	}
	
	
	/**
	 * _updateDeselectName is cleared around setText so the name listener does not treat the
	 * generated text as a manual edit and uncheck the box.
	 */
	protected void updateName() {
		if (_ctrlAutomaticName.isSelected()) {
			_updateDeselectName = false;
			_ctrlName.setText(generateAutoName());
			_updateDeselectName = true;
			updateTitle();
		}
		
	}

	/**
	 * Includes the type name when both manager and logical are set, otherwise only the name
	 * field's text.
	 */
	private void updateTitle() {
		String title = null;
		if (_mng != null && _log != null) {
			String typeName = _mng.getTypeName(_log.getDataType());
			title = ResCvt.msgFormat("DLG_EDIT_TITLE_MF", typeName, _ctrlName.getText());
		} else {
			title = ResCvt.msgFormat("DLG_EDIT_TITLE_SIMPLE_MF", _ctrlName.getText());
		}
		getParentBox().setTitle(title);
	}
	
	
}
