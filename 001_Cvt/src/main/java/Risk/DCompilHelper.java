/*
 * Compiles logical formats by forwarding every call to one of two compilers, an expression
 * parameter compiler or a logical compiler for barriers. setParsingType picks the active compiler;
 * it starts on the expression one and changes only through that setter.
 */
package Risk;

import Bool.Parsing.ParamCompiler;

import Cvt.Logical.DataManager;
import Cvt.Logical.FormatLogicals.FormatLogicals;
import Cvt.Logical.FormatLogicals.FormatLogsCompileHelper;
import Cvt.Logical.FormatLogicals.LogicalCompiler;
import Cvt.Logical.Logical;

public class DCompilHelper implements FormatLogsCompileHelper {

    public static final int EXPR_PARSING = 1;
    public static final int BARRIER_PARSING = 2;

    /*
     * Parsing pour simple parametre
     * Construction d'un ParamCompiler
     */
    private final FormatLogsCompileHelper _exprParser = new ParamCompiler();

    /* Construction d'un Logical Compiler pour les barrieres
     */
    private final FormatLogsCompileHelper _barrierParser = new LogicalCompiler(48);

    /**
     * Active compiler; it always points to one of the two fields above.
     */
    private FormatLogsCompileHelper _delegate = null;


    public DCompilHelper() {
        this._delegate = _exprParser;
    }

    /**
     * Codes other than the two constants leave the current compiler in place.
     */
    public void setParsingType(int type) {
        if (type == EXPR_PARSING) {
            _delegate = _exprParser;
        } else if (type == BARRIER_PARSING) {
            _delegate = _barrierParser;
        }
    }

    @Override
    public boolean action(FormatLogicals lf) {
        if (lf != null) {
            return _delegate.action(lf);
        }
        return true;
    }

    @Override
    public void init(DataManager mng, Logical parent) {
        this._delegate.init(mng, parent);
    }

    @Override
    public int getExpressionTarget() {
        return this._delegate.getExpressionTarget();
    }

    @Override
    public void setTarget(int target) {
        this._delegate.setTarget(target);
    }
}
