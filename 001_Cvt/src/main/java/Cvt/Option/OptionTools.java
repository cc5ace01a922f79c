package Cvt.Option;

import Util.Appl.Option.OptionToolsInterface;
import Util.Appl.Option.OptionToolsProfiler;
import Util.IO.IndentWriter;

import java.io.IOException;

/**
 * Represent un element associe a une option, modifiable par l'utilisan
 * identifie par un String
 * 
 */

public class OptionTools implements  OptionToolsInterface {
    
    /** préfix par défaut d'une option fantome . Option fantome */
    final public static String TMP_OPTION_PREFFIX = "@";
    
    public String keyObj;
    public String keyID;
    public Object defValue;
    public Object value;
    short flag;

    public OptionTools() {
    }
    
    public OptionTools(String obj,String ID,Object def) {
        keyObj=obj;
        keyID=ID;
        defValue=def;
        // The current value starts as its own copy of the default, so changes to value leave
        // defValue unchanged.
        value=OptionsTools.cloneObject(def);
        flag=0;
    }
    
    @Override
    public boolean equals(Object obj) {
        if(obj ==this) {
            return true;
        } else if(obj==null) {
            return false;
        } else if(obj instanceof OptionTools) {
            OptionTools other=(OptionTools)obj;
            if(!other.keyObj.equals(this.keyObj)) {
                return false;
            } else if(!other.keyID.equals(this.keyID)) {
                return false;
            } else if(value !=null && other.value!=null) {
                return other.value.equals(this.value);
            } else {
                return value ==null && other.value==null;
            }
        } else {
            // Any object that is not an OptionTools falls back to identity, already ruled out
            // above, so this is false.
            return super.equals(obj);
        }
    }
    
    @Override
    public OptionTools clone() {
        try {
            // The shallow copy shares keyObj and keyID, which are immutable Strings; only the two
            // values are copied again.
            OptionTools clone=(OptionTools)super.clone();
            clone.defValue=OptionsTools.cloneObject(defValue);
            clone.value=OptionsTools.cloneObject(value);
            return clone;
        } catch (CloneNotSupportedException e) {
            return null;
        }
    }
    
    /** modifie la valeur de l'option */
    @Override
    public boolean setProperty(Object val) {
        // Accepts only the exact class of the default value, not a subclass; a null default throws
        // here. Rejection trips the assertion when assertions are enabled and otherwise just
        // returns false.
        if(val!=null && val.getClass()==defValue.getClass()) {
            value=val;
            return true;
        } else {
            assert false : "expected "+defValue.getClass()+" was "+(val==null ? "null" : val.getClass())+" for "+getKey()+"$"+getID();
            return false;
        }
    }
    
    @Override
    public Object getProperty() {
        return value;
    }
    
    /** renvoie true si la valeur courrante et celle par défaut sont la méme */
    public boolean isDefaultValue() {
        if(defValue==null) {
            return value==null;
        } else {
            return defValue.equals(value);
        }
    }
    
    /** retourne la valeur par défaut de l'option */
    public Object getDefValue() {
        return defValue;
    }
    
    /** retourne vrai si l'option importe le concepte examiner
     * @return true si <tt>key</tt> est la clef de l'objet et <tt>ID</tt> celui de l'option
     */
    @Override
    public boolean concernProperty(String key,String ID) {
        return (keyObj.equals(key)) && (keyID.equals(ID));
    }
    
    /** retourne la clef de l'objet associe a cette option*/
    @Override
    public String getKey() {
        return keyObj;
    }
    
    /** retourne l'identificateur de l'option*/
    @Override
    public String getID() {
        return keyID;
    }
    
    /** Option cacher
     * définie par un préfix prédéfinie TMP_OPTION_PREFFIX
     * */
    public boolean isTmpOption() {
        // For example an ID of "@size" marks a hidden option; a null ID gives false.
        return keyID !=null && keyID.startsWith(TMP_OPTION_PREFFIX);
    }

    /**
     * Writes only when asked to, when both values are null, or when both are non-null and differ;
     * a value null on one side only, or equal to the default, is skipped and returns false.
     */
    public boolean writeExternalXML(IndentWriter out,OptionsTools opts,OptionToolsProfiler prof, boolean writeDefaultValue) throws IOException {
        
        /*
         * écriture de l'etity ou pas?
         * une valeur d'un seul côté nulle n'est pas écrite
         * */
        if(writeDefaultValue ||  ( (value==null) && (defValue==null)) || ((value!=null) && (defValue!=null) && (!defValue.equals(value))) )  {
            //writting
        } else {
            return false;
        }
        
        out.write("<");
        out.write(opts.getOptionEntityName());
        out.write(" key=\"");
        out.write(keyObj);
        out.write("\" id=\"");
        out.write(keyID);
        out.write("\" ");
        // The type attribute is written only for nullable profiles.
        if(prof.isNullableProperty()) {
            out.write("type=\"");
            out.write(prof.getType().name());
            out.write("\" ");
        }
        
        String valStr=prof.writeProfileXML(value);
        // Simple values go in a value attribute of a self-closing tag; complex values are written
        // as indented content between open and close tags.
        if(!prof.isComplexeProperty()) {
            out.write("value=\"");
            out.write(valStr);
            out.write("\"/>");
        } else {
            out.write(">\n");
            out.addIndent(1);
            out.write(valStr);
            out.addIndent(-1);
            out.write("</");
            out.write(opts.getOptionEntityName());
            out.write(">");
        }
        return true;
    }
    
    @Override
    public String toString() {
        return ""+value;
    }
    
}
