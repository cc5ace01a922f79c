package Petro.Cmd;

import Cvt.Cmd.CmdVarDefine;
import Cvt.Document;
import Cvt.Logical.Logical;

import Petri12.Cmd.QCmdVarChgFL;

import Petro.Doc.OLogVar;

/**
 * Commande de d&eacute;finition de la valeur d&rsquo;un
 * <code>OLogVar</code>.
 */
public class OCmdLogChgLF extends QCmdVarChgFL {
	/**
	 * Constructeur par d&eacute;finition du document contenant la variable.
	 *
	 * @param doc
	 *            le <code>Document</code> contenant la variable
	 * @param log
	 *            le <code>OLogVar</code> &agrave; modifier
	 * @param code
	 *            la nouvelle d&eacute;finition de la variable
	 */
	public OCmdLogChgLF(final Document doc, final OLogVar log, final String code){
		// Defines the value of an OLogVar by handing the code to the parent command.
		super(doc, log, code);
	}

	/**
	 * Compatibilit&eacute; XML.
	 *
	 * @param doc
	 *            le <code>Document</code> contenant la variable
	 */
	public OCmdLogChgLF(final Document doc) {
		// Constructor used when the command is read back from XML; the variable and code come from
		// the parent.
		super(doc);
	}

	@Override
	public OCmdLogChgLF clone() {
		// Keeps the same document, variable and code, so the copy can be replayed on its own.
		return new OCmdLogChgLF(_doc, (OLogVar)_log, _code);
	}

	@Override
	protected CmdVarDefine getCmdVarDefine(final Document doc, final Logical log, final Object oldDef, final String newDef, final String defineProp) {
		return new CmdVarDefine(doc, log, oldDef, newDef, defineProp);
	}

    /**
     * Renvoie le nom XML de la classe.
     *
     * @return le nom XML de la classe.
     */
    @Override
    public String getXMLID() {
        // Must match the fully qualified class name so saved commands reload into this class.
        return "Petro.Cmd.OCmdLogChgLF";
    }
}
