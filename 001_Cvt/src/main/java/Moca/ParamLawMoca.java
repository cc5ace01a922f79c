/*
 * Law parameter whose clone creates an empty instance and copies this one into it through the
 * inherited copy.
 */
package Moca;

import Cvt.Law.Law;
import Cvt.Law.LawManager;
import Cvt.Law.ParamLaw;

public class ParamLawMoca extends ParamLaw {

	public ParamLawMoca() {
		super();
	}

	public ParamLawMoca(int id, LawManager mng, Law value) {
		super(id, mng, value);
	}

	@Override
	public ParamLawMoca clone() {
		ParamLawMoca duplic = new ParamLawMoca();
		duplic.copy(this);
		return duplic;
	}
}
