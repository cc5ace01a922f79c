package Cvt.Cmd;

import Cvt.Document;

/**
 * Interface de réenregistrment de commande
 */
public interface CmdRegister {
	/**
	 * Default registrar pushing onto the document's undo list. A null doc is ignored and
	 * properties are not used.
	 */
	public static final CmdRegister DOC_REGISTER = (final Document doc, final Command cmd, final String... properties) -> {
		if(doc != null) {
			doc.addCommandUndo(cmd);		
		}
	};
	
    public void addCommandUndo(Document doc, Command cmd, String... properties);

    /**
     * Each constructor sets exactly one of _cmds or _delegate and leaves the other null, so a
     * command is either collected or forwarded.
     */
    public static class CmdRegisterForBox implements CmdRegister {
        protected final CmdArray _cmds;
        protected final CmdRegister _delegate;
        /**
         * Définition de l'enregistreur en remplissant le container CmdArray
         * @param cmds CmdArray l'enregistreur des commandes
         */
        public CmdRegisterForBox(CmdArray cmds) {
            _cmds = cmds;
            _delegate = null;
        }        
        /**
         * Définition de l'enregistreur par transmission vers l'enregistreur délégué
         * @param delegate CmdRegister l'enregistreur de substitution
         */
        public CmdRegisterForBox(CmdRegister delegate) {
            _delegate = delegate;
            _cmds = null;
        }
        @Override
        public void addCommandUndo(Document doc, Command cmd, String... properties) {
            if (_cmds != null) {
                _cmds.add(cmd);
            }
            if(_delegate != null) {
                _delegate.addCommandUndo(doc, cmd, properties);
            }
        }
        /**
         * Null when built with a delegate.
         */
        public CmdArray getCmdArray() {
            return _cmds;
        }
    }
}
