/*
 * Builds a data script string such as "$data.stone.id(12).value" or a list form
 * "$data.<type>.list.<mode>(<template>)" through a Swing dialog, and can read such a string back
 * into its controls. Three combo boxes form a chain: the chosen data type fills the logical combo,
 * and the chosen logical (or the "list" marker) fills the script combo. The DataManager must be
 * set with setMng before the dialog is created, since doCreate and every handler read it.
 * copyToCtrl picks defaults and then, if userScript was given, overrides them by parsing it.
 * getScript reads the three selections and the template text to produce the result.
 */
package Cvt.Script.Box;

import Bool.Computation.AlbiziaEngineManager;

import Cvt.Logical.DataManager;
import Cvt.Logical.Logical;
import Cvt.Res.ResCvt;
import Cvt.Script.ScriptEndTextAssistChoice;
import Cvt.Script.ScriptItemDataResolver;
import Cvt.Script.ScriptItemDataResolverMng;
import Cvt.Script.ScriptItemLogProp;
import Cvt.Script.ScriptListIntelliHints;
import Cvt.Script.ScriptMode;
import Cvt.Script.ScriptParser;

import Util.Bean.CvtLong;
import Util.BoxDialog.BoxDialogEX;
import Util.Logging.Loggeur;
import Util.Swing.CvtJPanel;
import Util.Swing.CvtJTextArea;
import Util.Swing.GBC;
import Util.Swing.combo.CvtComboBox;
import Util.Swing.textComponent.AbstractTextCompletionList;
import Util.Swing.textComponent.JTextComponentHint;

import java.awt.Component;
import java.awt.Window;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;
import java.util.logging.Level;

import javax.swing.BorderFactory;
import javax.swing.DefaultComboBoxModel;
import javax.swing.DefaultListCellRenderer;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JScrollPane;
import javax.swing.JTextPane;
import javax.swing.plaf.basic.BasicComboBoxRenderer;
import javax.swing.text.JTextComponent;

import lombok.Setter;

/**
 * Permet de construire un script de donnée.<br>
 * Script : $data.stone.id(12).value
 */
public class ScriptItemDataBox extends BoxDialogEX
{
	/**
	 * Items are the integer type codes; the renderer below shows the manager's type name instead
	 * of the number.
	 */
	protected JComboBox<Integer> _dataTypeCB;
	/**
	 * Holds the Logical objects of the current type plus the plain string "list", which stands for
	 * the list form of the script.
	 */
	protected CvtComboBox<Object> _logicalsCB;
	/**
	 * Holds resolvers when a Logical is selected, or ScriptMode values when "list" is selected.
	 */
	protected JComboBox<Object> _scriptCB;
	protected CvtJTextArea _templateTextArea;
	protected CvtJPanel _fieldPanel;
	protected DataManager _mng;

	/**
	 * When non-null at copyToCtrl time, the controls are reloaded from this script after the
	 * defaults are applied.
	 */
	@Setter
	protected String userScript;

	public ScriptItemDataBox(Window wnd)
	{
		super(wnd);
	}

	@Override
	protected void doCreate()
	{
		setTitle(ResCvt.getString("MENU_NET_COMMENT_DYN"));

		DefaultComboBoxModel<Integer> model = new DefaultComboBoxModel<>();

		// Créé la liste des DataType
		int[] types = _mng.getTypesLogical();
		// A type is offered only if it is script-displayable and its short name is not blank,
		// because that short name is the token getScript writes after "$data.".
		for(int type : types)
		{
			String code = _mng.getTypeShortName(type);
			boolean isDisplayable = _mng.isScriptDisplayable(type);
			if(isDisplayable && !code.trim().isEmpty())
				model.addElement(type);
		}

		_dataTypeCB = new CvtComboBox<>(model);
		// Each change of type rebuilds the logical and script combos through chgDataType.
		_dataTypeCB.addActionListener((e) -> chgDataType());
		_dataTypeCB.setRenderer(new DefaultListCellRenderer()
		{
			@Override
			public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus)
			{
				JLabel comp = (JLabel)super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
				String txt = _mng.getTypeName((Integer)value);
				comp.setText(txt);
				comp.setToolTipText(txt);
				return comp;
			}
		});

		_logicalsCB = new CvtComboBox<>();
		_logicalsCB.addUserActionListener((e) -> chgLogical());
		_logicalsCB.setRenderer(new BasicComboBoxRenderer()
		{
			@Override
			public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus)
			{
				JLabel lbl = (JLabel)super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
				String text = null;
				// A Logical shows its readable name, the "list" marker shows a localized label,
				// and any other value falls back to its toString.
				if(value instanceof Logical log)
					text = log.getUserUnderstandableName();
				else if(value != null)
					if("list".equals(value.toString()))
						text = ResCvt.getString("DLG_DYNAFIELD_SCRIPT_LIST");
					else
						text = value.toString();
				if(text != null)
				{
					lbl.setText(text);
					lbl.setToolTipText(text);
					// The tooltip is set on the popup list too, so hovering anywhere in the list
					// shows the current entry's text.
					list.setToolTipText(text);
				}
				return lbl;
			}
		});

		_scriptCB = new CvtComboBox<>();
		_scriptCB.setRenderer(new BasicComboBoxRenderer()
		{
			@Override
			public Component getListCellRendererComponent(JList<?> list, Object value, int index, boolean isSelected, boolean cellHasFocus)
			{
				JLabel lbl = (JLabel)super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
				String text, propDesc = null;
				String tooltip;
				// A resolver may supply a description for the current data type; for a
				// ScriptItemLogProp without one, the manager's property name is used instead.
				if(value instanceof ScriptItemDataResolver)
					propDesc = ((ScriptItemDataResolver)value).getLogPropDesc(getDataType());
				if(value instanceof ScriptItemLogProp itemLogProp)
				{
					if(propDesc == null) // Si on a pas trouvé de Desc, contente toi du nom de technique de la propriété.
						propDesc = _mng.getPropertyName(getDataType(), itemLogProp.getLogProp());

					text = itemLogProp.getScriptCode();
					tooltip = text;
				}
				else if(value instanceof ScriptItemDataResolver itemData)
				{
					text = itemData.getScriptCode();
					tooltip = text;
				}
				else if(value instanceof ScriptMode scriptMode)
				{
					text = scriptMode.getRess();
					tooltip = scriptMode.getTooltip();
				}
				else
				{
					text = (value != null) ? value.toString() : "";
					tooltip = (value != null) ? value.toString() : null;
				}
				// The description is appended in parentheses, e.g. code "value" with description
				// "Valeur" renders as "value (Valeur)".
				if(text != null && propDesc != null)
					text += " (" + propDesc + ")";
				lbl.setText((text != null) ? text : "");
				if(tooltip != null)
					lbl.setToolTipText(tooltip);
				return lbl;
			}
		});

		// Panel des champs possibles
		JTextPane possibleFields = new JTextPane();
		possibleFields.setContentType("text/html");
		possibleFields.setEditable(false);
		possibleFields.setText(ResCvt.getString("DLG_DYNAFIELD_POSSIBLE_FIELDS"));

		// Panel template de la liste
		_templateTextArea = new CvtJTextArea(3, 0);
		// Shows "$name : $desc" as a hint while the template is empty.
		_templateTextArea.installDecorator(new JTextComponentHint(_templateTextArea, "$name : $desc"));

		// Layout principale
		CvtJPanel main = new CvtJPanel();

		CvtJPanel cbPanel = new CvtJPanel();
		cbPanel.add(_dataTypeCB, new GBC(0, 0).setAnchor(GBC.WEST).setFill(GBC.HORIZONTAL).setInsets(1, 1, 1, 1));
		cbPanel.add(_logicalsCB, new GBC(1, 0).setAnchor(GBC.WEST).setFill(GBC.HORIZONTAL).setInsets(1, 1, 1, 1));
		cbPanel.add(_scriptCB, new GBC(2, 0).setAnchor(GBC.WEST).setFill(GBC.HORIZONTAL).setInsets(1, 1, 1, 1));

		main.add(cbPanel, new GBC(0, 0).setWeight(100, 0).setFill(GBC.HORIZONTAL));

		// Panel de config des champs
		_fieldPanel = new CvtJPanel();
		_fieldPanel.setBorder(BorderFactory.createTitledBorder(ResCvt.getString("DLG_DYNAFIELD_CONFIG_FIELDS")));
		possibleFields.setBackground(main.getBackground());
		_fieldPanel.add(possibleFields, new GBC(0, 0).setWeight(100, 100).setAnchor(GBC.CENTER).setFill(GBC.BOTH));
		_fieldPanel.add(new JScrollPane(_templateTextArea), new GBC(0, 1).setWeight(100, 100).setAnchor(GBC.CENTER).setFill(GBC.HORIZONTAL));
		main.add(_fieldPanel, new GBC(0, 1, 3, 1).setWeight(100, 100).setAnchor(GBC.CENTER).setFill(GBC.BOTH));
		// Hidden until the "list" marker is chosen; chgLogical toggles it.
		_fieldPanel.setVisible(false);

		main.setBorder(BorderFactory.createEmptyBorder(10, 10, 5, 10));
		classicInit(main);
	}

	@Override
	protected void copyToCtrl()
	{
		super.copyToCtrl();

		// Sélectionne par défaut le premier élément.
		_dataTypeCB.setSelectedIndex(0);
		_logicalsCB.setSelectedIndexCvt(0);

		// The completion provider is a single shared instance; it is registered on the template
		// area each time the controls are filled.
		ScriptListValuesIntelliHints.getInstance().registerComponent(_templateTextArea);
		_templateTextArea.setAutoCompletionManager(ScriptListValuesIntelliHints.getInstance());

		// Runs after the defaults so the parsed values take precedence.
		if(userScript != null)
			updateFromScript(userScript);

		pack();

	}

	/**
	 * Action quand on change le type de donnée.
	 */
	protected void chgDataType()
	{
		// Trie la liste des logiques
		TreeSet<Object> logSet = new TreeSet<>((o1, o2) ->
		{
			// Logicals sort by readable name and anything else sorts after them; two Logicals with
			// equal names compare as 0, so the set keeps only one of them.
			if(o1 instanceof Logical && o2 instanceof Logical)
			{
				Logical log1 = ((Logical)o1);
				Logical log2 = ((Logical)o2);
				return log1.getUserUnderstandableName().compareTo(log2.getUserUnderstandableName());
			}
			else if(o1 instanceof Logical)
				return -1;
			else
				return 1;
		});

		Collection collec = _mng.logicals(getDataType());
		logSet.addAll(collec);
		// The "list" marker is always present and always sorts last.
		logSet.add("list");

		_logicalsCB.setModel(new DefaultComboBoxModel<>(logSet.toArray(new Object[0])));

		_fieldPanel.setVisible(false);

		// Change les logicalités.
		if(_mng.size(getDataType()) > 0)
		{
			// The script combo is first filled from the type's first logical; chgLogical below
			// then refills it for whatever is actually selected.
			Logical firstLogical = _mng.get(getDataType(), 0);
			// Récupere les champs possibles d'une de la propri
			List<ScriptItemDataResolver> scripts = new ArrayList<>(ScriptItemDataResolverMng.getInstance().getApplicableScript(firstLogical));
			_scriptCB.setModel(new DefaultComboBoxModel<>(scripts.toArray(new Object[0])));
		}
		else
			_scriptCB.setModel(new DefaultComboBoxModel<>());
		chgLogical();
		pack();

	}

	protected void chgLogical()
	{
		Object selectedLog = _logicalsCB.getSelectedItem();
		// The marker is compared as a string, so a Logical can never match here.
		boolean isList = "list".equals(selectedLog);
		_fieldPanel.setVisible(isList);

		// Change la liste des propriété pour le type de donnée.
		if(isList)
		{
			Set<ScriptMode> getAvailableModes = _mng.getScriptModes(getDataType());
			_scriptCB.setModel(new DefaultComboBoxModel<>(getAvailableModes.toArray(new Object[0])));
			// The first logical of the type, or null when there is none, seeds the completion
			// provider for the template.
			Logical log = _mng.size(getDataType()) > 0 ? (Logical)_mng.collect(getDataType()).iterator().next() : null;
			ScriptListValuesIntelliHints.getInstance().init(getDataType(), log);
		}
		else if(selectedLog instanceof Logical)
		{
			List<Object> scripts = new ArrayList<>(ScriptItemDataResolverMng.getInstance().getApplicableScript(selectedLog));
			_scriptCB.setModel(new DefaultComboBoxModel<>(scripts.toArray(new Object[0])));
		}
		else
			throw new IllegalAccessError("Unknown object in script : " + (selectedLog != null ? selectedLog.toString() : "<null>"));
		pack();
	}

	/**
	 * Récupere le type de donnée utilisé.
	 */
	protected int getDataType()
	{
		// Unboxing fails with a NullPointerException if no type is selected.
		return (int)_dataTypeCB.getSelectedItem();
	}

	public ScriptItemDataBox setMng(DataManager mng)
	{
		// Returns this so the call can be chained after the constructor.
		_mng = mng;
		return this;
	}

	/**
	 * Met à jour les ref en fonction du script.
	 *
	 * @param script
	 */
	private void updateFromScript(String script)
	{
		// The data form is tried first; a null result means the script is taken as a list form.
		// For the data form params are [type, filterType, filter, value]; for the list form [type,
		// mode, template].
		String[] params = ScriptParser.getDataParams(script);
		boolean isList = params == null;
		if(params == null)
			params = ScriptParser.getListParams(script);

		if(params == null)
			return;
		try
		{
			String dataTypeStr = params[0];
			// Stays -1 when no type has the parsed short name, in which case the type combo keeps
			// its current selection.
			int dataTypeScript = -1;
			for(int dataType : _mng.getTypesLogical())
				if(_mng.getTypeShortName(dataType).equals(dataTypeStr))
				{
					dataTypeScript = dataType;
					break;
				}
			if(dataTypeScript != -1)
				_dataTypeCB.setSelectedItem(dataTypeScript);

			if(isList)
			{
				// Selecting the marker triggers the list branch of chgLogical, so the script combo
				// holds modes before one is matched below.
				_logicalsCB.setSelectedItemCvt("list");
				String modeStr = params[1];
				String contentStr = params[2];
				ScriptMode mode = null;
				for(ScriptMode scrpt : _mng.getScriptModes(dataTypeScript))
					if(scrpt.getScriptKey().equals(modeStr))
					{
						mode = scrpt;
						break;
					}

				// If no mode key matches, null is passed and the mode selection is cleared.
				_scriptCB.setSelectedItem(mode);
				_templateTextArea.setText(contentStr);
			}
			else
			{
				String filterType = params[1];
				String filter = params[2];
				// Only a filter wrapped in single quotes on both ends is passed through
				// AlbiziaEngineManager.unQuote.
				if(filter.startsWith("'") && filter.endsWith("'"))
					filter = AlbiziaEngineManager.unQuote(filter);

				// Charge la logicality
				if(filterType.equals("id"))
					_logicalsCB.setSelectedItemCvt(_mng.findById(dataTypeScript, Integer.parseInt(filter)));
				else if(filterType.equals("name"))
				{
					Logical log = _mng.findByName(dataTypeScript, filter);
					_logicalsCB.setSelectedItemCvt(log);
				}

				// Récupere les champs possibles d'une de la propri
				String value = params[3];
				// Searches whatever resolvers the logical selection just put in the script combo,
				// choosing the first whose script code equals the parsed value.
				for(int i = 0; i < _scriptCB.getModel().getSize(); i++)
				{
					Object obj = _scriptCB.getModel().getElementAt(i);
					if(obj instanceof ScriptItemDataResolver logProp && logProp.getScriptCode().equals(value))
					{
						_scriptCB.setSelectedItem(logProp);
						break;
					}
				}
			}
		}
		catch(Exception error)
		{
			// Any parsing error is logged and the controls keep whatever was set before it.
			Loggeur.log(Level.SEVERE, error);
		}
	}

	public String getScript()
	{
		StringBuilder script = new StringBuilder();
		script.append("$data");
		script.append(".");

		// Ajoute le nom du type
		script.append(_mng.getTypeShortName((Integer)_dataTypeCB.getSelectedItem()));
		script.append(".");

		// Ajoute le filtre.
		Object obj = _logicalsCB.getSelectedItem();
		// With no logical selected the partly built text is dropped and an empty string is
		// returned.
		if(obj == null)
			return "";
		if(obj instanceof Logical log)
		{
			Object key = log.getKey();
			// A CvtLong key produces an id filter and any other key a name filter; the key is
			// written with its toString and no quotes.
			boolean isIDFilter = key instanceof CvtLong;
			if(isIDFilter)
				script.append("id");
			else
				script.append("name");

			script.append("(");
			script.append(key);
			script.append(")");
		}
		else
			script.append("list");

		// Example: type short name "stone", a Logical with a CvtLong key printing 12 and script
		// code "value" give "$data.stone.id(12).value ".
		script.append(".");

		// Ajoute le nom de la propriété à scripter.
		Object selectedScript = _scriptCB.getSelectedItem();
		if(selectedScript instanceof String)
			script.append(selectedScript);
		else if(selectedScript instanceof ScriptMode mode)
			script.append(mode.getScriptKey());
		else if(selectedScript instanceof ScriptItemDataResolver scriptItemData)
			script.append(scriptItemData.getScriptCode());

		// The list form adds the template in parentheses, e.g. "$data.stone.list.<mode key>($name
		// : $desc) ".
		if(!(obj instanceof Logical))
		{
			script.append("(");
			script.append(_templateTextArea.getText());
			script.append(")");
		}
		// Ajoute un espace à la fin.
		script.append(" ");
		return script.toString();
	}

	/**
	 * Completion provider for the list template, shared as a lazily created singleton; init must
	 * be called with the current type and logical before hints are useful.
	 */
	private static class ScriptListValuesIntelliHints extends AbstractTextCompletionList
	{
		private int _dataType;
		private Logical _log;
		/**
		 * A per-type cache of field assists, passed to ScriptListIntelliHints.getFieldAssists; it
		 * is created in the constructor, which getInstance runs only once.
		 */
		private static Map<Integer, List<ScriptEndTextAssistChoice>> __dataPropertyAsists;

		//----------------------------------------------------------------------
		private static ScriptListValuesIntelliHints __instance;

		public static ScriptListValuesIntelliHints getInstance()
		{
			if(__instance == null)
			{
				__instance = new ScriptListValuesIntelliHints();
				__instance.initInstance();
			}
			return __instance;
		}

		private ScriptListValuesIntelliHints()
		{
			__dataPropertyAsists = new HashMap<>();
		}

		public void init(int dataType, Logical log)
		{
			_dataType = dataType;
			_log = log;
		}

		@Override
		protected boolean updateHints(JTextComponent jTextComponent, String context, boolean forceUpdate)
		{
			// No hints are offered when there is neither a logical nor a cached entry for the data
			// type.
			if(_log == null && !__dataPropertyAsists.containsKey(_dataType))
				return false;

			// Unless the update is forced, an empty or null context gives no hints.
			if(!forceUpdate)
				if(context == null || context.isEmpty())
					return false;

			List<ScriptEndTextAssistChoice> list = ScriptListIntelliHints.getFieldAssists(__dataPropertyAsists, _dataType, _log, true);

			List<ScriptEndTextAssistChoice> possibleValues = new ArrayList<>();
			// Keeps only assists whose code starts with the typed context; for example, context
			// "$n" keeps "$name" but not "$desc".
			for(ScriptEndTextAssistChoice script : list)
				if(script.getCode().startsWith(context))
					possibleValues.add(script);

			// Returning false with no match leaves the previously set list data unchanged.
			if(possibleValues.isEmpty())
				return false;
			setListData(possibleValues.toArray(new ScriptEndTextAssistChoice[possibleValues.size()]));
			return true;
		}
	}
}
