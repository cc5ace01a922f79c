package Petri12;

/**
 * Classe permettant de personnaliser les valeurs de retour des terminaux et non-terminaux 
 * utilisees par le parseur
 */
public class QCompilParserVal {

	/**
	 * Only the field matching the constructor used is set; the others keep Java defaults (0, 0.0,
	 * null).
	 */
	public int ival;
	public double dval;
	public String sval;
	public Object obj;

	
	/**
	* Construit une ParserVal non initialiser
	*/
	public QCompilParserVal() 
	{
	}
	
	/**
	* Construit par une valeur entiere
  	*/
	public QCompilParserVal(int val)
	{
		ival=val;
	}
	
	/**
	* Construit par une valeur reelle
	*/
	public QCompilParserVal(double val)
	{
		dval=val;
	}

	/**
	* Construit par une valeur String qui ne sera par recopiee. Celle ci 
	* doit ne pas etre modifier par le programme d'origine.
	*/
	public QCompilParserVal(String val)
	{
		// The string is kept by reference, so later changes to a mutable referent would be seen
		// through this value.
		sval=val;
	} 

	/**
	* Construit par une valeur Object qui ne sera pas recopiee. Celle ci
	* doit ne pas etre modifier par le programmeur d'origine.
	*/
	public QCompilParserVal(Object val)
	{
		obj = val;
	} 

}
