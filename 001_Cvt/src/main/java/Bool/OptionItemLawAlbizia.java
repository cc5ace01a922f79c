/*
 * Option item for a law value whose law manager, editing panel and string-to-law conversion all
 * use the "Aralia" manager key. The three overrides therefore refer to the same set of available
 * laws.
 */
package Bool;

import Bool.Law.ArlLawPanel;

import Cvt.Law.JLawPanel;
import Cvt.Law.LawManager;
import Cvt.Option.OptionItemLaw;
import Cvt.Option.PropertyUtility;
import Cvt.Option.PropertyUtilityString2Law;

/** 
 * Law option item using the Aralia law manager.
 */
public class OptionItemLawAlbizia extends OptionItemLaw {
	/**
	 * <code>OptionItemLawAlbizia</code> constructor.
	 */
	public OptionItemLawAlbizia( String ongletName, int optionType, String labelName, String key, String id) {
		super(ongletName, optionType, labelName, key, id);
	}

	@Override
	protected LawManager getLawManager() {
		return LawManager.getManager("Aralia") ;
	}

	@Override
	protected JLawPanel createLawPanel(LawManager lawMng) {
		return new ArlLawPanel(lawMng, lawMng.getAvailableLaws(), true, true) ;
	}

	@Override
	protected PropertyUtility createPropertyUtility() {
		return new PropertyUtilityString2Law(this, "Aralia") ;
	}
	
}
