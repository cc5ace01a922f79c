/*
 * Compiles the text of a logicals format into parser code and a list of logicals, then attaches
 * the format to a parent logical. init stores the data manager and parent, setTarget picks the
 * parse target (347 until set), and action parses the text only when the format has no logicals
 * yet. One lazily created ExpressionParser is kept and restarted for each text.
 */
package Bool.Parsing;

import Cvt.Document;
import Cvt.Logical.DataManager;
import Cvt.Logical.FormatLogicals.FormatLogicals;
import Cvt.Logical.FormatLogicals.FormatLogsCompileHelper;
import Cvt.Logical.Logical;

import java.io.IOException;
import java.io.StringReader;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public class ParamCompiler implements FormatLogsCompileHelper
{
    /**
     * Data manager
     */
    protected DataManager _mng = null;

    /**
     * Document data
     */
    protected Document _doc = null;

    /**
     * Target logical
     */
    protected Logical _log = null;

    /**
     * expression target
     */
    protected int _target = 347;

    /**
     * Parser of the expression
     */
    protected ExpressionParser _parser = null;

    protected ExpressionParser getExpressionParser()
    {
        // Created on first use and then reused; action restarts it with a new reader, so no state
        // from an earlier parse is relied on.
        if( _parser == null )
            _parser = new ExpressionParser();
        return _parser;
    }


    @Override
    public void init( DataManager mng, Logical parent )
    {
        _mng    = mng;
        _log    = parent;
    }

    @Override
    public int getExpressionTarget()
    {
        return 347;
    }

    /**
     * @param nTarget the target to set
     */
    @Override
    public void setTarget(int nTarget)
    {
        _target = nTarget;
    }

    @Override
    public boolean action( FormatLogicals logsFormat )
    {
        if( logsFormat == null )
        {
            return true;
        }
        // not compiled yet: compile the text
        List uses = logsFormat.getLogicals();
        // A null list means the text has not been compiled; a format that already has logicals
        // skips parsing and is only given its parent.
        if( uses == null )
        {
            String expr = logsFormat.getText();
            // Empty text leaves the format uncompiled, but it is still attached to the parent
            // below.
            if( expr.length() > 0 )
            {
                StringReader reader = new StringReader( expr );
                _parser = getExpressionParser();
                _parser.restart( reader, _target, _mng );
                _parser.run();

                // Parse errors are written to a local buffer that is reported, and the format is
                // neither compiled nor attached.
                if( _parser.withError() )
                {
                    StringWriter writer = new StringWriter( 128 );
                    try
                    {
                        writer.write( "Error to compil LogicalsFormat\n" );
                        _parser.printError( writer );
                        writer.close();
                    }
                    catch( IOException e )
                    {
                        e.printStackTrace();
                    }
                    System.err.print( writer.toString() );
                    return false;
                }

                Set< String > newParameters = _parser.getNewVarsToBeCreated();
                // Unlike BoolVerifyHelper, this step never creates parameters, so with assertions
                // on any variable the parser reports as new fails here.
                assert newParameters.size() == 0;


                // Copied into a new list so the format keeps its own list while the parser is
                // reused by later calls.
                List logs = new ArrayList(_parser.getLogicals());
                logsFormat.compile( _parser.getCode(), logs );
            }
        }
        // Reached for every non-null format except a parse failure, whether it was compiled now,
        // earlier or had empty text.
        logsFormat.setParent( _log );
        return true;
    }

 }
