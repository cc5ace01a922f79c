/*
 * String option field holding the histogram parameter, checked against the histogram type chosen
 * in a linked option item given by setItemRef. initValue enables the field only for a non-default
 * type. verify reads the linked combo's selected index and checks the text according to that type.
 */
package Moca;

import Cvt.Option.OptionItem;
import Cvt.Option.OptionItemFieldString;
import Cvt.Res.ResCvt;

import Util.Appl.Option.OptionsToolsInterface;
import Util.Exception.DialogException;

import java.util.StringTokenizer;

import javax.swing.JComboBox;

public class OptionItemHistoParam extends OptionItemFieldString {

	OptionItem _itemRef;
	
	public static final String BORNE_EXCLUDE_SECOND = "[";

	
	public OptionItemHistoParam( String ongletName, int optionType, String labelName, String key, String id) {
		super(ongletName, optionType, labelName, key, id);
		
	}

	public void setItemRef(OptionItem itemRef) {
		_itemRef= itemRef;
	}

	/**
	 * Redéfinie pour activer le champ seulement si un type d'histogramme est choisi
	 */
	@Override
	public void initValue() {
		super.initValue();
		if (_optionProvider == null)
			return;
		OptionsToolsInterface optTools = getOptionsTools();
		if (optTools == null)
			return;
		// setItemRef must have run before this, since the type is read from the document options
		// under the linked item's key and ID.
		Long histotype = (Long)getOptionProvider().getDocOptions().getProperty(_itemRef.getKey(), _itemRef.getID());
		this._optionComponent.setEnabled(histotype.intValue() == MocaOptions.HISTO_DISPLAY_DEFAULT ? false : true);
	}

	@Override
	public void verify() throws DialogException {
		OptionsToolsInterface optTools = getOptionsTools();
		if (optTools == null)
			return;

		// The combo's index is compared with the HISTO_DISPLAY constants, so its entries must be
		// in the same order.
		int histotype =((JComboBox)(_itemRef.getComponent())).getSelectedIndex();
		Object userVal = getComponentValue();

		// Empty text is refused for every type except the default one.
		if (userVal.toString().length() == 0 && histotype != MocaOptions.HISTO_DISPLAY_DEFAULT)
			throw new DialogException(ResCvt.getString("OPTION_SIMUL_HISTO_CLASS_ERROR"), this._optionComponent);
		switch (histotype) {
		case MocaOptions.HISTO_DISPLAY_EQPROBA:
			try {
				// Equal-probability classes need an integer of at least 2, so "1" or "2.5" is
				// refused.
				Integer classes = Integer.parseInt(userVal.toString());
				if(classes.intValue() < 2)
					throw new DialogException(ResCvt.getString("OPTION_SIMUL_HISTO_CLASS_ERROR"), this._optionComponent);
			} catch (NumberFormatException e) {
				throw new DialogException(ResCvt.getString("OPTION_SIMUL_HISTO_CLASS_ERROR"), this._optionComponent);
			}
			break;
		case MocaOptions.HISTO_DISPLAY_FIXSTEP:
			try {
				// A fixed step accepts any positive integer.
				Integer nb = Integer.parseInt(userVal.toString());
				if(nb.intValue() <= 0)
					throw new DialogException(ResCvt.getString("OPTION_SIMUL_HISTO_CLASS_ERROR"), this._optionComponent);
			} catch (NumberFormatException e) {
				throw new DialogException(ResCvt.getString("OPTION_SIMUL_HISTO_CLASS_ERROR"), this._optionComponent);
			}
			break;
		case MocaOptions.HISTO_DISPLAY_DEFINEDSTEP:
			try {
				if(userVal== null || userVal.toString().length() == 0)
					throw new DialogException(ResCvt.getString("OPTION_SIMUL_HISTO_CLASS_ERROR"), this._optionComponent);

				String userStep = userVal.toString();
				String testing = userStep;
				// The length check above ensures there is at least one character here. A leading
				// "[" is allowed: every "[" is removed and the rest trimmed, so "[0, 10, 20"
				// becomes "0, 10, 20". Its tokens parse as 0, 10 and 20 because parseDouble
				// ignores surrounding spaces, and the tokenizer skips the empty tokens that ",,"
				// would give.
				if (userStep.substring(0, 1).equals(OptionItemHistoParam.BORNE_EXCLUDE_SECOND))
					testing = userStep.replace(OptionItemHistoParam.BORNE_EXCLUDE_SECOND, "").trim();
				StringTokenizer st = new StringTokenizer(testing, ",");
				// contrôle la cohérence (s'il y a une info de plus...)
				while (st.hasMoreElements())
					Double.parseDouble((String)st.nextElement());
			}

			catch (NumberFormatException e) {
				throw new DialogException(ResCvt.getString("OPTION_SIMUL_HISTO_CLASS_ERROR"), this._optionComponent);
			}
			break;
		default:
			break;
		}
	}


}
