/*
 * Builds and shows the modal About dialog. The constructor stores the parent and creates the root
 * panel and OK button, then init() calls doCreate(). doCreate() stacks three rows in the root
 * panel: a language-specific splash image, a text panel and the OK button. Before showing it, the
 * dialog is packed and centred on the parent frame. The static getVersion() and getLicence() build
 * the version and licence text from the licence check and setup properties, so other code can call
 * them without opening the dialog.
 */
package Cvt.Box;

import Bool.Computation.AlbiziaEngineManager;

import Cvt.Appl;
import Cvt.Launcher.QuabeVan_2;
import Cvt.Launcher.GRIFSetup;
import Cvt.Plugin.PluginManager;
import Cvt.Plugin.Plugins.GRIFPlugin;
import Cvt.Res.ResCvt;
import Cvt.Res.ResIcon;
import Cvt.Util.MemoryUtils;

import Moca.Computation.MocaEngineManager;

import Sentinel.CvtHasp;

import Util.Bean.CvtFloat;
import Util.IconUtils;
import Util.Swing.CvtJPanel;
import Util.Swing.GBC;

import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.net.URL;
import java.util.Calendar;
import java.util.Collection;
import java.util.Iterator;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class BoxAbout extends JDialog implements ActionListener {
	/**
	 * Must be non-null, because init() reads its size and location to centre the dialog.
	 */
	protected Frame _parent;        // root window (so to calculate position)
	protected JPanel _root;         // root Panel in the window (to be created)
	protected JButton _buttonOK; 	// Ok button
	
	protected String _model;
	
	/////////////////////////////////////////////////////////////////////
	public BoxAbout(Frame parent, String model) {
		// The third argument makes the dialog modal, so setVisible(true) blocks the caller until
		// actionPerformed hides it.
		super(parent, ResCvt.getString("DLG_ABOUT")+" "+ResCvt.getString("DLG_TITLE_DEFAULT"), true);
		_parent = parent;
		_root = new CvtJPanel();
		_buttonOK = new JButton("OK");
		

		// Runs last in the constructor because doCreate() adds into _root and wires _buttonOK,
		// which must already exist.
		init();
	}

	/////////////////////////////////////////////////////////////////////
	public void actionPerformed(ActionEvent e) {
		if (e==null) return;
		
		if ("OK".equals(e.getActionCommand())) {
			// Hiding the modal dialog returns control to whoever called setVisible(true).
			this.setVisible(false);
		} 
	}

	/////////////////////////////////////////////////////////////////////
   protected void init() {
		setResizable(false);
		
		// create & add display
		doCreate();
		getContentPane().add(_root);
		
		// fit to contents
		pack();
				
		// center dialog on the parent frame
		Dimension dimension = getSize();
		Dimension parentDimension = _parent.getSize();
		Point parentLocation = _parent.getLocation();
		// Offsets the parent's top-left corner by half the size difference on each axis. A parent
		// at (100, 50) sized 1000x800 with a 500x600 dialog gives x = 100 + 500 - 250 = 350 and y
		// = 50 + 400 - 300 = 150. This must follow pack(), since getSize() is only meaningful once
		// the dialog has been laid out.
		setLocation(new Point(parentLocation.x + parentDimension.width / 2 - dimension.width / 2,
				parentLocation.y + parentDimension.height / 2 - dimension.height / 2));
	}

   
   
	/////////////////////////////////////////////////////////////////////
	protected boolean addImagePrincipale() {
		// splash
        URL elfIcon = null;
        // The resource name ends in "Fr" only for the French language constant; every other
        // language gets the "Eng" image.
        String res = "SplashBase" + (Appl.getAppl().getLanguage()==Appl.FRENCH_LANGAGE ? "Fr" : "Eng");
        elfIcon = ResIcon.getURLIcon( res );
        		
		// The image is scaled to 500 pixels wide, the same width getPreferredSize() forces on the
		// dialog.
		ImageIcon imElf = new ImageIcon(IconUtils.getImageRes(elfIcon, 500, 332));
        JLabel imLabel = new JLabel(imElf);
        // Row 0 of the root grid, above the text panel (row 1) and the button (row 2).
        _root.add(imLabel, new GBC(0, 0).setWeight(100, 100).setFill(GBC.BOTH).setAnchor(GBC.NORTH));

        return true;
	}

	
	@Override
	public Dimension getPreferredSize() {
		Dimension s = super.getPreferredSize();
		// Keeps the layout's height but pins the width at 500, so long label text cannot widen the
		// dialog past the splash image.
		return new Dimension(500, s.height);
	}
	

	/**
	 * to be overidden to create controls
	 */
	public void doCreate(){
		// add image
		addImagePrincipale();

		// add message info
		addMessage();
		
		// add buttons
		addButtons();

	}
	

	/**
	 * @return the version of GRIF
	 */
	public static String getVersion() {
		StringBuilder vers = new StringBuilder();
		vers.append(ResCvt.getString("GLOBAL_VERSION"));
		vers.append(" ");
		vers.append("2025.10");
		vers.append(" (");
		vers.append("17.10.0.0");
		vers.append(")");
		
		CvtHasp.GRIFVersion version = CvtHasp.getVersion();
		// A marker is appended only when the licence check reports the TOTAL version.
		if (version == CvtHasp.GRIFVersion.TOTAL) {
			vers.append(" [TotalEnergies]");
		}

		return vers.toString();
	}

	/**
	 * @return the licence Info
	 */
	public static String getLicence() {
		StringBuilder licence = new StringBuilder();
		licence.append("<html>");
		CvtHasp.GRIFVersion version = CvtHasp.getVersion();
		// There are three branches. STANDARD shows serial, year and licence details. TOTAL adds no
		// licence text. Any other version adds text only when it is time-dependent.
		if (version == CvtHasp.GRIFVersion.STANDARD) {
			CvtHasp hasp = CvtHasp.getInstance();
			licence.append("License number : ");
			licence.append(hasp.getLicenseSerial());
			licence.append("<br />");
			licence.append("License version : ");
			licence.append(hasp.getLicenseYear());
			licence.append(" - ");
			licence.append(hasp.toStringLicenceInfos());
		} else if (version != CvtHasp.GRIFVersion.TOTAL) {
			if (version.isTimeDependant()) {
				Calendar dateLimit = CvtHasp.getTimeLimit();
				if (dateLimit != null) {
					licence.append("License time : ");								
					// Calendar.MONTH counts from zero, hence the +1 to print a day/month/year
					// date.
					licence.append(dateLimit.get(Calendar.DAY_OF_MONTH) + "/" + (dateLimit.get(Calendar.MONTH) + 1) + "/" + dateLimit.get(Calendar.YEAR));
				}
				if (!licence.isEmpty()) licence.append(" ");	
				String company = CvtHasp.getTempCompany();
				// A missing, empty or purely numeric company name is shown as non-commercial use.
				// Anything else is shown as that company's use.
				if (company==null||company.isEmpty()|| CvtFloat.NUMBER_PATTERN.matcher(company).matches()) {
					licence.append("[Non commercial use only]");
				} else {
					licence.append("[");
					licence.append(company);
					licence.append(" use only]");
				}
			}
		}
		// String.valueOf turns a missing property into "null", which parseBoolean reads as false,
		// so tablet mode is off unless the property is "true".
		boolean tabletMode = Boolean.parseBoolean(String.valueOf(GRIFSetup.getInstance().getProperties().get("Options.TabletMode"))); 
		if (tabletMode) {
			licence.append("<br />");
			licence.append(ResCvt.getString("DLG_ABOUT_TOUCHPAD"));
		}
		licence.append("</html>");
		
		return licence.toString();
	}
	
	/**
	 * Add textual infos
	 */
	protected void addMessage() {
		JLabel lblDesc = new JLabel(ResCvt.getString("DLG_ABOUT_GRIF_DESC"));

		JLabel lblVersion = new JLabel(getVersion());

		Appl appl = Appl.getAppl();
		// Both flags stay false when there is no current application, so no engine label is built.
		boolean boolModule = appl!=null && QuabeVan_2.isBooleanModule(appl.getID());
		boolean simModule = appl!=null && QuabeVan_2.isSimulationModule(appl.getID());
		JLabel lblGenerated = new JLabel(ResCvt.getString("DLG_ABOUT_GENERATED_VERSION_DATE"));
		String licence = getLicence();
		JLabel lblLicence = new JLabel(licence);
		JLabel lblJVMVersion = new JLabel(ResCvt.msgFormat("DLG_ABOUT_JVM_MAX_SIZE_MF",MemoryUtils.getJvmMaxGoMemory()));
		JLabel lblEngineVersion = null;
		if (boolModule) {
			lblEngineVersion = new JLabel();
			StringBuilder sb = new StringBuilder("<html>");
			sb.append(ResCvt.msgFormat("DLG_ABOUT_ALBIZIA_VERSION_MF", AlbiziaEngineManager.getVersion()));
			sb.append("<br/>");
			sb.append(ResCvt.msgFormat("DLG_ABOUT_ALBIZIA_MAX_SIZE_MF",MemoryUtils.getAlbiziaMaxGoMemory()));
			sb.append("</html>");
			lblEngineVersion.setText(sb.toString());
		}
        // If both module checks are true, this label replaces the one built above. Only one engine
        // line is ever shown.
        if (simModule) {
        	lblEngineVersion = new JLabel(ResCvt.msgFormat("DLG_ABOUT_MOCA_VERSION_MF",MocaEngineManager.getVersion()));
        }
        
        Collection<GRIFPlugin> plugins = PluginManager.getInstance().getLoadedPlugins();
		StringBuilder pluginsStr = new StringBuilder();
		pluginsStr.append("<html>Plugins :");
		Iterator<GRIFPlugin> it = plugins.iterator();
		int count = 0;
		// Plugins are joined as " name (version)" separated by commas, with a line break after
		// every second one. Three plugins give " A (1), B (2),<br> C (3)".
		while (it.hasNext()) {
			GRIFPlugin plugin = it.next();
			pluginsStr.append(" ");
			pluginsStr.append(plugin.getPluginName());
			pluginsStr.append(" (");
			pluginsStr.append(plugin.getPluginVersion());
			pluginsStr.append(")");
			if (it.hasNext()) {
				pluginsStr.append(",");
			}
			count++;
			if (count==2) {
				pluginsStr.append("<br>");
				count = 0;
			}
		}
		if (!plugins.isEmpty()) {
			// With an even count the loop ends on "<br>", which is cut here so no blank line sits
			// before the closing tag. Two plugins end " A (1), B (2)" after trimming.
			int charNbrToRemove = pluginsStr.toString().endsWith("<br>") ? "<br>".length() : 0;
			pluginsStr.setLength(pluginsStr.length()-charNbrToRemove);
		}
		pluginsStr.append("</html>");
        JLabel lblPlugs = new JLabel(pluginsStr.toString());

		// Rows are numbered with y++, so when there is no engine label the plugin row simply moves
		// up one.
		int y = 0;
		JPanel descPanel = new CvtJPanel();
		descPanel.add(lblDesc, new GBC(0, y++).setWeight(100, 0).setAnchor(GBC.WEST).setFill(GBC.HORIZONTAL)
					.setInsets(10, 5, 10, 5));
		descPanel.add(lblVersion, new GBC(0, y++).setWeight(100, 0).setAnchor(GBC.WEST).setFill(GBC.HORIZONTAL)
				.setInsets(0, 5, 2, 5));
		descPanel.add(lblGenerated, new GBC(0, y++).setWeight(100, 0).setAnchor(GBC.WEST).setFill(GBC.HORIZONTAL)
				.setInsets(0, 5, 0, 5));
		descPanel.add(lblLicence, new GBC(0, y++).setWeight(100, 0).setAnchor(GBC.WEST).setFill(GBC.HORIZONTAL)
				.setInsets(0, 5, 0, 5));
		descPanel.add(lblJVMVersion, new GBC(0, y++).setWeight(100, 0).setAnchor(GBC.WEST).setFill(GBC.HORIZONTAL)
				.setInsets(0, 5, 0, 5));
		if (lblEngineVersion != null) {
			descPanel.add(lblEngineVersion, new GBC(0, y++).setWeight(100, 0).setAnchor(GBC.WEST).setFill(GBC.HORIZONTAL)
				.setInsets(10, 5, 0, 5));
		}
		descPanel.add(lblPlugs, new GBC(0, y++).setWeight(100, 0).setAnchor(GBC.WEST).setFill(GBC.HORIZONTAL)
				.setInsets(10, 5, 5, 5));

		// Row 1 of the root grid, between the image and the button.
		_root.add(descPanel,
				new GBC(0, 1).setWeight(100, 100).setAnchor(GBC.WEST)
						.setFill(GBC.BOTH).setInsets(
								20));
	}

	
	/////////////////////////////////////////////////////////////////////
	protected boolean addButtons() {
		JPanel buttonOK = new JPanel();
		buttonOK.setBorder(BorderFactory.createEmptyBorder(0, 10, 0, 10));
		buttonOK.setLayout(new GridLayout(1, 1));
		buttonOK.add(_buttonOK);
		// This command string is the one actionPerformed checks for.
		_buttonOK.setActionCommand("OK");
		_buttonOK.addActionListener(this);		
		
		_root.add(buttonOK,
                    new GBC(0, 2).setWeight(0, 0).setAnchor(GBC.SOUTH).setFill(GBC.NONE).setInsets(5));
		
		return true;
	}

}
