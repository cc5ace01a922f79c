/*
 * Shows one labelled combobox for the solver's usage mode, which is stored in the logical's
 * "LawType" property. The combobox lists LawMode values, while the property holds a LawType. On
 * load it maps the stored law onto its mode through LawMode.of. On save it writes the chosen
 * mode's LawType back through an undoable property-change command. refreshParameter reloads the
 * value when "LawType" changes, and re-evaluates visibility and enable state when lock, reference,
 * identity or nature keys change.
 */
package SIL.Ihm.SComp.SCompSolver;

import Cvt.Cmd.CmdLogChgDataProperty;

import SIL.Doc.LawMode;
import SIL.Doc.LawType;
import SIL.Ihm.SComp.ConfigPanel;
import SIL.Ihm.UI.SComboboxForEnum;
import SIL.Res.ResSIL;

import Util.Swing.GBC;
import Util.Txt.TextWrapper;

import java.awt.GridBagConstraints;

import javax.swing.JLabel;

/**
 * 
 * Configuration globale du solver
 *
 */
public class ConfigModePanelSolver extends ConfigPanel {
	JLabel label;
	SComboboxForEnum lawComboBox;


	public ConfigModePanelSolver() {
		createLayout();
	}

	@Override
	protected void createLayout() {

		// Combobox
		lawComboBox = new SComboboxForEnum(SIL.Doc.LawMode.values(), "LawType") //$NON-NLS-1$
		{
			
			@Override
			public void updateFromLog() {
		        @SuppressWarnings("unchecked")
				LawType lawType = (LawType) ConfigModePanelSolver.this._log.getProperty(getProperty());

				// The property holds a LawType but the list holds LawMode values, so LawMode.of
				// maps the stored law onto the mode it belongs to before it is selected.
				LawMode lawMode = LawMode.of(lawType);
				setSelectedItemCvt(lawMode);

				String toolTip = lawMode.getToolTip();
				// The mode's tooltip is wrapped to HTML at a width of 50, so long descriptions
				// break into several lines.
				setToolTipText(TextWrapper.wrapToHtml(toolTip, 50));
				setSelectedItemCvt(lawMode);
			}

			@Override
			public void saveToLogical() {
				// If nothing is selected, the command below falls back to writing LawType.CST.
				LawMode lawMode = (LawMode) getSelectedItem();

				// Mise à jour de la loi "globale" (qui indique le mode d'utilisation du
				// solveur)
				CmdLogChgDataProperty cmdUpdateLog = new CmdLogChgDataProperty(ConfigModePanelSolver.this.getDoc(),
						ConfigModePanelSolver.this.getLogical(), getProperty(),
						lawMode == null ? LawType.CST : lawMode.getLawType());
				// The command is executed first and only then registered. When no command register
				// is set, the change still applies but is not recorded for undo.
				cmdUpdateLog.firstdo();
				if (ConfigModePanelSolver.this._cmdRegister != null)
					ConfigModePanelSolver.this._cmdRegister.addCommandUndo(ConfigModePanelSolver.this.getDoc(),
							cmdUpdateLog);
			}
		};

		this.__keyComponentMap.put("LawType_Config", lawComboBox); //$NON-NLS-1$

		// Labels
		this.label = new JLabel(ResSIL.getString("DLG_SIF_LAW_SOLVER")); //$NON-NLS-1$

		// The label column has a weight of 20 against 100 for the combobox column, so most extra
		// width goes to the combobox side.
		this.add(this.label, new GBC(0, 0).setAnchor(GridBagConstraints.WEST).setFill(GridBagConstraints.NONE)
				.setInsets(0, 5, 5, 0).setWeight(20.0, 100.0));
		this.add(this.lawComboBox, new GBC(1, 0).setAnchor(GridBagConstraints.WEST).setFill(GridBagConstraints.NONE)
				.setInsets(0, 5, 5, 0).setWeight(100.0, 100.0));

	}

	@Override
	public boolean updateVisibleState() {
		return updateVisibleStateFor(true, true, true);
	}

	@Override
	public boolean updateEnableState() {
		return updateEnableStateForLock();
	}

	@Override
	public void refreshUI() {
		this.label.setText(ResSIL.getString("DLG_SIF_LAW_SOLVER")); //$NON-NLS-1$
	}

    /**
     * Two separate key groups are handled here. "LawType" only reloads the values, while the lock
     * and reference keys rerun updateState to recompute visibility and enabling.
     */
    @Override
    public void refreshParameter(String key)
    {
    	if ("LawType".equals(key)) {
    		updateFromLog();
    	}
    	
    	// Le panel en totalité peut être Verrouillé.
    	// Changement du paramètre d'identicalTo ou du boolref, il faut réééevaluter l'affichage
        if ("Boolref".equals(key) || "IdenticalTo".equals(key) || "Lock".equals(key) || "LockedFile".equals(key) || "CompNature".equals(key))  //$NON-NLS-1$ //$NON-NLS-2$   //$NON-NLS-3$   //$NON-NLS-4$
        {
            updateState();
        }

    }
	
}
