package Cvt.Util.Templates;

import Cvt.Cmd.CmdArray;
import Cvt.Document;
import Cvt.Images.CvtPanelOverrideImg;
import Cvt.Images.DocImage;
import Cvt.Res.ResCvt;

import Util.BoxDialog.BoxDialogEX;
import Util.Exception.DialogException;
import Util.Swing.CvtJPanel;
import Util.Swing.CvtJTextArea;
import Util.Swing.CvtJTextField;
import Util.Swing.GBC;

import java.awt.Window;

import javax.swing.BorderFactory;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JTextArea;
import javax.swing.JTextField;

/**
 * Dialog box to create a new template. A new template must have a name.
 */
public class TemplateCreateBox extends BoxDialogEX
{
	// ==================== Attributes ==================


	/**
	 * Document used to display preview.
	 */
	private Document _doc;

	/**
	 * Other decorations.
	 */
	private CmdArray _otherCmds;

	/**
	 * Template name field.
	 */
	private JTextField _nameJTF;

	/**
	 * Template description area.
	 */
	private JTextArea _descArea;

	/**
	 * Image panel.
	 */
	private CvtPanelOverrideImg _imagePanel;

	/**
	 * Name of the template.
	 */
	private String _name = "";

	/**
	 * Description of the template.
	 */
	private String _desc = "";

	/**
	 * Image of the template.
	 */
	private DocImage _image = null;


	// ==================== Constructor ====================


	/**
	 * Constructor for dialog.
	 *
	 * @param parent the parent who own the dialog
	 */
	public TemplateCreateBox(JDialog parent)
	{
		// The parent owns the dialog; controls are not built here but in doCreate.
		super(parent);
	}


	/**
	 * Constructor for dialog.
	 *
	 * @param parent the parent who own the dialog
	 */
	public TemplateCreateBox(JFrame parent)
	{
		super(parent);
	}


	/**
	 * Constructor for dialog.
	 *
	 * @param parent the parent who own the dialog
	 */
	public TemplateCreateBox(Window parent)
	{
		super(parent);
	}


	// ==================== Methods ====================


	@Override
	protected void doCreate()
	{
		// Builds the controls only; they are filled later by copyToCtrl, which needs init to have
		// supplied the preview document first.
		setTitle(ResCvt.getString("DLG_TEMPLATE_CREATE_TITLE"));
		JLabel nameLbl = new JLabel(ResCvt.getString("DLG_TEMPLATE_CREATE_NAME"));
		_nameJTF = new CvtJTextField();
		_nameJTF.setName("template.name.ctrl");
		_descArea = new CvtJTextArea(5, 30);
		_descArea.setLineWrap(true);
		_descArea.setBorder(BorderFactory.createTitledBorder(ResCvt.getString("DLG_TEMPLATE_CREATE_DESC")));
		_imagePanel = new CvtPanelOverrideImg();
		_imagePanel.setLabelRessourceKey("DLG_TEMPLATE_OVERRIDE_IMG");
		_imagePanel.setDisplayZoomCtrls(false);
		_imagePanel.doCreate();
		// Display everything
		CvtJPanel main = new CvtJPanel();
		// Display the template name
		int y = 0;
		main.add(nameLbl, new GBC(0, y).setAnchor(GBC.WEST).setFill(GBC.NONE).setWeight(0, 0).setInsets(10));
		main.add(_nameJTF, new GBC(1, y++).setFill(GBC.HORIZONTAL).setInsets(10));
		// Display the image panel and the description panel
		main.add(_imagePanel, new GBC(0, y++, 2, 1).setFill(GBC.HORIZONTAL).setInsets(5).setAnchor(GBC.NORTHWEST)
								  .setWeight(100, 0));
		main.add(_descArea, new GBC(0, y++, 2, 1).setFill(GBC.BOTH).setInsets(5));
		// Display the main component
		classicInit(main);
	}


	/**
	 * Initialisation function, must be used before the controls are filled.
	 *
	 * @param doc     Document used to display preview.
	 * @param otherCmds      Other decorations.
	 */
	public final void init(Document doc, CmdArray otherCmds)
	{
		// Both values are only read in copyToCtrl, so calling this after the controls are filled
		// has no effect on the preview until the next fill.
		_doc = doc;
		_otherCmds = otherCmds;
	}


	/**
	 * @return the template name.
	 */
	public String getTemplateName()
	{
		return _name;
	}


	/**
	 * Change the template name.
	 *
	 * @param name the template name to set
	 */
	public void setTemplateName(String name)
	{
		_name = name;
	}


	/**
	 * @return the template description.
	 */
	public String getDesc()
	{
		return _desc;
	}


	/**
	 * Change the template description.
	 *
	 * @param desc the description to set
	 */
	public void setDesc(String desc)
	{
		_desc = desc;
	}



	/**
	 * @return the template image.
	 */
	public DocImage getTemplateImage()
	{
		return _image;
	}


	/**
	 * Change the template image.
	 *
	 * @param img the image to set
	 */
	public void setTemplateImage(DocImage img)
	{
		_image = img;
	}



	/**
	 * Another array of commands.
	 *
	 * @param cmds the other commands to set
	 */
	public void setOtherCmds(CmdArray cmds)
	{
		// Replaces the commands given to init; used at the next copyToCtrl.
		_otherCmds = cmds;
	}


	/**
	 * Validates and reads the controls back into the fields; an empty name aborts with a
	 * DialogException pointing at the name field.
	 */
	@Override
	protected void copyFromCtrl() throws DialogException
	{
		super.copyFromCtrl();
		_name = _nameJTF.getText();
		// A name of "" is rejected, so on failure _desc and _image keep their previous values
		// while _name already holds the rejected text.
		if((_name != null) && (!_name.isEmpty()))
			_desc = _descArea.getText();
		else
			throw new DialogException(ResCvt.getString("DLG_MSG_VALUE_ERROR"), _nameJTF);
		// Reached only after the name check passed, since the else branch throws.
		_image = _imagePanel.getImage();
	}


	/**
	 * Pushes the fields into the controls, so setTemplateName, setDesc and setTemplateImage must
	 * be called before this runs to be shown.
	 */
	@Override
	protected void copyToCtrl()
	{
		_nameJTF.setText(_name);
		_descArea.setText(_desc);
		// The image panel must receive the document and other commands before setImage, so the
		// override image can be previewed against them.
		_imagePanel.init(_doc, _otherCmds);
		_imagePanel.setImage(_image);
		super.copyToCtrl();
	}
}
