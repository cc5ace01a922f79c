/*
 * Edit dialog of a CCF: header with number, name and type, a description, and tabs that depend on
 * the chosen type. Each CCF type gets its own TypeItem with a factors panel and up to two law
 * panels. copyToCtrl initializes every item from the shared laws and factors and shows the item
 * matching _typeCCF. copyFromCtrl reads back from the selected item only. Commands made by the
 * panels go into _cmds, so setCmds must be called before copyToCtrl; on cancel they are undone.
 */
package Bool.Ihm;

import Bool.Doc.CCFType;
import Bool.Doc.Factor;
import Bool.Doc.FailureMode;
import Bool.Law.ArlLawPanel;
import Bool.Res.ResAralia;
import Bool.Tables.PanelSelectFailureModes;

import Cvt.Box.BoxEditLogNameIDDesc;
import Cvt.Box.SelectLogs.PanelSelectLogicals;
import Cvt.Cmd.CmdArray;
import Cvt.Law.JLawPanel;
import Cvt.Law.Law;
import Cvt.Law.LawManager;
import Cvt.Logical.DataTypes;
import Cvt.Logical.LogSet;
import Cvt.Logical.Logical;
import Cvt.Res.ResCvt;
import Cvt.TableLog.ModelTableLogLightAbstract;
import Cvt.TableLog.PanelEditLogSet;

import Util.Exception.DialogException;
import Util.Swing.CvtJPanel;
import Util.Swing.GBC;

import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.Window;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;

/**
 * Edit dialog of CCF.
 */
public class BoxEditCCF extends BoxEditLogNameIDDesc
{
	// In
	private CmdArray _cmds;

	// data non present dans ihmelementpanel
	public Law _law;
	/**
	 * Second (non-lethal) law, edited by the second law panel of types that have one, such as BFR.
	 */
	public Law _law2;

	/**
	 * Chooses the item shown by copyToCtrl; copyFromCtrl sets it from the combo.
	 */
	public CCFType _typeCCF;

	/**
	 * Given to the factors panel of every item in copyToCtrl; replaced by the selected panel's
	 * factors in copyFromCtrl.
	 */
	public List<Factor> _factorsCCF;

	/**
	 * Filled in copyFromCtrl from the events panel.
	 */
	public List<Logical> _logicals;

	protected JComboBox _ctrlType;

	protected JTabbedPane _tabbedPane;

	protected PanelEditLogSet _panelLogSet;

	/**
	 * When false, the events tab is never added, so the impacted events cannot be edited; it takes
	 * effect at the next tab rebuild.
	 */
	private boolean _allowImpactedChange = true;


	public BoxEditCCF(Window parent)
	{
		super(parent);

	}


	public void setAllowImpactedChange(boolean allowImpactedChange)
	{
		_allowImpactedChange = allowImpactedChange;
	}


	/**
	 * Header, description and tab pane are stacked in rows 0 to 2; only the tab pane grows
	 * vertically. The tabs themselves are added later by changeTypeItem.
	 */
	@Override
	protected JComponent createPanel()
	{
		JComponent panelHeader = createHeaderPanel();


		JPanel panelDesc = createDescPanel();
		panelDesc.setMinimumSize(new Dimension(0, 100));
		panelDesc.setPreferredSize(new Dimension(0, 100));

		// Init the panel of assocation
		_panelLogSet = new PanelEditLogSet() {
			@Override
			protected PanelSelectLogicals createPanelSelectLogicals()
			{
				return new PanelSelectFailureModes();
			}


			@Override
			protected ModelTableLogLightAbstract createModel()
			{

				return new ModelTableLogLightAbstract() {

					@Override
					protected Object[] getColumnIdentifiers()
					{
						return new Object[] {
								ResCvt.getString("GLOBAL_TYPE"),
								ResCvt.getString("GLOBAL_NAME"),
								ResCvt.getString("GLOBAL_DESCRIPTION") };
					}


					@Override
					protected Object[] getRowValues(Logical log)
					{
						return new Object[] {
								log.getDoc().getLogicalManager().getTypeName(log.getDataType()),
								log.getProperty("Name"),
								log.getProperty("Desc") };
					}
				};

			}

		};

		_panelLogSet.setName(ResCvt.getString("CCF_EVENTS"));
		_panelLogSet.setAllowedFilter(FailureMode.ALLOWED_FILTER);
		_panelLogSet.doCreate();

		_tabbedPane = new JTabbedPane();

		JPanel panel = new CvtJPanel();
		int grdy = 0;

		panel.add(panelHeader, new GBC(0, grdy++).setInsets(5, 5, 0, 5).setFill(GBC.HORIZONTAL).setAnchor(GBC.NORTHWEST).setWeight(100.d, 0.d));

		panel.add(panelDesc, new GBC(0, grdy++).setInsets(0, 5, 5, 5).setFill(GBC.HORIZONTAL).setAnchor(GBC.NORTHWEST).setWeight(100.d, 0.d));

		panel.add(_tabbedPane, new GBC(0, grdy++).setInsets(0, 5, 0, 5).setFill(GBC.BOTH).setAnchor(GBC.NORTHWEST).setWeight(100.d, 100.d));

		return panel;
	}


	/**
	 * Create the header controls of the CCF : number, name and type
	 */
	private JPanel createHeaderPanel()
	{
		// Must run first, since ctrlID, automaticNamePanel and ctrlName used below are created by
		// it.
		createCtrlComponents();

		// The six cells fill row by row: number label and ID, automatic-name panel and name, type
		// label and combo.
		JPanel lbl = new JPanel(new GridLayout(3, 2));

		lbl.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
		lbl.add(new JLabel(ResCvt.getString("GLOBAL_NUMBER")));
		lbl.add(ctrlID);
		lbl.add(automaticNamePanel);

		lbl.add(ctrlName);

		_ctrlType = new JComboBox();
		// One item per CCFType, in enum order; each keeps its own panels, so switching type does
		// not lose another type's controls.
		for (CCFType type : CCFType.values()) {
			TypeItem item = createItem(type);
			_ctrlType.addItem(item);
		}
		_ctrlType.addItemListener(new ItemListener() {
			@Override
			public void itemStateChanged(ItemEvent e)
			{
				// The listener also fires for the item losing selection; acting only on SELECTED
				// rebuilds the tabs once per change.
				if (e.getStateChange() != ItemEvent.SELECTED)
				{
					return;
				}

				TypeItem item = (TypeItem) e.getItem();

				changeTypeItem(item);

			}
		});

		lbl.add(new JLabel(ResCvt.getString("GLOBAL_TYPE")));
		lbl.add(_ctrlType);

		return lbl;
	}


	/**
	 * Rebuilds the tabs from scratch: factors, then lethal law, then non-lethal law as the type
	 * needs, then events if allowed. With a null item only the events tab can appear.
	 */
	private void changeTypeItem(TypeItem item)
	{
		_tabbedPane.removeAll();

		if (item != null)
		{
			// The factors panel's controls are reloaded each time its type is shown.
			item._params.copyToCtrl(); //importer les données
			_tabbedPane.addTab(ResAralia.getString("DLG_CCF_FACTORS"), item._params);

			CCFType ccfType = item._type;

			if (ccfType.hasLethalLaw())
			{
				String firstLawtabTitle;
				// BFR titles its first law tab as the lethal law; other types use the generic law
				// title.
				if (item._type == CCFType.BFR)
				{
					firstLawtabTitle = ResAralia.getString("DLG_LAW_BFR_LETHAL_LAW"); // "Lethal law"
				}
				else
				{
					firstLawtabTitle = ResCvt.getString("GLOBAL_LAW");
				}

				_tabbedPane.addTab(firstLawtabTitle, item._ctrlLaw);
			}
			if (ccfType.hasNonLethalLaw())
			{
				_tabbedPane.addTab(ResAralia.getString("DLG_LAW_BFR_NONLETHAL_LAW"), item._ctrlLaw2);
			}
		}

		if (_allowImpactedChange)
		{
			_tabbedPane.addTab(ResAralia.getString("OPTION_TAB_EVENTS"), _panelLogSet);
		}

		// Revalidate then pack so the dialog resizes to the new set of tabs.
		revalidate();
		pack();
	}


	/**
	 * MGL, both alpha-factor types and phi-factor share the factors-table builder. A type without
	 * a case fails the assertion when assertions are on and returns null otherwise.
	 */
	private TypeItem createItem(CCFType type)
	{

		switch (type)
		{
			case BETA_TOTAL:
				return createItemBetaTotal();

			case BETA_FACTOR:
				return createItemBetaNuclear();

			case MGL:
				return createItemFactorsTable(type);

			case ALPHA_FACTOR:
			case ALPHA_FACTOR_STAGGERED:
				return createItemFactorsTable(type);

			case PHI_FACTOR:
				return createItemFactorsTable(type);

			case BFR:
				return createItemBFR();

			case SHOCK_MODEL:
				return createItemShockModel();

			case SHOCK_MODEL_TOTAL:
				return createItemShockModelTOTAL();
			default:
				assert (false);
				return null;

		}

	}


	/**
	 * This item has no law panel, so copyToCtrl skips law setup for it.
	 */
	private TypeItem createItemBetaTotal()
	{
		BoxEditCCFParamsPanel panelBeta = new BoxEditCCFParamsPanel();
		panelBeta.doCreate();

		TypeItem typeItem = new TypeItem();
		typeItem._type = CCFType.BETA_TOTAL;
		typeItem._params = panelBeta;
		typeItem._ctrlLaw = null;

		return typeItem;
	}


	private TypeItem createItemBetaNuclear()
	{
		BoxEditCCFParamsPanel panelBeta = new BoxEditCCFParamsPanel();
		panelBeta.doCreate();

		JLawPanel ctrlLaw = new ArlLawPanel(LawManager.getManager("Aralia"), false);
		ctrlLaw.doCreate();

		TypeItem typeItem = new TypeItem();
		typeItem._type = CCFType.BETA_FACTOR;
		typeItem._params = panelBeta;
		typeItem._ctrlLaw = ctrlLaw;

		return typeItem;
	}


	private TypeItem createItemFactorsTable(CCFType ccfType)
	{
		BoxEditCCFParamsPanel factorsPanel = new BoxEditCCFParamsPanel();
		factorsPanel.doCreate();

		JLawPanel ctrlLaw = new ArlLawPanel(LawManager.getManager("Aralia"), false);
		ctrlLaw.doCreate();

		TypeItem typeItem = new TypeItem();
		typeItem._type = ccfType;
		typeItem._params = factorsPanel;
		typeItem._ctrlLaw = ctrlLaw;

		return typeItem;
	}


	/**
	 * The only item built with two law panels; the second is bound to _law2 in copyToCtrl.
	 */
	private TypeItem createItemBFR()
	{
		BoxEditCCFParamsPanel panelBeta = new BoxEditCCFParamsPanel();
		panelBeta.doCreate();

		JLawPanel ctrlLaw = new ArlLawPanel(LawManager.getManager("Aralia"), false);
		ctrlLaw.doCreate();

		JLawPanel ctrlLaw2 = new ArlLawPanel(LawManager.getManager("Aralia"), false);
		ctrlLaw2.doCreate();

		TypeItem typeItem = new TypeItem();
		typeItem._type = CCFType.BFR;
		typeItem._params = panelBeta;
		typeItem._ctrlLaw = ctrlLaw;
		typeItem._ctrlLaw2 = ctrlLaw2;

		return typeItem;

	}


	private TypeItem createItemShockModel()
	{
		BoxEditCCFParamsPanel panelBeta = new BoxEditCCFParamsPanel();
		panelBeta.doCreate();

		TypeItem typeItem = new TypeItem();
		typeItem._type = CCFType.SHOCK_MODEL;
		typeItem._params = panelBeta;

		JLawPanel ctrlLaw = new ArlLawPanel(LawManager.getManager("Aralia"), false);
		ctrlLaw.doCreate();

		typeItem._ctrlLaw = ctrlLaw;
		return typeItem;
	}


	private TypeItem createItemShockModelTOTAL()
	{
		BoxEditCCFParamsPanel panelBeta = new BoxEditCCFParamsPanel();
		panelBeta.doCreate();

		TypeItem typeItem = new TypeItem();
		typeItem._type = CCFType.SHOCK_MODEL_TOTAL;
		typeItem._params = panelBeta;

		JLawPanel ctrlLaw = new ArlLawPanel(LawManager.getManager("Aralia"), false);
		ctrlLaw.doCreate();

		typeItem._ctrlLaw = ctrlLaw;
		return typeItem;
	}


	@Override
	public String getJavaHelpID()
	{
		return "AideCCF";
	}


	/**
	 * Set the list of commands used by the edit panels of this box.
	 * @param cmds The commands passed in parameter
	 */
	public void setCmds(CmdArray cmds)
	{
		_cmds = cmds;
	}


	/**
	 * Laws that are still null are created through the Aralia law manager, so each law panel has a
	 * law to edit. The first law panel of every item receives the same _law, and every second law
	 * panel the same _law2.
	 */
	@Override
	protected void copyToCtrl()
	{

		super.copyToCtrl();


		if (_law == null)
		{
			_law = LawManager.getManager("Aralia").createLaw(-1);
		}

		if (_law2 == null)
		{
			_law2 = LawManager.getManager("Aralia").createLaw(-1);
		}

		_panelLogSet.init(mng, (LogSet) log, DataTypes.EVENTS, DataTypes.BLOCS, DataTypes.LINKS_NET, DataTypes.NODES, DataTypes.ETREE_BARRIER_LAWS, DataTypes.RISK_STATE);
		_panelLogSet.setAllowedFilter(FailureMode.ALLOWED_FILTER);

		// All items are initialized, not only the selected one, so any type picked later in the
		// combo shows ready panels.
		int size = _ctrlType.getItemCount();
		for (int i = 0; i < size; i++)
		{
			TypeItem typeItem = (TypeItem) _ctrlType.getItemAt(i);

			if (typeItem._ctrlLaw != null)
			{
				typeItem._ctrlLaw.init(mng, _cmds, _law, log);
				typeItem._ctrlLaw.copyToCtrl();
			}

			if (typeItem._ctrlLaw2 != null)
			{
				typeItem._ctrlLaw2.init(mng, _cmds, _law2, log);
				typeItem._ctrlLaw2.copyToCtrl();
			}

			typeItem._params.init(mng, _cmds, typeItem._type);
			typeItem._params.setFactors(_factorsCCF);
			typeItem._params.copyToCtrl();
		}

		TypeItem goodItem = null;

		// Finds the item whose type equals _typeCCF; with no match goodItem stays null and only
		// the events tab may appear.
		for (int i = 0; i < size; i++)
		{
			TypeItem typeItem = (TypeItem) _ctrlType.getItemAt(i);
			if (typeItem._type == _typeCCF)
			{
				goodItem = typeItem;
				break;
			}
		}

		_ctrlType.setSelectedItem(goodItem);
		// Called directly because the combo fires no selection event when the item is already
		// selected.
		changeTypeItem(goodItem);

		revalidate();
		pack();
	}


	/**
	 * Reads only the selected item, in order: events, type, lethal law, non-lethal law, factors.
	 * An invalid law throws before the factors are read, after _logicals and _typeCCF are already
	 * updated.
	 */
	@Override
	protected void copyFromCtrl() throws DialogException
	{
		super.copyFromCtrl();

		_logicals = new ArrayList<>(_panelLogSet.getLogicals());

		TypeItem typeItem = (TypeItem) _ctrlType.getSelectedItem();

		_typeCCF = typeItem._type;
		// A type without a lethal law clears _law, while a type without a non-lethal law leaves
		// _law2 as it was.
		if (!_typeCCF.hasLethalLaw())
		{
			_law = null;
		}
		else
		{
			typeItem._ctrlLaw.copyFromCtrl();
			Law lethallaw = typeItem._ctrlLaw.getLaw();
			if (lethallaw == null)
			{
				throw new DialogException(ResCvt.getString("DLG_MSG_INVALID_LAW"), typeItem._ctrlLaw); // message d'erreur
			}
			_law = lethallaw;
		}

		if (_typeCCF.hasNonLethalLaw())
		{
			typeItem._ctrlLaw2.copyFromCtrl();
			Law nonLethallaw = typeItem._ctrlLaw2.getLaw();
			if (nonLethallaw == null)
			{
				throw new DialogException(ResCvt.getString("DLG_MSG_INVALID_LAW"), typeItem._ctrlLaw2); // message d'erreur
			}
			_law2 = nonLethallaw;
		}

		assert (typeItem._params != null);

		// If there is no factors panel, the factors become an empty list.
		if (typeItem._params != null)
		{
			typeItem._params.copyFromCtrl();
			_factorsCCF = typeItem._params.getFactors();
		}
		else
		{
			_factorsCCF = new ArrayList<>();
		}

	}


	/**
	 * One combo entry per CCF type; toString gives the text the combo shows.
	 */
	private class TypeItem
	{
		BoxEditCCFParamsPanel _params;
		JLawPanel _ctrlLaw;
		JLawPanel _ctrlLaw2;
		CCFType _type;


		@Override
		public String toString()
		{
			return _type.toString();
		}

	}


	/**
	 * Undo the commands done while editing when the box is canceled.
	 */
	@Override
	protected void onCancel()
	{
		super.onCancel();

		_cmds.undo();
		// Cleared after undo so the same commands are not undone again.
		_cmds.clear();
	}

}
