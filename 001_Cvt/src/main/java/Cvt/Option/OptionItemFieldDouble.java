/*
 * A text field option whose value goes through PropertyUtilityString2Double, with an optional
 * Interval check added to verification.
 */
package Cvt.Option;

import Util.Exception.DialogException;
import Util.Math.Interval;

public class OptionItemFieldDouble extends OptionItemFieldString
{
	private Interval _interval;
	
	public OptionItemFieldDouble(String ongletName, int optionType, String labelName,String key, String id, boolean gbcLayout){
		super(ongletName,optionType, labelName,key,id,gbcLayout);
	}

	public OptionItemFieldDouble(String ongletName, int optionType, String labelName,String key, String id){
		super(ongletName,optionType, labelName,key,id);
	}

	protected PropertyUtility createPropertyUtility(){
		return new PropertyUtilityString2Double(this);
	}

	public void setInterval(final Interval interval)
	{
		_interval=interval;
	}
	
	
	/**Verifier les donnees entrees par l'utilisateur*/
	
	public void verify() throws DialogException
	{
		super.verify();
		// With no interval set, only the base checks run. Otherwise the field's value as text must
		// pass the interval, or a DialogException carrying the interval's message is raised on the
		// component.
		if(_interval!=null)
		{
			StringBuilder err=new StringBuilder();
			if(!_interval.verify(String.valueOf(getComponentValue()),err))
				throw new DialogException(err.toString(),getComponent());
		}
	}	
}
