package SIL.Ihm.SComp;

import SIL.Ihm.UI.SComponentForSILPanel;
import SIL.Ihm.UI.SILPanel;
import SIL.Ihm.UI.STextFieldVerifFL;

public abstract class InstrumentParamsPanel
					extends SILPanel
{
    @Override public boolean	updateVisibleState()
    {   return super.updateVisibleStateFor( true, true, true ); 	}
	@Override public boolean	updateEnableState()
	{return updateEnableStateForLock();}

	/** Charge le composant du panel selon le composant logique en entrée. */
	@Override public void refreshParameter(String key)
	{
		super.refreshParameter(key);
		SComponentForSILPanel jComp = __keyComponentMap.get(key);
		// Rafraîchissement de l'unité associée au champ.
		if( jComp instanceof STextFieldVerifFL
			&& ( (STextFieldVerifFL)jComp).getUnitComponent()!=null )
			((STextFieldVerifFL)jComp).updateUnitComponent();

		// These properties change whether fields are editable or shown, so the whole panel state
		// is recomputed instead of just the one field.
		if( "Boolref".equals( key )
			|| "IdenticalTo".equals( key )
			|| "Lock".equals( key )
			|| "LockedFile".equals( key )
			||"CompNature".equals( key )) // Mise à jour de l'état du panel
			updateState();
	}
}
