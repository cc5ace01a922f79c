/*
 * Manages the logicals of a wind model. It treats wind cables as the link type and counts the
 * model as empty when it has no cable. On first request it creates a compute helper, syntax
 * helper, verify helper, compile helper and two evaluate helpers, and then keeps each one. The two
 * evaluate helpers differ only in their simulation flag, and this manager and that flag are set
 * again on every get. Verification adds the wind document checks to the base checks, and naming
 * rules forbid several name suffixes for wind data types 600 to 623.
 */
package Wind.Doc;

import Computation.EngineComputeHelper;

import Cvt.Document;
import Cvt.Evaluator.RecursiveEvaluator;
import Cvt.Logical.DataManager;
import Cvt.Logical.DataTypes;
import Cvt.Logical.FormatLogicals.FormatLogsVerifyHelper;
import Cvt.Logical.Logical;
import Cvt.Logical.Name.UnallowedKeys;
import Cvt.Logical.NetManager;

import Moca.Moca12Manager;

import Petri12.QCompilHelper;
import Petri12.QEvaluateHelper;
import Petri12.QHelpVerifyEvaluation;
import Petri12.QRecursiveEvaluator;
import Petri12.QVerifyHelper;

import Util.Appl.Option.OptionsToolsInterface;
import Util.Logging.GRIFMessages;

import Wind.Computation.WindComputeHelper;

import com.total.moca.MoK12HelpVerifySyntax;

import java.util.Collection;
import java.util.stream.IntStream;

public class WDataManager extends DataManager implements Moca12Manager, NetManager {

    private WindComputeHelper   _computeHelper;
    protected MoK12HelpVerifySyntax _vSyntax;
    protected FormatLogsVerifyHelper _verifyHelper;

    protected WDataManager(Document doc) {
        super(doc);
        create();
    }

    public WDataManager() {
        this(null);
    }

    @Override
    public int getType() {
        return 15;
    }

    @Override
    public String getModelName() {
        return "MENU_NET_MODEL";
    }

    @Override
    public boolean isLink(int type) {
        return type == DataTypes.WIND_CABLE;
    }


    @Override
    public int  getLinkDataType(int mngType) {
        // The same link data type is returned whatever manager type is passed.
        return 607;
    }

    @Override
    public boolean isEmptyManager() {
        return size(DataTypes.WIND_CABLE) == 0;
    }

    @Override
    public EngineComputeHelper getComputeHelper() {
        // Created once and reused, so every caller shares one helper bound to this manager.
        if (_computeHelper == null) {
            _computeHelper = new WindComputeHelper(this);
        }
        return _computeHelper;

    }

    public MoK12HelpVerifySyntax getSyntaxEvaluateHelper() {
        if (_vSyntax == null) {
            _vSyntax = new MoK12HelpVerifySyntax();
        }
        return _vSyntax;
    }

    @Override
    public RecursiveEvaluator getRecursiveEvaluator() {
        // Unlike the other helpers, a new evaluator is built on each call, on the non-simulation
        // evaluate helper.
        return new QRecursiveEvaluator(getEvaluateHelper(), this);
    }

    @Override
    public FormatLogsVerifyHelper getSyntaxVerifyHelper() {
        if (_verifyHelper == null) {
            // The anonymous subclass changes only how the evaluation checker is made, setting
            // noCreate to true on it.
            _verifyHelper = new QVerifyHelper() {
                @Override
                protected QHelpVerifyEvaluation createHelpVerifyMoca() {
                    QHelpVerifyEvaluation verifyEvaluation = new QHelpVerifyEvaluation();
                    verifyEvaluation.setNoCreate(true);
                    return verifyEvaluation;
                }
            };
        }
        return _verifyHelper;
    }

    private QCompilHelper _compilHelper = null;
    protected QEvaluateHelper _evaluateHelper;
    protected QEvaluateHelper _evaluateSimulationHelper;

    @Override
    public QCompilHelper getCompileHelper() {
        if (_compilHelper == null) {
            _compilHelper = new QCompilHelper();
        }
        return _compilHelper;
    }

    @Override
    public QEvaluateHelper getEvaluateHelper() {
        if (_evaluateHelper == null) {
            _evaluateHelper = new QEvaluateHelper();
        }
        // The data manager and flag are set again on each call, not only when the helper is
        // created.
        _evaluateHelper.setDataManager(this);
        _evaluateHelper.setSimulationValues(false);
        return _evaluateHelper;
    }

    public QEvaluateHelper getEvaluateSimulationHelper() {
        if (_evaluateSimulationHelper == null) {
            _evaluateSimulationHelper = new QEvaluateHelper();
        }
        _evaluateSimulationHelper.setDataManager(this);
        _evaluateSimulationHelper.setSimulationValues(true);
        return _evaluateSimulationHelper;
    }

    @Override
    public boolean verifyLogicals(Collection<Logical> logs, GRIFMessages mess, OptionsToolsInterface opts) {
        boolean isCorrect = super.verifyLogicals(logs, mess, opts);
        // &= does not short-circuit, so the wind document checks run and add messages even when
        // the base checks failed; _doc must be a WDoc for the cast.
        isCorrect &= WDocVerifier.isCorrect((WDoc) _doc, mess, opts);
        return isCorrect;
    }

    @Override
    public UnallowedKeys getUnallowedKeys() {
        UnallowedKeys unallowedKeys = super.getUnallowedKeys();
        // rangeClosed includes both ends, giving the 24 types 600 through 623, and each suffix
        // below is forbidden for all of them.
        int[] allWindDataTypes = IntStream.rangeClosed(600, 623).toArray();
        unallowedKeys.add("Ends_With", "Fund", allWindDataTypes);
        unallowedKeys.add("Ends_With", "Conn", allWindDataTypes);
        unallowedKeys.add("Ends_With", "Profile", allWindDataTypes);
        unallowedKeys.add("Ends_With", "In", allWindDataTypes);
        unallowedKeys.add("Ends_With", "Out", allWindDataTypes);
        unallowedKeys.add("Ends_With", "prod_profile", allWindDataTypes);
        return unallowedKeys;
    }
}
