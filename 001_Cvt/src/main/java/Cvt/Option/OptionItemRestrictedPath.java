/*
 * Path option limited to a root directory. Its browse button opens a chooser built for that root
 * and stores the chosen file as a path relative to the root. As in the parent, browsing does
 * nothing without an option provider and options tools for this option type. The field's text is
 * read as relative to the root both when the old file is preselected and when the new choice is
 * written back.
 */
package Cvt.Option;

import Util.File.CvtFileSystemView;
import Util.Logging.Loggeur;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.IOException;

import javax.swing.JFileChooser;
import javax.swing.JTextField;
import javax.swing.filechooser.FileFilter;

public class OptionItemRestrictedPath extends OptionItemPath {
	private String _rootPath;
	/**
	 * Kept apart from the parent's filter, which this constructor leaves null; the overridden
	 * browse action uses only this one.
	 */
	private FileFilter _filter;
	
	public OptionItemRestrictedPath(String ongletName, int optionType,
			String labelName, String key, String id, String restrictedPath, FileFilter filter) {
		super(ongletName, optionType, labelName, key,id);
		_rootPath = restrictedPath;
		_filter = filter;
	}

	@Override
	protected void setListenerOnFindButton() {
    	_find.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
												
				if(_optionProvider == null){
					return ;
				}
				
		    	if(_optionProvider.getOptionsTools(_optionType)==null){
		    		return;
		    	}
		    	
		    	
				String modelsPath = _rootPath;        		
		    	
		    	
		    	File modelsDirectory = new File(modelsPath); 


		    	JFileChooser fileChooser = null;
		    	try {
					// If the chooser cannot be created, the error is logged and the click does
					// nothing.
					fileChooser = CvtFileSystemView.createFileChooser(modelsDirectory);
				} catch (IOException e1) {
					Loggeur.log(e1);
					return;
				}
		    	fileChooser.setFileSelectionMode(JFileChooser.FILES_ONLY);        		        		
		    	if (_filter!=null){
		    		fileChooser.setFileFilter(_filter);
		    	}
		    	
				// The old selection is rebuilt as root + separator + field text, so root /models
				// and text a/b.xml give /models/a/b.xml; it is preselected only if that file
				// exists.
				File old = new File(modelsPath+File.separator+((JTextField)_optionComponent).getText());
		    	if(old.exists()){
		    		fileChooser.setSelectedFile(old);
		    	}
				int res = fileChooser.showOpenDialog(_optionComponent);
		    	if ( JFileChooser.APPROVE_OPTION == res
		    	    && null != fileChooser.getSelectedFile() ) {		    		
		    		String path = fileChooser.getSelectedFile().getAbsolutePath();
					String base = modelsPath;				
					// URI relativize strips the root prefix, so /models/a/b.xml becomes a/b.xml; a
					// file outside the root keeps its full path.
					String relative = new File(base).toURI().relativize(new File(path).toURI()).getPath();
					((JTextField)_optionComponent).setText(relative);
		    	}
			}
		});
	}
	
	@Override
	protected PropertyUtility createPropertyUtility() {
		return new PropertyUtilityPath(this, true, PropertyUtilityPath.PathType.FILE, true);
	}
}
