package Cvt.Logical.FormatLogicals;

import Cvt.Cmd.CmdArray;
import Cvt.Logical.DataManager;

import Util.Exception.GrifException;

/**
 * interface pour le compileur permettant de verifier le texte fourni pour une formule <br>
 * Donne une info si le texte est faux<br>
 */
public interface FormatLogsVerifyHelper extends FormatLogsCompiler {

    void init(DataManager mng,CmdArray cmdArray,boolean strict, int target, boolean verbose);

    /**
     * Checks the given text directly, using the same parameters as init.
     */
    boolean verifySyntax(DataManager mng,CmdArray cmdArray,boolean strict, int target, boolean verbose,
                         String code) throws GrifException;

    /**
     * True when the check was stopped by the user rather than finished.
     */
    boolean getUserInterrupt();
    int getDefaultExpressionTarget();

    boolean hasErrors();
    String getErrors();
}
