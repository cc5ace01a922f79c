package SIL.Ihm.SArch.SChanel;

import Cvt.Appl;
import Cvt.Logical.Logical;

import SIL.Doc.LogSILBDDVariable;
import SIL.Doc.SPart;
import SIL.Ihm.SPanelTabForBDDVariable;

import Util.Swing.GBC;

import java.util.ArrayList;
import java.util.List;

import javax.swing.JPanel;

/**
 * Solver channel panel; it has no detail panels and lists no sons.
 */
public class SChanelSolversPanel extends SChanelPanel {

	public SChanelSolversPanel(Appl appl) {
		super(appl, SPart.PartID.SOLVERS,
				"DLG_ARCH_CFG_NUMBER_OF_SOLVERS",
				"DLG_ARCH_CFG_BETA_SOLVERS", "DLG_ARCH_CFG_BETA_SOLVERS_TOOLTIP");
	}
	@Override
	// override to add a blank panel used to expand the panel horizontally
	protected JPanel createConfigLine() {
		JPanel panel = super.createConfigLine();

		// Create a blank panel that will expand horizontally
		panel.add(new JPanel(), new GBC(3, 0).setAnchor(GBC.WEST).setInsets(0).setFill(GBC.HORIZONTAL)
				.setWeight(100, 0));
		return panel;
	}

	@Override protected SPanelTabForBDDVariable createNewPanel(Logical log) {
		return null;
	}

	@Override protected List<LogSILBDDVariable> getSonsList() {
		// in solvers chanel panel, no sons are listed
		return new ArrayList<>();
	}
}
