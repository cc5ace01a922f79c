/*
 * Lists the types a macro parameter may have. Each constant pairs a resource key for its
 * description with an element CvtDomain and a dimension: 0 for scalars, 1 for arrays, 2 for
 * two-dimensional arrays. isArray is true for any dimension of 1 or more. The static helpers map
 * scalar types and domains to their scalar or one-dimensional counterparts.
 */
package Petri12.Macro;

import Cvt.Logical.CvtDomain;
import Cvt.Res.ResCvt;

import Util.EnumWithDesc;

public enum ParamType implements EnumWithDesc {
	FLOAT(  "TYPE_FLOAT",          CvtDomain.FLOAT),
	INT(    "TYPE_INTEGER",        CvtDomain.INT),
	BOOL(   "TYPE_BOOLEAN",        CvtDomain.BOOL),
	TAB_FLOAT(  "TYPE_TAB_FLOAT",  CvtDomain.FLOAT,1),
	TAB_INT(    "TYPE_TAB_INTEGER", CvtDomain.INT,1),
	TAB_BOOL(   "TYPE_TAB_BOOLEAN", CvtDomain.BOOL,1),
	TAB_FLOAT_2(  "TYPE_TAB_FLOAT2",  CvtDomain.FLOAT,2),
	TAB_INT_2(    "TYPE_TAB_INTEGER2", CvtDomain.INT,2),
	TAB_BOOL_2(   "TYPE_TAB_BOOLEAN2", CvtDomain.BOOL,2);

	public static final String TAB_IDENTIFIER = "[]";
    public static final String TAB2_IDENTIFIER = "[,]";
	
	
	
	private String descKey;
	private CvtDomain _domain;
	private int _dimension;

	private ParamType(String descKey, CvtDomain domain){
		this(descKey,domain,0);
	}
	
	private ParamType(String descKey, CvtDomain domain, int dimension){
		this.descKey      = descKey;
		_domain           = domain;
		_dimension = dimension;
	}

	@Override
	public String getDesc(){
		// The description is looked up in the resources by key each time, not stored.
		return ResCvt.getString( descKey );
	}

	public CvtDomain geDomain(){
		return _domain;
	}
	
	@Override
	public EnumWithDesc[] getValues(){
		return values();
	}
	
	public int getDimension() {
		return _dimension;
	}
	
	public boolean isArray() {
		return getDimension()>=1;
	}
	
	public static ParamType arrayOf(ParamType t) {
		// Array types, two-dimensional ones included, come back unchanged; scalars map to their
		// one-dimensional type.
		if(t.isArray())
			return t;
		
		switch(t) {
		case FLOAT: return TAB_FLOAT;
		case INT: return TAB_INT;
		case BOOL: return TAB_BOOL;
		}
		return t;	
	}
	
	public static ParamType arrayOf(CvtDomain t) {
		switch(t) {
		case FLOAT: return TAB_FLOAT;
		case INT: return TAB_INT;
		case BOOL: return TAB_BOOL;
		}
		// Any domain not listed falls back to TAB_FLOAT here, and to FLOAT in typeOf.
		return TAB_FLOAT;	
	}
	public static ParamType typeOf(CvtDomain t) {
		switch(t) {
		case FLOAT: return FLOAT;
		case INT: return INT;
		case BOOL: return BOOL;
		}
		return FLOAT;	
	}
}
