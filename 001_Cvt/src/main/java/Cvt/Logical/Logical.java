package Cvt.Logical;

import Cvt.Appl;
import Cvt.Arbo.CvtTreeUserObject;
import Cvt.Att.Attribut;
import Cvt.Document;
import Cvt.Graphic.ToolGraph;
import Cvt.Import.XMLHelperReader;
import Cvt.Logical.Event.LogEvent;
import Cvt.Logical.Event.LogListener;
import Cvt.Logical.Filter.LogFinderFilterProps;
import Cvt.Logical.FormatLogicals.CompilFormater;
import Cvt.Logical.FormatLogicals.FormatLogicals;
import Cvt.Logical.FormatLogicals.FormatLogsCompiler;
import Cvt.Logical.FormatLogicals.FormatLogsCompilerTestUse;
import Cvt.Logical.FormatLogicals.FormatLogsRecupUsers;
import Cvt.Logical.FormatLogicals.LogFinderCompiler;
import Cvt.Logical.LogComparator.LogComparator;
import Cvt.UseMode.UseMode;

import Util.Appl.Option.OptionsToolsInterface;
import Util.Bean.CloneableLogProperty;
import Util.Bean.CvtBool;
import Util.Bean.CvtLong;
import Util.Collection.IdentityHashSet;
import Util.Exception.GrifException;
import Util.Filter;
import Util.IO.IndentWriter;
import Util.Logging.GRIFMessages;
import Util.Logging.Loggeur;
import Util.UniqFlag;

import java.awt.event.MouseEvent;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.TreeSet;
import java.util.function.Predicate;
import java.util.logging.Level;

import javax.swing.Icon;
import javax.swing.event.EventListenerList;

import org.xml.sax.SAXParseException;

public abstract class Logical extends CvtProperties implements CompilFormater, Comparable, LogPropParent, CvtTreeUserObject {

    protected long _flag;
    protected Document _doc;

    public final static String PROP_NAME="Name";
    public final static String PROP_DESC="Desc";
    public final static String PROP_ID="ID";
    public final static String PROP_CREATE="$Create";
    public final static String PROP_AUTONAME = "AutoName";
    public final static String PROP_LAW = "Law";
    public final static String PROP_DESABLE = "@desable";
    public final static String PROP_ATTS = "Atts";
    public final static String PROP_LOCALISATION = "@Localisation";
    public final static String PROP_INTERN = "Intern";

    public final static String SCRIPT_NAME = "name";
    public final static String SCRIPT_ID = "id";
    public final static String SCRIPT_OLD_DESC = "rmk";
    public final static String SCRIPT_DESC = "desc";

    public Logical() {
	super();
	setProperty(PROP_ID, new CvtLong(-1));
	setProperty(PROP_NAME, "");
	setProperty(PROP_DESC, "");
	setProperty(PROP_DESABLE, CvtBool.False);
	_flag= 0;
    }
    @Override
    public Logical clone() {
	throw new NoSuchMethodError(getClass().getName());
    }
    public void copy( Logical src) {
	super.copy(src, PROP_CREATE);
    }
    
    /** Copies the given {@code Logical}, keeping the {@code $Create} property of this one unchanged.
     * @param src the {@code Logical} to copy
     */
    public final void copyKeepingCreate( Logical src) {
	// copy() skips $Create, but the copied state may still replace it, so the current value is
	// saved and restored afterwards.
	Object create= getProperty(PROP_CREATE);
	copy( src);
	setProperty(PROP_CREATE, create);
    }
    
    /** Returns the data type of this {@code Logical}.
     * @return the logical data type of that logical object
     */
    public abstract int getDataType();
    
    /** Updates the value of the {@code AutoName} property.
     */
    public void updateAutoname() {
	// AutoName is true only while the name is exactly the base name followed by the ID, for
	// example base "X" with ID 12 and name "X12".
	setProperty( PROP_AUTONAME, new CvtBool( getProperty( PROP_NAME).equals(getExportID())));
    }
    /** Reads the {@code Logical} properties {@code ID}, {@code Name} and {@code AutoName} from the XML attributes.
     * @param attMap the map of attributes
     * @param helper the XML helper reader
     * @throws SAXParseException if an attribute cannot be read
     */
    protected void readXMLForNameIDAuto( Map attMap, XMLHelperReader helper) throws SAXParseException {
	// The ID must be set before the name, because getExportID() below depends on it.
	setProperty(PROP_ID, new CvtLong( helper.getLongAttribut( attMap, "num").longValue()));
	String nameInXML= helper.getAttribut( attMap, "name");
	// Files with a base DTD version below 5 may carry an empty name; the generated export ID is
	// used in its place.
	if( helper.getBaseDtdVersion()<5 && nameInXML.equals("") )
	    nameInXML= getExportID();
	setProperty( PROP_NAME, nameInXML);
	boolean initialAutoname= getBoolProperty(PROP_AUTONAME );
	// Version 8 and later store AutoName in the file; older files only know it through the value
	// set before reading.
	if( helper.getBaseDtdVersion() >= 8 ) {
	    // Value known in the file
	    readBoolPropertyXML( attMap, helper, PROP_AUTONAME, initialAutoname);
	}else {
	    // For older files a true AutoName is recomputed from the name just read, because the
	    // stored name may differ from the export ID.
	    if( initialAutoname) {
		// Value given by getExportID() is right
		updateAutoname();
	    }else {
		setProperty( PROP_AUTONAME, null);
	    }
	}
    }

    /**
     * Reads and imports data for the loaded object from a XML file data stream.
     * @param attMap the map of XML attributes for this object
     * @param helper the XML helper reader
     * @throws SAXParseException if an attribute cannot be read
     */
    public void readExternalXML(Map attMap, XMLHelperReader helper) throws SAXParseException {
	// When appending into an existing document, the file's creation index could clash with
	// existing ones, so a fresh index is taken from the document.
	if( helper.appendDoc() )
	    setProperty(PROP_CREATE, new CvtLong(helper.getDoc().getLogicalManager().nextIdx()));
	else
	    setProperty(PROP_CREATE, new CvtLong(helper.getLongAttribut(attMap, "id").longValue()));
	
	
	readXMLForNameIDAuto( attMap, helper);
	readStringPropertyXML(attMap, helper, PROP_DESC, true);
	readBoolPropertyXML( attMap, helper, "protointern", PROP_INTERN, false);
	// setDocOnly is used instead of setDoc because $Create was set above and setDoc requires it to
	// be null.
	setDocOnly( helper.getDoc());
    }
    public void writeAttributXML(IndentWriter out) throws IOException {
	// Property defined for ->  .dtd
	out.write(" id=\"");
	out.write(getLongProperty(PROP_CREATE).toString());
	out.write("\"");
	writePropertyXML(out, "num", PROP_ID, new CvtLong(-1));
	writeStringPropertyXML(out, PROP_NAME, false, "");
	writeStringPropertyXML(out, PROP_DESC, true, "");
	writePropertyXML(out, "protointern", PROP_INTERN, CvtBool.False);
	writePropertyXML(out, PROP_AUTONAME, CvtBool.False);

    }
    public void writeExternalXML(IndentWriter out) throws IOException {
	out.write("<log ");
	writeAttributXML(out);
	out.write("/>");
    }
    static final long serialVersionUID = 3608596627654399524L;
    /**
     * Sets a new property on that logical.<br>
     * The method makes sure the value has the correct class for this property, and checks the {@code UseMode} for verify if the modification should be done.
     * @param propertiesKey the key of the property to set
     * @param property the new value
     * @return the old value
     * @throws ClassCastException if the {@code ID} property is not a {@link CvtLong}
     */
    @Override
    public Object setProperty(String propertiesKey, Object property) {
	// Any ID that is not a CvtLong is rejected before it is stored, including null; the exception
	// keeps a wrong type from reaching the properties.
	if (propertiesKey.equals(PROP_ID) && !(property instanceof CvtLong)) {
	    StringBuilder sb = new StringBuilder();
	    sb.append("Setting wrong ID for");
	    sb.append(getUserUnderstandableName());
	    if (property == null) {
		sb.append(": ID is null !!");
	    } else {
		sb.append(": the ID");
		sb.append(property);
		sb.append("is ");
		sb.append(property.getClass());
		sb.append(" instead of CvtLong");
	    }
	    Loggeur.log(Loggeur.SEVERE, sb.toString());
	    
	    Loggeur.printStackTrace();
	    assert (false);
	    throw new ClassCastException(sb.toString()); // Evite de fausser les
							 // données
	}

	// Without a document there is no use mode, so every value is stored directly.
	if (getDoc() != null) {
	    UseMode mode = UseMode.getMode(getDoc());
	    
	    Object oldValue = getProperty(propertiesKey);
	    // When the use mode locks this property, the old value is normally kept and returned, so
	    // the caller sees the assignment as a no-op.
	    if (!mode.isPropertyToModify(this, propertiesKey, property)) {
		Object defaultModeValue = mode.getDefaultOr(getDoc(), getClass(), propertiesKey, null);
		if (!CvtProperties.equals(defaultModeValue, property)) {
		    Loggeur.log(Level.WARNING, getUserUnderstandableName() + " setProperty " + propertiesKey + "(oldValue=" + oldValue
			    + ", newValue=" + property + ") is locked by current use mode");
		} else {
		    // The new value equals the mode default but the stored value does not: the stored
		    // value was not reset when the mode changed, so the write is let through to repair it.
		    if (!CvtProperties.equals(defaultModeValue, oldValue)) {
			Loggeur.log(Level.SEVERE,
				getUserUnderstandableName() + " setProperty " + propertiesKey + "(oldValue=" + oldValue + ", newValue=" + property
					+ ") has not been correctly changed on mode switching");
			assert (false) : getUserUnderstandableName() + " setProperty " + propertiesKey + "(oldValue=" + oldValue + ", newValue="
				+ property + ") has not been correctly changed on mode switching";
			return super.setProperty(propertiesKey, property);
		    }
		}
		// Returning the old value without storing anything is what makes a locked property keep
		// its value.
		return oldValue;
	    }

	}

	return super.setProperty(propertiesKey, property);
    }

    /**
     * Gives access to the properties of that logical.<br>
     * The key {@value PROP_LOCALISATION} is computed: it returns the full name of the page holding the graph of this logical,
     * or the type name of this logical when it has no graph.
     * @param propertiesKey the key of the property to get
     * @return the property associated with the key
     */
    @Override
    public Object getProperty(String propertiesKey) {
	// The localisation is not stored; it is computed on each read and needs a document.
	if (propertiesKey != null && propertiesKey.equals(PROP_LOCALISATION)) {
	    ToolGraph grph = getDoc().getMediator().getGraph(this);
	    if (grph != null)
		return grph.getParentPage().getFullName();
	    return getDoc().getLogicalManager().getTypeName(getDataType());
	}
	return super.getProperty(propertiesKey);
    }

    /** Returns the name of the logical, or an empty string if it has none. {@code toString()} calls this method.
     * @return the logical name
     */
    public String getUserUnderstandableName() {
	// After trash() the properties are gone, so an empty name is returned instead of failing.
	if (_properties == null)
	    return ""; // Logical deleted

	String name = (String) getProperty(PROP_NAME);
	if (name == null)
	    return "";
	return name;
    }

    public void dump(IndentWriter wr) throws IOException {
	wr.write(dump());
    }

    public String dump() {
	StringBuffer sb = new StringBuffer();
	sb.append(getClass().getSimpleName());
	sb.append(":");
	sb.append(hashCode());
	sb.append(" name=");
	sb.append((String) getProperty(PROP_NAME));
	sb.append(" doc=");
	sb.append((_doc != null) ? _doc.hashCode() + "" : "null");
	return sb.toString();
    }

    /**
     * Returns the name constructed with the {@link #getBaseName()} plus {@code ID} property.
     * @return the basic generic and {@code ID} computed name
     */
    public final String getExportID() {
	return getBaseName() + getProperty(PROP_ID);
    }

    /**
     * The result would be used in {@link #isBaseName()}.<br>
     * Shoud be a string that match the first part of the generic model name for that class.
     * @return the model basic name
     */
    public abstract String getBaseName();

    /**
     * @return whether the name of the logical is constructed of his supposed generic name plus a numeric ID
     */
    public final boolean isBaseName() {
	String name = (String) getProperty(PROP_NAME);
	return isBaseName(name, new CvtLong(-1));
    }
    /** Returns a flag indicating whether the given name is the base name of the generic model plus a numeric
     * {@code ID} like {@code <BASE_NAME><NUMERIC_ID>}.
     * @param name the name to test according to models
     * @param IDFound to collect the ID if detected in given {@code name}.
     * @return if the logical name match the model
     */
    public final boolean isBaseName(String name, CvtLong IDFound) {
	String baseName = getBaseName();
	// A name equal to the base name has no digits left, so it cannot match.
	if (name.length() <= baseName.length())
	    return false;
	if (!name.startsWith(baseName))
	    return false;
	String nameID = name.substring(baseName.length());
	try {
	    // The suffix must parse as an int; for base "X", "X12" gives 12 and "X-3" gives -3, while
	    // "X12a" fails.
	    int id = Integer.parseInt(nameID);
	    IDFound.setValue(id);
	    return true;
	} catch (NumberFormatException e) {
	    return false;
	}
    }

    @Override
    public Set<String> getComparableProperties() {
	Set<String> set = super.getComparableProperties();
	set.remove(PROP_CREATE);
	return set;
    }

    /** Returns this logical ID.
     * @return the ID
     */
    public Object getKey() {
	return getProperty(PROP_ID);
    }
    /** Returns the name of this logical object.
     * @return the logical name
     */
    public String getExport() {
	return getProperty(PROP_NAME).toString();
    }

    public final String toString() {
	return getUserUnderstandableName();
    }

    /** Gives access to the document of the logical.
     * @return the document where the logical is registered
     */
    public final Document getDoc() {
	return _doc;
    }

    public final long getFlag() {
	return _flag;
    }

    public final long setFlag(long lg) {
	long res = _flag;
	_flag = lg;
	return res;
    }

    /**
     * Returns false when every bit of lg is already set; the read and the write are not done
     * atomically.
     */
    public final boolean incFlagBin(long lg) { // Comparaisons et assignations
					       // d'entiers long
					       // non-atomiques
	boolean noModif = (_flag & lg) == lg;
	if (noModif)
	    return false;
	_flag = _flag | lg;
	return true;
    }

    public final void resetFlagBin(long lg) {
	// Clears exactly the bits of lg and keeps the others, for example flag 0b1011 and lg 0b0011
	// give 0b1000.
	long flagEraser= ~lg;
	_flag= _flag & flagEraser;
    }

    /**
     * With binaire the bits of lg are added; without it the whole flag is replaced. Either way the
     * result tells whether the flag changed.
     */
    public final boolean changeFlag(long lg, boolean binaire) {
	if (binaire)
	    return incFlagBin(lg);
	else {
	    if (lg == _flag)
		return false;
	    else {
		_flag = lg;
		return true;
	    }
	}
    }

    public final boolean matchFlag(long lg) {
	// Holds only when all bits of lg are set; lg equal to 0 always matches.
	return (_flag & lg) == lg;
    }

    /**
     * Registers the logical in the given document.<br>
     * Needs the property {@code $Create} to be {@code null}: assigns it a new index from the document, then calls {@link #setDocOnly(Document)}.
     * @param doc the document to register the logical in
     */
    public final void setDoc(Document doc) {
	assert (doc != null);
	// A logical may be registered only once; a second setDoc would otherwise give it a second
	// creation index.
	assert (getProperty(PROP_CREATE) == null);

	CvtLong newCreateIdx = new CvtLong(doc.getLogicalManager().nextIdx());
	// The index is wrapped a second time in a new CvtLong before it is stored.
	setProperty(PROP_CREATE, new CvtLong(newCreateIdx));
	setDocOnly(doc);
    }

    /**
     * Setter of the document of the logical.<br>
     * This only sets the doc of the logical and applies the modifications of its use mode, but does not create the {@code $Create} property.
     * @param doc the document to register the logical in
     */
    public void setDocOnly(Document doc) {
	assert (doc != null);
	_doc = doc;
	UseMode mode = UseMode.getMode(doc);
	// The use mode applies its settings only after _doc is set, so setProperty can consult that
	// mode.
	mode.applyModifications(doc, this);
    }

    /**
     * Releases the document, the properties and the user links of this logical.
     */
    public void trash() {
	_doc = null;
	clearProperties();
	if (_parentUsers != null) {
	    _parentUsers.clear();
	    _parentUsers = null;
	}
	if (_users != null) {
	    _users.clear();
	    _users = null;
	}
    }

    public boolean updateData( Logical logChg) {
	if (logChg instanceof Attribut && getProperty(PROP_ATTS) != null) {
	    AssocValues attValues = (AssocValues) getProperty(PROP_ATTS);
	    attValues.updateData();
	    return true;
	}
	return false;
    }

    /**
     * Applies the given compiler to the formats held by this {@link Logical}.<br>
     * By default only the attribute values are compiled.
     */
    public void compilFormat(FormatLogsCompiler lfc) {
	AssocValues attValues = (AssocValues) getProperty(PROP_ATTS);
	if (attValues != null)
	    attValues.compilFormat(lfc);
    }

    /**
     * Checks the attribute values and, if required, the name of this logical.
     * @param mess the logger of messages
     * @param opts the checking options
     * @return {@code true} if the check was OK
     */
    public boolean isCorrect( GRIFMessages mess, OptionsToolsInterface opts) {
	boolean isCorrect = true;

	AssocValues attValues = (AssocValues) getProperty(PROP_ATTS);
	if (attValues != null) {
	    isCorrect = attValues.isCorrect( mess, opts, this) && isCorrect;
	}

	if (verifyName()) {
	    DataManager mng = _doc.getLogicalManager();
	    isCorrect = mng.verifyName( mess, this, getProperty(PROP_NAME).toString()) && isCorrect;
	}
	return isCorrect;
    }

    public boolean verifyName() {
	return true;
    }

    public boolean verifyPossibleModel() throws GrifException {
	return false;
    }

    protected static Comparator _logComparator = new LogComparator();
    protected Set<LogUser> _users = null;
    protected TreeMap<Logical, Cpt> _parentUsers = null;

    /**
     * Counts how many users of this logical belong to one parent, so that parent is dropped only
     * when its last user goes.
     */
    class Cpt {
	public int _nbr = 0;

	public Cpt() {
	}
    }

    private Set<LogUser> createUserSet() {
	return new IdentityHashSet<LogUser>();
    }

    public final int compareTo(Object o) {
	Logical other = ((Logical) o);
	// Keys are compared as strings, so an ID of 10 sorts before an ID of 9.
	int res = getKey().toString().compareTo(other.getKey().toString());
	if (res != 0)
	    return res;
	// The difference of the two $Create indexes is cast to int, so for equal keys the logical with
	// the lower $Create index sorts after the one with the higher index; a difference beyond the
	// int range would wrap and flip the sign.
	return (int) (other.getLongProperty(PROP_CREATE).longValue() - getLongProperty(PROP_CREATE).longValue());
    }

    public final boolean equals(Object obj) {
	return this == obj;
    }

    public final int hashCode() {
	return super.hashCode();
    }

    public void addUser(LogUser logU) {
	// Users are compared by identity, so two equal but distinct users are both kept.
	if (_users == null) {
	    _users = createUserSet();
	}
	// A user already present is ignored, so its parent count is not increased twice.
	if (!_users.contains(logU)) {
	    _users.add(logU);
	    addParentUser(logU.getParent());
	}
    }

    private void addParentUser(Logical parent) {
	if (parent == null)
	    return;

	if (_parentUsers == null) {
	    _parentUsers = new TreeMap<>(_logComparator);
	}

	Cpt cpt = _parentUsers.get(parent);
	if (cpt == null) {
	    cpt = new Cpt();
	    // The parent map is ordered by the log comparator, which decides which parents count as
	    // the same key.
	    Cpt oldCpt = _parentUsers.put(parent, cpt);
	    assert (oldCpt == null);
	    // Listeners hear about a parent only once, when its first user is added.
	    fireLogicalAddParent(parent);
	}
	cpt._nbr++;
    }

    public void delUser(LogUser logU) {
	if (_users == null) {
	    _users = createUserSet();
	}
	// The parent count is decreased only if the user was really present, which keeps addUser and
	// delUser balanced.
	if (_users.remove(logU)) { // L'utilisateur etait un parent -> mise a jour
				    // des parentUsers
	    delParentUser(logU.getParent());
	}
    }

    private void delParentUser(Logical parent) {
	if (parent == null)
	    return;

	if (_parentUsers == null) {
	    _parentUsers = new TreeMap<>(_logComparator);
	}

	Cpt cpt = _parentUsers.get(parent);
	if (cpt != null) {
	    cpt._nbr--;
	    // The remove event is sent when the count reaches zero, after the parent has left the map.
	    if (cpt._nbr == 0) {
		_parentUsers.remove(parent);
		fireLogicalRemoveParent(parent);
	    }
	} else {
	    assert (false) : parent.getExport() + " was not parent of " + getExport();
	    Loggeur.log(Loggeur.SEVERE, "Cvt.Logical.AssertionError 'cpt != null'");
	    Loggeur.log(Loggeur.SEVERE, parent.getExport() + " was not parent of " + getExport());
	    Loggeur.printStackTrace();
	}
    }

    /**
     * Rebuilds the parent counts from the current users, without sending remove events for the
     * cleared parents.
     */
    public void correctionParentUser() { // Compile les parents, supprimes ceux
					 // qui n'en sont pas
	assert (false);
	if (_parentUsers != null)
	    _parentUsers.clear();

	if (_users != null && !_users.isEmpty()) {

	    Iterator i = _users.iterator();
	    while (i.hasNext()) {
		LogUser user = (LogUser) i.next();
		addParentUser(user.getParent());
	    }
	}
    }

    public Collection<LogUser> getUsers() {
	return _users;
    }

    public final <T extends Logical> T getFirstUsers(Class<T> userClazz) {
	Collection<T> users = getUsers(userClazz);
	if (users.isEmpty())
	    return null;
	// At most one user of that class is expected; if there are more, only the first in iteration
	// order is returned.
	assert (users.size() == 1);
	return users.iterator().next();
    }

    public final <T extends Logical> Collection<T> getUsers(Class<T> userClazz) {
	return getUsers(userClazz, log -> true);
    }

    /**
     * Only users that are FormatLogicals with a parent count; the parents are returned in
     * first-seen order without duplicates.
     */
    public final <T extends Logical> Collection<T> getUsers(Class<T> userClazz, Predicate<T> condition) {
	Set<T> sets = new LinkedHashSet<>();
	Collection<LogUser> users = getUsers();
	if (users != null) {
	    for (LogUser logUser : users) {
		if (logUser instanceof FormatLogicals) {
		    FormatLogicals fl = (FormatLogicals) logUser;
		    if (fl.getParent() != null) {
			Logical log = fl.getParent();

			if (log != null && userClazz.isAssignableFrom(log.getClass())) {
			    T user = (T) log;
			    if (condition.test(user)) {
				sets.add(user);
			    }
			}
		    }
		}
	    }
	}
	return sets;
    }

    public final <T extends Logical> boolean hasUserOf(Class<T> userClazz) {
	return hasUserOf(userClazz, log -> true);
    }

    public final <T extends Logical> boolean hasUserOf(Class<T> userClazz, Predicate<T> condition) {
	Collection<LogUser> users = getUsers();
	if (users != null) {
	    for (LogUser logUser : users) {
		if (logUser instanceof FormatLogicals) {
		    FormatLogicals fl = (FormatLogicals) logUser;
		    if (fl.getParent() != null) {
			Logical log = fl.getParent();

			if (log != null && userClazz.isAssignableFrom(log.getClass())) {
			    T user = (T) log;
			    if (condition.test(user)) {
				return true;
			    }
			}
		    }
		}
	    }
	}
	return false;
    }

    public boolean hasParentUser(Logical parent, String property) {
	if (parent == null)
	    return false;

	Object o = parent.getProperty(property);
	if (o instanceof FormatLogicals) {
	    FormatLogicals fl = (FormatLogicals) o;
	    // The parent counts as a user only when this logical is attached in that property, not
	    // merely present in the user set.
	    if (fl.getAttachedLogicals().contains(this))
		return true;
	} else if (o instanceof AssocValues) {
	    AssocValues vs = (AssocValues) o;
	    AssocValue v = vs.get((Associable) this);
	    if (v != null)
		return true;
	}
	return false;
    }

    public Collection<Logical> getParentUsers(String property) {
	return getParentUsers(null, property);
    }

    public <T> Collection<T> getParentUsers(Class<T> parentClazz, String property) {
	Set<T> users = new LinkedHashSet<>();
	Collection<Logical> parentUsers = getParentUsers();
	if (parentUsers != null) {
	    for (Logical parentUser : parentUsers) {
		if (parentClazz == null || parentClazz.isAssignableFrom(parentUser.getClass())) {
		    Object o = parentUser.getProperty(property);
		    if (o instanceof FormatLogicals) {
			FormatLogicals fl = (FormatLogicals) o;
			if (fl.getAttachedLogicals().contains(this))
			    users.add((T) parentUser);
		    } else if (o instanceof AssocValues) {
			AssocValues vs = (AssocValues) o;
			AssocValue v = vs.get((Associable) this);
			if (v != null)
			    users.add((T) parentUser);
		    }
		}
	    }
	}
	return users;
    }

    public Collection<Logical> getParentUsers() {
	if (_parentUsers == null)
	    return new ArrayList<>();

	// This is the live key view of the map, so later additions and removals show in it.
	return _parentUsers.keySet();
    }

    public boolean isSonOf(Logical possibleParent) {
	if (_parentUsers == null)
	    return false;

	return _parentUsers.containsKey(possibleParent);
    }

    public void propageFlag(int value) {
	class PropageFlag implements FormatLogsCompiler {
	    int _value;

	    PropageFlag(int value) {
		_value = value;
	    }

	    /** Sets the flag on each used logical that does not have it yet, then recurses into it. */
	    public boolean action(FormatLogicals lf) {
		if (lf == null)
		    return true;

		Collection logs = lf.getLogicals();
		if (logs != null) {
		    Iterator i = logs.iterator();
		    while (i.hasNext()) {
			Logical log = (Logical) i.next();
			// A logical that already holds the value is skipped, which stops the recursion on
			// cycles.
			if (log.getFlag() != _value) {
			    log.setFlag(_value);
			    log.compilFormat(this);
			}
		    }
		}
		return true;
	    }
	};

	compilFormat(new PropageFlag(value));
    }

    public boolean isLooping(List<Logical> logs) {
	if (logs == null || logs.size() == 0)
	    return false;

	// The finder looks for a path that leads back to this logical.
	LoopingTestCompiler looping = new LoopingTestCompiler(this);
	for (Logical log : logs) {
	    if (log == this)
		return true;

	    // Each starting logical gets a fresh flag and an empty chain, so formats marked by an
	    // earlier search are visited again.
	    looping.reset();
	    log.compilFormat(looping);
	    if (looping.loopDetected()) {
		return true;
	    }
	}
	return false;
    }

    public boolean isSwitchable(Logical dst) {
	return dst.getDataType() == getDataType() && _doc != null && _doc.getLogicalManager().isSwitchable(getDataType());
    }

    public List<Logical> getLoop(Logical loopLog) {
	LoopingTestCompiler looping = new LoopingTestCompiler(this);
	loopLog.compilFormat(looping);
	if (looping.loopDetected()) {
	    return looping.getChain();
	}
	return null;
    }

    class LoopingTestCompiler implements FormatLogsCompiler {
	Logical _logToVerify;
	CvtBool _loopDetected = new CvtBool(false);
	long _compilerflag = 0;
	List<Logical> _chain = new ArrayList<>();

	public LoopingTestCompiler(Logical logToVerify) {
	    _logToVerify = logToVerify;
	    _compilerflag = UniqFlag.get();
	}

	public void reset() {
	    _compilerflag = UniqFlag.get();
	    _chain = new ArrayList<>();
	}

	public boolean action(FormatLogicals lf) {
	    if (lf == null)
		return true;

	    if (_loopDetected.Bool())
		return false;

	    // A format already visited in this search is skipped, which ends the walk on cycles that
	    // do not pass through the tested logical.
	    if (lf.getFlag() == _compilerflag)
		return false;

	    lf.setFlag(_compilerflag);

	    List<Logical> logs = lf.getLogicals();
	    if (logs == null || logs.size() == 0)
		return true;

	    for (Logical logical : logs) {
		if (logical == _logToVerify) {
		    _loopDetected.setValue(true);
		    return false;
		}

		// The chain holds the current path; it is left as it is once a loop is found, so getChain
		// returns the path to the loop.
		_chain.add(logical);
		logical.compilFormat(this);
		if (_loopDetected.Bool())
		    return false;
		_chain.remove(logical);
	    }
	    // Returns false even when no loop is found.
	    return false;
	}

	private boolean loopDetected() {
	    return _loopDetected.Bool();
	}

	public List<Logical> getChain() {
	    return _chain;
	}

    }

    private static FormatLogsCompiler FORMATLOGSCOMPILER_ATTACH = new FormatLogsCompiler() {
	@Override
	public boolean action(FormatLogicals value) {
	    if (value != null) {
		value.attachs();
	    }
	    return true;
	}
    };
    private static FormatLogsCompiler FORMATLOGSCOMPILER_DETACH = new FormatLogsCompiler() {
	@Override
	public boolean action(FormatLogicals value) {
	    if (value != null) {
		value.detachs();
	    }
	    return true;
	}
    };

    public void fireUsedDetach() {
	compilFormat(FORMATLOGSCOMPILER_DETACH);
    }

    public void fireUsedAttach() {
	compilFormat(FORMATLOGSCOMPILER_ATTACH);
    }

    public void fireUsersDetach() {
	if (_users == null)
	    return;

	Iterator i = _users.iterator();
	Set<Logical> parents = new HashSet<>();
	while (i.hasNext()) {
	    LogUser user = (LogUser) i.next();
	    user.detach(this);
	    // Each parent is updated once, after all its users have been detached, instead of once per
	    // user.
	    Logical parent = user.getParent();
	    if (parent != null)
		parents.add(parent);
	}

	for (Logical parent : parents) {
	    parent.updateData( this);
	}
    }

    public void fireUsersAttach() {
	if (_users == null)
	    return;

	Iterator i = _users.iterator();
	Set<Logical> parents = new HashSet<>();
	while (i.hasNext()) {
	    LogUser user = (LogUser) i.next();
	    user.attach(this);
	    Logical parent = user.getParent();
	    if (parent != null)
		parents.add(parent);
	}

	for (Logical parent : parents) {
	    parent.updateData( this);
	}
    }

    public void fireUsersChange() {
	if (_users == null)
	    return;

	Iterator i = _users.iterator();

	// Only the first user of each parent gets the change call; other users of the same parent are
	// skipped.
	HashSet<Logical> alreadyChanged = new HashSet<>();

	while (i.hasNext()) {
	    LogUser user = (LogUser) i.next();
	    Logical parent = user.getParent();
	    if (alreadyChanged.contains(parent))
		continue;
	    alreadyChanged.add(parent);
	    user.change(this);

	}
    }

    public void fireUsersMove(Logical newSrc) {
	if (_users == null)
	    return;

	// The users are copied first because move() can change the user set while it is being walked.
	Set copy = createUserSet();
	copy.addAll(_users);
	Iterator i = copy.iterator();
	while (i.hasNext()) {
	    LogUser user = (LogUser) i.next();
	    user.move(this, newSrc, true, true);
	}
    }

    // Gestion process des logiques parentes
    private EventListenerList _parentLoglistenerList = null;

    public void addParentLogicalListener(LogListener l) {
	if (_parentLoglistenerList == null)
	    _parentLoglistenerList = new EventListenerList();
	_parentLoglistenerList.add(LogListener.class, l);
    }

    public void removeParentLogicalListener(LogListener l) {
	if (_parentLoglistenerList != null)
	    _parentLoglistenerList.remove(LogListener.class, l);
    }

    protected void fireLogicalAddParent(Logical log) {
	if (_parentLoglistenerList == null)
	    return;
	Object[] listeners = _parentLoglistenerList.getListenerList();
	LogEvent logEvent = new LogEvent(log, -1);
	// EventListenerList stores class and listener pairs, so the list is walked two by two from the
	// end.
	for (int i = listeners.length - 2; i >= 0; i -= 2) {
	    if (listeners[i] == LogListener.class)
		((LogListener) listeners[i + 1]).added(logEvent);
	}
    }

    protected void fireLogicalRemoveParent(Logical log) {
	if (_parentLoglistenerList == null)
	    return;
	Object[] listeners = _parentLoglistenerList.getListenerList();
	LogEvent logEvent = new LogEvent(log, -1);
	for (int i = listeners.length - 2; i >= 0; i -= 2) {
	    if (listeners[i] == LogListener.class)
		((LogListener) listeners[i + 1]).willBeRemoved(logEvent);
	}
    }

    public void fireLogicalChangeParent(Logical log) {
	if (_parentLoglistenerList == null)
	    return;
	Object[] listeners = _parentLoglistenerList.getListenerList();
	LogEvent logEvent = new LogEvent(log, -1);
	for (int i = listeners.length - 2; i >= 0; i -= 2) {
	    if (listeners[i] == LogListener.class)
		((LogListener) listeners[i + 1]).modified(new LogEvent[] { logEvent });
	}
    }

    /**
     * Calls {@code updateData(this)} on each of its parent users.
     */
    public void fireParentsUpdateData() {
	if (_parentUsers == null)
	    return;

	Iterator i = _parentUsers.keySet().iterator();
	while(i.hasNext()) {
	    Logical log = (Logical) i.next();
	    log.updateData( this);
	}
    }
    
    public final void findLogicalsUsed(Set<Logical> setToFill) {
	findLogicalsUsed(setToFill, null);
    }

    public final void findLogicalsUsed( Set<Logical> setToFill, Filter filter) {
	LogFinderCompiler finder= createLogFinder( setToFill, filter);
	compilFormat(finder);
    }
    
    protected LogFinderCompiler createLogFinder( Set<Logical> setToFill, Filter filter) {
	LogFinderCompiler finder= new LogFinderCompiler( setToFill, this);
	finder.setFilter( filter);
	return finder;
    }

    public static final Filter FILTER_BOOLREF= new LogFinderFilterProps("Boolref");
    public Set<Logical> getLogicalsUsed() {
	Set<Logical> logs = new HashSet<>();
	compilFormat(new LogFinderCompiler(logs, false));
	return logs;
    }

    private static FormatLogsCompilerTestUse FORMATLOGSCOMPILER_USE_TEST = new FormatLogsCompilerTestUse();

    /**
     * The test compiler is one static instance shared by all logicals, so these calls must not
     * overlap or nest.
     */
    public final boolean useLogical(Logical usedLog) {
	FORMATLOGSCOMPILER_USE_TEST.setLogToTest(usedLog);
	FORMATLOGSCOMPILER_USE_TEST.setUsed(false);
	compilFormat(FORMATLOGSCOMPILER_USE_TEST);
	return FORMATLOGSCOMPILER_USE_TEST.isUsed();
    }

    public final boolean useLogicals() {
	FORMATLOGSCOMPILER_USE_TEST.setLogToTest(null);
	FORMATLOGSCOMPILER_USE_TEST.setUsed(false);
	compilFormat(FORMATLOGSCOMPILER_USE_TEST);
	return FORMATLOGSCOMPILER_USE_TEST.isUsed();
    }

    public boolean isNotUseful() {

	return (getUsers() == null || getUsers().isEmpty());
    }

    public Logical getLogicalUsed(String propFLKey) {
	return getLogicalUsed(propFLKey, Logical.class);
    }

    public <T> T getLogicalUsed(String propFLKey, Class<T> cl) {
	List<T> logs = getLogicalsUsed(propFLKey, cl);
	if (logs.isEmpty()) {
	    return null;
	} else if (logs.size() == 1) {
	    return logs.get(0);
	} else {
	    // More than one attached logical under this key is an error, not a choice.
	    throw new IllegalStateException(getUserUnderstandableName() + ".getLogicalUsed(" + propFLKey + ") : Found multiple logs");
	}
    }

    public <T> List<T> getLogicalsUsed(String propFLKey, Class<T> cl) {
	FormatLogicals fl = getFLProperty(propFLKey);
	// A detached format counts as empty.
	if (fl != null && !fl.withDetach())
	    return fl.getAttachedLogicals(cl);

	return Collections.emptyList();
    }

    public Set<String> getKeysUsingLogical(Logical log) {
	Set<String> keys = new TreeSet<>();
	Set<String> props = getPropertiesKeys();
	for (String key : props) {
	    Object prop = getProperty(key);
	    if (prop instanceof FormatLogicals) {
		List<Logical> used = ((FormatLogicals) prop).getLogicals();
		if (used != null && used.contains(log))
		    keys.add(key);
	    }
	}
	return keys;
    }

    public String getKeyOfValue(Object o) {
	Set<String> props = getPropertiesKeys();
	for (String key : props) {
	    Object prop = getProperty(key);
	    if (prop == o) {
		return key;
	    }
	}
	return null;
    }

    public CloneableLogProperty getAssocValue(String propKey, Associable associable) {
	return getAssocValue(propKey, associable, true);
    }

    public CloneableLogProperty getAssocValue(String propKey, Associable associable, boolean defaultIfNull) {
	AssocValues attValues = (AssocValues) getProperty(propKey);
	if (attValues == null)
	    return null;

	AssocValue value = attValues.get(associable);

	// A detached value is treated as missing and falls back to the default when defaultIfNull is
	// set.
	if (value != null && !value.withDetach())
	    return (CloneableLogProperty) value.getProperty("value");

	if (!defaultIfNull)
	    return null;

	if (associable == null) {
	    return null;
	}

	return associable.getDefaultAssocValue(this, propKey);
    }

    public final CloneableLogProperty getAttValue(Attribut attribut) {
	return getAssocValue(PROP_ATTS, attribut);
    }

    public final String getAttValueStr(Attribut attribut) {
	if (attribut == null)
	    return null;

	Object o = getAssocValue(PROP_ATTS, attribut);
	if (o == null)
	    return null;
	return o.toString();
    }

    /* Functions for a better utilisation in graphics contexts */
    public Icon getDisplayedIcon() {
	ToolGraph tg = getDoc().getMediator().getGraph(this);
	if (tg != null)
	    return tg.getDisplayedIcon();
	return null;
    }

    public final String getDisplayedName() {
	return getUserUnderstandableName();
    }

    public String getToolTip(MouseEvent e) {
	ToolGraph grph = _doc.getMediator().getGraph(this);
	return (grph != null ? grph.getToolTip(e) : getUserUnderstandableName());
    }

    public Collection<CvtTreeUserObject> getChilds() {
	return new ArrayList<>();
    }

    public String getOptionKey() {
	ToolGraph tg = getDoc().getMediator().getGraph(this);
	if (tg != null)
	    return tg.getOptionKey();
	return null;
    }

    /**
     * Also allows setting properties when the logical has no document, or belongs to another document
     * than the current one of the application.
     */
    protected boolean setPropertyAllowed() {
	boolean setPropertyAllowed = super.setPropertyAllowed();

	if (setPropertyAllowed) // Call to super return true
	    return true;

	setPropertyAllowed |= _doc == null;

	// Setting is also allowed when the logical has no document or belongs to another document than
	// the application's current one.
	setPropertyAllowed |= _doc != Appl.getAppl().getDocument();

	return setPropertyAllowed;
    }

    public Set<String> getPropertiesOfValue(Object value) {
	Set<String> ret= new HashSet<>();
	FormatLogsRecupUsers recupUsers = new FormatLogsRecupUsers();
	Set<String> properties= getPropertiesKeys();
	
        properties.forEach(k -> {
            Object v= getProperty(k);
            // Properties are matched by identity, either directly or through a user that the
            // compiled format reports.
            if(v==value) {
        	ret.add(k);
            } else if(v instanceof CompilFormater) {
        	Set<LogUser> users= new HashSet<LogUser>();
        	recupUsers.init(users);
        	((CompilFormater)v).compilFormat(recupUsers);
        	Iterator i= users.iterator();
        	while(i.hasNext()) {
        	    LogUser u= (LogUser)i.next();
        	    if(u==value) {
        		ret.add(k);
        		return;
        	    }
        	}
            }
        });
	return ret;
    }




}
