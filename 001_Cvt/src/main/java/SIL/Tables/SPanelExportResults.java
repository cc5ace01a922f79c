/*
 * Builds an export dialog panel with three inputs: a source folder, a destination xlsx path and an
 * optional comparison xlsx path that a checkbox switches on. doCreate stacks the three titled
 * sections in a grid. Each "..." button opens a file chooser through MyActionListenerButton, and
 * the checkbox listener enables or disables the compare field and its button together.
 * copyFromCtrl validates the entries and throws a DialogException at the first problem. The
 * getters then hand the raw field text to the caller, while copyToCtrl leaves the controls
 * untouched.
 */
package SIL.Tables;

import Cvt.Appl;
import Cvt.Box.BoxDialogEXPanel;

import SIL.Res.ResSIL;

import Util.Exception.DialogException;
import Util.File.FileChooserUtility;
import Util.Swing.ComponentTitledBorder;
import Util.Swing.CvtJPanel;
import Util.Swing.CvtJTextField;
import Util.Swing.GBC;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JTextField;

@SuppressWarnings("serial")

public class SPanelExportResults extends BoxDialogEXPanel
{

	public CvtJTextField _textFieldSource;
	public CvtJTextField _textFieldDestination;
	public CvtJTextField _textFieldCompare;
	public JCheckBox _compareTo;
	
	@Override
	public void doCreate()
	{
		
		
		 /* Field Source */
		  _textFieldSource = new CvtJTextField();
		  _textFieldSource.setPreferredSize(new Dimension(200,20));
		  _textFieldSource.setMinimumSize(new Dimension(80,20));
		  JButton button = new JButton("...");
		  // Passing true makes this button open a directory chooser, so the source is picked as a
		  // folder rather than a file.
		  button.addActionListener(new MyActionListenerButton(_textFieldSource, true));
		  /* End */
		  
		  /* Panel Source */
		  CvtJPanel panelSource = new CvtJPanel();
		  panelSource.setBorder(BorderFactory.createTitledBorder(ResSIL.getString("EXPORT_FROM_FILE_SRC_PATH")));
		  panelSource.setToolTipText(ResSIL.getString("EXPORT_FROM_FILE_SRC_PATH_TOOLTIP"));
		  
		  panelSource.add(_textFieldSource,  new GBC(0,0).setFill(GBC.HORIZONTAL).setWeight(100, 0));
	      panelSource.add(button, new GBC(1,0).setFill(GBC.NONE).setAnchor(GBC.EAST).setInsets(5).setWeight(0, 0));
	      /* End */
	      
	      /* Field Destination*/
		  _textFieldDestination = new CvtJTextField();
		  _textFieldDestination.setPreferredSize(new Dimension(200,20));
		  _textFieldDestination.setMinimumSize(new Dimension(80,20));
		  button = new JButton("...");
		  // Passing false opens the save-as chooser for xlsx, which lets the user name a
		  // destination that does not exist yet.
		  button.addActionListener(new MyActionListenerButton(_textFieldDestination, false));
		  /* End */
		  
		  /* Panel Destination */
		  CvtJPanel panelDestination = new CvtJPanel();
		  panelDestination.setBorder(BorderFactory.createTitledBorder(ResSIL.getString("EXPORT_FROM_FILE_DEST_PATH")));
		  
		  panelDestination.add(_textFieldDestination,  new GBC(0,0).setFill(GBC.HORIZONTAL).setWeight(100, 0));
		  panelDestination.add(button, new GBC(1,0).setFill(GBC.NONE).setAnchor(GBC.EAST).setInsets(5).setWeight(0, 0));
	      /* End */
		  
		  /* Compare with */
		  _compareTo =new JCheckBox(ResSIL.getString("EXPORT_FROM_FILE_COMPARE_PATH"));
		  _compareTo.setSelected(false);
		  /* End */
		  
		  /* Field Compare */
		  _textFieldCompare = new CvtJTextField();
		  // The compare field starts disabled to match the unticked checkbox; the checkbox
		  // listener keeps it in step from then on.
		  _textFieldCompare.setEnabled(false);
		  _textFieldCompare.setPreferredSize(new Dimension(200,20));
		  _textFieldCompare.setMinimumSize(new Dimension(80,20));
		  button = new JButton("...");
		  // The compare button also starts disabled, for the same reason as its field.
		  button.setEnabled(false);
		  button.addActionListener(new MyActionListenerButton(_textFieldCompare, false));
		  
		  /* To enable / disable Field and button */
		  _compareTo.addActionListener( new MyActionListenercheckBox(_textFieldCompare, button) );
		  /* End */
		  
		  /* Panel */
		  CvtJPanel panelCompare = new CvtJPanel();
		  
		  panelCompare.add(_textFieldCompare,  new GBC(1,0).setFill(GBC.HORIZONTAL).setWeight(100, 0));
		  panelCompare.add(button, new GBC(2,0).setFill(GBC.NONE).setAnchor(GBC.EAST).setInsets(5).setWeight(0, 0));
		  
		  ComponentTitledBorder componentBorder = new ComponentTitledBorder(_compareTo,panelCompare);
		  panelCompare.setBorder(componentBorder);
		  /* End */
		  
		  /* Panel Main */
		  CvtJPanel mainPanel = new CvtJPanel();
		  
		  // The sections are stacked vertically in rows 0, 1 and 2, and each stretches only
		  // horizontally.
		  mainPanel.add(panelSource, new GBC(0,0).setFill(GBC.HORIZONTAL).setInsets(5).setWeight(100, 0));
		  mainPanel.add(panelDestination,  new GBC(0,1).setFill(GBC.HORIZONTAL).setInsets(5).setWeight(100, 0));
		  mainPanel.add(panelCompare, new GBC(0,2).setFill(GBC.HORIZONTAL).setInsets(5).setWeight(100, 0));
		  /* End */
		  
	      add(mainPanel,new GBC(0,0).setFill(GBC.BOTH).setWeight(100, 100));
		
	}

	@Override
	public void copyToCtrl()
	{
		
		
	}

	@Override
	public void copyFromCtrl() throws DialogException
	{
			// A File is built from the same text as srcPath so the existence check below can run;
			// an empty text simply fails that check.
			File fSrc = new File(_textFieldSource.getText());
		 	String srcPath = _textFieldSource.getText();
		  	String dstPath = _textFieldDestination.getText();
		  	String dstSrcPath = _textFieldCompare.getText();
		  	
		  	// The source must be non-empty and exist on disk. exists() accepts a plain file as
		  	// well as a folder, so the folder-only chooser is not enforced here.
		  	if( srcPath == null || srcPath.isEmpty() || !fSrc.exists())
			{
		  		throw new DialogException(ResSIL.getString("EXPORT_FROM_FILE_ERROR_SRC"), this);
			}
		  	// Only emptiness is checked for the destination, because a save-as target is allowed
		  	// to be new.
		  	if( dstPath == null || dstPath.isEmpty() )
			{
		  		throw new DialogException(ResSIL.getString("EXPORT_FROM_FILE_ERROR_DEST"), this);
			}
			
			// The compare path is required only while the checkbox is ticked, so an unticked box
			// lets any compare text pass unchecked.
			if( _compareTo.isSelected() && ( dstSrcPath == null || dstSrcPath.isEmpty() ) )
			{
				throw new DialogException(ResSIL.getString("EXPORT_FROM_FILE_ERROR_COMPARE"), this);
			}
	}

	/**
	 * Returns the text exactly as typed, with no trimming; it is meant to be read after
	 * copyFromCtrl has passed.
	 */
	public String getSource()
	{
		return _textFieldSource.getText();
	}
	
	public String getDest()
	{
		return _textFieldDestination.getText();
	}
	
	public boolean getCompare()
	{
		return _compareTo.isSelected();
	}
	
	public String getSrcCompare()
	{
		return _textFieldCompare.getText();
	}
	
	/**
	 * Fills its bound text field from a chooser; when the chooser returns null, the field is left
	 * unchanged.
	 */
	public class MyActionListenerButton implements ActionListener
	{
		JTextField _currentTextField;
		boolean _isDirectory;
		public MyActionListenerButton(JTextField textField, boolean isDirectory)
		{
			_currentTextField = textField;
			_isDirectory = isDirectory;
		}
		
		@Override
		public void actionPerformed(ActionEvent e)
		{
			File file = null;
			if( _isDirectory )//select a folder
			{
				// The directory chooser starts in the user's home folder and is parented to the
				// current modal window.
				file = 
				  FileChooserUtility.chooserOpenDirectory(Appl.getAppl().getCurrentModal(), System.getProperty("user.home"));
			
				// The result is checked again to be an existing directory before it is written
				// into the field.
				if( file != null && file.exists() && file.isDirectory() )
				{
					_currentTextField.setText(file.getAbsolutePath());
				}
			}
			else// select a xlsx file
			{
				// There is no existence check here, since the save-as target may be a new file.
				file = FileChooserUtility.chooserSaveAsFile(Appl.getAppl().getCurrentModal(), "xlsx",null);
				if( file != null )
				{
					_currentTextField.setText(file.getAbsolutePath());
				}
			}
		}
		
	}
	
	/**
	 * Copies the checkbox's selected state onto both the compare field and its button.
	 */
	public class MyActionListenercheckBox implements ActionListener
	{
		JTextField _currentTextField;
		JButton _currentButton;
		
		public MyActionListenercheckBox(JTextField currentTextField, JButton currentButton)
		{
			_currentTextField = currentTextField;
			_currentButton=currentButton;
		}
		@Override
		public void actionPerformed(ActionEvent e) 
		{
			// The cast assumes this listener is attached only to a JCheckBox; any other event
			// source would throw a ClassCastException.
			JCheckBox eventSource = (JCheckBox) e.getSource();
			if( eventSource.isSelected() )
			{
				_currentTextField.setEnabled(true);
				_currentButton.setEnabled(true);
			}
			else
			{
				_currentTextField.setEnabled(false);
				_currentButton.setEnabled(false);
			}
			
		}
		
	}

}
