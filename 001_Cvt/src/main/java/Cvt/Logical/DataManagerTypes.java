package Cvt.Logical;

/**
 * Pratique pour s'y retrouver dans les types de metamodels
 */
public class DataManagerTypes
{
	public static final int TREE=1;
	public static final int SIL=2;
	public static final int TALVEVEL=3;
	public static final int TORSALIO=4;
	public static final int MARKOV=5;
	public static final int PETRI=6;
	public static final int BSTOK=8;
	public static final int BOOLMULTI=9;
	public static final int ETREE=10;
	public static final int PETRO=11;
	public static final int RISK=12;
	public static final int FLEX=13;
	public static final int SELBENEX=14;
	public static final int WIND=15;

	/**
	 * Retourne le numero de metamodele
	 */
	public static final int getManagerTypeForDocType(String docType)
	{
		// The Doc types map to numeric codes; "PDoc" and "QDoc" both give PETRI.
		if ( docType.equals("TDoc") ) // tree
			return TREE;
		else if ( docType.equals("SDoc") ) // Sildoc
			return SIL;
		else if (docType.equals("BDoc") ) // Talvevel
			return TALVEVEL;
		else if ( docType.equals("RDoc") ) // torsalio
			return TORSALIO ;
		else if (docType.equals("MDoc"))	// Markovdoc
			return MARKOV;
		else if (docType.equals("PDoc")||docType.equals("QDoc") ) // PetriDoc
			return PETRI;
		else if (docType.equals("KDoc") ) // BSToolkit
			return BSTOK;
		else if ( docType.equals("MultiBool") )	// MultiBool
			return BOOLMULTI;
		else if (docType.equals("EDoc") ) // ETreedoc
			return ETREE;
		else if (docType.equals("ODoc") ) // Petrolabdoc
			return PETRO;
		else if (docType.equals("DDoc") ) // Risk
			return RISK;
		else if (docType.equals("WDoc") ) // Wind
			return WIND;
		// Unknown types give -1; no string gives FLEX or SELBENEX, and a null docType throws.
		return -1;
	}	
}
