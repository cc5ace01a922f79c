/*
 * Base for logical nodes that forward to a delegate logical, which is stored under the property
 * key returned by getLogDelegatePropKey. The delegate provides the user-facing name, joins format
 * compilation and XML content, and is validated in isCorrect. When the delegate changes, this node
 * reports itself modified.
 */
package Risk.Doc;

import Cvt.Logical.FormatLogicals.FormatLogicals;
import Cvt.Logical.FormatLogicals.FormatLogsCompiler;
import Cvt.Logical.LogNode;
import Cvt.Logical.Logical;
import Cvt.Logical.WithLogDelegate;

import Util.Appl.Option.OptionsToolsInterface;
import Util.IO.IndentWriter;
import Util.Logging.GRIFMessages;

import java.io.IOException;

public abstract class LogNodeWithDelegate extends LogNode implements WithLogDelegate {

	@Override
	public final Logical getLogDelegate() {
		return getLogicalUsed(getLogDelegatePropKey());
	}
	
	@Override
	public String getUserUnderstandableName() {
		Logical deleg = getLogDelegate();
		if( deleg == null) {
			// With no delegate, the node's export name is used instead.
			return getExport();
		}
		
		return deleg.getUserUnderstandableName();
	}

    /**
     * Cette methode doit &ecirc;tre implemente dans les classes filles. Elle
     * permet de remplir le FortmatLogicalCompiler comme l'exige son usage. Ces
     * filles DOIVENT heriter de cette methode et non l'appeler tel quel.
     *
     * @param lfc Le FormatLogicalCompiler a remplir et faire evaluer
     */
    @Override
    public void compilFormat(FormatLogsCompiler lfc) {
        super.compilFormat(lfc);
        FormatLogicals fl = getFLProperty(this.getLogDelegatePropKey());
        if (fl != null) {
            lfc.action(fl);
        }

    }

    /**
     * A change to the delegate is reported as a change to this node and returns true without
     * calling the superclass; any other change goes to the superclass.
     */
    @Override
    public boolean updateData(Logical logChg) {
        Logical deleg = getLogDelegate();
        if (deleg == logChg) {
            this.getDoc().getLogicalManager().fireLogicalModified(this);
            return true;
        } else {
            return super.updateData(logChg);
        }
    }

    public abstract String getXMLKey();

	/**
	 * Final, so every subclass writes the same wrapper element named by getXMLKey, with the
	 * content indented one level inside it.
	 */
	@Override
	public final void writeExternalXML(IndentWriter out) throws IOException {
		out.write("<");
		out.write(getXMLKey());
		writeAttributXML(out);
		out.write(">\n");
		out.addIndent(1);
		writeContentXML(out);
		out.addIndent( -1);
		out.write("</");
		out.write(getXMLKey());
		out.write(">");
	}
	
	public void writeContentXML(IndentWriter out) throws IOException {
		writeFLRessource(out, getLogDelegatePropKey(), "");
	}
	
	/**
	 * Description key passed to the delegate's correctness check in isCorrect.
	 */
	protected abstract String getLogDegateDescKey();
	
	@Override
	public boolean isCorrect(GRIFMessages mess, OptionsToolsInterface opts) {
		boolean result = super.isCorrect(mess, opts);

		// The &= keeps the superclass result, so the node is correct only if both checks pass, and
		// both checks always run.
		result &= FormatLogicals.isCorrect(this, mess, opts, getFLProperty(this.getLogDelegatePropKey()), getLogDegateDescKey(), false, false);
		return result;
		
	}
	
}
