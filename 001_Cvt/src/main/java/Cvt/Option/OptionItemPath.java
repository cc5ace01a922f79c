/*
 * Option-dialog row for a file path: a text field, a "..." button opening a file chooser, and a
 * trash button that restores the option's default value. initPanel builds the field and buttons,
 * installs their listeners through two overridable methods and passes the sub-panel to the base
 * initPanel(JPanel). Both listeners act only when an option provider exists and returns options
 * tools for this option type. The reset button is shown only when those tools are an OptionsTools.
 * Subclasses change the browse behaviour by overriding setListenerOnFindButton.
 */
package Cvt.Option;

import Cvt.Res.ResCvt;
import Cvt.Res.ResIcon;

import Util.Appl.Option.OptionsToolsInterface;
import Util.File.FileChooserUtility;
import Util.File.FileUtility;
import Util.Swing.CvtJPanel;
import Util.Swing.CvtJTextField;
import Util.Swing.GBC;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.border.EmptyBorder;
import javax.swing.filechooser.FileFilter;

/**
 * Classe d'un element de la boite de dialogue d'options
 * contenant un champ de chemin avec un bouton de recherche et un bouton de remise a la valeur par defaut.
 */ 
public class OptionItemPath extends OptionItemFieldString {
	/** Les boutons de recherche de fichier et de remise a la valeur par defaut */
	protected JButton _find, _resetToDefault;
	/**
	 * Filter handed to the file chooser; null when the item is built with the five-argument
	 * constructor.
	 */
	private FileFilter _filter;
    
	public OptionItemPath(String ongletName, int optionType, String labelName, String key, String id){
		this(ongletName, optionType, labelName, key, id, null);
	}
	
    public OptionItemPath(String ongletName, int optionType, String labelName, String key, String id, FileFilter filter){
        super(ongletName,optionType,labelName,key, id);
        _filter = filter;
    }    
      
    @Override
    public void initPanel(){

    	// Components are created here rather than in the constructor, so _find and _resetToDefault
    	// are null until initPanel runs.
    	_optionComponent = new CvtJTextField(20);
		_resetToDefault = new JButton(ResIcon.getIcon("TRASH"));
		_resetToDefault.setToolTipText(ResCvt.getString("OPTION_RESET"));

    	_find = new JButton("...");
    	_find.setPreferredSize(new Dimension(25,25));
    	// Listeners are attached only after both buttons exist; a subclass override of either
    	// method runs at this point.
    	setListenerOnFindButton();
    	setListenerOnResetButton();

    	JPanel droite = new CvtJPanel();
    	droite.setBorder( new EmptyBorder( 0, 0, 0, 0 ) );

    	droite.add(_optionComponent,new GBC(0,0).setFill(GBC.BOTH).setAnchor(GBC.WEST));
    	droite.add(_find,new GBC(1,0).setFill(GBC.VERTICAL).setWeight(0,0).setAnchor(GBC.EAST));
    	droite.add(_resetToDefault, new GBC(2,0).setFill(GBC.VERTICAL).setWeight(0,0).setAnchor(GBC.EAST));

    	initPanel(droite);
    }

	protected void setListenerOnFindButton()
	{
		_find.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {

								
				if(_optionProvider == null){
					return ;
				}
				
		    	if(_optionProvider.getOptionsTools(_optionType)==null){
		    		return;
		    	}
		    	
				// A path that does not exist is replaced by null, so only an existing path is
				// passed as the chooser's starting point.
				String current = ((JTextField)_optionComponent).getText();
				if(!FileUtility.exist(current)){
					current = null;
				}
				File file = FileChooserUtility.chooserOpenFileChooser(_optionComponent, _filter, current);
		    	// A null result leaves the field untouched; otherwise the absolute path is
		    	// normalized before it is shown.
		    	if(file!=null){
		    		((JTextField)_optionComponent).setText(FileUtility.normalizedPath(file.getAbsolutePath()));
		    	}
			}
		});
	}

	protected void setListenerOnResetButton()
	{
		_resetToDefault.addActionListener( e -> {
            if (_optionProvider != null && _optionProvider.getOptionsTools(_optionType) != null) {

                OptionsToolsInterface opts = _optionProvider.getOptionsTools(_optionType);
                // Defaults are looked up only through the concrete OptionsTools, keyed by the full
                // ID built from getKey() and getID(); with any other implementation the button
                // does nothing.
                if (!(opts instanceof OptionsTools optionsTools))
                    return;
                OptionTools opt = optionsTools.getOptionTools(OptionsTools.getfullID(getKey(), getID()));
                // A null default clears the field to an empty string instead of showing "null".
                Object def = opt.getDefValue();

                ((JTextField) _optionComponent).setText(def == null ? "" : def.toString());
            }
        } );
	}
	
    @Override
	protected void refreshVisibility(){
		super.refreshVisibility();
		// The reset button's visibility is only updated while the item itself is visible, and it
		// follows the same test the reset listener uses to find a default.
		if(!isVisible()) return;
		if(_resetToDefault!=null){
			_resetToDefault.setVisible(_optionProvider!=null && _optionProvider.getOptionsTools(_optionType)!=null 
					&& _optionProvider.getOptionsTools(_optionType) instanceof OptionsTools);
		}
	}

	@Override
	protected PropertyUtility createPropertyUtility() {
		return new PropertyUtilityPath(this, true, PropertyUtilityPath.PathType.CMD, false);
	}
}
