/*
 * Edits a property holding a FormatLogicals, choosing an existing Logical from the data manager or
 * taking a typed name. An icon button inside the editor creates a Logical when the text matches
 * none and edits the matching one otherwise. copyToCtrl rebuilds the model, optionally filtered,
 * loads the property definition and selects the current value. copyFromCtrl turns the selection
 * into a FormatLogicals and issues an undoable command unless nothing changed. copyToCtrl must run
 * first, since it sets the definition used for conversion and for the command class.
 */
package Cvt.Box.Modifiers;

import Cvt.Box.ComboWithDataManager;
import Cvt.Cmd.CmdLogModifier;
import Cvt.Cmd.CmdLogModifierFormatLogical;
import Cvt.Cmd.CmdRegister;
import Cvt.Cmd.Command;
import Cvt.Ctrl.DataComboBoxModelLogWithNoValue;
import Cvt.Document;
import Cvt.Logical.FormatLogicals.FormatLogicals;
import Cvt.Logical.LogPropDefine;
import Cvt.Logical.Logical;
import Cvt.Util.Swing.FilterDataComboBoxModelWithNoValue;

import Util.Exception.DialogException;
import Util.Filter;
import Util.Logging.GRIFMessages;
import Util.Logging.Loggeur;
import Util.Swing.CvtJTextField;
import Util.Swing.WithToolTip;
import Util.Txt.TextWrapper;

import Wind.Res.Icons.FlatCreateIcon;

import com.formdev.flatlaf.icons.FlatFileChooserDetailsViewIcon;

import java.util.function.Predicate;

import javax.swing.BorderFactory;
import javax.swing.ComboBoxModel;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JTextField;
import javax.swing.UIManager;
import javax.swing.plaf.basic.BasicComboBoxEditor;

import lombok.Setter;

public class JComboLogModifierFL extends JComboLogModifier<Logical> {

	private       JButton          _createEditBtn;
	private       EditAction       editAction;
	private       CreateAction     createAction;
	/**
	 * Data types passed to the model, to name validation and to the create action.
	 */
	protected     int[]            _dataTypes;
	/**
	 * Set by copyToCtrl; when present it supplies the text converter and the command class.
	 */
	private       LogPropDefine    _define = null;
	private final Icon             _createIcon;
	private final Icon             _editIcon;
	/**
	 * Wrapped with Filter.of in copyToCtrl; when null the model is used unfiltered.
	 */
	private @Setter  Predicate<?>     filter;

	public JComboLogModifierFL(final String prop, final int... dataTypes) {
		// Actions come from UIManager and may be null, in which case refreshButtons never shows
		// the button in that mode.
		this(prop, null, (JComboLogModifierFL.EditAction) UIManager.get("combo.edit.action"), (JComboLogModifierFL.CreateAction) UIManager.get("combo.add.action"), dataTypes);
	}
	public JComboLogModifierFL(final String prop, final Predicate<?> filter, final EditAction editAction, final CreateAction createAction, final int... dataTypes) {

		super(prop);

		_dataTypes = dataTypes;
		this.editAction = editAction;
		this.createAction = createAction;
		this.filter = filter;

		Icon ico = UIManager.getIcon("combo.add.icon");

		// Missing icons fall back to built-in defaults.
		_createIcon = ico == null ?  new FlatCreateIcon() : ico;
		ico = UIManager.getIcon("combo.edit.icon");
		_editIcon = ico == null ?  new FlatFileChooserDetailsViewIcon() : ico;
	}

	@Override
	public void doCreate() {

		super.doCreate();

		// SE placer en mode edition pour avoir l'icone a droite
		setEditable(true);

		_createEditBtn = new JButton(_editIcon);

		_createEditBtn.addActionListener(e -> {
			Logical selection = getSelectedLog();

			// No item matches the typed text, so a new Logical is created; otherwise the matching
			// one is edited.
			if (selection == null) {
				selection = createAction.create(_mng.getDoc(), _cmdRegister, _dataTypes);
			} else {
				editAction.edit(_mng.getDoc(), _cmdRegister, selection);
			}

			((ComboWithDataManager) getModel()).modified();
			getEditor().setItem(selection);
			setSelectedItemCvt(selection);
			fireActionEvent();
			refreshButtons();
		});

		_createEditBtn.setBorder(null);
		_createEditBtn.setName(getProperty() + ".addEditBtn");


		setEditor(new BasicComboBoxEditor() {
			@Override
			protected JTextField createEditorComponent() {
				final JTextField jtf = new CvtJTextField();

				// This client property places the button inside the field at its trailing edge.
				jtf.putClientProperty("JTextField.trailingComponent", _createEditBtn);
				jtf.setBorder(BorderFactory.createEmptyBorder());
				return jtf;
			}
		});

		addUserActionListener(action -> {
			refreshButtons();
		});

		refreshUI();

	}

	/**
	 * Typed text is resolved by exact, case-sensitive comparison with each item's displayed name,
	 * returning the first match or null; a non-text selection is returned as the Logical it is.
	 */
	public Logical getSelectedLog() {

		if (getSelectedItem() instanceof String) {

			// Récuperer l'element du modele ayant le meme nom que la selection
			for (int i = 0; i < getItemCount(); i++) {
				if (getItemAt(i) != null && getItemAt(i).getDisplayedName().equals(getSelectedItem())) {
					return getItemAt(i);
				}
			}

			// Aucun modele pour cette selection
			return null;

		} else {
			return (Logical) getSelectedItem();
		}

	}

	private void refreshButtons() {
		final Logical selectedItem = getSelectedLog();
		// Example: typed text "abc" with no matching item and a create action gives create mode
		// and the create icon; the button is hidden when neither mode applies.
		final boolean createMode = (createAction != null && selectedItem == null);
		final boolean editMode = (editAction != null && selectedItem != null);
		_createEditBtn.setVisible(createMode || editMode);

		if (createMode) {
			_createEditBtn.setIcon(_createIcon);
		} else {
			if (editMode) {
				_createEditBtn.setIcon(_editIcon);
			}
		}
	}

	@Override
	public void copyToCtrl() {

		if (_mng == null || _log == null) {
			return;
		}
		// A new model is built on each call, so the item list reflects the manager's current data.
		ComboBoxModel model = new DataComboBoxModelLogWithNoValue(_mng, false, _dataTypes);


		if(filter != null) {
			final FilterDataComboBoxModelWithNoValue filteredModel = new FilterDataComboBoxModelWithNoValue();
			filteredModel.setDataComboBoxModel((DataComboBoxModelLogWithNoValue) model);
			filteredModel.setFilter(Filter.of(filter));
			filteredModel.initFilteredModel();

			model = filteredModel;
		}

		setModel(model);
		// The definition is looked up from the logical's data type and this property, and
		// copyFromCtrl relies on it.
		_define = _mng.getLogTypeDefine(_log.getDataType()).getProperty(_property);
		final Logical item = _log.getLogicalUsed(_property);
		if (item != null) {
			// When the property holds no Logical, its text form is matched against item names;
			// failing that, the raw text is shown in the editor, and blank text leaves whatever
			// setModel selected.
			selectItem(item);
		} else {


			// Si on ne peut pas recuperer un modele
			// 	=> la propriete est soit vide, soit c'est une String
			final FormatLogicals fl = _log.getFLProperty(_property);
			if (fl != null) {
				final String expr = fl.toString();
				if (!expr.isBlank()) {

					// On parcourt la liste des objects disponible
					// Si on tombe sur l'objet qui a le meme nom que c'est propriete
					// => c'est lui qu'il faut selectionner

					Logical alreadCreateDefaultlogical = null;

					for (int i = 0; i < getItemCount(); i++) {
						if (getItemAt(i) != null && getItemAt(i).getDisplayedName().equals(expr)) {
							alreadCreateDefaultlogical = getItemAt(i);
							break;
						}
					}

					if (alreadCreateDefaultlogical != null) {
						selectItem(alreadCreateDefaultlogical);
					} else {
						getEditor().setItem(expr);
						setSelectedItemCvt(expr);

					}
				}
			}
		}

		setEnabled(isModifiable());
		refreshButtons();
	}

	private void selectItem(final Logical log) {
		getEditor().setItem(log);
		setSelectedItemCvt(log);
		if (log instanceof WithToolTip) {
			String toolTip = ((WithToolTip) log).getToolTip();
			// The tooltip is wrapped to HTML at 50 characters; items without a tooltip leave the
			// current tooltip text unchanged.
			setToolTipText(TextWrapper.wrapToHtml(toolTip, 50));
		}
	}

	@Override
	public void copyFromCtrl() throws DialogException {
		if (!isModifiable()) {
			return;
		}

		if (_mng == null || _log == null) {
			return;
		}

		final Object prop = _log.getProperty(_property);

		final Object selectedItem = getSelectedItem();

		final FormatLogicals fl = getNewFL(selectedItem);

		// Nothing is done when both values are null, or when they are equal and the new value has
		// a first logical; equal values without one still issue a command.
		if ((fl == null && prop == null) || (fl != null && fl.equals(prop) && fl.getFirstLogical() != null)) {
			return;
		}

		final Document doc = _mng.getDoc();
		final CmdLogModifier cmdUpdateLog = getCmdLogModifier(doc, fl);

		cmdUpdateLog.firstdo();
		_cmdRegister.addCommandUndo(doc, (Command) cmdUpdateLog, _property);

	}

	protected FormatLogicals getNewFL(final Object item) throws DialogException {
		if (item == null) {
			return null;
		}
		// Typed names must pass verification for every data type, and the first failure throws
		// with its messages; the definition's converter is used when present, otherwise a
		// FormatLogicals is built from the text and parented to the logical.
		if (item instanceof String) {
			for (final int dataType : _dataTypes) {
				final GRIFMessages mess = new GRIFMessages();
				if (!_mng.verifyName(mess, dataType, (String) item)) {
					throw new DialogException(mess, this);
				}
			}

			if (_define != null) {
				return (FormatLogicals) _define.getStringToLogConverter().apply(_cmdRegister, _mng.getDoc(), _log,
						(String) item);
			}

			final FormatLogicals fl = new FormatLogicals((String) item);
			fl.setParent(_log);
			return fl;

		} else {
			assert item instanceof Logical;
			// A chosen Logical is wrapped in an unattached FormatLogicals for this logical.
			return FormatLogicals.createUnAttachedFormatLogicals((Logical) item, _log);
		}
	}

	protected CmdLogModifier getCmdLogModifier(final Document doc, final FormatLogicals item) {
		if (_define != null) {
			// The definition's command class needs a public constructor taking a Document; any
			// reflection failure is logged, and the generic command below is used instead.
			final Class<? extends CmdLogModifier> cmdCl = _define.getCmdLogModifierClass();
			if (cmdCl != null) {
				try {
					final CmdLogModifier cmdLogModifier = cmdCl.getConstructor(Document.class).newInstance(doc);
					cmdLogModifier.setLogical(_log);
					cmdLogModifier.setPropertyKey(_define.getKey());
					cmdLogModifier.setNewProperty(item);
					return cmdLogModifier;
				} catch (final Exception e) {
					Loggeur.log(e);
					assert false;
				}
			}
		}
		return new CmdLogModifierFormatLogical(doc, _log, _property, item);
	}

	public interface EditAction {
		void edit(final Document doc, final CmdRegister cmdRegister, final Logical selection);
	}
	public interface CreateAction {
		Logical create(final Document doc, final CmdRegister cmdRegister, final int... dataTypes);
	}

	@Override
	public void setEnabled(final boolean b) {
		super.setEnabled(b);
		// The button is null until doCreate has run.
		if(_createEditBtn != null) {
			_createEditBtn.setEnabled(b);
		}
	}
}
