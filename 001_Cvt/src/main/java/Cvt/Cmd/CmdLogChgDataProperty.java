package Cvt.Cmd;

import Cvt.Document;
import Cvt.Logical.FormatLogicals.FormatLogicals;
import Cvt.Logical.Logical;

import Util.Bean.CvtCloneable;
import Util.Bean.CvtNumber;
import Util.Logging.Loggeur;

import java.util.ArrayList;
import java.util.List;

/**
 * Modifier une propri&eacute;&eacute; objet. - Commande d'&eacute;dition d'un param&egrave;tre de mod&egrave;le ou de
 * r&eacute;sultat. Concernant le
 * param&egrave;tre, il s'agit de copier l'objet, le conserver et r&eacute;cup&eacute;rer le nouvel objet
 */
public class CmdLogChgDataProperty extends CmdLogChgPropertyEX implements CmdLogModifierCloneable
	{
		/**
		 * Cr&eacute;er la commande.
		 * 
		 * @param doc
		 *            Le document.
		 * @param log
		 *            Le logical.
		 * @param key
		 *            La cl&eacute;e de la propri&eacute;t&eacute;.
		 * @param newVal
		 *            La nouvelle valeur de la propri&eacute;t&eacute;.
		 * @param updateData
		 *            Pr&eacute;venir les parents de la mise &agrave; jour des donn&eacute;es.
		 */
        public CmdLogChgDataProperty(Document doc, Logical log, String key, Object newVal,
                boolean updateData)
        {
          super(doc, log, key, newVal, updateData);
          // Format values must go through CmdLogModifierFormatLogical; rejected here and in
          // setNewProperty.
          if (newVal instanceof FormatLogicals)
            throw new IllegalArgumentException(
                "Use CmdLogModifierFormatLogical to modify a FL.");
        }
        
        
        public CmdLogChgDataProperty(Document doc, Logical log, String key, Object val)
          {
            super(doc, log, key, val);
            
            if (val instanceof FormatLogicals)
              throw new IllegalArgumentException(
                  "Use CmdLogModifierFormatLogical to modify a FL.");
          }

    public CmdLogChgDataProperty(Document doc)
      {
        super(doc);
      }

		/**
		 * Copier la commande.
		 */
    @Override
    public CmdLogChgDataProperty clone()
      {
        // The copy holds the same new value object and flag, not the captured old value; that is
        // captured again by firstdo.
        return new CmdLogChgDataProperty(_doc, _log, _key, _nVal, _updateData);
      }

		/**
		 * Adapter l'objet pour la pr&eacute;sentation dans l'&eacute;diteur de la cellule du tableau des
		 * propri&eacute;t&eacute;s.
		 * 
		 * <p>
		 * Si la classe d&eacute;sir&eacute;e est String.class, fournir un objet String.
		 * <p>
		 * Si l'objet est un CvtNumber, cr&eacute;er un CvtNumber avec la classe correspondante.
		 * 
         * @param expectedClass
         *            La classe des objet accept&eacute;es par l''diteur.
		 * @return L'objet.
		 */
		@Override
        public Object getEditorCellValue(Class expectedClass)
          {
            // Checked first, so a String editor always gets text even for numeric values.
            if (expectedClass.isAssignableFrom(String.class))
              {
                return _nVal.toString();
              } else if (CvtNumber.class.isAssignableFrom(_nVal.getClass()))
              {
                // A numeric value is rebuilt in the class the editor expects.
                return (CvtNumber.createNumber(_nVal, expectedClass));
              }
            return _nVal;
          }

		/**
		 * V&eacute;rifier qu''elle est une valeur identique.
		 * 
		 * <p>
		 * R&eacute;cup&eacute;rer une copie de la valeur originale uniquement si or il s'agit bien d'un changement de
		 * valeur.
		 * 
		 * @return <code>true</code> Il s'agit bien d'un changement de valeur, sinon <code>false</code>.
		 */
		protected boolean recupChangeValue()
		{
			_oVal = _log.getProperty(_key);

			// Null to null, or a value equal to the current one, counts as no change, so firstdo
			// marks the command without effect.
			if (_oVal == null && _nVal == null)
				return false;

			if (_oVal != null && _oVal.equals(_nVal))
				return false;
			// The old value is copied so later in-place edits of the live property do not alter
			// what undo restores; enums are kept as is and other types only logged.
			if (_oVal instanceof CvtCloneable)
			{
				CvtCloneable v = ((CvtCloneable) _oVal);
				_oVal = v.clone();
			}
			else if (_oVal instanceof String)
				_oVal = new String((String) _oVal);
			else if (_oVal instanceof ArrayList)
			{
				_oVal = new ArrayList((List) _oVal);
			}
			else if (_oVal instanceof Enum)
			{
				// les enums ne sont pas clones
			}
			else if (_oVal != null)
				Loggeur.log(getClass(), Loggeur.SEVERE, "Logical property not CvtCloneable : " + _oVal.toString() + " :: " + _oVal.getClass().getName());

			return true;
		}

		/**
		 * R&eacute;cup&eacute;rer la valeur modifi&eacute;e et modifier la propri&eacute;t&eacute; en l'&eacute;tat.
		 * <p>
		 * Programmer la modification. La faire une premi&egrave;re fois. Elle est appel&eacute;e lors de la cr&eacute;ation
		 * de la commande.
		 * 
		 * <p>
		 * Si demand&eacute;, pr&eacute;venir les parents de la mise &agrave; jour des donn&eacute;es.
		 */
		@Override
        public void firstdo()
          {
            if (!recupChangeValue())
              {
                withoutEffect = true;
                return;
              }
            // A value refused by checkNVal marks the command failed and without effect, before
            // anything is changed.
            if (!checkNVal())
              {
                _isFailed = true;
                withoutEffect = true;
                return;
              }
            redoWithoutOtherCommands();
            // Parents are told only after the value has been set.
            if (_updateData)
              _log.fireParentsUpdateData();

            refresh();
            if (_doc != null)
              _doc.setModified(true);
          }

	/**
	 * Retourner l'Id xml.
	 * 
	 * <br>
	 * Cvt.Cmd.CmdLogChgDataProperty.
	 * 
	 * @return L''Id.
	 */
	@Override
    public String getXMLID()
	{
		return ("Cvt.Cmd.CmdLogChgDataProperty");
	}

	/**
	 * Metre &agrave; jour la nouvelle propri&eacute;t&eacute;/valeur.
	 * 
	 * @param logProp
	 *            La nouvelle propri&eacute;t&eacute;/valeur.
	 */
    @Override
    public void setNewProperty(Object logProp)
    {
      if (logProp instanceof FormatLogicals)
        throw new IllegalArgumentException("Use CmdLogModifierFormatLogical to modify a FL.");
      else 
        super.setNewProperty(logProp);
    }

}
