/*
 * Toolbar that holds child toolbars and lets the user show or hide each one from a right-click
 * popup, keeping the choice in application properties. readProperties looks up each child's action
 * by the child's name, replays a stored hidden state through that action and adds a check-box item
 * for it. writeProperties saves each child's current visibility under the same key. Children with
 * no matching action are skipped by both methods.
 */
package Cvt.Ctrl;

import Cvt.Action.GrifAbstractAction;
import Cvt.Action.GrifAbstractCheckAction;
import Cvt.Action.GrifUIAction;
import Cvt.Appl;

import Util.Swing.JToolBarMultiLineLayout;

import java.awt.Component;
import java.awt.event.ActionEvent;

import javax.swing.BoxLayout;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JToolBar;

public class CvtJToolBarRef extends JToolBar
{

	//===============================================================================================================
	// Données
	//===============================================================================================================
	
	private final String _refId;

	//===============================================================================================================
	// 	Constructeurs
	//===============================================================================================================
	
	public CvtJToolBarRef(String refId)
	{
		super();
		
		_refId = refId;
		setLayout(new JToolBarMultiLineLayout(BoxLayout.X_AXIS));
	}

	public CvtJToolBarRef() {this(null);}
	
	public String getRefId() {return _refId;}

	//===============================================================================================================
	// Managements
	//===============================================================================================================
	
	public void readProperties(Appl appl)
	{
		JPopupMenu toolBarPopupMenu = new JPopupMenu();
		
		for(int i = 0; i < getComponentCount(); i++)
		{
			Component bar = this.getComponent(i);
			if (bar instanceof JToolBar)
			{
				// Creat Menu.
				GrifUIAction action = appl.getAction(bar.getName());
				if (action != null)
				{
					if (action instanceof GrifAbstractCheckAction)
					{
						// The key is "ToolBar.<name>.Show"; a missing property defaults to
						// visible, so only a stored false leads to a hide.
						boolean visible = appl.readBooleanProperty("ToolBar." + bar.getName() + ".Show", true);
						if (!visible)
						{
							((GrifAbstractAction)action).actionPerformed(new ActionEvent(this, -1, "barHide"));
						}
						
						// L'override sert à faire recharger la valeur à chaque affichage du popup.
						JCheckBoxMenuItem item = new JCheckBoxMenuItem ((GrifAbstractCheckAction)action) {
							@Override
							public boolean isSelected() {
								return ((GrifAbstractCheckAction)action).isSelected();
							}
						};
						toolBarPopupMenu.add(item);
					}
				}
			}
		}
		// A new popup is built on every call and replaces any earlier one.
		setComponentPopupMenu(toolBarPopupMenu);
	}


	public void writeProperties(Appl appl)
	{
		for(int i = 0; i < getComponentCount(); i++)
		{
			Component bar = this.getComponent(i);
			if (bar instanceof JToolBar)
			{
				GrifUIAction action = appl.getAction(bar.getName());
				if (action != null)
				{
					// This saves the bar's actual visibility, not the action's state, under the
					// key that readProperties reads.
					appl.writeBooleanProperty("ToolBar." + bar.getName() + ".Show", bar.isVisible());
				}
			}
		}
	}
}
