/*
 * Base class for one entry in an options dialog. It records the tab name, option type, label, key
 * and ID, and subclasses build the Swing component, move values in and out of it, and create the
 * PropertyUtility. createPanel builds the panel; initValue creates the PropertyUtility and loads
 * the stored value. saveProperty, readProperty and verify all work through that utility, so
 * initValue must run before them. Visibility, enabled state, tooltip and grouping are kept in
 * fields and pushed to the panel once it exists.
 */
package Cvt.Option;

import Cvt.Appl;
import Cvt.Res.ResCvt;

import Util.Appl.Option.OptionProvider;
import Util.Appl.Option.OptionsToolsInterface;
import Util.Exception.DialogException;

import javax.swing.JComponent;
import javax.swing.JPanel;

public abstract class OptionItem
{
	/**
	 * These are the two values for optionType; getOptionsTools passes the type on to the provider.
	 */
	public static final int APPLOPTION = 1;
	public static final int DOCOPTION = 2;

	protected final int _optionType;

	protected String _ongletName;
	private String _groupName;
	private int _groupIdx;

	protected PropertyUtility _propertyUtility;
	protected String _labelName;
	protected String _optionID;
	protected String _optionKey;

	protected boolean _visible = true;
	protected boolean _enabled = true;

	protected JPanel _panel;

	protected JComponent _optionComponent;
	protected OptionProvider _optionProvider;

	private String _docDescriptionKey; // Clef vers la chaine de descriptif UserUnderstandable

	public OptionItem( String ongletName, int optionType, String labelName, String key, String id )
	{
		_ongletName = ongletName;
		_optionType = optionType;
		_labelName = labelName;
		this._optionID = id;
		this._optionKey = key;
	}

	public void createPanel()
	{
		// Tooltip and visibility are applied after initPanel because both need the component and
		// panel it creates.
		initPanel(); //Voir dans les classes derivees

		refreshToolTip();
		refreshVisibility();
	}

	protected void refreshToolTip()
	{
		refreshToolTip( _optionComponent );
	}

	protected final void refreshToolTip( JComponent comp )
	{
		if( comp == null )
			return;
		// The tooltip is the resource string for the description key, or for the label when no key
		// was set.
		comp.setToolTipText( getToolTip() );
	}

	protected String getToolTip()
	{
		return ResCvt.getString( getDocDescription() );
	}

	public void initValue()
	{
		// A new PropertyUtility is made on each call, and a null stored value leaves the component
		// as it is.
		_propertyUtility = createPropertyUtility();
		final Object initValue = readProperty();
		if( initValue != null )
		{
			setComponentValue( initValue );
		}
	}

	public abstract void initPanel();

	protected abstract void setComponentValue( Object value );

	public abstract Object getComponentValue();

	protected abstract PropertyUtility createPropertyUtility();

	/*-**********************************************************************
	 * Sauvegarde la nouvelle valeur de la propriete
	 */
	public boolean saveProperty()
	{
		// A hidden item is not saved and reports false.
		if( !isVisible() )
		{
			return false;
		}
		return _propertyUtility.saveProperty();
	}

	/*-*****************************************
	 * Lit la propriété selon l'implemenatation 
	 *
	 */
	protected Object readProperty()
	{
		return _propertyUtility.readProperty();
	}

	public void verify() throws DialogException
	{
		_propertyUtility.verify();
	}

	@Override
	public String toString()
	{
		if( _labelName != null )
			return _labelName;
		return super.toString();
	}

	public final JPanel getPanel()
	{
		return _panel;
	}

	/**
	 * Before createPanel the panel is null, so this only records the flag until createPanel
	 * applies it; setEnabled likewise only records its flag while the panel is null.
	 */
	public final void setVisible( boolean visible )
	{
		_visible = visible;
		refreshVisibility();
	}

	public boolean isVisible()
	{
		return _visible;
	}

	protected void refreshVisibility()
	{
		JPanel panel = getPanel();
		if( panel != null )
		{
			panel.setVisible( _visible );
			// Revalidating the parent lets its layout give or take back space as the panel is
			// shown or hidden.
			if( panel.getParent() != null )
			{
				panel.getParent().revalidate();
			}
		}
	}

	public final void setEnabled( boolean enabled )
	{
		_enabled = enabled;
		refreshEnabled();
	}

	public final boolean isEnabled()
	{
		return _enabled;
	}

	protected void refreshEnabled()
	{
		JPanel panel = getPanel();
		if( panel != null )
		{
			panel.setEnabled( _enabled );
			if( panel.getParent() != null )
			{
				panel.getParent().revalidate();
			}
		}
	}

	// Accesseurs

	public String getOngletName()
	{
		return _ongletName;
	}

	public String getID()
	{
		return _optionID;
	}

	public String getKey()
	{
		return _optionKey;
	}

	public OptionProvider getOptionProvider()
	{
		return _optionProvider;
	}

	public void setOptionProvider( OptionProvider provider )
	{
		_optionProvider = provider;
	}

	public int getOptionType()
	{
		return _optionType;
	}

	public String getLabelName()
	{
		return _labelName;
	}

	public JComponent getComponent()
	{
		return _optionComponent;
	}

	public Appl getAppl()
	{
		return Appl.getAppl();
	}

	public OptionsToolsInterface getOptionsTools()
	{
		// setOptionProvider must have been called first; the provider picks the tools for this
		// item's option type.
		return _optionProvider.getOptionsTools( _optionType );
	}

	public String getDocDescription()
	{
		if( _docDescriptionKey != null )
		{
			return _docDescriptionKey;
		}
		// An item with no description key is expected to be hidden, and its label then serves as
		// the key so that lookups get a non-null string.
		assert !_visible : "No desc for option:" + _optionKey + "$" + _optionID;
		return _labelName; // Retourne labelName pour ne pas tomber sur un null quand l'option n'est pas rellement visible à l'utilisateur
	}

	public void setDocDescription( String descriptionKey )
	{
		_docDescriptionKey = descriptionKey;
	}

	/**
	 * The group name and the index within the group are always set together.
	 */
	public void setGroupName( String groupName, int idxInGroup )
	{
		_groupName = groupName;
		_groupIdx = idxInGroup;
	}

	public String getGroupName()
	{
		return _groupName;
	}
	public int getGroupIdx()
	{
		return _groupIdx;
	}
}
