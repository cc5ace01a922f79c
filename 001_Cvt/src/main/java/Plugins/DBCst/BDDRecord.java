package Plugins.DBCst;

import Util.Bean.CloneableLogProperty;
import Util.IO.IndentWriter;
import Util.Math.CvtDimension;
import Util.Math.CvtUnit;
import Util.Math.CvtUnitUtils;
import Util.Math.NoUnit;
import Util.Xml.XMLAttributHelper;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Map;

import org.xml.sax.SAXParseException;

/**
 * Enregistrement d'une base de données.
 * C'est une spécialisation de ArrayList dans laquelle on place 6 données :
 * le N° de l'enregistrement, son nom, sa valeur, sa description, sa dimension et son unité.
 *
 */

public class BDDRecord extends ArrayList implements CloneableLogProperty {

	/** Dummy BDDRecord */
	public static final BDDRecord EMPTYRECORD = new BDDRecord("","",Double.valueOf(Double.NaN),CvtDimension.OTHER);

	/** Index to get record id information */
	public static final int ID_INDEX 	= 0;
	
	/** Index to get record name information */
	public static final int NAME_INDEX 	= 1;
	
	/** Index to get record value information */
	public static final int VALUE_INDEX = 2;
	
	/** Index to get record description information */
	public static final int DESC_INDEX 	= 3;

	/** Index to get record dimension information */
	public static final int DIM_INDEX 	= 4;
	
	/** Index to get record unit information */
	public static final int UNIT_INDEX 	= 5;
	
	/** Record size */
	public static final int RECORD_SIZE 	= 6;
	
	/**
	 * Constructor
	 */
	public BDDRecord(Object id, String name, Double value, String desc, CvtDimension dimension, CvtUnit unit){
		// Slots are appended in index order, so each add lands at its constant's position;
		// reordering these calls would misplace every getter's field.
		assert id!=null;
		add(ID_INDEX		,id);		
		add(NAME_INDEX		,name);
		add(VALUE_INDEX		,value);
		add(DESC_INDEX		,desc);
		add(DIM_INDEX		,dimension);
		add(UNIT_INDEX		,unit);
	}

	/**
	 * Constructor
	 */
	public BDDRecord(Object id, String name, Double value,CvtDimension dimension){
		// Shorthand for records with no description and no unit; the description becomes "" and
		// the unit NO_UNIT.
		this(id, name,value,"",dimension, NoUnit.NO_UNIT);
	}
	
	/**
	 * Get the ID of the record
	 * @return ID object
	 */
	public Object getID(){
    	return get(ID_INDEX);
    }
	
	/**
	 * Get the name of the record
	 * @return string name
	 */
	public String getName(){
    	return (String)get(NAME_INDEX);	
    }
	
	/**
	 * Get the value of the record
	 * @return double value
	 */
	public Double getValue(){
		return (Double)get(VALUE_INDEX);
	}

	/**
	 * Get the description of the record
	 * @return string description
	 */
	public String getDesc(){
		return (String)get(DESC_INDEX);
	}

	/**
	 * Get the dimension of the record
	 * @return dimension
	 */
	public CvtDimension getDim(){
		return (CvtDimension)get(DIM_INDEX);
	}
	
	/**
	 * Get the unit of the record
	 * @return unit
	 */
	public CvtUnit getUnit(){
		// A null unit slot (for example one filled by readLogPropertyXML) is reported as NO_UNIT,
		// so callers can always call name() on the result.
		CvtUnit unit = (CvtUnit)get(UNIT_INDEX);
		if (unit != null) {
			return unit;
		}
		return NoUnit.NO_UNIT;
	}
	
	/**
	 * Description  
	 * @return nom et id de l'enregistrement, ou chaîne vide sans id
	 */
	public String toString() {
			// A record whose id is null or "" prints as an empty string, EMPTYRECORD for instance;
			// otherwise the text is "name (id=7)" for id 7.
			if ((getID() == null) ||
				(getID().equals(""))) {
				return "";
			}
			StringBuffer desc = new StringBuffer();
			desc.append(getName());
			String uid;
				uid = String.valueOf(getID());
			desc.append(" (id=").append(uid).append(")");
			return (desc.toString());
	}
	
	// Interface CloneableLogProperty
	
	/**
	 * Never a complex property.
	 */
	public boolean isComplexProperty() {
		return false;
	}
	
	/**
	 * Fills existing slots with set(), so the record must already hold all six entries; a freshly
	 * built record does.
	 */
	@Override
	public CloneableLogProperty readLogPropertyXML(Map atts, XMLAttributHelper xmlAttributHelper) throws SAXParseException {
		set(ID_INDEX, xmlAttributHelper.getAttribut(atts, "prop1"));
		set(NAME_INDEX, xmlAttributHelper.getAttribut(atts, "prop2"));
		set(DESC_INDEX, xmlAttributHelper.getAttribut(atts, "prop3"));
		set(DIM_INDEX, CvtDimension.valueOf(xmlAttributHelper.getAttribut(atts, "prop4")));
		set(UNIT_INDEX, CvtUnitUtils.getTimeOrRateUnit((String)atts.get("prop5")));
		set(VALUE_INDEX, xmlAttributHelper.getFloatAttribut(atts, "value"));
		return this;
	}

	/**
	 * Attribute names prop1..prop5 and value must match the ones readLogPropertyXML reads back.
	 */
	@Override
	public void writeLogPropertyXML(IndentWriter out, String name) throws IOException {
		out.append("<").append("logprop");
		out.append(" ").append("class").append("=\"").append(String.class.getCanonicalName()).append("\" ");
		out.append(getClass().getCanonicalName()).append("\" ");
		out.append("name").append("=\"").append(name).append("\" ");
		out.append("value").append("=\"").append(String.valueOf(getValue())).append("\" ");
		out.append("prop1").append("=\"").append(String.valueOf(getID())).append("\" ");
		out.append("prop2").append("=\"").append(getName()).append("\" ");
		out.append("prop3").append("=\"").append(getDesc()).append("\" ");
		out.append("prop4").append("=\"").append(getDim().name()).append("\" ");
		out.append("prop5").append("=\"").append(getUnit().name()).append("\"");
		out.append("/>");
	}

}
