package Tree.Cmd;

import Cvt.Att.Attribut;
import Cvt.Cmd.AbstractContextualCommand;
import Cvt.Cmd.CmdArray;
import Cvt.Document;
import Cvt.Graphic.ToolGraph;
import Cvt.Graphic.ToolNode;
import Cvt.Logical.DataTypes;
import Cvt.Logical.Logical;

import Tree.Doc.LogGate;
import Tree.Doc.TReportGate;
import Tree.Doc.ToolGate;
import Tree.Doc.ToolGlueSubTree;

import java.util.Collections;

/**
 * Develops a gate shortcut: the shortcut and the gate it refers to exchange their places, so that
 * the sub-tree is drawn where the shortcut was.
 */
public class TCmdDevelopShortCut extends AbstractContextualCommand
{
    private TReportGate _report;
    private TCmdReportPermute _permute;

    public TCmdDevelopShortCut(Document doc)
    {
        super(doc);
    }

    public TCmdDevelopShortCut(Document doc, TReportGate report)
    {
        super(doc);
        _report = report;
    }

    public TCmdDevelopShortCut(Document doc, ToolGlueSubTree glue)
    {
        this(doc, glue.getTReportGate());
    }

    /** The developed gate. */
    public ToolGate getSrc()
    {
        // This is null while no shortcut was given and firstdo has not yet found one.
        return _report == null ? null : (ToolGate) _report.getSource();
    }

    @Override
    public void firstdo()
    {
        if (_report == null)
        {
            // With no shortcut given, the first gate shortcut or sub-tree glue of the graph list
            // is taken.
            populateGraphListIfEmpty();
            for (ToolGraph tg : _graphsList)
            {
                if (tg instanceof TReportGate)
                {
                    _report = (TReportGate) tg;
                    break;
                }
                if (tg instanceof ToolGlueSubTree)
                {
                    _report = ((ToolGlueSubTree) tg).getTReportGate();
                    break;
                }
            }
        }
        // A missing shortcut, or one bound to no gate, leaves the command without effect and not
        // undoable.
        if (_report == null || _report.getSource() == null)
        {
            withoutEffect = true;
            return;
        }
        _permute = new TCmdReportPermute(_doc, _report);
        _permute.firstdo();
    }

    @Override
    public void undo()
    {
        if (_permute != null) _permute.undo();
    }

    @Override
    public void redo()
    {
        if (_permute != null) _permute.redo();
    }

    @Override
    public boolean isUndoable()
    {
        // The command is undoable only once the permutation has run.
        return _permute != null;
    }

    /**
     * When the gate carries the "DevelopSubTreeStop" attribute set to true, a shortcut to it is
     * created first, so that it stays referred to where it is developed from.
     */
    public static void createReportIfStop(ToolNode src, CmdArray cmds, Document doc)
    {
        // The attribute is looked up by name, so a document without it never gets a shortcut here.
        Attribut attr = (Attribut) doc.getLogicalManager().findByName(DataTypes.ATTRIBUTS, "DevelopSubTreeStop");
        Logical log = src == null ? null : src.getLogical();
        // The value is compared as text. Only a value printing as "true" in any case counts, and a
        // null value prints "null", which is false.
        if (attr == null || !(log instanceof LogGate) || !Boolean.parseBoolean(String.valueOf(log.getAttValue(attr))))
            return;
        TCmdCreateGateShorcut cmd = new TCmdCreateGateShorcut(doc, Collections.singletonList((LogGate) log));
        // The shortcut is created at once and added to cmds, so it is undone with them.
        cmd.firstdo();
        cmds.add(cmd);
    }
}
