/*
 * Dialog panel for editing a page footer: description, remark and source text plus an image read
 * from an image log file. init supplies the document and command array, doCreate builds the
 * layout, copyToCtrl pushes the public fields into the text panes and draws the image, and
 * copyFromCtrl reads the text back. One button fills the three panes from the properties of
 * selected logicals. Another picks the image file and keeps or undoes the commands from that
 * selection. A third toggles proportional scaling and redraws.
 */
package Cvt.Box;

import Cvt.Box.SelectLogs.PanelSelectLogicals;
import Cvt.Cmd.CmdArray;
import Cvt.Document;
import Cvt.File.LogFile;
import Cvt.File.LogFileType;
import Cvt.File.PanelSelectLogFile;
import Cvt.Images.JImagePanel;
import Cvt.Logical.DataTypes;
import Cvt.Logical.Logical;
import Cvt.Res.ResCvt;
import Cvt.Res.ResIcon;

import Util.Exception.DialogException;
import Util.IconUtils;
import Util.Logging.Loggeur;
import Util.Swing.CvtJPanel;
import Util.Swing.CvtOptionPane;
import Util.Swing.GBC;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Image;
import java.net.URL;
import java.util.List;
import java.util.logging.Level;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JTextPane;

public class AddFooterPagePanel extends BoxDialogEXPanel
{
	private Document _doc;
	private CmdArray _cmds;
	
	/**
	 * Exchanged with the panes by copyToCtrl and copyFromCtrl; _revision is edited in the remark
	 * pane and filled from the "remark" property.
	 */
	public String _description;
	public String _revision;
	public String _source;
	/**
	 * Set directly by the image selection, not by copyFromCtrl; null means no image is drawn.
	 */
	public LogFile _imgFileLog;
	
    /**
     * Chooses which scaling path updateImage takes.
     */
    public boolean _isProportional = false;
	
	public JImagePanel _displayImgPanel;
	
	public JTextPane _textPaneDesc;
	public JTextPane _textPaneRevision;
	public JTextPane _textPaneSource;
	
	private JButton _selectImgBtn;
	private JButton _sameDimBtn;
	
  @Override
	public void doCreate()
    {
		
		CvtJPanel descPanel = new CvtJPanel();
		JLabel descLabel = new JLabel(getRessWithColon("GLOBAL_DESCRIPTION"));
		
		JButton fieldLogBtn = new JButton(ResIcon.getIcon("INSERT_INTO_PAGE"));
		fieldLogBtn.setToolTipText(ResCvt.getString("DLG_FOOTER_FROM_A_DATA_TOOLTIP"));
		fieldLogBtn.addActionListener(e -> openSelectionLogical() );
		
		_textPaneDesc = new JTextPane();
		
		descPanel.setBorder(BorderFactory.createLineBorder(Color.BLACK));
		descPanel.add(descLabel,		new GBC(0,0).setWeight(0,0)				.setFill(GBC.NONE).	setAnchor(GBC.NORTHWEST)	.setInsets(2));
		descPanel.add(new JScrollPane(_textPaneDesc),new GBC(0,1).setWeight(100,100).setFill(GBC.BOTH).setAnchor(GBC.CENTER)	.setInsets(2));
		
		CvtJPanel imgPanel = new CvtJPanel();
		
		JLabel imgLbl = new JLabel(getRessWithColon("GLOBAL_IMAGE"));
		// Reports a fixed 120 by 80 preferred size whatever image it holds.
		_displayImgPanel = new JImagePanel()
		{
			@Override
			public Dimension getPreferredSize()
			{
				return new Dimension(120,80);
			}
		};
		
		_sameDimBtn = new JButton();
		// Passes the negation of the current mode, so each click flips it and redraws.
		_sameDimBtn.addActionListener(e -> setProportionalSize(_isProportional == false));
		// Must come after _sameDimBtn and _displayImgPanel are created, because
		// setProportionalSize uses both; with no image file set, updateImage returns without
		// drawing.
		setProportionalSize(_isProportional);
		
		_selectImgBtn = new JButton(ResIcon.getIcon("ADD_NEW"));
		_selectImgBtn.addActionListener(e -> { openSelectionLogImage(); });
		_selectImgBtn.setToolTipText(ResCvt.getString("GLOBAL_ADD"));
		
		imgPanel.setBorder(BorderFactory.createLineBorder(Color.BLACK));
		imgPanel.add(imgLbl,			new GBC(0,0).setWeight(100,0)	.setAnchor(GBC.NORTHWEST) .setFill(GBC.NONE).	setInsets(4,2,2,2));
		imgPanel.add(_selectImgBtn,		new GBC(1,0).setWeight(0,0)		.setAnchor(GBC.NORTHEAST).setFill(GBC.NONE).	setInsets(4,2,2,2));
		imgPanel.add(_sameDimBtn,		new GBC(2,0).setWeight(0,0)		.setAnchor(GBC.NORTHEAST).setFill(GBC.NONE).	setInsets(4,2,2,2));
		imgPanel.add(new JScrollPane(_displayImgPanel),
				  						new GBC(0,1,3,1).setWeight(100,100).setAnchor(GBC.CENTER).setFill(GBC.BOTH).	setInsets(2));
		
		CvtJPanel revisionPanel = new CvtJPanel();
		JLabel revisionLbl = new JLabel(getRessWithColon("GLOBAL_REMARK"));
		
		_textPaneRevision = new JTextPane();
		
		revisionPanel.setBorder(BorderFactory.createLineBorder(Color.BLACK));
		revisionPanel.add(revisionLbl,	new GBC(0,0).setWeight(0,0)			.setFill(GBC.NONE).setAnchor(GBC.NORTHWEST).	setInsets(4,2,2,2));
		revisionPanel.add(new JScrollPane(_textPaneRevision),
										new GBC(0,1).setWeight(100,100)		.setFill(GBC.BOTH).setAnchor(GBC.CENTER).setInsets(2));
		
		CvtJPanel sourcePanel = new CvtJPanel();
		JLabel sourceLbl = new JLabel(getRessWithColon("GLOBAL_SOURCE"));
		
		_textPaneSource = new JTextPane();
		
		sourcePanel.setBorder(BorderFactory.createLineBorder(Color.BLACK));
		sourcePanel.add(sourceLbl,		new GBC(0,0).setWeight(0,0)			.setFill(GBC.NONE).setAnchor(GBC.NORTHWEST).	setInsets(2));
		sourcePanel.add(new JScrollPane(_textPaneSource),
										new GBC(0,1).setWeight(100,100)		.setFill(GBC.BOTH).setAnchor(GBC.CENTER).setInsets(2));
		
		
		// y walks the rows: the button is at (1,0), the description spans row 1, the image fills
		// column 0 over rows 2 and 3 without advancing y, and remark and source take column 1 in
		// rows 2 and 3.
		int y = 0;
		
		add(fieldLogBtn,new GBC(1,y++)	.setWeight(0,0)			.setFill(GBC.NONE).	setAnchor(GBC.NORTHEAST)	.setInsets(5,0,0,5));
		
		add(descPanel,	new GBC(0,y++,2,1).setWeight(100,100)	.setFill(GBC.BOTH).	setAnchor(GBC.CENTER)	.setInsets(5,5,0,5));
		add(imgPanel, 	new GBC(0,y,1,2)	.setWeight(38,40)	.setFill(GBC.BOTH).	setAnchor(GBC.CENTER)	.setInsets(-1,5,5,0));
		add(revisionPanel,new GBC(1,y++)	.setWeight(100,100) .setFill(GBC.BOTH). setAnchor(GBC.CENTER)	.setInsets(-1,-1,-1,5));
		add(sourcePanel,new GBC(1,y++)	.setWeight(100,100)		.setFill(GBC.BOTH). setAnchor(GBC.CENTER)	.setInsets(-1,-1,5,5));
    }
    
    @Override
    public Dimension getPreferredSize()
    {
        return new Dimension(500,380);
    }
	
  @Override
	public void copyToCtrl()
    {
		_textPaneDesc.setText(_description);
		_textPaneRevision.setText(_revision);
		_textPaneSource.setText(_source);
		
		// A failed image load is only logged, so the text still shows and the dialog still opens.
		try
		{
			updateImage();
		}
		catch(Exception error)
		{
			Loggeur.log(Level.SEVERE, error.getMessage());
			error.printStackTrace();
		}
    }
	
  @Override
	public void copyFromCtrl()throws DialogException
    {
		// The image is not read back here; _imgFileLog already holds the selection.
		_description	= _textPaneDesc.getText();
		_revision		= _textPaneRevision.getText();
		_source			= _textPaneSource.getText();
    }
	
	@Override
	public String getTitle()
	{
		return ResCvt.getString("DLG_FOOTER_TITLE");
	}
	
	/**
	 * Must be called before either selection button is used, since both dereference _doc.
	 */
	public void init(Document doc, CmdArray cmds)
	{
		_doc = doc;
		_cmds = cmds;
	}
	
	private void openSelectionLogical()
	{
		PanelSelectLogicals panel = new PanelSelectLogicals();
		panel.init(_doc.getGraphicManager() , _doc.getLogicalManager());
		panel.setInTablesDataTypes(_doc.getLogicalManager(), DataTypes.getMainTypes());
		
		DefaultBoxDialogEx box = new DefaultBoxDialogEx(getParentFrame(), panel);
		// Runs only on OK with a non-null selection; the three panes are then overwritten, and an
		// empty result clears them.
		if( box.DoModal() == true && panel.getSelectedItems() != null)
		{
			fillDataFromLogical(panel.getSelectedItems());
		}
	}
	
	/**
	 * Each logical adds its non-empty CCEDescription, or else its non-empty Desc, plus its
	 * datasource and remark, each followed by a newline. For example, CCEDescription "A" on one
	 * and an empty CCEDescription with Desc "B" on the other give "A\nB\n".
	 */
	private void fillDataFromLogical(List<Logical> logs)
	{
		StringBuilder sbDesc = new StringBuilder();
		StringBuilder sbSrc = new StringBuilder();
		StringBuilder sbRmk = new StringBuilder();
		
		for(Logical log : logs)
		{
			Object desc = null;
			
			Object cceDesc = log.getProperty("CCEDescription");
			if(cceDesc != null && cceDesc.toString().isEmpty() == false)
			{
				desc = cceDesc;
			}

			if(desc == null)
			{
				desc = log.getProperty("Desc");
			}

			if(desc != null && desc.toString().isEmpty() == false)
			{
				sbDesc.append(desc);
				sbDesc.append('\n');
			}

			Object src = log.getProperty("datasource");
			if(src != null  && src.toString().isEmpty() == false)
			{
				sbSrc.append(src);
				sbSrc.append('\n');
			}
			
			Object rmk = log.getProperty("remark");
			if(rmk != null  && rmk.toString().isEmpty() == false)
			{
				sbRmk.append(rmk);
				sbRmk.append('\n');
			}
		}
		
		_textPaneDesc.setText(sbDesc.toString());
		_textPaneSource.setText(sbSrc.toString());
		_textPaneRevision.setText(sbRmk.toString());
	}
	
	private void openSelectionLogImage()
	{
		// Commands from file selection go into a local array, so they can be undone if the
		// selection is cancelled, nothing is chosen or the image cannot be read. Otherwise they are
		// merged into the dialog's commands.
		CmdArray cmds = new CmdArray(_doc);
		PanelSelectLogFile  logFilePanel = new PanelSelectLogFile(_doc, cmds, LogFileType.IMAGE);
		logFilePanel.init(_doc.getGraphicManager(), _doc.getLogicalManager());
		logFilePanel.setSelectedItem(_imgFileLog);
		
		DefaultBoxDialogEx box = new DefaultBoxDialogEx(getParentFrame(), logFilePanel);
		if(box.DoModal() == false)
		{
			cmds.undo();
			return;
		}
		
		List<Logical> logs = logFilePanel.getSelectedItems();
		// Exactly one item must be chosen; zero or several undo the local commands and keep the
		// previous image.
		if(logs != null && logs.size() == 1)
		{
			// Stored before updateImage because that method reads the field; it is reset to null
			// if reading fails.
			_imgFileLog = (LogFile) logs.get(0);
			
			try
			{
				updateImage();
			}
			catch(Exception error)
			{
				CvtOptionPane.showErrorDialog(this, ResCvt.msgFormat("DLG_FOOTER_ERROR_READ_IMG_MF", _imgFileLog.getFile().getName()));
				_imgFileLog = null;
				cmds.undo();
			}
			
			_cmds.add(cmds);
		}
		else
			cmds.undo();
	}
	
	/**
	 * With no file it returns and leaves the current image shown. Otherwise it loads the image
	 * as-is or scaled into 180 by 180 bounds. Exceptions such as a malformed URL go to the caller,
	 * which either logs them or shows an error dialog.
	 */
	private void updateImage() throws Exception
	{
		if(_imgFileLog == null || _imgFileLog.getFile() == null)
			return;

		URL url = _imgFileLog.getFile().toURI().toURL();
		Image imageToDisplay = null;
		
		if(_isProportional == false)
		{
			imageToDisplay = IconUtils.getImage(url);
			
			// An unreadable image yields null here, and the previous image stays displayed.
			if(imageToDisplay == null)
				return;
			imageToDisplay = IconUtils.toBufferedImage(imageToDisplay,180);
		}
		else
		{
			imageToDisplay = IconUtils.toScaledBufferedImage(url , 180.0,180.0);
		}

		_displayImgPanel.setImage(imageToDisplay);
		revalidate();
	}
	
	/**
	 * Appends " :" to the resource text, so a text "Source" becomes "Source :".
	 */
	private String getRessWithColon(String ress)
	{
		StringBuilder sb = new StringBuilder();
		sb.append(ResCvt.getString(ress));
		sb.append(" :");
		return sb.toString();
	}
	
	private void setProportionalSize(boolean isProportional)
	{
		// Chain icon while proportions are kept, unchain icon otherwise.
		if(isProportional)
		{
			_sameDimBtn.setIcon(ResIcon.getIcon("CHAIN"));
			_sameDimBtn.setToolTipText(ResCvt.getString("DLG_FOOTER_KEEP_PROPORTIONS_BTN_TOOLTIP"));
		}
		else
		{
			_sameDimBtn.setIcon(ResIcon.getIcon("UNCHAIN"));
			_sameDimBtn.setToolTipText(ResCvt.getString("DLG_FOOTER_IGNORE_PROPORTIONS_BTN_TOOLTIP"));
		}
		
		// Set before updateImage so the image is redrawn in the new mode.
		_isProportional = isProportional;
		
		try
		{
			updateImage();
		}
		catch(Exception error)
		{
			Loggeur.log(Level.SEVERE, error.getMessage());
			error.printStackTrace();
		}
		
		this.revalidate();
	}
}
