/*
 * A path option whose find button picks a directory instead of a file and writes its absolute path
 * into the text field. Its property utility is a PropertyUtilityPath of type DIR, which receives
 * the emptyAllowed flag (false by default).
 */
package Cvt.Option;

import Util.File.FileChooserUtility;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import javax.swing.JTextField;

public class OptionItemDirectoryPath extends OptionItemPath
{
    private final boolean _emptyAllowed;

    public OptionItemDirectoryPath(String ongletName, int optionType, String labelName, String key, String id){
        this(ongletName, optionType, labelName, key, id, false);
    }

    public OptionItemDirectoryPath(String ongletName, int optionType, String labelName, String key, String id, boolean emptyAllowed)
    {
        super(ongletName,optionType, labelName,key,id);
        _emptyAllowed = emptyAllowed;
    }
    
    
	protected void setListenerOnFindButton()
	{
		_find.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent e){
				// The chooser opens only when an option provider supplies tools for this option
				// type.
				if(_optionProvider==null || _optionProvider.getOptionsTools(_optionType)==null)
					{
						return;
					}
	
				File file=FileChooserUtility.chooserOpenDirectory(_optionComponent,null);
				// A null result leaves the field unchanged.
				if(file!=null) 	((JTextField)_optionComponent).setText(file.getAbsolutePath());
			}
		});
	}

    @Override
    protected PropertyUtility createPropertyUtility(){
        return new PropertyUtilityPath(this, _emptyAllowed, PropertyUtilityPath.PathType.DIR, false);
    }
}
