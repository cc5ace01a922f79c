package Cvt.UseMode;

import Cvt.Appl;
import Cvt.Ctrl.CvtJLabel;
import Cvt.Option.OptionItemCombo;
import Cvt.Option.OptionItemWithDoc;
import Cvt.Option.OptionManager;
import Cvt.Res.ResCvt;

import Util.Appl.Option.OptionsToolsInterface;
import Util.Exception.DialogException;
import Util.Swing.CvtJPanel;
import Util.Swing.GBC;
import Util.Swing.combo.CvtComboBox;

import java.awt.GridBagConstraints;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.border.EmptyBorder;

/**
 * Option de choix du mode d'utilisation sous forme de Combobox.
 *
 */
public class OptionItemUseModeCombo extends OptionItemCombo implements OptionItemWithDoc
{
	private final OptionItemUseModeDelegate _del;
	private final UseMode[] _possibleModes;
	
	public OptionItemUseModeCombo(OptionManager optionManager, int optionType, UseMode...possibleModes)
	{
		// The combo lists the UseMode objects themselves; the stored option is each mode's key.
		super("OPTION_TAB_004_USEMODE", optionType, "OPTION_OPTION_USEMODE", possibleModes, "UseMode", "UseModeChoice");
		_possibleModes = possibleModes;
		_del = new OptionItemUseModeDelegate(optionManager);
	}

	/**
	 * Panels for all modes are built on the first call only; later calls pass false.
	 */
	private boolean created = false;
	@Override public void createPanel()
	{
		for(UseMode mode : _possibleModes)
			_del.createUseModePanel(mode, getOptionProvider(), !created);

		created = true;
		this.initPanel();
		this.refreshToolTip();
		this.refreshVisibility();
	}

	@Override protected String getToolTip()
	{
		// Localized format.
		return ResCvt.getString("OPTION_OPTION_USEMODE_DESC");
	}

	/**
	 * Documentation sous forme de liste de la valeur de l'option picklist correspondant a un mode,
	 * ces descriptions sont affichees sous forme normalisee dans le manuel d'auto-apprentissage CVT
	 * et sont extraites des ID ressources des fiches d'option
	 *
	 * @return la description documentaire des fonctions de ce mode
	 */
	@Override
	public String getDocDescription()
	{
		StringBuilder sbTab = new StringBuilder();
		sbTab.append("    <itemizedlist spacing=\"compact\">"); //$NON-NLS-1$
		sbTab.append("\n");    //$NON-NLS-1$
		for(UseMode mode : _possibleModes)
		{
			sbTab.append("      <listitem> <para>\n");    //$NON-NLS-1$
			sbTab.append("        <guilabel>");  //$NON-NLS-1$
			sbTab.append(mode.toString());
			sbTab.append("</guilabel>");  //$NON-NLS-1$
			sbTab.append(" : ");         //$NON-NLS-1$
			sbTab.append(mode.getDocDescription());
			sbTab.append("\n");    //$NON-NLS-1$
			sbTab.append("      </para> </listitem>\n");  //$NON-NLS-1$
		}
		sbTab.append("    </itemizedlist>");    //$NON-NLS-1$
		sbTab.append("\n");    //$NON-NLS-1$
		return sbTab.toString();
	}

	@Override
	protected JComboBox createCombo(Object[] translatedList)
	{
		CvtComboBox cbo = new CvtComboBox(new DefaultComboBoxModel(_possibleModes));
		cbo.setEditable(false);
		cbo.addItemListener(new ItemListener()
		{
			@Override
			public void itemStateChanged(ItemEvent ie)
			{
				// Swing sends DESELECTED for the old item before SELECTED for the new one, so the
				// old mode is reset before the new one is set up.
				if(ie.getStateChange() == ItemEvent.DESELECTED)
				{
					UseMode selMode = (UseMode)ie.getItem();
					_del.resetMode(selMode, getOptionsTools());
				}
				else if(ie.getStateChange() == ItemEvent.SELECTED)
				{
					// Only one item selected.
					UseMode selMode = (UseMode)ie.getItem();
					_del.initForMode(getAppl(), getOptionsTools(), selMode);
					_del.getConfigComponents().values().forEach(p->p.setVisible(false));
					JComponent component = _del.getConfigComponents().get(selMode);
					component.setVisible(true);
					_panel.revalidate();
				}
			}
		});

		return cbo;
	}

	@Override
	public void initPanel()
	{
		super.initPanel();
		_panel = new CvtJPanel();
		((CvtJPanel)_panel).setBorder(new EmptyBorder(1,1,1,1));
		_nameLbl = new CvtJLabel(ResCvt.getString(_labelName));
		((CvtJPanel)_panel).add(_nameLbl,      new GBC(0,0).setAnchor(GridBagConstraints.EAST).setFill(GridBagConstraints.NONE).setWeight(100, 0).setInsets(10));
		((CvtJPanel)_panel).add(_optionComponent,    new GBC(1,0).setAnchor(GridBagConstraints.WEST).setFill(GridBagConstraints.NONE).setWeight(100, 0).setInsets(10));
		// All config panels share the row below the label and combo, spanning both columns; only
		// the selected one is made visible.
		_del.getConfigComponents().values().forEach(p-> {p.setVisible(false); ((CvtJPanel)_panel).add(p, new GBC(0,1,2,1).setAnchor(GridBagConstraints.WEST).setFill(GridBagConstraints.BOTH).setWeight(100, 100)); });
	}
	
	@Override
	public OptionsToolsInterface getOptionsTools()
	{
		OptionsToolsInterface opts = super.getOptionsTools();
		
		// Falls back to application options when no document options are available.
		if(opts == null)
			opts = Appl.getAppl().getApplOptions();
		
		return opts;
	}

	/**
	 * Affectation de la nouvelle valeur
	 * @param val Le nouvel objet de cette valeur
	 */
	@Override
	protected void setComponentValue(Object val)
	{
		UseMode selMode = null;
		// An unknown key falls back to the first mode of the combo.
		for(Object m : _comboList)
		{
			if(m != null && m instanceof UseMode && ((UseMode)m).getOptKey().equals(val))
			{
				selMode = (UseMode)m;
				break;
			}
		}
		
		if(selMode == null && _possibleModes.length > 0)
			selMode = _possibleModes[0];
		final CvtComboBox cbo = (CvtComboBox)_optionComponent;
		cbo.setSelectedItemCvt(selMode);
		_del.initForMode(getAppl(), getOptionsTools(), selMode);
		JComponent component = _del.getConfigComponents().get(selMode);
		component.setVisible(true);
		_panel.revalidate();
	}

	/**
	 * Retourne la clé d'option du mode sélectionné
	 * @return La clé d'option du mode sélectionné
	 */
	@Override
	public Object getComponentValue()
	{
		JComboBox cbo = (JComboBox)_optionComponent;
		// Returns the key, not the UseMode, so the value matches what is stored in UseModeChoice.
		UseMode selMode = (UseMode)(cbo.getSelectedItem());
		return selMode.getOptKey();
	}

	/**
	 * Vérification de la saisie pour le mode sélectionné
	 * @throw DialogException Levée dans le cas d'une saisie incorrecte
	 */
	@Override
	public void verify() throws DialogException
	{
		super.verify();

		JComboBox cbo = (JComboBox)_optionComponent;
		UseMode selMode = (UseMode)(cbo.getSelectedItem());
		_del.verify(getAppl(), selMode);
	}

	/**
	 * Sauvegarde de la nouvelle valeur de l'option et de la configuration du mode sélectionné
	 * @return Toujours true
	 */
	@Override
	public boolean saveProperty()
	{
		// The option value is saved first, then the configuration of the selected mode.
		super.saveProperty();

		JComboBox cbo = (JComboBox)_optionComponent;
		UseMode selMode = (UseMode)(cbo.getSelectedItem());
		_del.saveProperty(getOptionsTools(), selMode);
		
		return true;
	}
}
