/*
 * Acts as the root of a tree of result folders and case analyses. It adds the bank's own XML
 * element, listener notification, per-engine default cases, a displayed-case path and lazy loading
 * of cases on top of the folder behaviour. Cases enter through addCase or addDefautCaseAnalysis,
 * which reparent the node and then fire addBankNode to every registered listener. Removal and
 * clearing fire removeBankNode. The displayed case is kept as a path of child indexes such as
 * "/1/0", built by toXMLPath and resolved by fromXMLPath, so it stops resolving once children are
 * moved. Users registered while reading XML are kept per normalized path, and notifyUsers calls
 * each distinct user once after opening.
 */
package Computation.Bank;

import Computation.Case.CaseAnalysis;
import Computation.Ihm.BoxComputationSynth;

import Cvt.Document;
import Cvt.Import.DocumentEntityImporter;
import Cvt.Import.XMLHelperReader;
import Cvt.Res.ResCvt;

import Util.Exception.GrifException;
import Util.IO.IndentWriter;
import Util.Logging.GRIFMessages;
import Util.Logging.Loggeur;
import Util.NameGenerator;
import Util.Swing.CvtOptionPane;

import java.awt.Component;
import java.awt.event.MouseEvent;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.StringTokenizer;
import java.util.function.BiFunction;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.Icon;

public class ResultBank extends ResultBankDir
    {
    /**
     * Factory behind getBoxExportSynth. It stays null with the no-argument constructor, which is
     * what withBoxSynth reports.
     */
    BiFunction<Document, CaseAnalysis, BoxComputationSynth> _funcCreateBoxSynth = null;

    public ResultBank()
        {
        }

    public ResultBank(BiFunction<Document, CaseAnalysis, BoxComputationSynth> fct)
        {
        _funcCreateBoxSynth = fct;
        }

    @Override
    public BankNode clone()
        {
        // The clone comes from the no-argument constructor, so its factory is null, and its
        // default-engine map, displayed path and listeners start empty. copy then deep-clones the
        // children and takes the type and name.
        ResultBank resBank = new ResultBank();

        resBank.copy(this);
        return resBank;
        }


    @Override
    public void writeExternalXML(IndentWriter    out,
                                 boolean         writeDefault)
            throws IOException
        {
        // Only the displayed path is stored as an attribute. Each child writes its own element,
        // followed by a newline, one indent level deeper.
        out.write("<bank displayed=\"");
        out.append( String.valueOf( _displayedCase ) );
        out.write("\">\n");
        out.addIndent(1);

        for(BankNode ca : _children)
            {
            ca.writeExternalXML(out, writeDefault);
            out.append("\n");
            }

        out.addIndent(-1);
        out.write("</bank>\n");
        }

    /**
     * Lecture du schema externe au format XML dans un SAX
     */
    @Override
    public void readExternalXML(Map            attribMap,
                                XMLHelperReader helper)
        {
        // Only the displayed path is read here. It is stored normalized, so "/default" becomes
        // "/0". The document options are registered as a user of the raw path, which addUser
        // normalizes the same way.
        String displayedPath = (String)attribMap.get("displayed");
        if( displayedPath != null )
            {
            setCaseToDisplay( normalize(displayedPath) );
            addUser( displayedPath, helper.getDoc().getDocOptions() );
            }
        }


    @Override
    public void clearResults()
        {
        clearResults(false);
        }

    /**
     * Every case in the subtree is collected before anything is detached. Listeners therefore get
     * one removal per case while the tree is still intact; only after that are results cleared and
     * the children dropped.
     */
    public void clearResults( boolean trashEverything )
        {
        Collection<CaseAnalysis> cases = new ArrayList<>();

        for( BankNode ca : _children )
            ca.fillAllCA_Rec( cases );

        for( CaseAnalysis caseAnalysis : cases )
            {
            // The parent is passed as null for every case here, unlike removeCase, which passes
            // the real parent.
            fireRemoveBankNode( caseAnalysis, null );

            if( trashEverything )
                caseAnalysis.clearFiles();
            }

        for( BankNode ca : _children )
            ca.clearResults();

        // _defaultPath is cleared too, since its stored indexes refer to the removed children.
        _children.clear();
        _defaultPath.clear();
        }

    /**
     * This moves ca if it already has a parent, and always appends it at the end. If newParent is
     * already the parent, ca is removed first and moved to the end.
     */
    public void addCase(CaseAnalysis ca, BankNode newParent)
        {
        assert newParent != null;

        BankNode oldParent = ca.getParent();
        if( oldParent != null )
            oldParent.removeChild( oldParent.getIndex(ca) );

        ca.setParent( newParent );
        newParent.addChild( ca, newParent.getChildCount() );
        // Only an add event is fired. A case moved from another parent produces no removal event
        // for its old parent.
        fireAddBankNode(ca, newParent);
        }

    public void removeCase( CaseAnalysis ca, BankNode oldParent )
        {
        // oldParent must really hold ca, since the index found by getIndex is passed to
        // removeChild as is. The case keeps its parent pointer, so isInBank is what reveals the
        // removal.
        oldParent.removeChild( oldParent.getIndex(ca) );
        fireRemoveBankNode( ca, oldParent );
        }

    @Override
    public void addChild(BankNode son, int idx)
        {
        // le premier fils doit etre une CaseAnalysis (type 3)
        assert idx != 0 || son.getObjectType()== TYPE_CASE_ANALYSIS;
        // getDefaultCaseAnalysis casts child 0 to CaseAnalysis, and this assertion keeps that cast
        // valid when assertions are enabled.
        super.addChild(son, idx);
        }


    /**
     * Maps an engine ID to a position among the root's children, not to a node. An entry only
     * stays meaningful while the children before that position are left in place.
     */
    Map<String, Integer> _defaultPath = new HashMap<>();
    public void addDefautCaseAnalysis( CaseAnalysis ca, String engineID )
       {
       // The count is read before addCase appends the case at the end. With two root children, the
       // case lands at index 2 and 2 is recorded for engineID.
       int idx = getChildCount();
       addCase( ca, this );
       _defaultPath.put(engineID, idx);
       }

    /**
     * Ignores the engine map and always answers with the first root child, or null when the bank
     * is empty.
     */
    public CaseAnalysis getDefaultCaseAnalysis()
       {
       if ( getChildCount()==0 )
          return null;

       return (CaseAnalysis)_children.get( 0 );
       }

    public CaseAnalysis getDefaultCaseAnalysis(String engineID)
        {
        // An unknown engine gives null. A known one uses the stored index directly and casts the
        // child found there.
        Integer idx = _defaultPath.get(engineID);
        if( idx==null )
            return null;

        return  (CaseAnalysis)_children.get( idx );
        }

    public boolean isDefault( BankNode ca)
        {
        // Compares by identity against the child at each stored position; the same node may be the
        // default for several engines.
        Collection<Integer> paths =  _defaultPath.values();
        for( Integer idx : paths )
            {
            // This skips stale indexes left by removals instead of throwing.
            if( idx < _children.size())
               if( ca == _children.get( idx ) )
                   return true;
            }
        return  false;
        }




    //
    // une seule CA qui sera affichee comme case par defaut
    // possible que le displayed vienne d'un chemin
    // /X/Y/Z ou X est une CA ou Y=1 ou bank/1/1/1
    //
    // ne pas nommer une CA info xml
    private String _displayedCase = "/0"; // premier fils a la racine


    /**
     * Name given to the frozen-curves folder that getDefaultFrozenCurvesDir creates.
     */
    public static final String FROZEN_DIR_CODE_NAME = "frozen";


    /**
     * Stores the path without checking it and fires no event, unlike the CaseAnalysis overload.
     */
    public void setCaseToDisplay(String xmlPath)
        {
        _displayedCase = xmlPath;
        }

    public void setCaseToDisplay(CaseAnalysis ca)
        {
        // The old case is resolved before the path is overwritten, so listeners get both cases.
        // The old one is null if the previous path no longer resolves.
        CaseAnalysis oldDisplayedCa = fromXMLPath( _displayedCase );
        _displayedCase = toXMLPath( ca );
        fireChangeDisplayedCase(oldDisplayedCa, ca);
        }


    public CaseAnalysis getDisplayedCase()
        {
        // Falls back to the first root child when the path is stale or points at a folder. The
        // result is null only for an empty bank.
        CaseAnalysis ca = fromXMLPath( _displayedCase );
        if (null == ca )
            ca = getDefaultCaseAnalysis();
        return ca;
        }

    public boolean isDisplayedCaseDefined()
        {
        // Ignores the fallback, so this can be false while getDisplayedCase still returns a case.
        CaseAnalysis ca = fromXMLPath( _displayedCase );
        return (ca!=null) ;
        }

    //
    // teste de dossier existe et sinon le cree dynamiquement
    //
    public ResultBankDir getDefaultFrozenCurvesDir()
        {
        // type 2 : dossier des courbes figees
        for(BankNode obj : _children)
            {
            // Only the root's direct children are searched. A frozen folder nested deeper is not
            // found, and a new one is added at the root instead.
            if(obj.getObjectType()==TYPE_DIR_FOR_FROZEN_CURVES )
                return (ResultBankDir) obj;
            }

        ResultBankDir dir = new ResultBankDir();
        dir.setParent( this );
        dir.setType( TYPE_DIR_FOR_FROZEN_CURVES );
        dir.setName( ResultBank.FROZEN_DIR_CODE_NAME );
        // The parent is set before insertion, and listeners hear of the folder only once it is in
        // the child list.
        addChild( dir, getChildCount() );
        fireAddBankNode( dir, this );
        return dir;
        }

    public BankNode getNodeFromPath( String path )
        {
        if( path == null )
            return this;

        // The separator is a single backslash, which is an escape character in regular
        // expressions. Without Pattern.quote, split would throw PatternSyntaxException.
        String[] nodes = path.split( Pattern.quote( ResultBankDir.PATH_SEPARATOR ) );
        ResultBankDir dir = this;
        for( int i = 0; i < nodes.length; ++i )
            {
            // Names are matched exactly, level by level. "batch\run1" finds child "batch" of the
            // root, then "run1" inside it. A missing name, or a case met before the last segment,
            // gives null.
            BankNode node = dir.getNode( nodes[i] );
            if( node == null )
                return null;
            if( i + 1 == nodes.length )
                return node;
            if( !(node instanceof ResultBankDir) )
                return null;
            dir = (ResultBankDir) node;
            }
        // Reached only when split yields no tokens, as for a path made only of separators.
        return this;
        }

    public static BankNode[] getCAPath(BankNode node)
        {
        // Collects the node and its ancestors upward, then reverses them. A case in a folder under
        // the bank gives [bank, folder, case].
        List<BankNode> path = new ArrayList<>();
        BankNode parent = node;

        while( parent != null )
            {
            path.add( parent );
            parent = parent.getParent();
            }
        Collections.reverse( path );
        return path.toArray( new BankNode[0]);
        }

    public boolean isInBank(BankNode node)
        {
        if( node == this )
            return true;
        else if(node == null)
            return false;

        BankNode parent = node.getParent();
        // A node dropped by removeCase keeps its parent pointer, but getIndex then returns -1, so
        // the node is reported outside the bank. Every link up to this root must hold.
        return (parent != null) && (parent.getIndex( node ) >= 0 && isInBank(parent)) ;
        }


    public String toXMLPath(CaseAnalysis ca)
        {
        //
        // calcul le path normal
        //
        BankNode[] path = getCAPath(ca);

        StringBuilder sb = new StringBuilder();

        // Each step records a child's index in its parent. A case at index 0 of the folder at root
        // index 1 gives "/1/0".
        for( int i=1; i<path.length; i++)
            {
            sb.append( "/" );
            sb.append( path[i-1].getIndex( path[i] ) );
            }

        return sb.toString();
        }

    //
    // reconversion d'un xml
    //
    public CaseAnalysis fromXMLPath(String xmlPath)
        {
        if( xmlPath == null )
            return null;
        // "/default" is resolved to the first root child, matching what normalize maps it to.
        if( xmlPath.equals("/default") )
            return getDefaultCaseAnalysis();

        StringTokenizer st = new StringTokenizer( xmlPath, "/" );
        BankNode parent = this;

        try
            {
            while(st.hasMoreTokens() )
                {
                int idx = Integer.parseInt( st.nextToken() );

                if( idx < 0 )
                    {
                    Loggeur.log( Loggeur.WARNING, "ResultBank : invalid xml path : " + xmlPath );
                    return null;
                    }

                // An index past the current child count is skipped, and the walk stays on the
                // current node. On a root with two children, "/5/0" resolves like "/0".
                if( idx >= parent.getChildCount() )
                    continue;
                parent = parent.getChildAt( idx );
                }

            if( parent instanceof CaseAnalysis )
                return (CaseAnalysis)parent;

            return null;
            }
        catch( Exception e )
            {
            // Reached for example by a token that is not an integer, which makes parseInt throw
            // NumberFormatException; the path is then treated as unresolved.
            Loggeur.log( e );
            return null;
            }
        }


    public CaseAnalysis getCAFromScript(String userPath)
        {
        if( "/default".equals(userPath) )
            return getDefaultCaseAnalysis();

        BankNode parent = this;
        StringTokenizer st = new StringTokenizer( userPath, "/" );

        try
            {
            // cherche la case analysis en suivant les noms du chemin
            while( st.hasMoreTokens() )
                {
                // Names are compared in lower case, so "Run1" matches "/run1". A segment with no
                // matching child leaves the walk where it is, so "/missing/run1" still finds a
                // root-level "run1".
                String name = st.nextToken().toLowerCase();

                for( int i = 0; i < parent.getChildCount(); ++i )
                    {
                    BankNode child = parent.getChildAt( i );
                    if( child.getName().toLowerCase().equals( name ) )
                        {
                        parent = child;
                        break;
                        }
                    }
                }
            if( !(parent instanceof CaseAnalysis) )
                return null;

            return (CaseAnalysis)parent;
            }
        catch( Exception e )
            {
            Loggeur.log( Loggeur.FINEST, e.getMessage() );
            return null;
            }
        }










    // systeme d'ecoute de la banque
    private final List<BankListenner> _listenners =  Collections.synchronizedList( new ArrayList<BankListenner>() );

    /**
     * Duplicates are detected with equals and only logged, so a listener is called once per event.
     */
    public void addListenner(BankListenner bl)
        {
        if( !_listenners.contains(bl) )
            _listenners.add(bl);
        else
           Loggeur.log( Loggeur.FINE, "ResultBank : double addListener()" );
        }

    public void removeListenner(BankListenner bl)
        {
        _listenners.remove(bl);
        }

    public void fireChangeBankNode(BankNode node)
        {
        // Iterating a synchronizedList needs a lock on the list itself. Registrations from other
        // threads wait until every listener has been called; the same lock is taken in each fire
        // method below.
        synchronized( _listenners )
            {
            for (BankListenner listener : _listenners)
               listener.changeBankNode( node );
            }
        }

    public void fireRemoveBankNode(BankNode node, BankNode parent)
        {
        synchronized( _listenners )
            {
            for (BankListenner listener : _listenners)
               listener.removeBankNode(node, parent );
            }
        }

    public void fireAddBankNode(BankNode node, BankNode parent)
        {
        synchronized( _listenners )
            {
            for (BankListenner listener : _listenners)
               listener.addBankNode(node, parent );
            }
        }

    public void fireChangeDisplayedCase(CaseAnalysis oldDisplayable, CaseAnalysis newDisplayable)
        {
        synchronized( _listenners )
            {
            for (BankListenner listener : _listenners)
                listener.changeDefaultDisplayedCase(oldDisplayable, newDisplayable);
            }
        }

    /**
     * Users keyed by normalized case path. Each list holds a user once, and the map is not emptied
     * after notifyUsers.
     */
    private final Map<String, List<BankUser>> _docOpenningUsers = new HashMap<>();
    public void addUser(String capath, BankUser bl)
        {
        capath = normalize(capath);
        List<BankUser> userLst = _docOpenningUsers.computeIfAbsent(capath, k -> new ArrayList<>());
        if(!userLst.contains(bl) )
            userLst.add(bl);
        }

    public void notifyUsers(Document doc, GRIFMessages msgs)
        {
        // collecte de tous les users en reference : chaque CA du document est notifiee une fois !
        Set<BankUser> users = new HashSet<>();
        // Gathering into a set means a user registered under several paths is initialised once.
        // Call order follows the HashSet and is unspecified.
        for( List<BankUser> userLst : _docOpenningUsers.values() )
           users.addAll( userLst );

        for( BankUser user : users )
           user.initialiseCaseAfterOpenning(doc, msgs);
        }

    public boolean hasUserNeedLoadCA(String capath)
        {
        capath = normalize(capath);
        List<BankUser> userLst = _docOpenningUsers.get(capath);
        // "/default" and "/0" share one key, so either spelling finds the same users. The answer
        // is true as soon as one user needs its case loaded.
        if( userLst != null )
            return userLst.stream().anyMatch(BankUser::needLoadCA);

        return false;
        }

    private String normalize( String capath )
        {
        //
        // convertion de /default en /0
        //
        if( "/default".equals( capath ) )
            capath = "/0";
        // Only the exact string "/default" is rewritten. Other paths, including null, pass through
        // unchanged.
        return capath;
        }



    // BankNode

    public static final String BANK_CODE_NAME = "bank";

    @Override
    public int getObjectType()
        {
        // Fixed for the root whatever _type holds, so the type copied by copy is never reported.
        return TYPE_DIR_BANK_ROOT;
        }

    @Override
    public Icon getDisplayedIcon()
        {
        return null;
        }

    @Override
    public String getDisplayedName()
        {
        return ResCvt.getString("DLG_RESULT_BANK_ROOT_TITLE");
        }

    @Override
    public void setName(String name)
        {
        // The root's name is fixed to BANK_CODE_NAME. With assertions disabled the call does
        // nothing.
        assert false;
        }

    @Override
    public String getName()
        {
        return BANK_CODE_NAME;
        }

    @Override
    public String getToolTip(MouseEvent e)
        {
        return getDisplayedName();
        }

    @Override
    public String getPath()
        {
        // A null path makes ResultBankDir.getPath stop here, so a folder directly under the bank
        // has just its own name as path.
        return null;
        }

    @Override
    public boolean isLeaf()
        {
        // The root counts as a branch even with no children.
        return false;
        }




    // nom des bancs et chemins d'acces.
    private static final Pattern __bankPattern = Pattern.compile("[A-Za-z0-9_\\-][A-Za-z0-9_=,;\\.\\-]*");

    /**
     * findByName searches the whole tree for a case with that name; folders are never matched.
     * isCorrect needs the entire name to fit the pattern, so "run.2" passes and ".run" fails,
     * since a dot may not come first.
     */
    private final NameGenerator _bankNameGenerator = new NameGenerator() {
        @Override
        public Object findByName(String newName)
           {
           return getCaseAnalysis(newName);
           }

        @Override
        public boolean isCorrect(String name)
           {
           Matcher matcher = __bankPattern.matcher(name);
           return matcher.matches();
           }
    };

    public NameGenerator getBankNameGenerator()  { return _bankNameGenerator; }

    public static String generateNewName(ResultBank bank, BankNode existingCA, Component compForDisplay)
        {
        // Starts from the existing node's name, or "computation_1" without one, and passes it
        // through the generator before prompting.
        String name = (existingCA == null) ? "computation_1" : existingCA.getName();
        NameGenerator gen = bank.getBankNameGenerator();
        name = gen.getNewName( name );

        return chooseNewName(bank,name,compForDisplay);
        }

    public static String chooseNewName(ResultBank bank, String oldName, Component compForDisplay)
        {
        NameGenerator gen = bank.getBankNameGenerator();
        String name = oldName;
        while (true)
            {
            // The dialog reopens with the last entry, and after an error it keeps the rejected
            // text. The loop ends only on cancel (null) or on a valid name not already used by a
            // case.
            name = CvtOptionPane.showInputDialog(compForDisplay, ResCvt.getString("DLG_COMPUTE_CHOOSE_NAME"), name);
            if (name == null)
                return null;
            if (!gen.isCorrect(name))
                CvtOptionPane.showErrorDialog(compForDisplay, ResCvt.getString("VERIFY_GLOBAL_NAME_ERROR"));
            else if (gen.findByName(name) != null)
                CvtOptionPane.showErrorDialog(compForDisplay, ResCvt.getString("VERIFY_COMPUTE_NAME_ALREADY_EXISTS"));
            else return name;
            }
        }


    //
    // autre algorithme de recherche recursif
    // plus indirecte
    //

    public static enum BankVisitResult
        { CONTINUE, TERMINATE, SKIP_SUBTREE };


    /**
     * Callbacks for walkBankTree. Each returns whether to go on, skip a folder's contents or stop
     * the whole walk.
     */
    public static interface BankTreeVisitor
        {
        public BankVisitResult preVisitDirectory(ResultBankDir directory) throws IOException;
        public BankVisitResult visitFile(CaseAnalysis ca) throws IOException;
        public BankVisitResult postVisitDirectory(ResultBankDir directory) throws IOException;
        }


    public static BankVisitResult walkBankTree(ResultBankDir first, BankTreeVisitor visitor) throws IOException
        {
        // Depth-first over the children of first; first itself is never passed to the visitor.
        for( int i = 0; i < first.getChildCount(); i += 1 )
            {
            BankNode child = first.getChildAt( i );
            if( child instanceof ResultBankDir )
                {
                BankVisitResult res = visitor.preVisitDirectory( (ResultBankDir) child );
                // SKIP_SUBTREE reaches no case, so the folder's contents are skipped but
                // postVisitDirectory still runs. A nested walk only matters here when it ends in
                // TERMINATE.
                switch( res )
                    {
                    case CONTINUE:
                        BankVisitResult res3 = walkBankTree( (ResultBankDir) child, visitor );
                        switch( res3 )
                            {
                            case TERMINATE:
                                return BankVisitResult.TERMINATE;
                            }
                        break;
                    case TERMINATE:
                        return BankVisitResult.TERMINATE;

                    }
                BankVisitResult res4 = visitor.postVisitDirectory( (ResultBankDir) child );
                switch( res4 )
                    {
                    case TERMINATE:
                        return BankVisitResult.TERMINATE;
                    }
                }
            else
                {
                // Every non-folder child is cast to CaseAnalysis. Any result other than TERMINATE,
                // SKIP_SUBTREE included, moves on to the next sibling.
                BankVisitResult res = visitor.visitFile( (CaseAnalysis) child );
                switch( res )
                    {
                    case TERMINATE:
                        return BankVisitResult.TERMINATE;
                    }
                }

            }
        return BankVisitResult.CONTINUE;
        }



    //
    // Chargement retarde des CaseAnalysis
    //
    public final boolean withBoxSynth()
        { return _funcCreateBoxSynth != null; }

    public void loadCaseAnalysis(Document doc, CaseAnalysis ca) throws GrifException
        {
        if( !ca.isLoaded() )
            {
               // The importer runs before loadEntity. Errors collected by loadEntity are thrown
               // inside a GrifException without being logged, while messages without errors are
               // logged.
               new DocumentEntityImporter( doc, ca ).run();

               GRIFMessages msgs = new GRIFMessages();
               ca.loadEntity( null, doc, msgs );

               if( msgs.containsErrors() )
                  throw new GrifException( msgs );
               msgs.log();
            }
        }

    public final BoxComputationSynth getBoxExportSynth(Document doc, CaseAnalysis ca)
        {
        // Requires withBoxSynth() to be true; otherwise the factory is null and apply throws
        // NullPointerException.
        return _funcCreateBoxSynth.apply( doc, ca );
        }

    }
