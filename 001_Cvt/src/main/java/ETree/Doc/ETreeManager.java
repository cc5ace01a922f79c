/*
 * Manages ETree data. It reports the ETREE type that ETreeLogDefineFactory also returns and reuses
 * the Boolean machinery for evaluation, verification, compilation and computation. The syntax
 * verifier, compiler and compute helper are each created on first request and then cached in a
 * field. A fixed set of data type codes shares one variable namespace. Verification runs the
 * parent's and the Boolean checks together.
 */
package ETree.Doc;

import Bool.Computation.BoolComputeHelper;
import Bool.Doc.BoolLogCst;
import Bool.Doc.BooleanManager;
import Bool.Doc.BooleanManagerUtils;
import Bool.Law.ArlLawManager;
import Bool.Parsing.BoolVerifyHelper;
import Bool.Parsing.ParamCompiler;

import Cvt.Document;
import Cvt.Evaluator.EvaluateHelper;
import Cvt.Logical.CvtDomain;
import Cvt.Logical.DataManager;
import Cvt.Logical.DataManagerTypes;
import Cvt.Logical.DataTypes;
import Cvt.Logical.FormatLogicals.FormatLogsCompileHelper;
import Cvt.Logical.FormatLogicals.FormatLogsVerifyHelper;
import Cvt.Logical.LogVar;
import Cvt.Logical.Logical;
import Cvt.Logical.Name.UnallowedKeys;

import Util.Appl.Option.OptionsToolsInterface;
import Util.Logging.GRIFMessages;
import Util.Math.CvtDimension;

import java.util.Arrays;
import java.util.Collection;
import java.util.HashSet;
import java.util.Set;

/**
 * Manageur des logiques de ETreeData
 */
public class ETreeManager extends DataManager implements BooleanManager {

  /** Suffix for exported datas */
  public static final String EXPORT_SUCCESS_SUFFIX = "_SUCCESS";
  /**
   * Constructeur
   * @param doc document parent : peut etre null
   */
  public ETreeManager(Document doc) {
    // The parent constructor runs before create(), so create() works on a fully initialised
    // DataManager.
    super(doc);
    create();
  }

  /**
   * Constructeur sans document parent
   */
  public ETreeManager() {
    this(null);
  }

  public int getType() {
    return DataManagerTypes.ETREE;
  }

  public String getModelName() {
    return "MENU_NET_MODEL_ETREE";
  }

  /////////////////////////////////////////////////////
  // Implémentation des methodes abstraites relatives au type d'arbres

  @Override
  public boolean isLink(int type) {
    // Checks against the same literal that getLinkDataType returns, so the two agree.
    return type == 42;
  }

  @Override
  public int getLinkDataType(int mngType) {
    // The manager type argument is ignored; every call gets the same link type.
    return 42;
  }

  /////////////////////////////////////////////////////
  // Implémentation des methodes abstraites relatives au recalcul

  @Override
  public boolean isEmptyManager() {
    // Only initial events count: a manager holding nodes or sequences but no initial event is
    // still empty.
    return size(DataTypes.ETREE_INITIAL_EVTS) == 0;
  }

  /**
   * @return the Evaluator Helper
   */
  @Override
  public EvaluateHelper getEvaluateHelper() {
    return ArlLawManager.getEvaluator(this);
  }

  @Override
  public boolean verifyLogicals(final Collection<Logical> logs, final GRIFMessages mess, final OptionsToolsInterface optionTools) {
    // Logicals are verified only by the manager of the document; any other manager accepts them.
    if (!isManagerOfTheDoc()) {
      return true;
    }
    boolean result = true;

    // Because &= does not short-circuit, the Boolean checks still run after a parent failure, so
    // messages from both end up in mess, and the result is true only if both pass.
    result &= super.verifyLogicals(logs, mess, optionTools);
    result &= BooleanManagerUtils.verifyLogicals(logs, this, mess, optionTools);

    return result;
  }

  private FormatLogsVerifyHelper _verifyHelper;

  @Override
  public FormatLogsVerifyHelper getSyntaxVerifyHelper() {
    if (_verifyHelper == null) {
      _verifyHelper = new BoolVerifyHelper();
    }
    return _verifyHelper;
  }

  private FormatLogsCompileHelper _compiler = null;

  @Override
  public FormatLogsCompileHelper getCompileHelper() {
    if (_compiler == null) {
      _compiler = new ParamCompiler();
    }
    return _compiler;
  }

  /**
   * Data type codes whose variables share one name space. A name used by one of these types
   * clashes with the same name in any other type in the set.
   */
  private static final Set<Integer> DAGVAR_NAMESPACE = new HashSet<Integer>(Arrays.asList(
    101,
    45,
    41,
    40,
    43,
    44,
    46,
    47,
    48,
    58,
    57,
    51));

  @Override
  public Set<Integer> getDataTypesInDagVarNameSpace() {
    return DAGVAR_NAMESPACE;
  }

  @Override
  public Set<Integer> getDataTypesOfSameNamespace(int dataType) {
    // For example, 45 yields the whole set above, the same instance each time, while a code
    // outside it is resolved by the parent.
    if (DAGVAR_NAMESPACE.contains(dataType)) {
      return DAGVAR_NAMESPACE;
    }
    return super.getDataTypesOfSameNamespace(dataType);
  }

  public int[] getTypesForEnginesTaget() {
    // A new array is built on each call. 42, the link type, is in it but not in DAGVAR_NAMESPACE.
    return new int[] {101,
      40,
      48,
      43,
      44,
      42
    };
  }

  @Override
  public LogVar createVar(String name, Double value, CvtDomain type, CvtDimension dim, boolean isConst) {
    // The asserts hold only when assertions are enabled; otherwise type and isConst are ignored
    // and a constant is always returned. A null value throws NullPointerException when it is
    // unboxed.
    assert (isConst);
    assert (type == CvtDomain.FLOAT);
    return new BoolLogCst(name, value.doubleValue(), dim);
  }

  private ETreeComputeHelper _computeHelper;

  /**
   * Gets the helper for computation with this type of data
   * @return an ETreeComputeHelper
   */
  @Override
  public BoolComputeHelper getComputeHelper() {
    // The helper keeps a reference to this manager.
    if (_computeHelper == null) {
      _computeHelper = new ETreeComputeHelper(this);
    }
    return _computeHelper;
  }

  @Override
  public UnallowedKeys getUnallowedKeys() {
    // Adds the words from getAlbiziaReservedKeyword and the "Start_With"/"Path" entry to the
    // parent's forbidden names.
    UnallowedKeys keys = super.getUnallowedKeys();
    keys.addAll(getAlbiziaReservedKeyword());
    keys.add("Start_With", "Path", 0);
    return keys;
  }
}
