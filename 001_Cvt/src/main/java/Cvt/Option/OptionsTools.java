/*
 * Keeps a set of options, each addressed by a key and an id joined into one string, and converts
 * their values to and from XML attributes and Properties entries through profilers. A profiler is
 * found first by the exact key and id, and otherwise by the class of the option's default value;
 * the constructor registers the class-based ones. An option must be declared with defineProperty
 * before setProperty will change it, because setProperty ignores unknown options. Bulk operations
 * bump the change counter _indice, and registered listeners get per-option or whole-set change
 * events. Option values that handle bank or case events have those events passed on to them.
 */
package Cvt.Option;

import Computation.Bank.BankListenner;
import Computation.Bank.BankNode;
import Computation.Bank.BankUser;
import Computation.Case.CaseAnalysis;

import Cvt.Document;
import Cvt.GRIFVersions;
import Cvt.Import.XMLVersionHandler;
import Cvt.Law.Law;
import Cvt.Law.LawProfiler;
import Cvt.Logical.FormatLogicals.CompilFormater;
import Cvt.Logical.FormatLogicals.FormatLogicals;
import Cvt.Logical.FormatLogicals.FormatLogsCompiler;
import Cvt.Option.Profilers.BooleanProfiler;
import Cvt.Option.Profilers.CvtColorProfiler;
import Cvt.Option.Profilers.CvtJXTableColumnFilterProfiler;
import Cvt.Option.Profilers.DigitsFormatProfiler;
import Cvt.Option.Profilers.DoubleListProfiler;
import Cvt.Option.Profilers.DoubleProfiler;
import Cvt.Option.Profilers.EnumProfiler;
import Cvt.Option.Profilers.FiltersProfiler;
import Cvt.Option.Profilers.FormatLogicalProfiler;
import Cvt.Option.Profilers.IntegerProfiler;
import Cvt.Option.Profilers.LinePaintConfigurationProfiler;
import Cvt.Option.Profilers.LongProfiler;
import Cvt.Option.Profilers.OptionBoolNullableProfiler;
import Cvt.Option.Profilers.OptionDoubleNullableProfiler;
import Cvt.Option.Profilers.PasswordProfiler;
import Cvt.Option.Profilers.RectanglePaintConfigurationActiveProfiler;
import Cvt.Option.Profilers.RectanglePaintConfigurationProfiler;
import Cvt.Option.Profilers.ScriptItemResultListProfiler;
import Cvt.Option.Profilers.SortKeyProfiler;
import Cvt.Option.Profilers.StringListProfiler;
import Cvt.Option.Profilers.StringProfiler;
import Cvt.Option.Profilers.TextPaintConfigurationProfiler;
import Cvt.Option.Profilers.ViewOrToolTipProfiler;
import Cvt.Script.ScriptItemResultList;
import Cvt.Util.Draw.LinePaintConfiguration;
import Cvt.Util.Draw.ShapePaintConfiguration;
import Cvt.Util.Draw.ShapePaintConfigurationActive;
import Cvt.Util.Swing.table.CvtSortKey;
import Cvt.Util.Swing.table.filter.CvtJXTableColumnFilter;

import Util.Appl.Option.OptionToolsInterface;
import Util.Appl.Option.OptionToolsProfiler;
import Util.Appl.Option.OptionsToolsInterface;
import Util.Appl.Option.OptionsToolsListener;
import Util.Bean.CvtCloneable;
import Util.Bean.CvtColor;
import Util.Bean.Password;
import Util.DigitsFormater;
import Util.DigitsFormaterProvider;
import Util.Filters;
import Util.Graphics.TextPaintConfiguration;
import Util.IO.IndentWriter;
import Util.Logging.GRIFMessages;
import Util.Logging.Loggeur;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

/**
 * Stocke les options, index\u00e9es par cl\u00e9 et identifiant
 */
public class OptionsTools implements CvtCloneable, OptionsToolsInterface, CompilFormater, BankListenner, BankUser, DigitsFormaterProvider {

    /**
     * Joins key and id into the map key, so "Digits" and "Format" become "Digits$Format"; a key or
     * id that itself contains this character can collide, e.g. ("a$b","c") and ("a","b$c") both
     * give "a$b$c".
     */
    public static final String KEY_ID_SEPARATOR = "$";

    /**
     * les options, index\u00e9es par "cl\u00e9$identifiant"
     */
    protected final HashMap<String, OptionTools> _optionsMap;

    /**
     * Profilers chosen by the exact class of an option's default value; a subclass with no entry
     * of its own finds nothing, except enums, which are handled separately.
     */
    protected HashMap<Class, OptionToolsProfiler> _classProfilers;
    /**
     * Profilers tied to one option through its full "key$id" string; these take precedence over
     * the class-based ones.
     */
    protected HashMap<String, OptionToolsProfiler> _keyIDProfilers;

    /**
     * Change counter, raised by bulk reads, copies and profile writes and by each XML value read,
     * so callers can compare two readings to detect changes.
     */
    protected long _indice;

    /**
     * Profilers that an XML "type" attribute can name explicitly, matched by constant name through
     * valueOf; each constant holds one profiler instance shared by every OptionsTools.
     */
    public enum ProfilerType {

    	SORTER (new SortKeyProfiler() ) , ROW_FILTER(new FiltersProfiler()) , COL_FILTER(new CvtJXTableColumnFilterProfiler() ) 
    		, BOOL_NULLABLE( new OptionBoolNullableProfiler() ) , DOUBLE_NULLABLE(new OptionDoubleNullableProfiler()) ;

    	private final OptionToolsProfiler _profiler;
    	
    	private ProfilerType(OptionToolsProfiler profiler) {
    		_profiler = profiler;
    	}

    	public OptionToolsProfiler getProfiler() {
			return _profiler;
		}
    }
    
    /**
     * The map is a LinkedHashMap, so iteration follows declaration order, and redefining an
     * existing key keeps its original position.
     */
    public OptionsTools() {
        _optionsMap = new LinkedHashMap<String, OptionTools>();
        _classProfilers = new LinkedHashMap<Class, OptionToolsProfiler>();
        _keyIDProfilers = new LinkedHashMap<String, OptionToolsProfiler>();

        // Enum.class is a placeholder key: enum lookups always fetch this one EnumProfiler and
        // retarget it to the enum class asked for.
        addOptionToolsProfiler(Enum.class, new EnumProfiler());
        addOptionToolsProfiler(String.class, new StringProfiler());
        addOptionToolsProfiler(Double.class, new DoubleProfiler());
        addOptionToolsProfiler(Long.class, new LongProfiler());
        addOptionToolsProfiler(Boolean.class, new BooleanProfiler());
        addOptionToolsProfiler(DigitsFormater.class, new DigitsFormatProfiler());
        addOptionToolsProfiler(ViewOrToolTipOption.class, new ViewOrToolTipProfiler());
        addOptionToolsProfiler(NumberListOption.class, new DoubleListProfiler());
        addOptionToolsProfiler(StringListOption.class, new StringListProfiler());
        addOptionToolsProfiler(CvtColor.class, new CvtColorProfiler());
        addOptionToolsProfiler(Integer.class, new IntegerProfiler());

        addOptionToolsProfiler(Law.class, new LawProfiler());
        addOptionToolsProfiler(FormatLogicals.class, new FormatLogicalProfiler());
        addOptionToolsProfiler(TextPaintConfiguration.class, new TextPaintConfigurationProfiler());
        addOptionToolsProfiler(LinePaintConfiguration.class, new LinePaintConfigurationProfiler());
        addOptionToolsProfiler(ShapePaintConfiguration.class, new RectanglePaintConfigurationProfiler());
        addOptionToolsProfiler(ShapePaintConfigurationActive.class, new RectanglePaintConfigurationActiveProfiler());
        addOptionToolsProfiler(ScriptItemResultList.class, new ScriptItemResultListProfiler());
        addOptionToolsProfiler(CvtSortKey.class, new SortKeyProfiler());
        addOptionToolsProfiler(CvtJXTableColumnFilter.class, new CvtJXTableColumnFilterProfiler());
        addOptionToolsProfiler(Filters.class, new FiltersProfiler());
        addOptionToolsProfiler(OptionBoolNullable.class, new OptionBoolNullableProfiler());
        addOptionToolsProfiler(OptionDoubleNullable.class, new OptionDoubleNullableProfiler());
        addOptionToolsProfiler ( Password.class , new PasswordProfiler());
        
        _indice = 0;

    }

    /**
     * Builds the map key used for options and key/id profilers, e.g. getfullID("Digits","Format")
     * gives "Digits$Format".
     */
    public static String getfullID(String key, String id) {
		StringBuilder sb = new StringBuilder();
		sb.append(key);
		sb.append(KEY_ID_SEPARATOR);
		sb.append(id);
		return sb.toString();
	}
    
    /**
     * Lit la valeur d'une option depuis les attributs d'un \u00e9l\u00e9ment XML
     */
    public final void readExternalXML(Map attribMap, XMLVersionHandler helper) throws Exception {
        // The "key" and "id" attributes are required; a missing one makes toString fail on null.
        String key = attribMap.get("key").toString();
        String ID = attribMap.get("id").toString();
        String type = null;
        if (attribMap.get("type") != null) {
            type = attribMap.get("type").toString();
        }
        
        OptionToolsProfiler prof;
        // An explicit type selects a ProfilerType constant; an unknown name makes valueOf throw
        // IllegalArgumentException, which leaves this method.
        if (type != null && !type.isEmpty()) {
        	ProfilerType pType = ProfilerType.valueOf(type);
            prof = pType.getProfiler();
        }
        else {
            // Without a type, only options already declared here are read; undeclared ones are
            // skipped silently.
            Object defValue = getProperty(key,ID);
            if (defValue == null) {
                return;
            }
            prof = getOptionToolsProfiler ( key , ID);
        }
        if (prof == null) {
            return;
        }

        // Nullable-profiled values are dropped when the file's application version is known and
        // its major part differs from a fixed reference version.
        if (prof.isNullableProperty() && !helper.getApplVersion().isEmpty() && 
                !GRIFVersions.isSameMajor("17.10.0.0",helper.getApplVersion())) {
            return;
        }
        
        // Complex properties are not read from attributes here; only simple ones carry a "value"
        // attribute.
        if (!prof.isComplexeProperty()) {
            String valStr = attribMap.get("value").toString();
            Object value = prof.readProfileXML(valStr, helper);
            
            if (value != null) {
                // An empty-string result is skipped without a warning, while a null result is
                // logged as a wrong value.
                if (! "".equals(value)) {
                	// Nullable profilers declare the option with this value as its default, which
                	// also creates it if it was absent; other values go through setProperty, which
                	// needs the option to exist.
                	if (prof.isNullableProperty()){
                		defineProperty(key, ID, value);
                	}
                	else {
	                    setProperty(key, ID, value);
                	}
                	// Incremented directly rather than through changeIndice, so no wrap-around
                	// check is made here.
                	_indice++;
                }
            }
            else {
                Loggeur.log(Loggeur.WARNING, "Wrong value for : "+key+"-"+ID);
            }
        }
    }

    public String getOptionsEntityName() {
        return "options";
    }

    public String getOptionEntityName() {
        return "option";
    }

    public void writeAttibutsXML(IndentWriter out) throws IOException {
    }

    /**
     * Ecrit les donn\u00e9es dans un fichier XML
     */
    public void writeExternalXML(IndentWriter out) throws IOException {
        writeExternalXML(out, true);
    }

    /**
     * Options are written in lexicographic order of their "key$id" strings rather than map order,
     * giving a stable file layout.
     */
    public void writeExternalXML(IndentWriter out, boolean writeDefault) throws IOException {
        out.write("<");
        out.write(getOptionsEntityName());
        writeAttibutsXML(out);
        out.write(">\n");
        out.addIndent(1);

        // On va trier les options globales avant de les ecrire
        final Set<String> options = _optionsMap.keySet();
        final List<String> sortedOptions = new ArrayList<String>(options);
        Collections.sort(sortedOptions);

        final Iterator i = sortedOptions.iterator();
        while (i.hasNext()) {
            OptionTools opt = _optionsMap.get(i.next());
            // Temporary options are never exported.
            if (opt.isTmpOption()) {
                continue;
            }
            OptionToolsProfiler prof = getOptionToolsProfiler(opt.getKey(),opt.getID());
            if (prof == null) {
                Loggeur.log(Loggeur.SEVERE, "Une option ne possède pas de profiler et ne sera pas exportée : " + opt.getKey() + "." + opt.getID() + " (defValue=" + (opt.defValue == null ? "" : opt.defValue.getClass().getName()) + ")");
                continue;
            }
            // The option decides whether to emit anything, e.g. it may skip values equal to their
            // default when writeDefault is false; a newline follows only when something was
            // written.
            boolean writeSmthg = opt.writeExternalXML(out, this, prof, writeDefault);

            if (writeSmthg) {
                out.write("\n");
            }
        }
        out.addIndent(-1);
        out.write("</");
        out.write(getOptionsEntityName());
        out.write(">");
    }
    
    /**
     * Immutable or self-cloning values are handled directly; anything else is deep-copied by Java
     * serialization, which fails for non-Serializable values, so that case prints the stack trace
     * and returns null.
     */
    protected static Object cloneObject(Object obj) {
        // Clonnage intelligent
        if ( obj instanceof CvtCloneable ) {
            return ((CvtCloneable)obj).clone();
        }
        else if (obj instanceof String)
            return obj;
        else if (obj instanceof Number)
            return obj;
        else if (obj instanceof Boolean)
            return obj;
        else if (obj instanceof Enum)
            return obj;
        else {
            // Clonnage grossier
            try {
                ByteArrayOutputStream bout = new ByteArrayOutputStream();
                ObjectOutputStream out= new ObjectOutputStream(bout);
                out.writeObject(obj);
                out.close();

                ByteArrayInputStream bin= new ByteArrayInputStream(bout.toByteArray());
                ObjectInputStream in= new ObjectInputStream(bin);
                Object result= in.readObject();
                in.close();
                return result;
            }
            catch(Exception e) {
                e.printStackTrace();
                return null;
            }
        }
    }

    @Override
    public OptionsTools clone() {
        OptionsTools clone = new OptionsTools();
        cloneKey(clone, null);
        return clone;
    }
    
	@Override
	public OptionsTools cloneKey(String... key) {
        OptionsTools clone = new OptionsTools();
        return cloneKey(clone, Arrays.asList(key));
	}
	
    /**
     * The profiler maps are shallow copies that replace the clone's constructor defaults, so both
     * instances share the same profiler objects, while each copied option is cloned on its own.
     */
    protected OptionsTools cloneKey(OptionsTools clone, List<String> keys) {

        clone._classProfilers = (HashMap<Class, OptionToolsProfiler>)_classProfilers.clone();
        clone._keyIDProfilers = (HashMap<String, OptionToolsProfiler>)_keyIDProfilers.clone();
        // Les options
        Iterator i = _optionsMap.values().iterator();
        while(i.hasNext()) {

            OptionTools opt = (OptionTools)i.next();
            if (keys != null && !keys.contains(opt.keyObj)) {
            	continue;
            }
            OptionTools optClone = opt.clone();
            clone._optionsMap.put ( getfullID(opt.keyObj,opt.keyID) , optClone);

        }
        clone._indice = _indice;
        return clone;
    }

    @Override
    public Iterator<? extends OptionToolsInterface> iterator() {
        return _optionsMap.values().iterator();
    }

    @Override
    public final void copy(OptionsToolsInterface src, boolean updateExistingOnly) {
        copy(src, updateExistingOnly, true);
    }

    public final void copy(OptionsToolsInterface src, boolean updateExistingOnly, boolean copyFL) {
        copy(src, updateExistingOnly, copyFL, false);
    }

    @Override
    public final void defineProperties(OptionsToolsInterface src) {
        copy(src, false, true, true);
    }
    
    /**
     * Class and key/id profilers from src are merged in first, so the src profilers replace local
     * ones with the same key. With updateExistingOnly the loop walks this set's options, so an
     * option present only in src is not copied; otherwise it walks src's options.
     */
    public void copy(OptionsToolsInterface src, boolean updateExistingOnly, boolean copyFL, boolean defineIfNotExist) {
        _classProfilers.putAll(src.getProfilers());
        _keyIDProfilers.putAll(src.getKeyIDProfilers());

        boolean somethingChanges = false;
        Iterator<? extends OptionToolsInterface> i = updateExistingOnly ? iterator() : src.iterator();
        while(i.hasNext()) {
            // The cast requires both sets to yield OptionTools elements.
            OptionTools opt = (OptionTools)i.next();

            Object currentValue = getProperty(opt.keyObj, opt.keyID);
            Object srcValue = src.getProperty(opt.keyObj, opt.keyID);
            
            // Unchanged or null source values are skipped, so only real differences trigger the
            // counter below.
            if (srcValue == null || srcValue.equals(currentValue)) {
                continue;
            }

            Object cloneValue = cloneObject(srcValue);

            // A FormatLogicals copy replaces the old one by detaching the current value and
            // attaching the clone; with copyFL false these values are left untouched.
            if (srcValue instanceof FormatLogicals) {
                if (!copyFL) {
                    continue;
                }
                if (currentValue != null) {
                    ((FormatLogicals)currentValue).detachs();
                }
                ((FormatLogicals)cloneValue).attachs();
            }

            // When defineIfNotExist is set, a value missing here becomes a new option with the
            // cloned value as its default; otherwise setProperty silently ignores options not
            // declared here.
            if (currentValue == null && defineIfNotExist) {
                defineProperty(opt.keyObj, opt.keyID, cloneValue);
            }
            else{
                setProperty(opt.keyObj, opt.keyID, cloneValue);
            }
            if ( ! somethingChanges) {
                somethingChanges = true;
            }
        }
        // One counter bump for the whole copy, however many options changed.
        if ( somethingChanges )
            changeIndice();

    }
    
    @Override
    public boolean equals ( Object optsToCompare) {
        if ( ! ( optsToCompare instanceof OptionsToolsInterface) ) {
            return false;
        }
        return equalsBut ( (OptionsToolsInterface)optsToCompare , null);
    }

    @Override
    public boolean equalsBut( OptionsToolsInterface optsToCompare , List<String> ids) {
    	if ( optsToCompare == null )
    		return false;

        if ( optsToCompare == this) {
            return true;
        }

        Collection<OptionTools> opts = _optionsMap.values();
        for ( OptionTools optionTools : opts ) {
            if (ids != null && ids.contains(optionTools.keyID)) {
                continue;
            }
            Object value = optionTools.getProperty();
            Object valueToTest = optsToCompare.getProperty(optionTools.keyObj, optionTools.keyID);
            if ( value == valueToTest) {
                continue;
            }
            if ( value == null && valueToTest != null)
                return false;

            if ( value != null && !value.equals(valueToTest)) {
                return false;
            }
        }

        return true;
    }
    
    public Set<String> getKeys() {
        return _optionsMap.keySet();
    }


    /**
     * Ajoute un profileur d'option
     */
    @Override
    public void addOptionToolsProfiler (Class type,  OptionToolsProfiler profiler) {
        _classProfilers.put(type, profiler);
    }

    @Override
    public void addOptionToolsProfiler (String key, String id,  OptionToolsProfiler profiler) {
        _keyIDProfilers.put(getfullID(key,id), profiler);
    }


    @Override
    public Map<Class, OptionToolsProfiler> getProfilers() {
        return Collections.unmodifiableMap(_classProfilers);
    }

    @Override
    public Map<String, OptionToolsProfiler> getKeyIDProfilers() {
        return Collections.unmodifiableMap(_keyIDProfilers);
    }

    /**
     * Cherche le profiler d'abord par la cl\u00e9 et l'identifiant de l'option,
     * puis par le type de sa valeur par d\u00e9faut
     */
    public OptionToolsProfiler getOptionToolsProfiler (String key, String id) {
        OptionToolsProfiler prof = _keyIDProfilers.get(getfullID(key,id));

        if (prof != null) {
            return prof;
        }

        OptionTools opt = _optionsMap.get(getfullID(key,id));


        if (opt == null || opt.defValue == null) {
            return null;
        }
        return getOptionToolsProfiler(opt.defValue.getClass());
    }

    private OptionToolsProfiler getOptionToolsProfiler ( Class type) {
        // Recherche des profilers g\u00e9n\u00e9riques
        if (type.isEnum()) {
            EnumProfiler profiler = (EnumProfiler) _classProfilers.get(Enum.class);
            profiler.setEnumClass(type);
            return profiler;
        }
        // Le profiler pour d'autres types
        else {
            return _classProfilers.get(type);
        }
    }

    
    /**
     * Lit les options depuis un fichier properties
     */
    @Override
    public void readProfile(Properties prop) {
        Iterator i = _optionsMap.values().iterator();
        while(i.hasNext()) {
            OptionTools opt = (OptionTools)i.next();

            String key = getfullID(opt.keyObj, opt.keyID);
            OptionToolsProfiler prof = getOptionToolsProfiler(opt.keyObj, opt.keyID);
            // Complex properties and options without a profiler are not stored in Properties
            // files.
            if (prof == null || prof.isComplexeProperty()) {
                continue;
            }

            Object value = prof.readProfile(prop, key);
            if (value == null) {
                value = opt.defValue; // restore sans le xml
            }
            opt.setProperty(value);
        }
        changeIndice();
        fireOptionsChanged();
    }

    /**
     * Ecrit les options dans un fichier properties
     */
    @Override
    public void writeProfile(Properties prop) {
        Iterator i = _optionsMap.values().iterator();
        while(i.hasNext()) {
            OptionTools opt = (OptionTools)i.next();

            String key = getfullID(opt.keyObj, opt.keyID);

            OptionToolsProfiler prof = getOptionToolsProfiler(opt.keyObj, opt.keyID);
            if (prof == null || prof.isComplexeProperty()) {
                continue;
            }

            prof.writeProfile(prop, key, opt.value);
        }

        changeIndice();
    }
    
    @Override
    public void defineProperty(String key,String ID,Object defValue) {
        assert key!=null:"key null";
        assert ID!=null:"ID null";
        assert defValue!=null:"default value null for option ("+key+", "+ID+")";

        OptionTools opt = new OptionTools(key,ID,defValue);
        OptionTools old = _optionsMap.put(getfullID(key,ID), opt);
        if (!opt.equals(old)) {
            fireOptionChanged(old, opt);
        }
    }

    @Override
    public void removeProperty(String key,String ID) {
        assert key!=null:"key null";
        assert ID!=null:"ID null";
        OptionTools old = _optionsMap.remove(getfullID(key,ID));
        fireOptionChanged(old, null);
    }

    @Override
    public void setProperty(final String key,String ID,Object val) {
        assert key!=null:"key null";
        assert ID!=null:"ID null";
        assert val!=null:"value null for ("+key+", "+ID+")";

        OptionTools opt = _optionsMap.get(getfullID(key,ID));
        if (opt == null) {
            Loggeur.log(Loggeur.FINEST, "Option ("+key+", "+ID+") no more used");
            return;
        }

        OptionTools oldOption = null;
        Object oldValue = null;
        // A snapshot of the old option is taken only when someone listens, since it is needed only
        // for the change event.
        if (! _listeners.isEmpty()) {
            oldOption = opt.clone();
            oldValue = oldOption.value;
        }

        boolean res = opt.setProperty(val);

        // The option rejects a value it cannot accept and returns false; no event is sent then,
        // and none when the new value equals the old one.
        if (!res) {
            Loggeur.log(Loggeur.WARNING, "Option ("+key+", "+ID+") no correct value ["+val+"]");
        }
        else if (! _listeners.isEmpty() && ! val.equals(oldValue)) {
             fireOptionChanged(oldOption, opt);
        }
    }

    @Override
    public Object getProperty(String key,String ID) {
        assert key!=null:"key null";
        assert ID!=null:"ID null";
        OptionTools opt = _optionsMap.get(getfullID(key,ID));
        return opt==null?null:opt.getProperty();
    }

    /**
     * Expects the combined "key$id" string, as built by getfullID.
     */
    public OptionTools getOptionTools(String keyAndID) {
    	return _optionsMap.get(keyAndID);
    }
    
    @Override
    public boolean isProperty(String key,String ID) {
        Boolean obj  = (Boolean)getProperty(key,ID);
        return obj != null && obj;
    }

    @Override
    public long getLongProperty(String key,String ID) {
        Number obj  = (Number) getProperty(key,ID);
        return obj.longValue();
    }

    public int getIntProperty(String key,String ID) {
        Number obj  = (Number)getProperty(key,ID);
        return obj.intValue();
    }

    @Override
    public double getFloatProperty(String key,String ID) {
        Number obj  = (Number)getProperty(key,ID);
        return obj.doubleValue();
    }

    public String getStrProperty(String key,String ID) {
        return (String)getProperty(key,ID);
    }

    public boolean hasProperty(String key,String ID) {
        assert key!=null:"key null";
        assert ID!=null:"ID null";
        OptionTools opt = _optionsMap.get(getfullID(key,ID));
        return opt != null;
    }

    public long getIndice() {
        return _indice;
    }
    
    /**
     * Wraps to 1 instead of overflowing once Long.MAX_VALUE is reached, logging the reset at
     * SEVERE level.
     */
    public void changeIndice() {
        if ( _indice < Long.MAX_VALUE) {
            _indice++;
        } else {
            _indice = 1;
            Loggeur.log( getClass(),Loggeur.SEVERE, "   RaZ Indice of OptionsTools");
        }
    }

    @Override
    public String toString() {
        StringBuffer sb = new StringBuffer();
        Iterator it = _optionsMap.keySet().iterator();
        while(it.hasNext()) {
            String keyID = (String) it.next();
            sb.append("keyID=").append(keyID).append(", value=").append(_optionsMap.get(keyID)).append("\n");
        }
        return sb.toString();
    }

    @Override
    public void compilFormat(final FormatLogsCompiler lfc) {
        final Iterator i = _optionsMap.values().iterator();
        while(i.hasNext()) {
            final OptionTools opt = (OptionTools)i.next();
            if ( opt.value instanceof FormatLogicals) {
                lfc.action((FormatLogicals)opt.value);
            }
        }
    }

    @Override
    public DigitsFormater getFormater() {
        return (DigitsFormater)getProperty("Digits", "Format");
    }

    /**
     * Declared here but initialized with the other fields before the constructor body runs, so it
     * is ready when setProperty first checks it.
     */
    private List<OptionsToolsListener> _listeners = new ArrayList<OptionsToolsListener>();

    @Override
    public void addOptionsToolsListener(OptionsToolsListener listener) {
        // A listener is added only once, so duplicates do not receive events twice.
        if (! _listeners.contains(listener)) {
            _listeners.add(listener);
        }
    }

    @Override
    public void removeOptionsToolsListener(OptionsToolsListener listener) {
        _listeners.remove(listener);
    }

    /**
     * Listeners must not add or remove listeners while being notified, since the ArrayList loop
     * would then throw ConcurrentModificationException.
     */
    protected void fireOptionChanged(OptionTools oldOpt, OptionTools newOpt) {
        if (oldOpt == newOpt) {
            return; // no chnage at all so don't fire
        }
        for(OptionsToolsListener listener : _listeners) {
            listener.optionChanged(oldOpt, newOpt);
        }
    }

    protected void fireOptionsChanged() {
        for(OptionsToolsListener listener : _listeners) {
            listener.optionsChanged();
        }
    }

    @Override
    public void initialiseCaseAfterOpenning(Document doc, GRIFMessages msgs) {
        Iterator<? extends OptionToolsInterface> opts = iterator();
        while (opts.hasNext()) {
            OptionToolsInterface opt = opts.next();
            Object val = opt.getProperty();
            if (val != null && val instanceof BankUser) {
                ((BankUser)val).initialiseCaseAfterOpenning(doc, msgs);
            }
        }
    }

    @Override
    public void addBankNode(BankNode ca, BankNode newParent) {
        // Nothing
    }

    @Override
    public void removeBankNode(BankNode ca, BankNode oldParent) {
        // Nothing
    }

    @Override
    public void changeBankNode(BankNode ca) {
        // Nothing
    }

    @Override
    public void changeDefaultDisplayedCase(CaseAnalysis oldDisplayable, CaseAnalysis newDisplayable) {
        Iterator<? extends OptionToolsInterface> opts = iterator();
        while (opts.hasNext()) {
            OptionToolsInterface opt = opts.next();
            Object val = opt.getProperty();
            if (val != null && val instanceof BankListenner) {
                ((BankListenner)val).changeDefaultDisplayedCase(oldDisplayable, newDisplayable);
            }
        }
    }
}
