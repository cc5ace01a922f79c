/*
 * Narrows the generic ClassLogChecker so that it only checks component logicals. A component is
 * skipped when it carries a boolean reference, or when it is identical to another component unless
 * setCheckIdenticalTo(true) was called; the remaining cases go to the parent's own test.
 */
package SIL.Doc;

import Bool.BooleanReferenceUtils;
import Bool.WithBooleanReference;

import Cvt.Check.ClassLogChecker;
import Cvt.Logical.Logical;

public class SCompLogChecker extends ClassLogChecker {

	private boolean checkIdenticalTo = false;

	public SCompLogChecker(String prop, String userKeyName, Class<? extends LogSILBDDVariable> logClass) {
		// Both constructors pass the same fixed value 500 to the parent; the second one fixes the
		// class to SLogComponent.
		super(500, prop, userKeyName, logClass);
	}

	public SCompLogChecker(String prop, String userKeyName) {
		super(500, prop, userKeyName, SLogComponent.class);
	}

	@Override
	public boolean canCheck(Logical log) {
		// The type test must come first, since the casts below rely on it.
		if (!(log instanceof SLogComponent))
			return false;
		if (BooleanReferenceUtils.getBooleanReference((WithBooleanReference) log) != null)
			return false;
		if (((SLogComponent) log).getIdenticalTo() != null && !checkIdenticalTo)
			return false;
		// Only reached when all three filters pass, so the parent's test decides last.
		return super.canCheck(log);
	}

	/**
	 * Si les composants identiques à ce composant doivent être aussi vérifiés
	 * 
	 * @param checkIdenticalTo
	 */
	public void setCheckIdenticalTo(boolean checkIdenticalTo) {
		this.checkIdenticalTo = checkIdenticalTo;
	}

}
