package Bool.Parsing;

import Bool.Doc.BoolLogCst;

import Cvt.Cmd.CmdArray;
import Cvt.Logical.CvtDomain;
import Cvt.Logical.DataManager;
import Cvt.Logical.FormatLogicals.AbstractFormatLogsVerifyHelper;
import Cvt.Logical.LogCst;
import Cvt.Res.ResCvt;

import Util.Exception.GrifException;
import Util.Logging.Loggeur;

import java.io.IOException;
import java.io.StringReader;
import java.io.StringWriter;
import java.util.Set;

/**
 * Checks boolean expressions for syntax and builds constants for the boolean domain; one parser
 * instance is reused between calls.
 */
public class BoolVerifyHelper extends AbstractFormatLogsVerifyHelper
{
    /**
     * Parser of the expression
     */
    protected ExpressionParser _parser = null;

    /**
     * The parser is created lazily and then reused, so errors reported by hasErrors and getErrors
     * come from the most recent parse.
     */
    protected ExpressionParser getExpressionParser()
    {
        if( _parser == null )
        {
            _parser = new ExpressionParser();
        }
        return _parser;
    }

    /**
     * Parses expr for the given target; on error throws a GrifException whose text is the
     * localized header followed by the parser messages.
     */
    public ExpressionParser startParse( String expr, int nTarget, DataManager mng ) throws GrifException
    {
        final ExpressionParser parser = getExpressionParser();
        StringReader reader = new StringReader( expr );
        parser.restart( reader, nTarget, mng );
        // restart must clear any error left by an earlier parse, or the check below would report
        // stale errors.
        assert !parser.withError();

        parser.run();

        if( parser.withError() )
        {
            final StringWriter writer = new StringWriter( 128 );
            try
            {
                writer.write( ResCvt.getString( "DLG_MSG_VALUE_ERROR" ) + "\n" );
                parser.printError( writer );
                writer.close();
            }
            catch( final IOException e )
            {
                Loggeur.log( e );
            }
            // The exception is thrown even if writing failed, carrying whatever text was
            // collected.
            throw new GrifException( writer.toString() );
        }
        return parser;
    }

    /**
     * Verifies the syntax of the expression and creates the missing parameters.
     *
     * @param mng       the data manager
     * @param cmds      the command executer
     * @param cst       not used by this helper
     * @param nTarget   the evaluation target
     * @param with2     true if the missing parameters must be created automatically
     * @param expr      the expression to check
     * @return true if this verification is OK
     * @throws GrifException If there is a problem during verification or if the user aborts the
     *                           operations.
     */
    @Override
    public boolean verifySyntax( DataManager mng, CmdArray cmds, boolean cst, int nTarget, boolean with2, String expr )
            throws GrifException
    {
        // Clears the abort flag from an earlier run before this verification.
        _userInterrupt = false;
        // A null or empty expression counts as valid and creates no parameters.
        if( expr == null || expr.isEmpty() )
        {
            return true;
        }

        // parsing expression (error are raised)
        Set<String> newParameters = startParse( expr, nTarget, mng ).getNewVarsToBeCreated();
        return createMissingParameters( cmds, mng, newParameters, with2, false );
    }

    @Override
    public int getDefaultExpressionTarget()
    {
        return 347;
    }

    @Override
    protected LogCst createCst( String ident, CvtDomain dom, double dVal )
    {
        // Numeric values come in as double: BOOL treats any non-zero as true, and INT truncates
        // toward zero, so 2.9 becomes 2.
        switch( dom )
        {
            case BOOL:
                return new BoolLogCst( ident, dVal != 0.0 );

            case INT:
                return new BoolLogCst( ident, (long) dVal );

            case FLOAT:
                return new BoolLogCst( ident, dVal );

            default:
                // Other domains get no constant; callers receive null.
                return null;
        }
    }

    @Override
    public boolean hasErrors()
    {
        // Reports the state of the last parse; a parser created here has not run yet.
        final ExpressionParser parser = getExpressionParser();
        return parser.withError();
    }

    @Override
    public String getErrors()
    {
        final StringWriter writer = new StringWriter( 128 );
        try
        {
            writer.write( ResCvt.getString( "DLG_MSG_VALUE_ERROR" ) + "\n" );
            getExpressionParser().printError( writer );
            writer.close();
        }
        catch( final IOException e )
        {
            Loggeur.log( e );
        }
        return writer.toString();
    }
}
