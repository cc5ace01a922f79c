package Cvt.Cmd;

import Cvt.Appl;
import Cvt.Document;
import Cvt.Import.XMLHelperReader;
import Cvt.Logical.AssocValue;
import Cvt.Logical.AssocValues;
import Cvt.Logical.Associable;
import Cvt.Logical.DataManager;
import Cvt.Logical.Event.LogEvent;
import Cvt.Logical.Event.LogEventOneProp;
import Cvt.Logical.FormatLogicals.CompilFormater;
import Cvt.Logical.FormatLogicals.FormatLogicals;
import Cvt.Logical.FormatLogicals.RecupFL;
import Cvt.Logical.Logical;

import Util.Bean.CloneableLogProperty;
import Util.IO.IndentWriter;

import java.awt.Component;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Map;

import org.xml.sax.SAXParseException;

/**
 * Classe de base des
 * command qui attbuent une n-valeur à un n-valeur associé un 2-element.
 * Il s'agit soit des <em>AttExpr</em>, soir des <em>PropertyExpr</em>.
 */
public abstract class CmdLogChgAssocVal extends DefaultCmdLogModifier implements CmdFailable
  {
	/** La clef de l'Associable. */
    protected String _key;
	/** La velur avant modification. */
    protected Object _oVal;
	/** Le nouvel objet. */
    protected Object _nVal;
	/** La valeur'. */
    protected CloneableLogProperty _value;
	/** Le logical modifie. */
	protected Logical _log;
    /** Le 2eme element. Utilse pour retrouve la n-value dans l'iObservable. */
    protected Logical _att;

    /**
     * Formats collected from the replaced value; myRedo drops their users and undo adds them back.
     */
    protected final Collection<FormatLogicals> _oldFLs;
    /**
     * Formats collected from the new value; myRedo adds their users and undo drops them.
     */
    protected final Collection<FormatLogicals> _newFLs;
    /** Command recuperant les modification sur les propri&eacute;s des FLs. */
    protected final CmdArray _cmds;
    /**
     * Taken from the document at construction; notified before and after each swap of the
     * associated value.
     */
    protected final DataManager _mng;

	/**
	 * Cr&eacute;er la commande.
	 * 
	 * @param doc
	 *            Le document.
	 */
        public CmdLogChgAssocVal(Document doc)
        {
          super(doc);
          _mng = _doc.getLogicalManager();
          _cmds = new CmdArray(_doc);

          _oldFLs = new ArrayList<FormatLogicals>();
          _newFLs = new ArrayList<FormatLogicals>();
        }

	/**
	 * Cr&eacute;er la commande.
	 * 
	 * @param doc
	 *            Le document.
	 * @param log
	 *            Le logical.
	 * @param propKey
	 *            La cl de la propri&eacute;t&eacute; du logical.
	 * @param att
	 *            Le 2eme element.
	 * @param val
	 *            La nouvelle valeur, ignor&eacute;e si vide.
	 */
        public CmdLogChgAssocVal(Document doc, Logical log, String propKey, Associable att,
                CloneableLogProperty val)
        {
          super(doc);
          _mng = _doc.getLogicalManager();
          _log = log;
          _key = propKey;
          _att = (Logical) att;
          _value = val;
          // A null value or one whose text is empty leaves _value null, so firstdo only removes
          // the existing entry.
          if (isDefaultValue(val))
            _value = null;


          _cmds = new CmdArray(_doc);

          _oldFLs = new ArrayList<FormatLogicals>();
          _newFLs = new ArrayList<FormatLogicals>();
        }

  /**
	 * Retourner une clone de la command.
	 */
  	@Override
	public abstract CmdLogChgAssocVal clone();

  /**
   * Treats null and an empty string form as "no value"; subclasses may override to widen this.
   */
  protected boolean isDefaultValue(CloneableLogProperty val)
    {
      return (val == null || val.toString().equals(""));
    }


	/**
	 * Retourner le composant ayant le focus dans la fenetre courante.
	 */
	protected Component getComponent() {return Appl.getAppl() == null ? null : Appl.getAppl().getCurrentWindowFocusOwner();
	}

	@Override
	public Logical getLogical()
	{
		return _log;
	}

	@Override
	public void setLogical(Logical log)
	{
		_log = log;
	}

	@Override
	public String getPropertyKey()
	{
		return _key;
	}

	@Override
	public void setPropertyKey(String key)
	{
		this._key = key;
	}

	@Override
	public Object getNewProperty()
	{
		return _nVal;
	}

	@Override
	public void setNewProperty(Object logProp)
	{
		this._nVal = logProp;
	}


	/**
	 * Ecrire les attributs.
	 * 
	 * <br>Ecriture de l'identifiant ($Create) du 2eme element.
	 * 
	 * @param out
	 *            Le flux destination.
	 * @exception IOException
	 *                Une exception E/S encapsulee.
	 */
	@Override
	protected void writeAttributs(IndentWriter out) throws IOException
	{
		super.writeAttributs(out);
		out.append("prop1=\"");
		// Writes the $Create identifier of the second element, which readCommandXML resolves back
		// through the logicals map.
		out.append(_att.getProperty("$Create").toString());
		out.append("\" ");
	}

	/**
	 * Instancier une commande a partie des propri&eacute;t&eacute;s de la commande.
	 * 
	 * @param attMAp
	 *            Les proprietes de l'instance de la commande.
	 * @param helper
	 *            Le lecteur de l'element logique du document.
	 * @throws SAXParseException
	 */
	@Override
	public void readCommandXML(Map attMAp, XMLHelperReader helper) throws SAXParseException
	{
		super.readCommandXML(attMAp, helper);
		Logical log;
		// The prop1 identifier must name a logical already read; otherwise parsing stops with a
		// SAXParseException at the current location.
		if ((log = (Logical)helper.getLogicalsMap().get(helper.getLongAttribut(attMAp, "prop1"))) == null) {
			throw (new SAXParseException("Bad logical", helper.getLocator()));
		}
		_att = log;
	}


	/**
	 * Changer la liste des valeurs associ&eacute;es : retirer l'ancienne valeur, ajouter la nouvelle.
	 */

	private void updateAttValues(AssocValue oldValue, AssocValue newValue)
	{
		// Requires the property under _key to be an AssocValues; a null or absent old or new value
		// skips that half of the swap.
		AssocValues attValues = (AssocValues)_log.getProperty(_key);
		assert attValues != null;
		if (oldValue != null)
			attValues.remove(oldValue);
		if (newValue != null){
			attValues.add(newValue);
			}

	}

	/**
	 * Recuperer les FLs de l'ancienne valeur, creer et compiler la nouvelle valeur, puis faire l'action.
	 */
	@Override
		public void firstdo()
		{
			AssocValues attValues = (AssocValues)_log.getProperty(_key);
			assert attValues != null;
			// The old value is looked up by the second element, so at most one entry per element
			// is replaced.
			_oVal = attValues.get((Associable)_att);
			AssocValue oldValue = (AssocValue)_oVal;
			AssocValue newValue = null;
			if (oldValue != null){ //recuperer les FLs de l'ancienne valeur
				FormatLogicals flAtt = (FormatLogicals) oldValue.getProperty("attribut");
				CloneableLogProperty flVal = (CloneableLogProperty) oldValue.getProperty("value");
				RecupFL recupOld = new RecupFL(_oldFLs);
				// The attribute format and the value's formats (direct or via compilation) are
				// gathered so their users can be dropped later.
				recupOld.action(flAtt);
				if (flVal instanceof FormatLogicals)
					recupOld.action((FormatLogicals)flVal);
				else if (flVal instanceof CompilFormater)
					((CompilFormater)flVal).compilFormat(recupOld);
	}
	if (_value != null){
		newValue = new AssocValue();
		_nVal = newValue;
		FormatLogicals flAtt = FormatLogicals.createUnAttachedFormatLogicals(_att, _log);
		newValue.setProperty("attribut", flAtt);
			// On failure, commands already recorded by the compilation are undone and the command
			// is marked failed and without effect, leaving the list untouched.
			if(!compileNewValue()){
				_cmds.undo();
			    _failed=true;
			    withoutEffect = true;
			    return;
			}

		// The value is attached only after a successful compilation, then its formats are gathered
		// into _newFLs.
		newValue.setProperty("value", _value);
		RecupFL recupNew = new RecupFL(_newFLs);
		newValue.compilFormat(recupNew);
	}
	// Runs even when both old and new are null, applying an empty change with notifications.
	myRedo();
	}

	@Override
	public boolean isUndoable() {
		return true;
	}


	protected abstract boolean compileNewValue();

	private boolean _failed=false;
	@Override
	public boolean isFailed()
	{
		return _failed;
	}

	/**
	 * Faire l'action propre a cette command
	 * 
	 * <ol>
	 * <li>Prevenir le manager de la modification.
	 * <li>Retirer les utilisateurs des anciens FLs.
	 * <li>Remplacer l'ancienne valeur par la nouvelle.
	 * <li>Ajouter les utilisateurs des nouveaux FLs.
	 * <li>Prevenir le manager que la modification est faite.
	 * </ol>
	 */
	protected void myRedo()
	{
    // Users of old formats are removed before the list changes and users of new formats added
    // after, all between the two manager notifications.
    LogEvent logEvt = new LogEventOneProp(_log, _key, _oVal, _nVal);
    _mng.willBeModified(logEvt);
    FormatLogicals.delUsers(_oldFLs);
		updateAttValues((AssocValue)_oVal, (AssocValue)_nVal);
    FormatLogicals.addUsers(_newFLs);
    _mng.modified(logEvt);

    refresh();
    _doc.setModified(true);
	}

	/**
	 * Relancer la command.
	 * 
	 * <p>
	 * Executer les commandes stockees pour la nouvelle expression, puis faire l'action.
	 */
	@Override
	public void redo()
	{
			// Stored sub-commands are replayed first, so objects they create exist before the new
			// value is put back.
			_cmds.redo();
			myRedo();
	}

	/**
	 * Defaire l'action propre a cette command.
	 * 
	 * <ol>
	 * <li>Prevenir le manager de la modification.
	 * <li>Retirer les utilisateurs des nouveaux FLs.
	 * <li>Remplacer la nouvelle valeur par l'ancienne.
	 * <li>Ajouter les utilisateurs des anciens FLs.
	 * <li>Prevenir le manager que la modification est faite.
	 * <li>Defaire les commandes stockees.
	 * </ol>
	 */
	@Override
	public void undo() {
    // Mirror of myRedo with old and new swapped; stored sub-commands are undone last, after the
    // value no longer refers to them.
    LogEvent logEvt = new LogEventOneProp(_log, _key, _nVal, _oVal);
    _mng.willBeModified(logEvt);
    FormatLogicals.delUsers(_newFLs);
		updateAttValues((AssocValue)_nVal, (AssocValue)_oVal);
    FormatLogicals.addUsers(_oldFLs);
    _mng.modified(logEvt);

    // Reverse of redo: these run after the value swap, the opposite order to redo.
    _cmds.undo();
    refresh();
    _doc.setModified(true);
  }
}
