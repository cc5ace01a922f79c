/*
 * Parses boolean expressions whose tokens must be operator symbols, whitespace or the expressions
 * of the logicals given to setLogicals. Call setLogicals before restart, because restart builds a
 * token map from every operator, the "+" alias and every logical before handing the reader to the
 * base parser. append resolves each token through that map. withError then reports each mapped
 * logical absent from the base parser's getLogicals() and clears the map, so parsing again needs
 * another restart.
 */
package SIL.Util;

import Bool.Parsing.ExpressionParser;

import Cvt.Logical.DataManager;
import Cvt.Logical.Logical;

import java.io.Reader;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A parser for expressed in sysconfig transitions.
 */
public class SLogSysConfigExpressionParser extends ExpressionParser {
    private Map<String, ExpressionNode> _mapExpression;
    private List<Logical> _logs;

    public void setLogicals(List<Logical> logs) {
        _logs = logs;
    }

    @Override
    public void restart(Reader r, int firstToken, DataManager manager) {
        _mapExpression = new HashMap<>();
        for(ExpressionOperator operator: ExpressionOperator.values()) {
            _mapExpression.put(operator.getExpression(), operator);
        }
        // Put after the operator loop, so "+" maps to OR even if an operator's own expression is
        // "+".
        _mapExpression.put("+", ExpressionOperator.OR); // + can be used as OR
        // Logicals are added last, so a logical whose expression equals an operator symbol takes
        // that entry over.
        for(Logical log : _logs) {
            ExpressionLogicalID exprLog = new ExpressionLogicalID(log);
            _mapExpression.put(exprLog.getExpression(), exprLog);
        }
        super.restart(r, firstToken, manager);
    }

    @Override
    public void appendVar(String str) {
        // Bare identifiers are refused here; logicals are only accepted through the map lookup in
        // append.
        yyerror("invalid token " + str);
    }

    @Override
    public void append(String str) {
        ExpressionNode node = _mapExpression.get(str);
        // Operators are re-emitted with their own expression, so "+" reaches the base parser as
        // OR's symbol; an unmapped blank string passes through unchanged.
        if (node instanceof ExpressionLogicalID)
            appendLog(((ExpressionLogicalID)node).getLogical());
        else if (node instanceof ExpressionOperator)
            super.append(node.getExpression());
        else if (str.trim().isEmpty())
            super.append(str);
        else
            yyerror("invalid token " + str);
    }

    @Override
    public boolean withError() {
        // every sif must appear in the sysConfig
        List<Logical> logsAppended = getLogicals();
        for(ExpressionNode node :_mapExpression.values()) {
            if (node instanceof ExpressionLogicalID) {
                Logical logInNode = ((ExpressionLogicalID)node).getLogical();
                if (! logsAppended.contains(logInNode))
                    yyerror("missing sif " + node.getExpression());
            }
        }
        // Once cleared, the map no longer resolves any token until restart rebuilds it.
        _mapExpression.clear();
        return super.withError();
    }
}
