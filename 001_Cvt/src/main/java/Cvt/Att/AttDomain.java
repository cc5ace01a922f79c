/*
 * Defines the value domains an attribute can have, each pairing a resource key for its display
 * text with one evaluate helper instance created with the constant. getDomain infers a domain from
 * a raw value by testing in order: a data-type constraint, null or blank text, true/false text,
 * then the number pattern, with STRING as the fallback. getEvaluateHelper lets the helper's
 * optional configurator see the constraint before returning that same shared helper.
 */
package Cvt.Att;

import Cvt.Att.Constraint.AttConstraint;
import Cvt.Att.Constraint.AttConstraintDataType;
import Cvt.Att.Evaluator.AttEvaluateHelper;
import Cvt.Att.Evaluator.AttEvaluateHelperBool;
import Cvt.Att.Evaluator.AttEvaluateHelperDouble;
import Cvt.Att.Evaluator.AttEvaluateHelperLogical;
import Cvt.Att.Evaluator.AttEvaluateHelperLong;
import Cvt.Att.Evaluator.AttEvaluateHelperString;
import Cvt.Res.ResCvt;

import Util.Bean.CvtFloat;
import Util.Bean.CvtLong;
import Util.Bean.CvtNumber;
import Util.EnumWithDesc;

/**
 * Définition des différents domaines possibles pour un attribut
 */
public enum AttDomain implements EnumWithDesc
{
	BOOL( "GLOBAL_BOOLEAN", new AttEvaluateHelperBool()),
	INT("GLOBAL_INTEGER", new AttEvaluateHelperLong()),
	FLOAT("GLOBAL_FLOAT",new AttEvaluateHelperDouble()),
	STRING("GLOBAL_STRING", new AttEvaluateHelperString()),
	LOGICAL("GLOBAL_DATA_MODEL", new AttEvaluateHelperLogical());
	
	private String				_descKey;
	private AttEvaluateHelper	_evaluateHelper;
	
	/**
	 *constructeur
	 * 
	 * @param descKey
	 *        la clef pour la descrption
	 * @param evaluateHelper
	 *        l'évaluateur associé au domaine
	 */
	AttDomain(String descKey, AttEvaluateHelper evaluateHelper)
	{
		_descKey = descKey;
		_evaluateHelper = evaluateHelper;
	}
	
	public String getDesc()
	{
		return ResCvt.getString(_descKey);
	}
	
	public EnumWithDesc[] getValues()
	{
		return AttDomain.values();
	}
	
	/**
	 * Each call for a given constant returns the same helper instance; when a configurator exists
	 * it is first given the constraint, which may be null.
	 */
	public AttEvaluateHelper getEvaluateHelper(AttConstraint attr)
	{
		if( _evaluateHelper.getConfigurator() != null )
			_evaluateHelper.getConfigurator().accept(attr);
		return _evaluateHelper;
	}
	
	/**
	 * Retourne le domain de l'objet
	 * @param attr
	 * @param value
	 */
	public static AttDomain getDomain(AttConstraint attr, Object value)
	{
		if( attr instanceof AttConstraintDataType )
			return AttDomain.LOGICAL;
		if( value == null )
			return AttDomain.STRING;
		String s = String.valueOf(value);
		// Blank text is caught before the boolean and number tests, so "  " is STRING.
		if( s.isBlank() )
			return AttDomain.STRING;		
		// The comparison ignores case, so "TRUE" and "False" both give BOOL.
		if( s.equalsIgnoreCase("true") || s.equalsIgnoreCase("false") )
			return AttDomain.BOOL;
		// Text matching the number pattern is INT only when createNumber builds a CvtLong, and
		// FLOAT for any other number it builds.
		if( CvtFloat.NUMBER_PATTERN.matcher(s).matches() )
		{
			CvtNumber n = CvtNumber.createNumber(value.toString());
			if( n instanceof CvtLong )
				return AttDomain.INT;
			return AttDomain.FLOAT;
		}
		return AttDomain.STRING;
	}
	
}
