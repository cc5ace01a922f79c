/*
 * Manages a block-diagram document and supplies the verify, compile and compute helpers used by
 * the boolean engines. Each helper is created on its first request and then reused, so a manager
 * holds at most one of each. Data types 20, 101, 21 and 51 share one variable namespace, and 20
 * and 21 are the node types making up the DAG. BBlocComputeHelper registers arnica variables under
 * those same numbers, 20 for blocs and 21 for connectors. XML reading and writing add Moca
 * attributes on top of the inherited format.
 */
package TalveVel.Doc;

import Bool.Computation.BoolComputeHelper;
import Bool.Doc.BoolLogCst;
import Bool.Doc.BooleanManager;
import Bool.Doc.BooleanManagerUtils;
import Bool.Indexing.IndexableNetworkManager;
import Bool.Law.ArlLawManager;
import Bool.Parsing.BoolVerifyHelper;
import Bool.Parsing.ParamCompiler;

import Cvt.Bloc.BlocManager;
import Cvt.Document;
import Cvt.Evaluator.EvaluateHelper;
import Cvt.Import.XMLHelperReader;
import Cvt.Logical.CvtDomain;
import Cvt.Logical.DataManagerTypes;
import Cvt.Logical.FormatLogicals.FormatLogsCompileHelper;
import Cvt.Logical.FormatLogicals.FormatLogsVerifyHelper;
import Cvt.Logical.LogVar;
import Cvt.Logical.Logical;
import Cvt.Logical.Name.UnallowedKeys;

import Moca.Moca12Manager;
import Moca.Moca12XMLUtility;

import Util.Appl.Option.OptionsToolsInterface;
import Util.IO.IndentWriter;
import Util.Logging.GRIFMessages;
import Util.Math.CvtDimension;

import java.io.IOException;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.xml.sax.SAXParseException;

/**
 * Manager of the block diagrams. It allows to create and edit diagrams of blocks.
 */
public class BBlocManager
    extends BlocManager
    implements Moca12Manager, BooleanManager, IndexableNetworkManager
{

    /** Prefix used to identify the output variables of the blocks */
    public static final String OUT_PREFIX_FOR_BDD = "Out.";

    /**
     * Creates a manager associated to the Document doc.
     *
     * @param doc : the associated document
     */
    public BBlocManager(Document doc)
    {
        super(doc);
        create();
    }

    public BBlocManager()
    {
        // Delegates with a null document, so the manager starts unattached.
        this(null);
    }
    
    /** {@inheritDoc} */
    @Override
    public String getModelName()
    {
        return "MENU_NET_MODEL_BLOC";
    }

    /** {@inheritDoc} */
    @Override
    public int getType()
    {
        return DataManagerTypes.TALVEVEL;
    }
    
    private static final Set<Integer> DAGVAR_NAMESPACE =
        new HashSet<Integer> ( 
            Arrays.asList (
                new Integer[] {
                        20, 101, 21, 51}));
    
    /** {@inheritDoc} */
    @Override
    public Set<Integer> getDataTypesInDagVarNameSpace()
    {
        return DAGVAR_NAMESPACE;
    }
    
    /** {@inheritDoc} */
    @Override
    public Set<Integer> getDataTypesOfSameNamespace (int dataType)
    {
        // Any member of the shared set maps to the whole set. For example, 21 yields {20, 101, 21,
        // 51}, while any other type falls back to the superclass.
        if (DAGVAR_NAMESPACE.contains (dataType))
            return DAGVAR_NAMESPACE;
        return super.getDataTypesOfSameNamespace (dataType);
    }

    @Override
    public boolean verifyLogicals
        (Collection<Logical> logs, GRIFMessages mess, OptionsToolsInterface opts)
    {
        // A manager that does not own the document passes verification without any checks.
        if (!isManagerOfTheDoc ())
            return true;
        boolean result = super.verifyLogicals (logs, mess, opts);
        // The &= lets the boolean checks run and report their messages even when the inherited
        // checks already failed.
        result &= BooleanManagerUtils.verifyLogicals (logs, this, mess, opts);
        return result;
    }
    
    @Override
    public void readExternalXML (Map attribMap, XMLHelperReader helper) throws SAXParseException
    {
        super.readExternalXML (attribMap, helper);
        // Moca attributes are read only from files with DTD version 4 or later. Older files get
        // only the inherited reading.
        if (helper.getDtdVersion () >= 4)
            Moca12XMLUtility.readAttributXML (attribMap, helper, this);
    }
    
    @Override
    public void writeHeaderXML (IndentWriter out) throws IOException
    {
        // The header holds only the Moca attributes and the next index; no inherited header is
        // written.
        Moca12XMLUtility.writeAttributXML (this, getNextIdx (), out); 
    }
    
    @Override
    public LogVar createVar (String name, Double value, CvtDomain domain, CvtDimension dim, boolean cst)
    {
        // Only float constants are accepted. These asserts enforce that only when assertions are
        // enabled; otherwise a BoolLogCst is built regardless of cst and domain.
        assert cst;
        assert domain == CvtDomain.FLOAT;
        return new BoolLogCst (name, value, dim);
    }
    
    @Override
    public int [] getDagNodesTypes ()
    {
        // Blocs (20) and connectors (21) are the node types whose variables form the DAG.
        return new int [] { 20, 21 };
    }
    
    /** {@inheritDoc} */
    @Override
    public EvaluateHelper getEvaluateHelper()
    {
        // The evaluator is taken from ArlLawManager on each call instead of being kept in a field
        // like the helpers below.
        return ArlLawManager.getEvaluator(this);
    }


    /** The verify helper instance. */
    private FormatLogsVerifyHelper _verifyHelper;
    
    /** {@inheritDoc} */
    @Override
    public FormatLogsVerifyHelper getSyntaxVerifyHelper()
    {
        if (_verifyHelper == null)
            _verifyHelper = new BoolVerifyHelper();
        return _verifyHelper;
    }

    /** The compiler instance. */
    private FormatLogsCompileHelper _compiler = null;

    /** {@inheritDoc} */
    @Override
    public FormatLogsCompileHelper getCompileHelper()
    {
        if (_compiler == null)
            _compiler = new ParamCompiler();
        return _compiler;
    }
    
    /** The compute helper instance. */
    private BBlocComputeHelper _computeHelper;

    @Override
    public BoolComputeHelper getComputeHelper()
    {
        // The declared type is BoolComputeHelper, but the instance is a BBlocComputeHelper bound
        // to this manager.
        if (_computeHelper == null)
            _computeHelper = new BBlocComputeHelper(this);
        return _computeHelper;
    }


    /** {@inheritDoc} */
    @Override
    public UnallowedKeys getUnallowedKeys()
    {
        UnallowedKeys unallowedKeys = super.getUnallowedKeys();
        // Albizia reserved keywords are added to the inherited disallowed keys, so node names
        // cannot collide with engine keywords.
        unallowedKeys.addAll(getAlbiziaReservedKeyword());
        return unallowedKeys;
    }
}
