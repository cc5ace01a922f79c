/*
 * Wraps one logical-modifier command so a batch run can apply it to the model and then take it
 * back. The command given at construction is kept as a template and is never run itself. modify()
 * runs a fresh clone and unmodify() undoes that clone, and the two must alternate, as the asserts
 * on _modify check. It can also write the template to XML and give a readable "logical : property
 * = value" label.
 */
package Computation.Batch;

import Cvt.Cmd.CmdLogModifier;
import Cvt.Document;
import Cvt.Logical.Logical;

import Util.Bean.CvtCloneable;
import Util.IO.IndentWriter;

import java.io.IOException;

/**
 * A modifier usind command logical modifier
 *
 */
public class DefaultModelModifier implements ModelModifier, CvtCloneable {
    /**
     * The template command, which is only cloned, saved or read for the label, never executed.
     */
    private CmdLogModifier _cmdInitial;
    /**
     * The clone currently applied. It is null before modify() and again after unmodify().
     */
    private CmdLogModifier _cmd;
    /**
     * True when modify() is the next allowed call, and false after a successful modify().
     */
    private boolean _modify = true;
    
    public DefaultModelModifier(CmdLogModifier cmd) {
        _cmdInitial = cmd;
        assert _cmdInitial != null;
    }

    @Override
    public void modify() {
        assert _modify;
        if(_cmdInitial != null) {
            // Cloning before firstdo keeps the template unexecuted, so every modify/unmodify pair
            // applies its own copy.
            _cmd = _cmdInitial.clone();
            _cmd.firstdo();
            _modify = false;
        }
    }

    @Override
    public void unmodify() {
        assert !_modify;
        if(_cmd != null) {
            _cmd.undo();
            _cmd = null;
            _modify = true;
        }
    }
    
    public CmdLogModifier getCommand() {
        return _cmdInitial;
    }

    @Override
    public DefaultModelModifier clone() {
        // Deep-copies the template, so the copy does not share the command with this modifier; the
        // copy starts ready for modify().
        return new DefaultModelModifier(_cmdInitial.clone());   
    }
    
    public static final String ID_XML = "modifier";
    
    @Override
    public void writeExternalXML(IndentWriter out) throws IOException {
        // Writes nothing when the command, its logical or that logical's document is missing.
        if(_cmdInitial == null)
            return;
        Logical log = _cmdInitial.getLogical();
        if(log == null)
            return;
        Document doc = log.getDoc();
        if(doc == null) 
            return;
        // Ensure that current logical exists in the current document
        if(doc.getLogicalManager().findByName(log.getDataType(), (String) log.getProperty("Name")) == null) {
            return;
        }
        // Output is a modifier element holding the command's own XML, indented one level.
        out.write("<"+ID_XML+">\n");
        out.addIndent(1);
        _cmdInitial.saveCommandToXML(out);
        out.write("\n");
        out.addIndent(-1);
        out.write("</"+ID_XML+">");
    }
    
    /**
     * Holds the label after the first successful build. Later changes to the command are not
     * reflected, while null results are not cached and are retried.
     */
    private String _cache = null;
    
    public String getUserUnderstandableName() {
        if(_cache != null)
            return _cache;
        if(_cmdInitial == null)
            return null;
        Logical log = _cmdInitial.getLogical();
        if(log == null)
            return null;
        Document doc = log.getDoc();
        if(doc == null) 
            return null;
        // For example, a logical shown as "Pump 1", a property named "Flow" and a new value 12
        // give "Pump 1 : Flow = 12".
        StringBuilder sb = new StringBuilder();
        sb.append(log.getUserUnderstandableName());
        sb.append(" : ");
        sb.append(doc.getLogicalManager().getPropertyName(log.getDataType(), _cmdInitial.getPropertyKey()));
        sb.append(" = ");
        sb.append(_cmdInitial.getNewProperty());
        _cache = sb.toString();
        return _cache;
    }
}
