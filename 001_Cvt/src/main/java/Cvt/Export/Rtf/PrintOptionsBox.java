package Cvt.Export.Rtf;

import Cvt.Res.ResCvt;

import Util.BoxDialog.BoxDialog;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JCheckBox;
import javax.swing.JFrame;
import javax.swing.JPanel;

/**
 * A Dialog box to set what to be printed in addition to the drawing
 *
 */
class PrintOptionsBox extends BoxDialog implements ActionListener {

	/** Print border around the page ? */
	protected JCheckBox m_printBorder;

	/** Print file name ? */
	protected JCheckBox m_printFileName;

	/** Print page number ? */
	protected JCheckBox m_printPageNumber;

	/** Print date ? */
	protected JCheckBox m_printDate;

	/**
	 * Constructor
	 *
	 * @param parent The parent frame
	 */
	public PrintOptionsBox(JFrame parent) {
		super(parent);
		setTitle(ResCvt.getString("DLG_PRINT_PROPERTIES"));
	}

	/**
	 * Get the print border flag
	 *
	 * @return true if the page is printed with a border
	 */
	public boolean getPrintBorder() {
		// These getters and setters work only once addProperties has created the check boxes;
		// before that they throw a NullPointerException.
		return m_printBorder.isSelected();
	}

	/**
	 * Get the printfile name flag
	 *
	 * @return true if the file name is printed
	 */
	public boolean getPrintFileName() {
		return m_printFileName.isSelected();
	}

	/**
	 * Get the print page number flag
	 *
	 * @return true if the page number is printed
	 */
	public boolean getPrintPageNumber() {
		return m_printPageNumber.isSelected();
	}

	/**
	 * Get the print date flag
	 *
	 * @return true if the date is printed
	 */
	public boolean getPrintDate() {
		return m_printDate.isSelected();
	}

	/**
	 * Set the print border flag
	 *
	 * @param printBorder The boolean
	 * @return true if successful
	 */
	public boolean setPrintBorder(boolean printBorder) {
		m_printBorder.setSelected(printBorder);
		return true;
	}

	/**
	 * Set the printfile name flag
	 *
	 * @param printFileName The boolean
	 * @return true if successful
	 */
	public boolean setPrintFileName(boolean printFileName) {
		m_printFileName.setSelected(printFileName);
		return true;
	}

	/**
	 * Set the print page number flag
	 *
	 * @param printPageNumber The boolean
	 * @return true if successful
	 */
	public boolean setPrintPageNumber(boolean printPageNumber) {
		m_printPageNumber.setSelected(printPageNumber);
		return true;
	}

	/**
	 * Set the print date flag
	 *
	 * @param printDate The boolean
	 * @return true if successful
	 */
	public boolean setPrintDate(boolean printDate) {
		m_printDate.setSelected(printDate);
		return true;
	}

	/**
	 * Create the box
	 *
	 * @see Util.BoxDialog.BoxDialog#create()
	 */
	protected boolean create() {

		// Setup stops with false when the base dialog fails or gives no root panel, and the box is
		// then left without its check boxes.
		if (!super.create()) {
			return false;
		}

		if (_root == null) {
			return false;
		}

		// Being modal makes setVisible block, so the caller reads the flags only after the user
		// closes the box.
		setModal(true);
		setSize(400, 200);

		_root.setLayout(new BorderLayout());
		// Properties go into the root panel before it is added to the content pane, and the
		// buttons follow them.
		addProperties();
		getContentPane().add(_root);
		addButtons();

		centerBox();

		return true;
	}

	/**
	 * Add the properties section
	 *
	 * @return true if successful
	 */
	protected boolean addProperties() {
		JPanel propertiesPannel = new JPanel();

		propertiesPannel.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
		// One row per option, four rows in all, in the order they are added below.
		propertiesPannel.setLayout(new GridLayout(4, 1));

		m_printBorder = new JCheckBox(ResCvt.getString("DLG_PRINT_OPTION_BORDER"));
		m_printFileName = new JCheckBox(ResCvt.getString("DLG_PRINT_OPTION_FILE_NAME"));
		m_printPageNumber = new JCheckBox(ResCvt.getString("DLG_PRINT_OPTION_PAGE_NUMBER"));
		m_printDate = new JCheckBox(ResCvt.getString("DLG_PRINT_OPTION_DATE"));

		propertiesPannel.add(m_printBorder);
		propertiesPannel.add(m_printFileName);
		propertiesPannel.add(m_printPageNumber);
		propertiesPannel.add(m_printDate);

		_root.add("Center", propertiesPannel);

		return true;
	}
}
