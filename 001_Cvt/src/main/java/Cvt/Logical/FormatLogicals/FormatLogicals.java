/*
 * Holds a text template in which $n$ marks the n-th entry of a list of Logical objects, and a
 * BitSet telling which entries are attached. compile fills the text and the list and sets a bit
 * for each non-null entry. Formatting walks the text and replaces each $n$ with the attached
 * Logical's export, a caller-chosen rendering, or <undef>. attachs and detachs register or
 * unregister this object as a user of each attached Logical. detach, attach, move and
 * switchToNewLogsWithUpdate adjust the bits as Logicals are removed or replaced. Comparison, XML
 * output and validity checks all read this same text, list and bit state.
 */
package Cvt.Logical.FormatLogicals;

import Cvt.Logging.GRIFMessageLog;
import Cvt.Logical.LogUser;
import Cvt.Logical.Logical;
import Cvt.Res.ResCvt;
import Cvt.Util.Compare.CvtDifferences;
import Cvt.Util.Compare.LogIdentifier;

import Util.Appl.Option.OptionsToolsInterface;
import Util.Bean.CloneableLogProperty;
import Util.Bean.CvtComparable;
import Util.Collection.Comparator.AlphaNumComparator;
import Util.IO.IndentWriter;
import Util.Logging.GRIFMessages;
import Util.Xml.XMLAttributHelper;
import Util.Xml.XMLEscape;

import java.io.IOException;
import java.util.ArrayList;
import java.util.BitSet;
import java.util.Collection;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.xml.sax.SAXParseException;

public class FormatLogicals
        implements LogUser, CloneableLogProperty, Comparable, CvtComparable, CompilFormater {

    /**
     * Owner asked to updateData when an attached Logical changes or is moved in; copy and clone do
     * not carry it over.
     */
    private Logical _parent;
    /**
     * Template text: each $n$ (n from 1) refers to _logicals.get(n - 1), and $$ stands for a
     * literal $ when formatting.
     */
    protected String _text;
    /**
     * Null when only a text was given; entries may be null, and compile leaves those detached.
     */
    private List<Logical> _logicals;
    /**
     * Bit i set means entry i is attached, so it is rendered when formatting and counted by
     * getAttachedCount. BitSet.size() is a capacity rather than the list length, which is why
     * loops are bounded by both.
     */
    private BitSet _attachs;
    private long _flag;

    /**
     * Rendered in place of a placeholder whose Logical is detached; isCorrect rejects any text
     * containing it.
     */
    public static final String UNDEF = "<undef>";

    public static final String LOG_SEPARATOR = "\t";
    public static final String FL_XML = "lf";

    public static final char DELIMITER = '$';

    /**
     * Equals "$1$", the placeholder of the first Logical.
     */
    public static final String DOLLARS_1 = DELIMITER + "1" + DELIMITER;

    public FormatLogicals() {
        _attachs = new BitSet( 0);
    }

    /**
     * Text-only form: _logicals stays null, so getFormatedText returns the text unchanged, $$
     * included.
     */
    public FormatLogicals( String text) {
        this();
        assert text != null;
        _text = text;
    }
    
    /**
     * Does not call this(); compile creates _attachs itself and keeps the given list rather than a
     * copy.
     */
    public FormatLogicals( String text, List logicals) {
        assert text != null && logicals != null;
        compile( text, logicals);
    }
    
    /**
     * Builds the default text "$1$\t$2$..." with one placeholder per entry.
     */
    public FormatLogicals( List logicals) {
        this( getCompiledString( logicals), logicals);
    }
    
    /**
     * Wraps one Logical in a new list; a null Logical gives the text "$1$" with its bit cleared,
     * so it formats as <undef>.
     */
    public FormatLogicals( Logical logicals) {
        List<Logical> logs = new ArrayList<Logical>();
        logs.add( logicals);
        compile( getCompiledString( logs), logs);
    }

    @Override
	public boolean equals( Object obj) {
        if( obj == null) {
            return false;
        }
        if( obj == this) {
            return true;
        }
        if( !( obj instanceof FormatLogicals)) {
            return false;
        }
        FormatLogicals otherFL = (FormatLogicals) obj;
        boolean sameFl = equalsWithOutParent( otherFL);
        return sameFl;
    }

    /**
     * Compares list presence and size, then the "$Create" property of each pair of Logicals, then
     * the raw text; parent, bits and flag are ignored.
     */
    public boolean equalsWithOutParent( FormatLogicals otherFL) {
        if( _logicals == null && otherFL._logicals != null) {
            return false;
        }
        if( _logicals != null && otherFL._logicals == null) {
            return false;
        }
        if( _logicals != null && otherFL._logicals != null) {
            if( _logicals.size() != otherFL._logicals.size()) {
                return false;
            }
            for( int i = 0; i < _logicals.size(); i++) {
                Logical l1 = _logicals.get( i);
                Logical l2 = otherFL._logicals.get( i);
                // comparaison sur les Create
                if( !l1.getProperty("$Create").equals( l2.getProperty( "$Create"))) {
                    return( false);
                }
            }
        }
        return _text.equals( otherFL._text);
    }

    /**
     * With diffs null, the formatted texts decide: first case-insensitively, then as numbers
     * within 1e-16, so "1.0" equals "1". Otherwise Logicals are matched pairwise by LogIdentifier
     * when both lists exist, and the raw texts must be equal.
     */
    private boolean equals( Object obj, CvtDifferences diffs) {

        if( obj == null) {
            return false;
        }
        if( obj == this) {
            return true;
        }
        if( !( obj instanceof FormatLogicals)) {
            return false;
        }

        FormatLogicals otherFL = (FormatLogicals) obj;
        
        if( diffs == null) {
            String s1 = getFormatedText();
            String s2 = otherFL.getFormatedText(); 
            if( s1.equalsIgnoreCase( s2)) {
                return true;
            }

            // nouvelle tentative en comparant les valeurs numériques
            // restriction valable que si il n'y pas de differences demandées.

            try {
                Double d1 = Double.parseDouble(s1);
                Double d2 = Double.parseDouble(s2);
                return Math.abs( d2 - d1) < 1e-16;
            } catch( Exception e) { 
                return false;
            }
        }

        if( _logicals != null && otherFL._logicals != null) {
            if( _logicals.size() != otherFL._logicals.size()) {
                return false;
            }
            for( int i = 0; i < _logicals.size(); i++) {
                Logical l1 = _logicals.get( i);
                Logical l2 = otherFL._logicals.get( i);
                if( !LogIdentifier.getInstance().identify( l1, l2)) {
                    return( false);
                }
            }
        }
        return _text.equals( otherFL._text);
    }

    /*
     * equals + enregistrement dans diffs des différences
     */
    @Override
    public boolean equals( Object obj, CvtDifferences diffs, String parentProp) {
        // A mismatch is recorded with user-readable names on both sides, not with exports. The
        // other side is recorded as its own value when it is null or not a FormatLogicals.
        if( !equals( obj, diffs)) { // utilisation du equals sans la réf au parent
            if( diffs == null) {
                return false;
            }
            String text1 = getFormatedText( (sb, log) -> sb.append( log.getUserUnderstandableName()));
            Object text2 = ( obj instanceof FormatLogicals)
                    ? ((FormatLogicals) obj).getFormatedText( (sb, log) -> sb.append( log.getUserUnderstandableName()))
                    : obj;
            diffs.add( parentProp, text1, text2);
            return false;
        }
        return true;
    }

    
    @Override
	public boolean createNewCvtDifferences() {
        return false;
    }


    @Override
	public String getUserUnderstandableName() {
        return getFormatedText();
    }

    /**
     * clone de la classe LogProperty
     */
    @Override
	public FormatLogicals clone() {
        FormatLogicals clone = new FormatLogicals();
        clone.copy( this);
        return( clone);
    }

    /**
     * Shallow copy: the new list holds the same Logical objects and no user registration is made.
     * When fl has no list, this object's list and bits are left as they were.
     */
    public void copy( FormatLogicals fl) {
        setText( fl._text);
        if( fl._logicals != null) {
            _logicals = new ArrayList<Logical>( fl._logicals);
            _attachs = new BitSet( fl._logicals.size());
            for( int i = 0; i < fl._logicals.size(); i++) {
                // Only bits below fl's list size are copied.
                if( fl._attachs.get( i)) {
                    _attachs.set( i);
                }
            }
        }
    }

    public long getFlag() {
        return _flag;
    }
    public void setFlag(long flag) {
        _flag = flag;
    }

    /**
     * @return code détermine l'élément dans un fichier XML.
     */
    public String getXMLKey() {
        return (FL_XML);
    }


    /**
     * Writes ' code="..."' with the code XML-escaped; a null code yields an empty attribute.
     */
    public void writeAttributXML( IndentWriter out, String code) throws IOException {
        out.write( " code=\"");
        if( code != null) {
            out.write( XMLEscape.toXML( code, true));
        }
        out.write( '"');
    }

    /**
     * When no entry is detached (or there is no list), writes the element with the raw text and
     * one <arg id="$Create value"/> per Logical, self-closed when there are none. Otherwise only
     * attached Logicals are written and the placeholders are renumbered to match them.
     */
    public void writeExternalXML( IndentWriter out) throws IOException {

        if( !withDetach()) {
            out.write( '<');
            out.write( getXMLKey());
            writeAttributXML( out, _text);
            if( _logicals != null && _logicals.size() > 0) {
                out.write( '>');
                Iterator args = _logicals.iterator();
                while( args.hasNext()) {
                    Logical logic = (Logical)args.next();
                    out.write( "<arg id=\"");
                    out.write( logic.getProperty( "$Create").toString());
                    out.write( "\"/>");
                }
                out.write( "</");
                out.write( getXMLKey());
                out.write( '>');
            } else {
                out.write( "/>");
            }
        } else {
            // renumérotation des $n$ en omettant les Logicals détachés

            Map<String,String> mapDollars = new HashMap<String,String>(); // clé = old, valeur new

            // Start from the identity mapping "1"->"1", "2"->"2", and so on.
            for (int i = 0; i < _logicals.size(); i++) {
                mapDollars.put( String.valueOf( i + 1), String.valueOf( i + 1));
            }

            // construction de la liste des Logicals
            List<Logical> listXML = new ArrayList<Logical>( _logicals);

            // Example with three Logicals, the second detached: "2" maps to <undef> and "3" shifts
            // down to "2", so "$1$+$2$*$3$" is written as "$1$+<undef>*$2$" with two args.
            for (int i = 0; i < _logicals.size(); i++) {
                if (!_attachs.get( i)) { // On supprime de la liste
                    listXML.remove( _logicals.get( i));
                    // On ajoute l'association.
                    mapDollars.put( String.valueOf( i + 1), FormatLogicals.UNDEF);
                    // décalage des suivants
                    for (int j = i + 1; j < _logicals.size(); j++) {
                        String oldDollar = String.valueOf( j + 1);
                        String newDollar = mapDollars.get( oldDollar);
                        // Later entries are still numeric here, because an entry only becomes
                        // <undef> when the outer loop reaches it.
                        int idx = Integer.parseInt( newDollar);
                        mapDollars.put( oldDollar, String.valueOf( idx - 1));
                    }
                }
            }

            // Remplacement des dollars
            String escapedDelimiter = "\\" + DELIMITER;
            Matcher m = Pattern.compile( escapedDelimiter + "(\\d+)" + escapedDelimiter).matcher( _text);
            StringBuilder sb = new StringBuilder();
            while( m.find()) {
                String grp = m.group( 1);
                String corr = mapDollars.get( grp);
                // <undef> is inserted bare, without delimiters around it.
                if( !FormatLogicals.UNDEF.equals( corr)) {
                    corr = escapedDelimiter + corr + escapedDelimiter;
                }
                m.appendReplacement( sb, corr);
            }
            m.appendTail( sb);
            String txtXML = sb.toString();

            out.write( '<');
            out.write( getXMLKey());
            writeAttributXML( out, txtXML);
            out.write( '>');

            for( Logical logic : listXML) {
                out.write( "<arg id=\"");
                out.write( logic.getProperty( "$Create").toString());
                out.write( "\"/>");
            }
            out.write( "</");
            out.write( getXMLKey());
            out.write( '>');
        }
    }
    
    /**
     * Returns the placeholder for Logical number i; for example 3 gives "$3$".
     */
    public static String dollars( int i) {
        StringBuffer sb = new StringBuffer();
        sb.append( DELIMITER);
        sb.append( i);
        sb.append( DELIMITER);
        return( sb.toString());
    }

    public void setParent( Logical parent) {
        _parent = parent;
    }

    @Override
	public Logical getParent() {
        return _parent;
    }
    
    public List<Logical> getLogicals() {
        return( _logicals);
    }
    
    public List<? extends Logical> getAttachedLogicals() {
        return getAttachedLogicals( Logical.class);
    }

    
    /**
     * Keeps each Logical for which withDetach(log) is false, that is, whose first index in the
     * list has its bit set.
     */
    public <T> List<T> getAttachedLogicals( Class<T> clazz) {
    	List<T> logs = new ArrayList<T>();
        if( _logicals != null) {
            for( Logical log : _logicals) {
                if( !withDetach( log)) {
                    // hypothèse les Logicals sont des enfants de clazz
                	logs.add( (T) log);
                }
            }
        }
        return logs;
    }    
    
    
    /**
     * True as soon as one Logical's data type equals any of the given types; false with no list or
     * no types.
     */
    public boolean containsData( int... datatypes) {
    	boolean res = false;
    	if( _logicals != null) {
            for( Logical log : _logicals) {
            	for( int i = 0; i < datatypes.length; i++) {
                	if( log.getDataType() == datatypes[ i]) {
                		res = true;
                		break;
                	}
            	}
            	if( res) return( res);
            }
        }
    	return( res);
    }

    /**
     * Counts set bits, which can differ from the number of non-null Logicals after detach or move.
     */
    public int getAttachedCount() {
        return _attachs.cardinality();
    }

    public boolean useLogs() {
        return( _logicals != null && !_logicals.isEmpty());
    }

    public Logical getFirstLogical() {
        if( _logicals != null) {
            if( _logicals.size() > 0) {
                return( _logicals.get( 0));
            }
        }
        return( null);
    }
    public String getText() {
        return _text;
    }

    /**
     * Rewrites the template with String.replaceAll, so regex and replacement follow
     * java.util.regex syntax; the Logical list and bits are not touched.
     */
    public void replaceAllText( String regex, String replacement) {
        _text = _text.replaceAll( regex, replacement);
    }

    public void setText( String text) {
        _text = text;
    }

    /**
     * Keeps the list itself; null entries start detached and all others attached. No user
     * registration happens here; attachs does that.
     */
    public void compile( String text, List<Logical> logicals) {
        _text = text;
        _logicals = logicals;
        _attachs = new BitSet( _logicals.size());
        for( int i = 0; i < _logicals.size(); i++) {
            if( logicals.get( i) != null) {
                _attachs.set( i);
            }
        }
    }
    
    public void compile( List<Logical> logicals) {
        compile( getCompiledString( logicals), logicals);
    }
    
    
    /**
     * Example: three Logicals give "$1$\t$2$\t$3$"; a null or empty list gives an empty string.
     */
    public static String getCompiledString( List<Logical> logicals) {
    	StringBuilder txt = new StringBuilder();
        if( logicals != null) {
            for( int i = 0; i < logicals.size(); i++) {
                if( i > 0) {
                    txt.append( LOG_SEPARATOR);
                }
                txt.append( DELIMITER);
                txt.append( i + 1);
                txt.append( DELIMITER);
            }
        }
        return txt.toString();
    }

    public String getFormatedText() {
        return( getFormatedText( _text, null));
    }

    public String getFormatedText( String text) {
        return( getFormatedText( text, null));
    }

    public String getFormatedText( TextFormater txtFormater) {
        return( getFormatedText( _text, txtFormater));
    }
    
    /**
     * The text is returned verbatim when there is no list, or when the list is empty and the text
     * has no delimiter. Otherwise every $...$ goes through attach, and a null txtFormater means
     * each Logical's export is used.
     */
    public String getFormatedText( String text, TextFormater txtFormater) {

        if( text == null) {
            return( "");
        }
        if( _logicals == null) {
            return( text);
        } else {
            if( _logicals.isEmpty() && ( text.indexOf( DELIMITER) < 0)) {
                return( text);
            }
        }
        return attach.treatment( text, txtFormater, DELIMITER);
    }
    
    
    
    private DefaultAttach attach = new DefaultAttach();

    protected interface DoAttach {
        /**
         * Cette méthode doit retourner le texte reformaté en remplaçant les parties entre <code>$id$</code> par
         * la représentation du Logical correspondant à <code>id</code>
         * 
         * @param text              Le texte à reformater
         * @param txtFormater       un TextFormater ou null si toVar ne doit pas être utilisé
         * @param delimiter         Le délimiteur de la zone de substitution (par exemple : '$')
         * @return                  Le texte reformaté
         */
        String treatment( String text, TextFormater txtFormater, char delimiter);
    }
    
    /**
     * Scans the text once: a delimiter starts a run of decimal digits ending at the next
     * delimiter, and the number n selects entry n - 1. Example: with the second Logical attached
     * and exporting "X", "a$2$b" gives "aXb", and "$$" gives "$".
     */
    protected class DefaultAttach implements DoAttach{

        @Override
        public String treatment( String text, TextFormater txtFormater, char delimiter) {
            StringBuilder sb = new StringBuilder();
            for( int i = 0; i < text.length(); i++) {
                char car = text.charAt( i);
                
                if( car == delimiter) {
                    int idx = 0;
                    i++;
                    // Récupération des chiffres jusqu'au prochain DELIMITER.
                    for( ; i < text.length(); i++) {
                        car = text.charAt( i);
                        if( car == delimiter) {
                            break;
                        }
                        assert( Character.isDigit( car));
                        // Digits accumulate in base 10, so "$12$" selects index 11.
                        idx = idx * 10 + ( car - '0');
                    }
                    if( idx == 0) {
                        // "$$" --> on ajoute simplement delimiter
                        sb.append( delimiter);
                    } else {
                        idx--;
                        // A detached entry, such as a null Logical left unattached by compile, is
                        // rendered as <undef> instead of being read.
                        if( _attachs.get( idx)) {
                            Logical log = _logicals.get( idx);
                            if( txtFormater != null) {
                                txtFormater.apprendLog( sb, log);
                            } else {
                                sb.append( log.getExport());
                            }
                        } else {
                            sb.append( UNDEF);
                        }
                    }
                } else {
                    sb.append( car);
                }
            }
            return sb.toString();
        }
    }

    
    
    
    @Override
	public String toString() {
        return getFormatedText();
    }

    // OBSERVATOR
    public void detachs() {
        if( _logicals == null)
            return;
        for( int i = 0; i < _attachs.size() && i < _logicals.size(); i++) {
            if( _attachs.get( i)) {
                Logical log = _logicals.get( i); 
                log.delUser( this);
            }
        }
    }

    /**
     * Registers this object as a user of each attached Logical, mirroring detachs.
     */
    public void attachs() {
        if( _logicals == null)
            return;
        for( int i = 0; i < _attachs.size() && i < _logicals.size(); i++) {
            if( _attachs.get( i)) {
                Logical log = _logicals.get( i); 
                log.addUser( this);
            }
        }
    }

    /**
     * True when any list index has its bit cleared; false with no list or with all entries
     * attached.
     */
    public boolean withDetach() {
        if( _logicals == null)
            return false;
        for( int i = 0; i < _logicals.size(); i++) {
            if( !_attachs.get( i)) {
                return true;
            }
        }
        return false;
    }

    /**
     * A missing list or an unknown Logical counts as detached; otherwise the bit is read at the
     * first index holding an equal Logical.
     */
    public boolean withDetach( Logical src) {
    	if( _logicals == null) {
    		return true;
    	}
        int idx = _logicals.indexOf( src);
        if(  idx < 0) {
            return true;
        }
        return( !_attachs.get( idx));
    }
    
    /**
     * Mise à jour des données associées au parent, si y'en a un
     * 
     * @param src   Source qui est remplacée
     */
    private void updateParentData( Logical src) {
        if( _parent ==  null || src == null) {
            return;
        }
        if( !_logicals.contains( src)) {
            return;
        }
        _parent.updateData( src);
    }

    /**
     * Clears the bit of the first matching entry but keeps the Logical in the list, so formatting
     * shows <undef> and XML output renumbers the placeholders; an unknown src is ignored.
     */
    @Override
	public void detach( Logical src) {
        int idx = _logicals.indexOf( src);
        if( idx < 0) {
            return;
        }
        if( _attachs.get( idx)) {
            _attachs.clear( idx);
        }
    }

    /**
     * Sets the bit again for the first matching entry; an unknown src is ignored and no user
     * registration is made.
     */
    @Override
	public void attach( Logical src) {
        int idx = _logicals.indexOf( src);
        if( idx < 0) {
            return;
        }
        if( !_attachs.get( idx)) {
            _attachs.set( idx);
        }
    }

    public boolean isAttached( int idx) {
        return( _attachs.get( idx));
    }

    /**
     * Remplace oldSrc par newSrc dans la liste. (idx de l'ancien obj dans la liste reste inchangée)
     */
    @Override
    public void move( Logical oldSrc, Logical newSrc, boolean attach, boolean updateParentData) {
        if( _logicals == null || _logicals.size() == 0) {
            return;
        }

        int idx = _logicals.indexOf( oldSrc);
        if( idx == -1) {
            return;
        }
        assert( idx >= 0);

        // The old Logical is unregistered only when its bit was set.
        if( _attachs.get( idx)) {
            oldSrc.delUser( this);
        }
        if( attach) {
            _attachs.set( idx);
        } else {
            _attachs.clear( idx);
        }
        _logicals.set( idx, newSrc);
        // newSrc is registered as a user whatever the attach flag says.
        newSrc.addUser( this);
        if( updateParentData) {
            this.updateParentData( newSrc);
        }
    }

    /**
     * Remplace les Logicals par ceux de newLogs (même taille attendue).
     * Un Logical null dans newLogs devient non attaché.
     */
    public void switchToNewLogsWithUpdate( List<Logical> newLogs) {

        // Sizes must match; on a mismatch nothing is changed, and the assert only fires when
        // assertions are enabled.
        if( _logicals==null || newLogs.size() != _logicals.size()) {
            assert false;
        }
        else {
            for( int idx = 0; idx < _logicals.size(); idx++) {
                
                // DESATTACHEMENT DE L'ANCIEN
                if( _attachs.get( idx)) {
                    // The old Logical is unregistered before its slot is overwritten; detached
                    // slots are skipped.
                    _logicals.get( idx).delUser( this);
                }
                
                // ajout du nouveau
                Logical newLog = newLogs.get( idx);
                if( newLog != null) {
                    _attachs.set( idx);
                }
                else {
                    _attachs.clear( idx);
                }
                _logicals.set( idx, newLog);

                if( newLog != null) {
                    newLog.addUser( this);
                }
            }
        }
    }

    @Override
	public void change( Logical src) {
        int idx = _logicals.indexOf( src);
        if( idx < 0) {
            return;
        }
        if( _attachs.get( idx)) {
        	if( _parent != null) {
            	updateParentData( src);
            }
        }
    }

    /**
     * Calls detachs on each element; each element must be a FormatLogicals for the cast to
     * succeed.
     */
    public static void delUsers( Collection logicalFormats) {
        if( logicalFormats == null) {
            return;
        }
        Iterator iLF = logicalFormats.iterator();
        while( iLF.hasNext()) {
            FormatLogicals logF = (FormatLogicals)iLF.next();
            logF.detachs();
        }
    }

    /**
     * Counterpart of delUsers, calling attachs on each element.
     */
    public static void addUsers( Collection logicalFormats) {
        if( logicalFormats == null) {
            return;
        }
        Iterator iLF = logicalFormats.iterator();
        while( iLF.hasNext()) {
            FormatLogicals logF = (FormatLogicals)iLF.next();
            logF.attachs();
        }
    }

    public static FormatLogicals createUnAttachedFormatLogicals( Logical theUsedLog, Logical theParentLog) {

        // A null Logical gives an empty text-only instance with no list, which formats to an empty
        // string.
        if( theUsedLog == null) {
            FormatLogicals res = new FormatLogicals( "");
            res.setParent(theParentLog);
            return res;
        }

        // conteneur qui ne s'enregistre pas comme utilisateur des objets qu'il contient
        ArrayList<Logical> logs = new ArrayList<Logical>();
        logs.add( theUsedLog);
        return createUnAttachedFormatLogicals( logs, theParentLog);
    }

    /**
     * Compiles the Logicals with the default "$1$\t$2$..." text. compile makes no addUser call, so
     * the Logicals are not told about this object unless attachs is called.
     */
    public static FormatLogicals createUnAttachedFormatLogicals( List<? extends Logical> theUsedLogs, Logical theParentLog) {
        // conteneur qui ne s'enregistre pas comme utilisateur des objets qu'il contient
        FormatLogicals fl = new FormatLogicals( theUsedLogs);
        fl.setParent(theParentLog);
        return fl;
    }


    @Override
	public boolean isComplexProperty() {
        return( true);
    }

    @Override
	public CloneableLogProperty readLogPropertyXML( Map atts, XMLAttributHelper helper) throws SAXParseException {
        return( this);
    }

    @Override
	public void writeLogPropertyXML( IndentWriter out, String propName) throws IOException {
        // <logprop class="..." name="...">
        out.append("<");
        out.append( "logprop");
        out.append( " ");
        out.append( "class");
        out.append( "=\"" );
        out.append( this.getClass().getCanonicalName());
        out.append( "\" ");
        out.append( "name");
        out.append( "=\"" );
        out.append( propName);
        out.append( "\">");
        writeExternalXML( out);
        out.append( "</");
        out.append( "logprop");
        out.append( ">\n");
    }

    /**
     * Case-sensitivity flag passed as true; used by compareTo on the formatted texts.
     */
    private static final Comparator ALPHA_COMPARATOR = new AlphaNumComparator( true);
    
    @Override
    public int compareTo( Object o) {
        int res = -1;
        if( o != null && o instanceof FormatLogicals) {
            FormatLogicals flA = this;
            FormatLogicals flB = (FormatLogicals) o;

            String sa = flA.toString();
            String sb = flB.toString();
            
            return ALPHA_COMPARATOR.compare( sa, sb);
       }
       return( res);
    }

    /**
     * Empty text passes only when flCanBeEmpty is set; any detached entry, or <undef> already in
     * the text, reports VERIFY_DEFINE_DETACH.
     */
    public boolean isCorrect( Logical log, GRIFMessages mess, OptionsToolsInterface opts, String localisation, boolean flCanBeEmpty) {
        String text = getText();
        assert( text != null);
        if( text == null || text.length() == 0) {
            if( flCanBeEmpty) {
                return( true);
            }
            appendError( log, this, mess, localisation, ResCvt.getString( "VERIFY_DEFINE_EMPTY"));
            return( false);
        }
        if( withDetach() || text.contains( UNDEF)) {
            appendError( log, this, mess, localisation, ResCvt.getString( "VERIFY_DEFINE_DETACH"));
            return( false);
        }
        return( true);
    }

    /**
     * A null FormatLogicals passes only when flCanBeNull is set; otherwise VERIFY_DEFINE_EMPTY is
     * reported with "null" as the text.
     */
    public static boolean isCorrect( Logical log, GRIFMessages mess, OptionsToolsInterface opts, FormatLogicals fl, String localisation, boolean flCanBeNull, boolean flCanBeEmpty) {
        if( fl == null) {
            if( flCanBeNull) {
                return( true);
            } else {
                appendError( log, fl, mess, localisation, ResCvt.getString( "VERIFY_DEFINE_EMPTY"));
            }
            return( false);
        }
        return( fl.isCorrect( log, mess, opts, localisation, flCanBeEmpty));
    }
    
    /**
     * Builds "export -> prefix:text : error", leaving out the parts for a null log or an empty
     * prefix. With a log the message is attached to it as a GRIFMessageLog; without one it is
     * added as a plain error.
     */
    public static final void appendError( Logical log, FormatLogicals fl, GRIFMessages mess, String localisationPrefix, CharSequence error) {
        StringBuffer err = new StringBuffer();
        if( log != null) {
            err.append( log.getExport());
            err.append( " -> ");
        }
        if( localisationPrefix != null && localisationPrefix.length() > 0) {
            err.append( localisationPrefix);
            err.append( ":");
        }
        err.append( String.valueOf( fl));
        err.append( " : ");
        err.append( error);
        if( log == null) {
            mess.addError( err.toString());
        } 
        else {
            mess.addMessage( new GRIFMessageLog( log, err.toString()));
        }
    }

    @Override
    public void compilFormat(FormatLogsCompiler lfc) {
        lfc.action(this);
    }
    
}
