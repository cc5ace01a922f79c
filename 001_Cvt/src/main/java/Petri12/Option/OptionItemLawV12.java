/*
 * Binds a law option item to the law manager and editor panel registered under "Delay12": the
 * manager lookup, the panel built from it and the string-to-law property utility all use that same
 * key.
 */
package Petri12.Option;

import Cvt.Law.JLawPanel;
import Cvt.Law.LawManager;
import Cvt.Option.OptionItemLaw;
import Cvt.Option.PropertyUtility;
import Cvt.Option.PropertyUtilityString2Law;

import Petri12.MoK12LawPanel;

public class OptionItemLawV12 extends OptionItemLaw {
	public OptionItemLawV12(String ongletName, int optionType, String labelName, String key, String id) {
		super(ongletName, optionType, labelName, key, id);
	}

	@Override
	protected LawManager getLawManager() {
		return LawManager.getManager("Delay12");
	}

	@Override
	protected JLawPanel createLawPanel(LawManager lawMng) {
		return new MoK12LawPanel(lawMng);
	}

	@Override
	protected PropertyUtility createPropertyUtility() {
		return new PropertyUtilityString2Law(this, "Delay12");
	}
}
