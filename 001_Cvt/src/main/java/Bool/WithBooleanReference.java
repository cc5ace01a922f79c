package Bool;

import Cvt.Logical.Logical;

public interface WithBooleanReference {
	public static final String PROP_BOOLREF = "Boolref";

	public default BooleanReference getBooleanReference() {
		return BooleanReferenceUtils.getBooleanReference(this);
	}

	public int getDataType();

	public default boolean isReferenceAllowed(final StringBuffer msg) {
		// By default an object that has its own CCFs cannot take a reference.
		return !BoolCCFUtils.hasCCF((Logical) this, null);
	}

	/**
	 * Permet de vérifier si la référence testée est permise.
	 * 
	 * @param ref la référence à tester.
	 * @return vrai lorsque la référence est permise.
	 */
	public default boolean isReferenceSameTypeAllowed(final BooleanReference ref) {
		// References of the same type are refused unless an implementation overrides this.
		return false;
	}
}
