package Cvt.Logical.FormatLogicals;

import Cvt.Logical.DataManager;
import Cvt.Logical.Logical;

/**
 * interface pour la creation d'un compileur via CompileHelper 
 */
public interface FormatLogsCompileHelper extends FormatLogsCompiler {

    void init(DataManager mng, Logical parent);

    /**
     * The returned target is implementation-defined; LogicalCompiler always returns 0 and ignores
     * setTarget.
     */
    int getExpressionTarget();

    void setTarget(int target);
}
