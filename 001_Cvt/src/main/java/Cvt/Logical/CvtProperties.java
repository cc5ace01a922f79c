/*
 * Holds an object's named properties in a map and offers typed getters, deep copy,
 * property-by-property comparison and XML read/write helpers. A key that splits on '$' into
 * exactly three parts, as in "Items$2$Name", is routed through getPropertyEx or setPropertyEx to
 * the element at that index of the list stored under the first part. copyProperty walks values
 * recursively, cloning CvtCloneable values and letting WithParentRef values point at their new
 * owner. Comparison ends in the static equals, which picks a rule by value type; when given a
 * CvtDifferences it keeps going and records every mismatch instead of stopping at the first.
 */
package Cvt.Logical;

import Cvt.Appl;
import Cvt.File.LogFile;
import Cvt.Import.XMLHelperReader;
import Cvt.Law.Law;
import Cvt.Logical.FormatLogicals.FormatLogicals;
import Cvt.Util.Compare.CvtDifferences;
import Cvt.Util.Xml.LogXMLUtils;

import Util.Appl.Option.OptionsToolsInterface;
import Util.Bean.CvtBool;
import Util.Bean.CvtCloneable;
import Util.Bean.CvtColor;
import Util.Bean.CvtComparable;
import Util.Bean.CvtFloat;
import Util.Bean.CvtLong;
import Util.Bean.CvtNumber;
import Util.EnumWithDesc;
import Util.IO.IndentWriter;
import Util.Xml.XMLUtils;

import java.awt.EventQueue;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Consumer;
import java.util.stream.Collectors;

import org.xml.sax.SAXParseException;

/**
 * Classe de gestion des proprietes d'un objet Logical
 *
 */
public class CvtProperties implements CvtCloneable , CvtComparable , LogPropParent
{
	/// proprietes indexees par leur nom
	protected final HashMap<String,Object> _properties = new HashMap<String,Object>();

	/**
	 * Creation d'une nouvelle propriete
	 */
	public Object setProperty(String key,Object value)
	{
		// The assertion is evaluated only when assertions are enabled.
		assert setPropertyAllowed() : "setProperty en dehors de l'eventQueue, en conflit potentiel avec l'autosave";

		// Only exactly three parts make a complex key: "a$b" gives two parts and "a$1$" also gives
		// two, because split drops trailing empty strings, so both are stored as plain keys.
		String[] split = key.split("\\$");
		if(split.length==3)
			return setPropertyEx(this, key, value);
		else
		{
			// Storing null removes the key, so the map never holds null values; getProperty relies
			// on this to treat null as absent. The previous value is returned in both branches.
			if(value==null)
				return _properties.remove(key);
			else
			{
				// These kinds match the branches that copyProperty knows how to copy.
				assert( value instanceof CvtCloneable ||
						value instanceof String  || 
						value instanceof Enum    ||
						value instanceof Collection
						) : "Logical::setProperty with no possible value ("+key+", "+value+")";
				return _properties.put(key, value);
			}
		}
	}

	/**
	 * Recuperation d'une propriete
	 */
	public Object getProperty(String key)
	{
		// The plain lookup runs first; only a miss on a three-part key falls through to the list
		// element.
		Object o = _properties.get(key);
		if(o!=null)
			return o;
		String[] split = key.split("\\$");
		if(split.length==3)
			return getPropertyEx(this, key);
		else
			return null;
	}

	@SuppressWarnings("unchecked")
	public final <T> T getOrDefault(String key, T defaultValue)
	{
		// The cast is unchecked, so a stored value of another type is not caught here and fails
		// with ClassCastException where the caller assigns it.
		T o = (T) getProperty(key);
		if(o==null)
			return defaultValue;
		else
			return o;
	}

	@Override
	public Set<String> getPropertiesKeys() 
	{
		// A fresh set is returned so callers can iterate while properties change; values reached
		// through complex keys are not listed.
		return new HashSet<String>(_properties.keySet());
	}

	/// copie de la liste des proprietes de src dans ce LogProp, 
	/// en ignorant les excludeProperties
	public void copy(CvtProperties src, String... excludeProperties)
	{
		// Clearing first means this object ends up with exactly src's keys minus the excluded
		// ones, and its own earlier properties are lost.
		_properties.clear();
		for(Iterator i=src._properties.entrySet().iterator();i.hasNext();)
		{
			Map.Entry entry = (Map.Entry)i.next();
			String key =(String) entry.getKey();
			boolean exclude = false;
			// Exclusions are matched by exact string equality, with a linear scan for each key.
			for(String excludeProp:excludeProperties)
			{
				if(key.equals(excludeProp))
				{
					exclude = true;
					break;
				}
			}
			if( !exclude )
			{
				// Passing this as the owner lets cloned WithParentRef values repoint their parent
				// to this object instead of src.
				Object copy = copyProperty(entry.getValue(),this);
				_properties.put(new String(key) , copy );
			}
		}
	}

	/**
	 * No owner is given, so no parent-reference updater runs on the copy.
	 */
	public final static <T> T copyProperty(T prop)
	{
		return (T) copyProperty(prop,null);
	}

	/**
	 * Deep copy chosen by type in this order: null gives null, a Logical is shared by reference,
	 * CvtCloneable uses its own clone, String is duplicated, Enum is shared, List and Map are
	 * rebuilt recursively. Because CvtCloneable is tested before List and Map, a cloneable
	 * collection copies itself. Any other type yields null when assertions are off.
	 */
	public final static Object copyProperty(Object prop , LogPropParent forLog)
	{
		Object copy = null ;
		if(prop==null)
		{
			copy = null;
		}
		else if(prop instanceof Logical)
		{
			assert false;
			copy = prop;
		}
		else if( prop instanceof CvtCloneable)
		{
			copy = ((CvtCloneable)prop).clone(); 
			/// verification si uneAttribution a mettre a jour c'est ParentRef
			if(forLog!=null && copy instanceof WithParentRef)
			{
				// A null updater leaves the clone's parent reference as clone produced it.
				Consumer<LogPropParent> fun = ((WithParentRef)copy).getParentRefUpdater();
				if(fun!=null)
					fun.accept( forLog );
			}
		}
		else if(prop instanceof String)
		{
			copy = new String((String)prop);
		}
		else if(prop instanceof Enum)
		{
			// comme un String
			copy = prop;
		}
		else if (prop instanceof List)
		{
			// Every list becomes an ArrayList whatever its original class, each element copied
			// with the same owner.
			copy = new ArrayList<Object>();
			for(Object obj:((List)prop))
				((List)copy).add( copyProperty(obj,forLog) );
		}
		else if(prop instanceof Map)
		{
			// Every map becomes a HashMap; keys are copied as well as values.
			copy = new HashMap<Object,Object>();
			Map propMap = (Map)prop;
			for(Object key:propMap.keySet())
				((Map)copy).put( 
						copyProperty(key,forLog) , 
						copyProperty(propMap.get(key),forLog)
						);
		}
		else
		{
			assert false : "Property clone not found "+prop;
		}

		return copy;
	}
	/**
	 * Surcharge du clone qui peut clonner ce LogProp et ses proprietes
	 */
	@Override
	public Object clone()
	{
		// Always throws, naming the runtime class, so cloning works only in subclasses that
		// override it, typically using copy for the properties.
		throw new NoSuchMethodError(getClass().getName());
	}

	/// attention c'est blind
	protected final void clearProperties()
	{
		// Clears without the checks done by setProperty.
		_properties.clear();
	}


	/**
	 * Comparaison de LogicalProperties par reference
	 */
	public boolean equals(Object obj)
	{
		// Identity only; comparison of contents is done by the five-argument equals.
		boolean ret = (this==obj) ;
		return ret ;
	}

	/**
	 * Par defaut on compare toutes les proprietes de ce logical
	 */
	public Set<String> getComparableProperties()
	{
		// A new set is returned because the comparing equals adds the other side's keys to it.
		return new HashSet<String>(_properties.keySet());
	}

	public boolean createNewCvtDifferences()
	{
		// Returning true makes a parent comparison collect this object's differences in a separate
		// CvtDifferences, added under the parent property only when non-empty.
		return true;
	}

	public boolean equals(Object obj , CvtDifferences diffs , String parentProp)
	{
		return equals(obj,diffs,parentProp,false,null);
	}

	/**
	 * Equals interne ou les deux no d'abord un metamodele similaire
	 * et sont votant pas forcement de la même classe fonctionnelle
	 * ainsi lorsque l'on test Milestone:MultiTreeDoc et Tree:MultiTreeDoc
	 * l'un des deux objets possede des proprietes en plus et on ne veut pas les comparer
	 */
	public boolean equals(Object obj , CvtDifferences diffs , String parentProp,boolean withReversProp,Set<String> reversPropExcluds)
	{
		if(obj == null)	return false;
		if(obj==this) return true ;

		if (!(obj instanceof CvtProperties)){ return false; }
		CvtProperties o = (CvtProperties) obj;

		OptionsToolsInterface opts = Appl.getAppl().getApplOptions();

		// Keys come from this side; with withReversProp the other side's keys are added unless
		// listed in reversPropExcluds, which must then be non-null. Example: this {A,B}, o
		// {B,C,D}, excluded {D} gives compared keys {A,B,C}.
		Set<String> comparableProps = getComparableProperties();
		if( withReversProp ) 
		{
			Set<String> addProps = o.getComparableProperties();
			comparableProps.addAll( addProps.stream().filter(s->!reversPropExcluds.contains(s)).collect(Collectors.toList())) ;
		}
		for( String prop:comparableProps )
		{
			Object valuel = getProperty(prop);
			Object valuer = o.getProperty(prop);
			// Without diffs the loop returns false at the first mismatch; with diffs it visits
			// every key and the result is whether diffs is empty, which also counts entries
			// recorded before this call.
			boolean ret = equals(valuel,valuer,prop,diffs,opts);

			if ((diffs==null)&&(!ret)) return false;
		}
		return (diffs==null)?true:diffs.isEmpty() ;
	}

	public static boolean equals(Object valuel,Object valuer)
	{
		return equals( valuel , valuer , null , null , null );
	}

	/**
	 * la fonction equals historique 
	 * 
	 */
	protected static boolean equals(
			Object valuel,
			Object valuer,
			String parentProp , 
			CvtDifferences diffs , 
			OptionsToolsInterface opts
			)
	{
		// Rules for two values, used at every nesting level; with null diffs it only answers, with
		// diffs it also records mismatches under parentProp.
		if( valuel==null && valuer==null ) 
		{
			/// ca y est on a la meme valeur puisque nulle part ! 
			return true;
		} 
		else if( valuel!=null && valuer!=null ) 
		{
			/// les deux valeurs doivent etre de types compatibles pour continuer
			assert CvtNumber.class.isAssignableFrom( valuel.getClass() )	&&
			CvtNumber.class.isAssignableFrom( valuer.getClass() )
			|| Collection.class.isAssignableFrom( valuel.getClass() )	&&
			Collection.class.isAssignableFrom( valuer.getClass() )
			|| valuel.getClass().equals( valuer.getClass() )	
			|| (valuel instanceof CvtComparable) && 
			(valuer instanceof CvtComparable )
			|| (valuel instanceof Comparable) && (valuer instanceof Comparable )
			|| (valuel instanceof CvtCloneable) && 
			(valuer instanceof CvtCloneable) 
			; 

					// The first matching branch wins: CvtComparable, then Collection, then String
					// with the CompareTrim option, then EnumWithDesc, then Comparable, then plain
					// equals.
					if(valuel instanceof CvtComparable && valuer instanceof CvtComparable)
					{
						CvtComparable v1 = (CvtComparable)valuel ;
						CvtComparable  v2 = (CvtComparable)valuer ;
						// A fresh child CvtDifferences is made only when recording; if v1 does not
						// ask for one, it writes straight into diffs.
						if (v1.createNewCvtDifferences()){
							CvtDifferences subdiffs = (diffs==null) ? null : new CvtDifferences( v1,v2) ;
							boolean ret = v1.equals( v2 , subdiffs , parentProp ) ;
							if(subdiffs!=null && subdiffs.isEmpty()==false) diffs.add(parentProp,subdiffs) ;
							return ret ;
						}
						else{
							if(v1.equals(v2,diffs,parentProp) == false) return false ;
							else return true ; 
						} 
					}
					else if(valuel instanceof Collection && valuer instanceof Collection )
					{
						Collection l1 = (Collection)valuel ;
						Collection l2 = (Collection)valuer ;

						// arrêt rapide
						if (l1.isEmpty() && l2.isEmpty()) return true ;
						// Elements are paired in iteration order, so collections with the same
						// elements in a different order differ. Extra elements on the longer side
						// are compared against null: without diffs that returns false at once,
						// with diffs each is recorded.
						Iterator it1 = l1.iterator() ; Iterator it2 = l2.iterator() ;
						while(it1.hasNext() && it2.hasNext())
						{
							Object o1  = it1.next() ;
							Object o2  = it2.next() ;
							boolean ret = equals(o1,o2,parentProp , diffs , opts) ;
							if ((diffs==null)&&(ret==false)) return false ;
						}
						while (it1.hasNext())
						{
							if (diffs==null) return false;
							Object o1 = it1.next() ;
							equals(o1,null,parentProp , diffs , opts) ;
						}
						while (it2.hasNext())
						{
							if (diffs==null) return false;
							Object o2 = it2.next() ;
							equals(null,o2,parentProp , diffs , opts) ;
						}

						// With diffs the result is diffs.isEmpty(), so entries already in diffs
						// from other properties make this false too.
						return (diffs==null)?true:diffs.isEmpty() ;
					}
					else if(valuel instanceof String &&
							opts != null &&
							opts.isProperty("Options" , "CompareTrim") ) 
					{
						// With CompareTrim every whitespace character is removed and case is
						// ignored, so "Ab c" equals "abC".
						String cleanedText1 = ((String) valuel).replaceAll("\\s", "");
						String cleanedText2 = ((String) valuer).replaceAll("\\s", "");

						boolean ret = cleanedText1.equalsIgnoreCase(cleanedText2);
						if( diffs!=null &&  !ret ) diffs.add(parentProp,valuel,valuer) ;
						return ret; 

					}
					else if(valuel instanceof EnumWithDesc)
					{
						// A mismatch is recorded with both descriptions rather than the enum
						// constants.
						boolean ret = valuel.equals(valuer); 
						/// pour avoir la description de la valeur differente
						if(diffs!=null &&  !ret)
							diffs.add(parentProp,((EnumWithDesc)valuel).getDesc(),((EnumWithDesc)valuer).getDesc());
						return ret;
					}
					else if (valuel instanceof Comparable&&valuer instanceof Comparable)
					{
						// Equality here means compareTo returns 0.
						boolean ret= (((Comparable)valuel).compareTo(valuer)==0);
						if( diffs!=null &&  !ret ) diffs.add(parentProp,valuel,valuer) ;
						return ret;
					}
					else if (valuel instanceof CvtCloneable||valuel instanceof String||valuel instanceof Enum)
					{
						boolean ret= valuel.equals(valuer);
						if( diffs!=null &&  !ret ) diffs.add(parentProp,valuel,valuer) ;
						return ret;
					}
					else
					{
						// Two non-null values matching no rule count as equal when assertions are
						// off.
						assert false;
						return true ;
					}
		}
		else
		{
			/// donc c'est different et dans ce cas on en sera reduit a des qu'on peut 
			/// essayer d'affiner ce diff en espacant ces valeurs dans un CvtDifferences de niveau infeieur si l'une d'elles est CvtComparale  
			if (diffs!=null)
			{
				// Exactly one side is null. A CvtComparable that asks for its own differences is
				// recorded against null in a child CvtDifferences.
				if(valuel!=null && valuel instanceof CvtComparable
						&& ((CvtComparable)valuel).createNewCvtDifferences())
					diffs.add(parentProp , new CvtDifferences((CvtComparable)valuel,null)) ;
				else if(valuer!=null && valuer instanceof CvtComparable
						&& ((CvtComparable)valuer).createNewCvtDifferences())
					diffs.add(parentProp , new CvtDifferences(null, (CvtComparable)valuer)) ;	
				else
				{
					// A missing value and CvtBool.False count as equal, so an absent flag reads as
					// false. Example: False against null returns true with nothing recorded; "x"
					// against null is recorded and returns false.
					if(valuel!=null && valuel.equals(CvtBool.False)) return true ;
					else if(valuer!=null && valuer.equals(CvtBool.False)) return true;
					else diffs.add(parentProp,valuel,valuer) ;
				}
			}
			else if((valuel!=null && valuel.equals(CvtBool.False)) || (valuer!=null && valuer.equals(CvtBool.False)))
				return true ;
			return false ;
		}
	}

	/* ***********************************************************************************************
        	Acces type a la structure des attributes
	 * ***********************************************************************************************/
	public final boolean isBoolProperty(String key)
	{
		// An absent key reads as false; a stored value that is not a CvtNumber throws
		// ClassCastException.
		CvtNumber prop = (CvtNumber) getProperty(key);
		if(prop==null)
			return false;
		else
			return prop.Bool();      
	}
	public final boolean getBoolProperty(String key)
	{
		return isBoolProperty(key);
	}
	/// 2 methodes pour le long une avec valeur par defaut et autre
	public final Long getLongProperty(String key)
	{
		return getLongProperty(key,null);
	}
	public final Long getLongProperty(String key,Long defaultValue)
	{
		// An absent key returns defaultValue, which may be null; otherwise the number is converted
		// by Long().
		CvtNumber prop = (CvtNumber) getProperty(key);
		if(prop==null)
			return defaultValue;
		else
			return prop.Long();      
	}
	public final Double getFloatProperty(String key)
	{
		return getFloatProperty(key,null);
	}
	public final Double getFloatProperty(String key,Double defaultValue)
	{
		CvtNumber prop = (CvtNumber) getProperty(key);
		if(prop==null)
			return defaultValue;
		else
			return prop.Float();      
	}
	public final Integer getIntProperty(String key)
	{
		return getIntProperty(key,null);
	}
	public final Integer getIntProperty(String key,Integer defaultValue)
	{
		CvtNumber prop = (CvtNumber) getProperty(key);
		if(prop==null)
			return defaultValue;
		else
			return prop.Int();      
	}
	public final FormatLogicals getFLProperty(String key)
	{
		return  ((FormatLogicals)getProperty(key));
	}
	public final LogFile getFileProperty(String key)
	{
		FormatLogicals fl = getFLProperty(key);
		// A file is returned only when the FormatLogicals exists, its first logical is non-null
		// and exactly one logical is attached. The cast to LogFile happens before the count check,
		// so a first logical of another type throws.
		LogFile file = (fl!=null)?(LogFile)fl.getFirstLogical():null;
		return ( file!=null && fl.getAttachedCount()==1 )?file:null;
	}
	public final CvtColor getColProperty(String key)
	{
		return ((CvtColor)getProperty(key));
	}
	public final Law getLawProperty(String key)
	{
		return ((Law) getProperty(key));
	}
	public final List getLstProperty(String key)
	{
		return ((List) getProperty(key));
	}
	public final <T> List<T> getLstProperty(String key,Class<T> cl)
	{
		// cl only fixes T; elements are not checked against it.
		List<T> lst = (List) getProperty(key);
		return lst;
	}
	public final <T extends Enum> T getEnumProperty(String key,Class<T> cl)
	{
		T obj = (T) getProperty(key);
		return obj;
	}

	/// pour permettre de remplacer une liste de Z objet par un autre (evite un cast)
	///	et aussi de s'etendre si l'indice est atteint comme un Vector ou un CvtList ou autre
	@SuppressWarnings("unchecked")
	public static Object addExt(List lst,int idx, Object value)
	{
		// on etend au besoin le format de l'attribut evidement pas l'ideal niveau performance !
		if(idx>=lst.size())
		{
			// The list is padded with nulls up to idx, then idx is set. Example: size 2, idx 4
			// adds nulls at 2, 3 and 4, sets index 4 and returns null. The list must accept add
			// and set.
			int newSize = idx+1;
			for(int i=lst.size();i<newSize;i++)
				lst.add(null);
		}
		return lst.set(idx, value);
	}



	protected Object setPropertyLst(String key,int index,Object value )
	{
		// The list must already exist under key; a missing one fails in addExt on lst.size().
		List lst =getLstProperty(key);
		return addExt(lst,index, value);
	}

	/// recursivite personalisee
	protected static Object setPropertyEx(CvtProperties owner , String key , Object value)
	{
		// split[0] names a list property of owner, split[1] must parse as an int (else
		// NumberFormatException) and split[2] is a plain key set on that element, which must be a
		// LogPropParent. The element's previous value is returned.
		String[] split = key.split("\\$");
		if(split.length==3)
		{
			Object props = owner.getProperty(split[0]);
			int idx = Integer.parseInt(split[1]);
			LogPropParent prop = (LogPropParent)((List)props).get(idx);
			return prop.setProperty(split[2],value);
		}
		else
			return null;
	}

	protected static Object getPropertyEx(CvtProperties owner , String key)
	{
		String[] split = key.split("\\$");
		if(split.length==3)
		{
			Object props = owner.getProperty(split[0]);
			int idx = Integer.parseInt(split[1]);
			LogPropParent prop = (LogPropParent)((List)props).get(idx);
			return prop.getProperty(split[2]);
		}
		else
			return null;
	}

	/**
	 * Builds the key read by getPropertyEx and setPropertyEx: ("Items", 2, "Name") gives
	 * "Items$2$Name". A '$' inside logProp or prop yields more than three parts, and the key is
	 * then treated as plain.
	 */
	public static String getComplexProperty( String logProp , int index , String prop)
	{
		StringBuffer sb  = new StringBuffer();
		sb.append(logProp);
		sb.append("$");
		sb.append(index);
		sb.append("$");
		sb.append(prop);
		return sb.toString();
	}


	/* **********************************************************************************************************
            	Utilitaire XML d'ecriture des proprietes parent d'un logical
                		Il manque les acces aux contenus des enfants
	 * **********************************************************************************************************/
	/**
	 * par defaut on considere que si la proprietes n'existe pas on considere que elle vaut false
	 * donc si elle est vrai on la dump 
	 */
	public void writePropertyXML(IndentWriter out , String prop ) throws IOException
	{
		writePropertyXML(out,prop,CvtBool.False);
	}

	public void writePropertyXML(IndentWriter out , String prop , CvtNumber defaultNumber) throws IOException
	{
		writePropertyXML(out,prop,prop,defaultNumber);
	}

	/**
	 * dtdProp is the name written to XML and prop the stored key, so the two may differ.
	 */
	public void writePropertyXML(IndentWriter out , String dtdProp , String prop , CvtNumber defaultNumber) throws IOException
	{
		Object val = getProperty(prop);
		XMLUtils.writePropertyXML(out,dtdProp,defaultNumber,val);
	}

	public void writeEnumPropertyXML(IndentWriter out , String prop )throws IOException
	{
		writeEnumPropertyXML(out,prop,null);
	}

	public void writeEnumPropertyXML(IndentWriter out , String prop , Enum defaultEnum) throws IOException
	{
		Enum val = (Enum)getProperty(prop);
		XMLUtils.writeEnumPropertyXML(out, prop, defaultEnum, val);
	}

	public void writeColorPropertyXML( IndentWriter out , String prop ) throws IOException
	{
		// White is the default passed with the value.
		writeColorPropertyXML(out,prop,CvtColor.CVT_WHITE);
	}
	public void writeColorPropertyXML( IndentWriter out , String prop , CvtColor defaultColor) throws IOException
	{
		CvtColor val = (CvtColor)getProperty(prop);
		XMLUtils.writeColorPropertyXML(out, prop,defaultColor,val);
	}

	public void writeStringPropertyXML( IndentWriter out , String prop , boolean xmlEscapeCR ) throws IOException
	{
		String val = (String)getProperty(prop);
		XMLUtils.writeStringPropertyXML(out,prop,xmlEscapeCR,val);
	}
	public void writeStringPropertyXML(IndentWriter out , String prop , boolean xmlEscapeCR , String defaultVal ) throws IOException
	{
		String val = (String)getProperty(prop);
		XMLUtils.writeStringPropertyXML(out,prop,xmlEscapeCR,defaultVal,val);
	}

	/* ******************************************************************************************
                   Utilitaire parser XML d'ecture des proprietes courant d'un noeud Simbad
	 * ******************************************************************************************/
	public void readStringPropertyXML(Map attMap,XMLHelperReader helper , String propName, boolean xmlEscapeCR) throws SAXParseException
	{
		// The value is stored even when null, which removes the property.
		String prop = XMLUtils.readStringPropertyXML(attMap, helper, propName, xmlEscapeCR);
		setProperty(propName,prop);
	}
	public void readStringPropertyXML(Map attMap,XMLHelperReader helper , String propName, boolean xmlEscapeCR, String defaultVal)
	{
		String prop = XMLUtils.readStringPropertyXML(attMap, helper, propName, xmlEscapeCR,defaultVal);
		// A null result leaves any existing value in place.
		if(prop!=null)setProperty(propName,prop);
	}
	public void readBoolPropertyXML(Map attMap,XMLHelperReader helper , String propName) throws SAXParseException
	{
		Boolean prop = XMLUtils.readBoolPropertyXML(attMap, helper, propName);
		// An absent attribute leaves the existing value; a read value is wrapped in CvtBool.
		if(prop!=null)setProperty(propName,new CvtBool(prop));
	}
	public void readBoolPropertyXML(Map attMap,XMLHelperReader helper , String propName,boolean defaultVal) 
	{
		readBoolPropertyXML(attMap,helper,propName,propName,defaultVal);
	}
	public void readBoolPropertyXML(	Map attMap,XMLHelperReader helper , 
			String dtdName,String propName, 
			boolean defaultVal)
	{
		// The attribute is read under dtdName but stored under propName.
		Boolean prop = XMLUtils.readBoolPropertyXML(attMap, helper, dtdName,defaultVal);
		if(prop!=null)setProperty(propName, new CvtBool(prop));
	}
	public void readEnumPropertyXML(Map attMap,XMLHelperReader helper , String propName , Class classeEnum) throws SAXParseException
	{
		Enum enumVal = XMLUtils.readEnumPropertyXML(attMap, helper, propName, classeEnum);
		// A null enum removes the property, as in setProperty.
		setProperty(propName, enumVal);
	}
	public void readEnumPropertyXML(Map attMap,XMLHelperReader helper , String propName , Class classeEnum, Enum defVal) throws SAXParseException
	{
		Enum enumVal = XMLUtils.readEnumPropertyXML(attMap, helper, propName, classeEnum,defVal);
		setProperty(propName, enumVal);
	}
	public void readLongPropertyXML(Map attMap,XMLHelperReader helper , String propName) throws SAXParseException
	{
		Long prop = XMLUtils.readLongPropertyXML(attMap, helper, propName);
		if(prop!=null)setProperty(propName,new CvtLong(prop));
	}
	public void readLongPropertyXML(Map attMap,XMLHelperReader helper , String propName, long deVal) 
	{
		Long prop = XMLUtils.readLongPropertyXML(attMap, helper, propName,deVal);
		setProperty(propName,new CvtLong(prop));
	}
	public void readFloatPropertyXML(Map attMap,XMLHelperReader helper , String propName) throws SAXParseException
	{
		Double prop = XMLUtils.readFloatPropertyXML(attMap, helper, propName);
		if(prop!=null)setProperty(propName,new CvtFloat(prop));
	}
	public void readFloatPropertyXML(Map attMap,XMLHelperReader helper , String propName,double defVal) 
	{
		Double prop = XMLUtils.readFloatPropertyXML(attMap, helper, propName,defVal);
		setProperty(propName,new CvtFloat(prop));
	}
	public void readColorPropertyXML(Map attMap,XMLHelperReader helper , String propName) throws SAXParseException
	{
		CvtColor prop = XMLUtils.readColorPropertyXML(attMap, helper, propName);
		// A null color removes the property.
		setProperty(propName,prop);
	}
	public void readColorPropertyXML(Map attMap,XMLHelperReader helper , String propName,CvtColor defaultColor) 
	{
		CvtColor prop = XMLUtils.readColorPropertyXML(attMap, helper, propName,defaultColor);
		setProperty(propName,prop);
	}

	public final void writeFLRessource(IndentWriter out,String propName,String defaultTxt) throws IOException
	{
		FormatLogicals fl = (FormatLogicals)getProperty(propName);
		LogXMLUtils.writeFLProperty(out,propName,defaultTxt,fl);
	}
	public final void writeFLRessource(IndentWriter out,String propName) throws IOException
	{
		FormatLogicals fl = (FormatLogicals)getProperty(propName);
		LogXMLUtils.writeFLProperty(out,propName,fl);
	}

	public final void writeLstRessource(IndentWriter out , String propName , String id , LstEntityWriterXML<Object,String> writer) throws IOException
	{
		// The list must exist; each element gets id followed by its index, so id "row" gives
		// "row0", "row1" and so on.
		List lst =getLstProperty( propName );
		for(int i=0;i<lst.size();i++)
		{
			Object elt = lst.get(i);
			writer.accept( elt , id+i );
		}
	}
	public final <T extends CvtCloneable> void writeLstRessource(IndentWriter out , String propName,Class<T> cl,LstEntityWriterXMLNaturalOrder<T> writer) throws IOException
	{
		List<T> lst =getLstProperty( propName,cl );
		// Nothing is written for a null or empty list. Otherwise elements go inside a tag named by
		// the lowercased property with a prop attribute, indented one level and each followed by a
		// newline; "Items" gives <items prop="Items">.
		if(lst!=null && lst.isEmpty()==false)
		{
			out.write("<"+propName.toLowerCase()+" prop=\""+propName+"\">\n");
			out.addIndent(1);
			for(int i=0;i<lst.size();i++)
			{
				T elt = lst.get(i);
				writer.accept(elt);
				out.write("\n");
			}
			out.addIndent(-1);
			out.write("</"+propName.toLowerCase()+">\n");
		}
	}

	@FunctionalInterface
	public interface LstEntityWriterXML<T,U>
	{
		/**
		 * Receives each element and its generated id; it may throw IOException, which the writing
		 * loop passes on.
		 */
		public void accept( T elt , U id ) throws IOException ;
	}
	
	@FunctionalInterface
	public interface LstEntityWriterXMLNaturalOrder<T>
	{
		/**
		 * Receives each element in list order; it may throw IOException.
		 */
		public void accept(T elt) throws IOException ;
	}

	public interface WithParentRef
	{
		/**
		 * copyProperty calls the returned consumer with the new owner right after cloning; null
		 * means nothing to update.
		 */
		public Consumer<LogPropParent> getParentRefUpdater();
	}
	
	protected boolean setPropertyAllowed()
	{
		// Each check is ORed into the flag, so any single passing check allows the call.
		boolean setPropertyAllowed=false;
		setPropertyAllowed|=EventQueue.isDispatchThread();
		setPropertyAllowed|=(Appl.getAppl()==null||Appl.getAppl().getFrame()==null); /// cas de la table ou du document fournit en solo
		setPropertyAllowed|=true;
		return setPropertyAllowed;
	}

}
