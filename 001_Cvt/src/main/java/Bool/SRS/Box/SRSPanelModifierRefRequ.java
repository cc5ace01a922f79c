/*
 * Ties a logical of the SRS type to a logical-define plugin chosen for "requirementPluginValue",
 * and shows and edits the value that plugin keeps on the logical. A checkbox turns the choice on
 * or off, a combo box picks the plugin, a read-only text field shows the value's readable name,
 * and the "..." button runs the plugin's action or opens its edit dialog. Every change is written
 * at once through an undoable command registered with _cmdRegister under the changed property key.
 * copyToCtrl only reads the stored state into the controls.
 */
package Bool.SRS.Box;

import Bool.Res.ResAralia;

import Cvt.Box.DefaultBoxDialogEx;
import Cvt.Box.Modifiers.PanelLogModifier;
import Cvt.Logical.DataTypes;
import Cvt.Plugin.Box.IPluginLogPropsValueEditPanel;
import Cvt.Plugin.Cmd.CmdLogChgPluginDefineProperty;
import Cvt.Plugin.PluginManager;
import Cvt.Plugin.Plugins.LogicalDefinePlugin;
import Cvt.Plugin.Props.PluginLogPropsValue;
import Cvt.Cmd.Command;
import Cvt.Document;

import Util.Exception.DialogException;
import Util.Swing.CvtJTextField;
import Util.Swing.GBC;
import Util.Swing.combo.CvtComboBox;

import java.awt.Component;
import java.awt.Dimension;
import java.util.ArrayList;
import java.util.List;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JTextField;

public class SRSPanelModifierRefRequ extends PanelLogModifier {

	private JCheckBox     	 	_existComponentCheckBox;
	private CvtComboBox 	 	_existComponentComboBox;

	private JTextField _pluginValueCtrl;
	private JButton    _pluginValueBtn;
	/**
	 * Re-entrance guard shared by copyToCtrl and changePluginChoice: while either runs, a call to
	 * the other does nothing, so filling the controls cannot write a command and a write cannot
	 * reload the controls halfway through.
	 */
	private boolean    _lock = false;
	/**
	 * Property key under which the chosen plugin ID is stored; it is also the undo key for that
	 * choice, and the base for the per-plugin value key.
	 */
	private final String _propKeyPluginChoice =
			LogicalDefinePlugin.getLogPropKeyPluginChoice(DataTypes.SRS,  "requirementPluginValue");


	/**
	 * The checkbox is ticked only when a non-blank plugin ID is stored, and the combo box is
	 * enabled to match. An unknown or absent ID is looked up as is and selected in the combo box.
	 */
	@Override
	public void copyToCtrl() {
		super.copyToCtrl();
		if (!_lock) {
			_lock = true;
			final String pluginID = getPluginID();
			_existComponentCheckBox.setSelected(pluginID != null);

			final LogicalDefinePlugin plugin = (LogicalDefinePlugin) PluginManager.getInstance().getPlugin(pluginID);
			_existComponentComboBox.setSelectedItemCvt(plugin);
			_existComponentComboBox.setEnabled(_existComponentCheckBox.isSelected());
			updatePluginValueTxt();
			_lock = false;
		}
	}

	/**
	 * Returns null when the key is null, when no ID is stored, or when the stored ID is blank: a
	 * stored "  " counts as no choice.
	 */
	private String getPluginID() {
		String pluginID = null;
		if (_propKeyPluginChoice != null) {
			pluginID = (String) _log.getProperty(_propKeyPluginChoice);
			if (pluginID != null && pluginID.isBlank()) {
				pluginID = null;
			}
		}
		return pluginID;
	}

	/**
	 * Nothing is written here, because every change was already applied by its own command when
	 * the user made it.
	 */
	@Override
	public void copyFromCtrl() throws DialogException {
		super.copyFromCtrl();
	}

	/**
	 * An unticked checkbox or the empty combo entry stores a null ID, which clears the choice.
	 * After storing, the value text is refreshed and doPluginAction runs at once, so picking a
	 * plugin goes straight to its action or editor; with a null ID that call returns without doing
	 * anything.
	 */
	private void changePluginChoice(final LogicalDefinePlugin plugin) {
		if (!_lock) {
			_lock = true;
			String pluginID = null;
			if ( _existComponentCheckBox.isSelected() && plugin != null ) {
				pluginID = plugin.getPluginID();
			}
			final Document doc = _mng.getDoc();
			final CmdLogChgPluginDefineProperty cmdPluginChoice =
					new CmdLogChgPluginDefineProperty(
							doc,
							_log,
							_propKeyPluginChoice,
							pluginID
					);
			// firstdo applies the change now, and registering the command under the choice key
			// lets it be undone.
			cmdPluginChoice.firstdo();
			_cmdRegister.addCommandUndo(doc, cmdPluginChoice, _propKeyPluginChoice);
			updatePluginValueTxt();
			doPluginAction();
			_lock = false;
		}
	}

	/**
	 * An empty field means no plugin is chosen or no logical is set.
	 */
	private void updatePluginValueTxt() {
		final PluginLogPropsValue value = getPluginValue();
		_pluginValueCtrl.setText(value == null ? "" : value.getUserUnderstandableName());
	}

	@Override
	public void doCreate() {
		_existComponentCheckBox = new JCheckBox(ResAralia.getString("SRS_REQ_REF_PLUGIN"));

		_existComponentCheckBox.setToolTipText(ResAralia.getString("SRS_REQ_REF_PLUGIN_TOOLTIP"));

		// Only the user's click reaches this listener. Unticking still goes through
		// changePluginChoice, which then stores a null ID.
		_existComponentCheckBox.addActionListener(e -> {
				_existComponentComboBox.setEnabled(_existComponentCheckBox.isSelected());
				_pluginValueCtrl.setEnabled(_existComponentCheckBox.isSelected());
				_pluginValueBtn .setEnabled(_existComponentCheckBox.isSelected());
				changePluginChoice((LogicalDefinePlugin) _existComponentComboBox.getSelectedItem());
		});


		// available plugins, preceded by an empty choice
		final List<LogicalDefinePlugin> plugins = PluginManager.getInstance().getPluginDefines(DataTypes.SRS, "requirementPluginValue" );
		// The leading null is the "no plugin" entry, so the list always has at least that one
		// item, even when no plugin defines this property.
		final List<LogicalDefinePlugin> choices = new ArrayList<>();
		choices.add(null);
		if ( plugins != null ) {
			choices.addAll(plugins);
		}
		// Height is fixed at 20 to line up with the 20x20 "..." button.
		_existComponentComboBox = new CvtComboBox(choices.toArray(new LogicalDefinePlugin[0])) {
			@Override
			public Dimension getPreferredSize() {
				final Dimension dim = super.getPreferredSize();
				dim.height = 20;
				return dim;
			};
		};
		_existComponentComboBox.setRenderer( new DefaultListCellRenderer() {

			@Override
			public Component getListCellRendererComponent(JList<?> list, Object value, int index,
					boolean isSelected, boolean cellHasFocus) {
				final JLabel lbl = (JLabel ) super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
				final LogicalDefinePlugin plugin = (LogicalDefinePlugin) value;
				// A single space rather than empty text keeps the blank entry at a normal row
				// height.
				lbl.setText(plugin == null ? " " : plugin.getPluginName());
				return lbl;
			}
		});
		// Reacts only to selections made by the user, not to setSelectedItemCvt in copyToCtrl.
		_existComponentComboBox.addUserActionListener(e -> {
			changePluginChoice((LogicalDefinePlugin) _existComponentComboBox.getSelectedItem());
		});

		_pluginValueCtrl = new CvtJTextField();
		_pluginValueCtrl.setEditable(false);
		_pluginValueBtn = new JButton("...");
		_pluginValueBtn.setPreferredSize(new Dimension(20, 20));
		_pluginValueBtn.addActionListener(e -> doPluginAction());
		// All four controls sit on row 0 in columns 0 to 3. Only the text field has horizontal
		// weight, so it takes any extra width.
		int x = 0;
		final int margeLeft = 2;
		final int margeRight = 2;
		final int defaultMargeright = 5;
		add(_existComponentCheckBox,new GBC(x++, 0).setAnchor(GBC.WEST).setFill(GBC.HORIZONTAL).setInsets(0, margeLeft, 0, defaultMargeright).setWeight(0, 0));
		add(_existComponentComboBox,new GBC(x++, 0).setAnchor(GBC.WEST).setFill(GBC.HORIZONTAL).setInsets(0, defaultMargeright, 0, defaultMargeright).setWeight(0, 0));
		add(_pluginValueCtrl, new GBC(x++, 0).setAnchor(GBC.WEST).setFill(GBC.HORIZONTAL).setInsets(0, 2, 0, 2).setWeight(100, 0));
		add(_pluginValueBtn,  new GBC(x++, 0).setAnchor(GBC.WEST).setFill(GBC.NONE)      .setInsets(0, 2, 0, margeRight).setWeight(0, 0));
		_existComponentCheckBox.setSelected(false);
		_existComponentComboBox.setEnabled(false);
	}

	/**
	 * Returns the value stored for the chosen plugin. If the logical has none yet, it falls back
	 * to that plugin's default value for the logical's data type.
	 */
	protected PluginLogPropsValue getPluginValue() {
		if ( _log == null ) return null;
		final String pluginID = getPluginID();
		if (pluginID == null) return null;

		// The value key is derived from both the plugin ID and the choice key, so each plugin
		// keeps its own value on the logical.
		final String propKeyPlugin = LogicalDefinePlugin.getLogPropKeyPlugin(
				pluginID,
				_propKeyPluginChoice
			);
		final PluginLogPropsValue props = (PluginLogPropsValue) _log.getProperty(propKeyPlugin);
		if(props != null) return props;
		return LogicalDefinePlugin.getPluginLogPropsDefaultValueStatic(_log.getDataType(), pluginID);
	}

	@Override
	public boolean focusLossImplemented() {
		return true;
	}


	/**
	 * Requires a chosen plugin, and getPluginValue must return non-null for it. Both paths
	 * register their command under "requirementPluginValue", the key that the enclosing
	 * requirements panel listens for.
	 */
	private final void doPluginAction() {
		final String pluginID = getPluginID();
		if ( pluginID == null ) return;

		PluginLogPropsValue value = getPluginValue();
		assert value != null;

		final LogicalDefinePlugin plugin = (LogicalDefinePlugin) PluginManager.getInstance().getPlugin(pluginID);

		final Document doc = _mng.getDoc();
		// If the plugin supplies its own command, that command is run and registered for undo, and
		// no dialog is shown.
		final Command cmd = plugin.getDefineActionCmd(_log, "requirementPluginValue");
		if ( cmd != null ) {
			cmd.firstdo();
			_cmdRegister.addCommandUndo(doc, cmd, "requirementPluginValue");
		}
		else {
			final IPluginLogPropsValueEditPanel panel = plugin.getPanelEditLogPropsValue();
			if ( panel != null ) {
				// The dialog edits a clone, so cancelling leaves the stored value untouched.
				panel.setValue(value.clone());
				final DefaultBoxDialogEx box = new DefaultBoxDialogEx(
						getParentWindow(),
						panel
					);
				// Only on OK is the edited value written, under the same per-plugin key that
				// getPluginValue reads.
				if ( box.DoModal() ) {
					value = panel.getValue();
					final String propKeyPlugin =
							LogicalDefinePlugin.getLogPropKeyPlugin(
									pluginID,
									_propKeyPluginChoice
								);
					final CmdLogChgPluginDefineProperty cmdDefine =
							new CmdLogChgPluginDefineProperty(
									doc,
									_log,
									propKeyPlugin,
									value
								);
					cmdDefine.firstdo();
					_cmdRegister.addCommandUndo(doc, cmdDefine, "requirementPluginValue");
				}
			}
		}
		updatePluginValueTxt();
	}
}
