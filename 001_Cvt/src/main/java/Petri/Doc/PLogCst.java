/*
 * Models a constant of a Petri net and adds a boolean ForceToEngine property to the base constant.
 * When that flag is set, the constant is not reported as not useful. The flag is written to XML
 * and read back with a false default. printDeclToMoca emits a one-line constant declaration for
 * the simulation engine, built from the constant's Domain, Name and Init properties or from its
 * value.
 */
package Petri.Doc;

import Cvt.Import.XMLHelperReader;
import Cvt.Logical.CvtDomain;
import Cvt.Logical.LogCst;
import Cvt.Logical.Logical;

import Moca.Computation.MocaEngineManager;

import Util.Bean.CvtBool;
import Util.IO.IndentWriter;
import Util.Math.CvtDimension;

import java.io.IOException;
import java.util.Map;

import org.xml.sax.SAXParseException;

/** Contant in a Petri net.
 */
public class PLogCst extends LogCst {
    /** Version number. */
    static final long serialVersionUID = 8066147999466306236L;

    /**
     * Key of the boolean property that keeps a constant even when the parent would judge it not
     * useful.
     */
    public static final String PROP_FORCE_TO_ENGINE = "ForceToEngine";

    /******************************************************************
     *                         Constructeur
     *****************************************************************/
    public PLogCst() {
    }
    public PLogCst(String name, boolean value) {
		super(name, value);
    }
    public PLogCst(String name, long value) {
		this(name, value, CvtDimension.OTHER);
    }
    public PLogCst(String name, long value, CvtDimension dim) {
		super(name, value, dim);
    }
    public PLogCst(String name, double value) {
		this(name, value, CvtDimension.OTHER);
    }
    public PLogCst(String name, double value, CvtDimension dim) {
		super(name, value, dim);
    }
    /** Create a new element logique with recopie of current. */
    public Logical clone() {
		// Clones by building an empty instance and copying this one into it, so every property,
		// ForceToEngine included, goes through copy.
		PLogCst clone = new PLogCst();
		clone.copy(this);
		
		return clone;
    }
    public boolean isNotUseful() {
		// Reports not useful only when the parent does and the flag is off; setting ForceToEngine
		// always keeps the constant.
		return super.isNotUseful() && !getBoolProperty(PROP_FORCE_TO_ENGINE);
    }
    /** Write the declaration in the generator of code for the simulition. */
    public void printDeclToMoca (Appendable out) throws IOException {
		// The Domain property picks the type keyword; any domain other than BOOL, INT or FLOAT
		// writes no keyword but still writes the name and value.
		CvtDomain type = (CvtDomain)getProperty("Domain");
		switch(type) {
			case BOOL: out.append("  const bool "); break;
			case INT: out.append("  const int "); break;
			case FLOAT: out.append("  const float "); break;
			default:break;
		}
		String nameInMoca = MocaEngineManager.quote((String)getProperty("Name"));
		out.append(nameInMoca);
		out.append(" = ");
		// A boolean writes the text of its Init property, and the other types write getValue().
		// For example, an INT constant N of value 3 gives "  const int " followed by the quoted N,
		// then " = 3;\n".
		if (type == CvtDomain.BOOL)
			out.append(getProperty("Init").toString());
		else out.append(String.valueOf(getValue()));
		
		out.append(";\n");
    }
    /** Write the attributs in the file XML. */
    public void writeAttributXML(IndentWriter out) throws IOException {
		super.writeAttributXML(out);
		// Passes CvtBool.False with the key, which matches the false default that readExternalXML
		// applies when the attribute is absent.
		writePropertyXML(out, PROP_FORCE_TO_ENGINE, CvtBool.False);		
    }
    /** Read the external part of definition of a method in a file XML. */
    public void readExternalXML(Map attMap, XMLHelperReader helper) throws SAXParseException {
		super.readExternalXML(attMap, helper);
		readBoolPropertyXML(attMap, helper, PROP_FORCE_TO_ENGINE, false);
    }
}
