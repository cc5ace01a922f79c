package Cvt.UseMode;

import Cvt.Appl;
import Cvt.Option.OptionItemCheckBool;
import Cvt.Option.OptionItemWithDoc;
import Cvt.Option.OptionManager;
import Cvt.Res.ResCvt;

import Util.Appl.Option.OptionsToolsInterface;
import Util.Exception.DialogException;
import Util.Swing.CvtCheckBox;
import Util.Swing.CvtJPanel;
import Util.Swing.GBC;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.border.EmptyBorder;

/**
 * Option de choix du mode d'utilisation sous forme de check-box.
 *
 */
public class OptionItemUseModeCheckBox extends OptionItemCheckBool implements OptionItemWithDoc
{
	private final OptionItemUseModeDelegate _del;
	private final UseMode _emptyDefaultMode;
	private final UseMode _specificMode;
	
	public OptionItemUseModeCheckBox(OptionManager optionManager, int optionType, UseMode emptyDefaultMode, UseMode specificMode)
	{
		// Stores the same UseMode/UseModeChoice option as the combo, holding the key of the
		// selected mode.
		super("OPTION_TAB_004_USEMODE", optionType, null, "UseMode", "UseModeChoice");
		_emptyDefaultMode = emptyDefaultMode;
		_specificMode     = specificMode;
		_del = new OptionItemUseModeDelegate(optionManager);
	}

	/**
	 * Configuration panels are created fresh only on the first createPanel call; later calls pass
	 * false.
	 */
	private boolean created = false;
	@Override public void createPanel()
	{
		_del.createUseModePanel(_emptyDefaultMode, getOptionProvider(), !created);
		_del.createUseModePanel(_specificMode, getOptionProvider(), !created);
		created = true;
		
		this.initPanel();
		this.refreshToolTip();
		this.refreshVisibility();
	}

	@Override protected String getToolTip()
	{
		// Localized format.
		return ResCvt.msgFormat("OPTION_USEMODE_CHECKBOX_CHOICE", _specificMode.toString());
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
		sbTab.append("    <para>");
		sbTab.append(ResCvt.msgFormat("OPTION_USEMODE_CHECKBOX_CHOICE", _specificMode.toString()));
		sbTab.append("    </para>");
		sbTab.append("    <para>");
		sbTab.append("        <guilabel>");
		sbTab.append(_specificMode.toString());
		sbTab.append("</guilabel>");  //$NON-NLS-1$
		sbTab.append(" : ");         //$NON-NLS-1$
		sbTab.append(_specificMode.getDocDescription());
		sbTab.append("    </para>");
		sbTab.append("\n");
		return sbTab.toString();
	}
	
	@Override
	public String getLabelName()
	{
		return _specificMode.getDescKey();
	}

	@Override
	protected void createComponent()
	{
		// Creation du composant Swing et de son écouteur de changement de mode.
		//
		_optionComponent = new CvtCheckBox(_specificMode.toString());
		((JCheckBox)_optionComponent).addActionListener(e -> {
			// Checked selects the specific mode, unchecked the empty default one; the mode being
			// left is reset before the new one is set up.
			UseMode mode = (((JCheckBox)_optionComponent).isSelected() ? _specificMode : _emptyDefaultMode);
			UseMode deselectMode = ((((JCheckBox)_optionComponent).isSelected())? _emptyDefaultMode  : _specificMode);
			_del.resetMode(deselectMode, getOptionsTools());
			_del.initForMode(getAppl(), getOptionsTools(), mode);
			// All config panels are hidden first so only the selected mode's panel shows.
			_del.getConfigComponents().values().forEach(p->p.setVisible(false));
			JComponent component = _del.getConfigComponents().get(mode);
			component.setVisible(true);
			_panel.revalidate();
		});
	}

	@Override
	public void initPanel()
	{
		createComponent();
		_panel = new CvtJPanel(new GridBagLayout());
		((CvtJPanel)_panel).setBorder(new EmptyBorder(1,1,1,1));
		((CvtJPanel)_panel).add(_optionComponent, new GBC(0,0));
		// Every mode's config panel shares the grid cell under the check-box; visibility picks
		// which one shows.
		_del.getConfigComponents().values().forEach(p-> {p.setVisible(false); ((CvtJPanel)_panel).add(p, new GBC(0,1).setAnchor(GridBagConstraints.WEST).setFill(GridBagConstraints.BOTH).setWeight(100, 100)); });
	}

	@Override
	public OptionsToolsInterface getOptionsTools()
	{
		OptionsToolsInterface opts = super.getOptionsTools();
		
		// With no document options the application options are used.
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
		final JCheckBox box = ((JCheckBox)_optionComponent);
		// Any value other than the specific mode's key, including null, maps to the empty default
		// mode.
		UseMode mode = (_specificMode.getOptKey().equals(val) ? _specificMode : _emptyDefaultMode);
		box.setSelected(_specificMode.getOptKey().equals(val));
		_del.initForMode(getAppl(), getOptionsTools(), mode);
		JComponent component = _del.getConfigComponents().get(mode);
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
		final JCheckBox box = ((JCheckBox)_optionComponent);
		return (box.isSelected() ? _specificMode.getOptKey() : _emptyDefaultMode.getOptKey());
	}

	/**
	 * Vérification de la saisie pour le mode sélectionné
	 * @throw DialogException Levée dans le cas d'une saisie incorrecte
	 */
	@Override
	public void verify() throws DialogException
	{
		super.verify();

		UseMode mode = (((JCheckBox)_optionComponent).isSelected() ? _specificMode : _emptyDefaultMode);
		_del.verify(getAppl(), mode);
	}

	/**
	 * Sauvegarde de la nouvelle valeur de l'option et de la configuration du mode sélectionné
	 * @return Toujours true
	 */
	@Override
	public boolean saveProperty()
	{
		super.saveProperty();

		UseMode mode = (((JCheckBox)_optionComponent).isSelected() ? _specificMode : _emptyDefaultMode);
		_del.saveProperty(getOptionsTools(), mode);
		
		return true;
	}
	
	/**
	 * Returns {empty-default mode, specific mode}, or null unless exactly two modes are given and
	 * exactly one has no default options.
	 */
	public static UseMode[] getOrderedUseMode(UseMode[] possibleModes)
	{
		// On traite que des cas avec un mode par défaut et un mode spécifique.
		// Le mode par défaut doit contenir des options par défaut vides
		// le mode spécifique doit en contenir.
		//
		if(possibleModes.length != 2)
			return null;
		
		UseMode[] orderedModes = new UseMode[2];
		
		for(UseMode mode : possibleModes)
		{
			if(mode.getDefaultOptions().isEmpty())
			{
				if(orderedModes[0] != null)
					return null;
				
				orderedModes[0] = mode;
			}
			else
			{
				if(orderedModes[1] != null)
					return null;
				
				orderedModes[1] = mode;
			}
		}
		
		return orderedModes;
	}
}
