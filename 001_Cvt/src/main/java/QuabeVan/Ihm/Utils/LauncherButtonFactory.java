/*
 * Builds the launcher's Swing controls as static helpers: grids of module toggle buttons, grids of
 * recently opened files with an optional open button, side menu buttons, and the settings popup
 * menu. The grid builders clear the parent panel and place components by column and row with
 * GridBag constraints. They fill empty cells with blank panels in the parent's colour so the
 * layout keeps its shape. Both grids send each button through createModuleButton, which looks up
 * the module icon and attaches the caller's listener. The option and tablet entries of the popup
 * read GRIFSetup properties when built, then write and save them on click.
 */
package QuabeVan.Ihm.Utils;

import Cvt.Launcher.GRIFFileExtension;
import Cvt.Launcher.QuabeVan_2;
import Cvt.Launcher.GRIFLicenceConfigPanelAction;
import Cvt.Launcher.GRIFNetworkConfigPanelAction;
import Cvt.Launcher.GRIFSetup;
import Cvt.Res.ResCvt;

import QuabeVan.Data.LauncherRecentFiles;
import QuabeVan.QuabeVanAppl;
import QuabeVan.Res.ResIconLauncher;
import QuabeVan.Res.ResLauncher;
import QuabeVan.Utils.QuabeVanUtils;
import QuabeVan.Utils.Memory.LauncherMemoryUtils;

import Sentinel.CvtHasp;

import Util.Appl.Application;
import Util.CvtDesktop;
import Util.EnumWithDesc;
import Util.IconUtils;
import Util.Logging.Loggeur;
import Util.Swing.CvtOptionPane;
import Util.Swing.GBC;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.io.File;
import java.io.IOException;
import java.util.Arrays;
import java.util.EventListener;
import java.util.Iterator;
import java.util.List;
import java.util.Properties;
import java.util.Set;
import java.util.concurrent.TimeUnit;
import java.util.function.Function;
import java.util.logging.Level;

import javax.swing.AbstractAction;
import javax.swing.AbstractButton;
import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JFileChooser;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JToggleButton;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.filechooser.FileFilter;

/**
 * Declared abstract with only static members, so it is used through its static methods alone.
 */
public abstract class LauncherButtonFactory
{
	/**
	 * Used to fill the panel parent with buttons vertically sorted by groups for all modules in the mode mode.
	 *
	 * @param parent    Parent panel that will be fill.
	 * @param mode	Package.
	 * @param action    Action of buttons generator
	 */
	public static void fillPanelWithModuleBtns(JPanel parent, final QuabeVanUtils.GRIFPackage mode,
	                                           Function<QuabeVanUtils.GRIFModule, MouseAdapter> action)
	{
    	// Clears the panel first, so calling again rebuilds the grid instead of adding a second
    	// copy.
    	parent.removeAll();
		List<Set<QuabeVanUtils.GRIFModule>> modules;

		// ALL is expanded into its three packages in a fixed order, so each one starts in its own
		// column. Any other package gives a single group.
		if (mode == QuabeVanUtils.GRIFPackage.ALL)
			modules = Arrays.asList(QuabeVanUtils.GRIFPackage.BOOLEAN.getModules(),
                                    QuabeVanUtils.GRIFPackage.SIMULATION.getModules(),
                                    QuabeVanUtils.GRIFPackage.MARKOV.getModules());
		else
			modules = Arrays.asList(mode.getModules());

		GBC gbc;
		int               x     = 0;
		int               y     = 0;
		JToggleButton     btn;
		JPanel            panel;
		Iterator<Set<QuabeVanUtils.GRIFModule>>     iterator = modules.iterator();
		Iterator<QuabeVanUtils.GRIFModule>          iteratorPackage;
		QuabeVanUtils.GRIFModule                    module;
        // One group holds the toggles of every package, so selecting a module button deselects
        // whichever module button was selected before.
        ButtonGroup       grp      = new ButtonGroup();

		while (iterator.hasNext())
		{
			Set<QuabeVanUtils.GRIFModule> modulesPackage = iterator.next();
			iteratorPackage = modulesPackage.iterator();
			// Each package fills whole columns of 4 rows, padded with empty panels
			while (true)
			{
				// Example with a package of 5 modules: modules 1 to 4 fill column 0, module 5
				// takes column 1 row 0, and rows 1 to 3 get padding panels. The next package
				// starts at column 2. An empty package yields one column of four padding panels.
				if (iteratorPackage.hasNext())
				{
					module = iteratorPackage.next();
					btn = createModuleButton(parent, module, module.getDesc(), module.getDesc(),
                                             action.apply(module), x, y);
					// A module without a button skips the row increment below, so the next module
					// takes the same cell.
					if (btn == null)
						continue;
					grp.add(btn);
				}
				else
				{
					// The padding panel copies the parent's background so the blank cell is not
					// visible.
					panel = new JPanel();
					panel.setBackground(parent.getBackground());
					gbc = new GBC(x, y);
					parent.add(panel, gbc.setFill(GridBagConstraints.HORIZONTAL).setAnchor(GridBagConstraints.WEST).setWeight(100,0));
				}

				// On reaching row 4 the column always advances. The loop only ends when the column
				// is full and the package has no modules left, so a package of exactly 4 modules
				// gets no padding column.
				if (++y == 4)
				{
					if (!iteratorPackage.hasNext())
					{
						y = 0;
						x++;
						break;
					}
					y = 0;
					x++;
				}
			}
		}
	}

	/**
	 * Used to create a button with action listener for <code>grfEnum</code>.
	 *
	 * @param parent    Parent panel.
	 * @param GrfEnum Module, or a file type whose module is looked up from <code>text</code>.
	 * @param text          Text in the button.
	 * @param tooltip       Tooltip.
	 * @param action        Action listener for the button. Could be a {@link ActionListener} or a {@link MouseListener}.
	 * @param x             x of the button in the panel.
	 * @param y             y of the button in the panel.
	 * @return the button created, or <code>null</code> if no module is found.
	 */
	protected static JToggleButton createModuleButton(JPanel parent, QuabeVanUtils.QuabeVanEnum GrfEnum,
                                                      String text, String tooltip, EventListener action, int x, int y)
	{
	    QuabeVanUtils.GRIFModule module;
	    JToggleButton btn;
	    // A non-module enum, such as a file type, gets its module looked up from the button text
	    // instead, so a file name that matches no module returns null and adds nothing.
	    if (GrfEnum instanceof QuabeVanUtils.GRIFModule)
	        module = (QuabeVanUtils.GRIFModule) GrfEnum;
	    else
	        module = QuabeVanUtils.GRIFModule.getGRIFModule(text);
	    if (module == null)
	        return null;

        ImageIcon resizedIcon = new ImageIcon(IconUtils.getImageRes(module.getImageURL(), 40));

        // Long labels are cut to 20 characters plus "...". For example a 25-character file name
        // shows its first 20 characters followed by "...". The tooltip keeps the full text.
        if (text.length() > 20)
            text = text.substring(0, 20) + "...";

        btn = new JToggleButton(text, resizedIcon);
        btn.setFocusPainted(false);
        btn.setToolTipText(tooltip);
        btn.setBackground(parent.getBackground());
        btn.setHorizontalAlignment(SwingConstants.LEFT);
        // Keeps the look-and-feel's font size but forces plain SansSerif so every launcher button
        // matches.
        btn.setFont(new Font("SansSerif", Font.PLAIN, btn.getFont().getSize()));
        btn.setForeground(Color.BLACK);
        btn.setBorder(null);
        // Accepts either listener type. Any other EventListener leaves the button with no listener
        // at all.
        if (action instanceof ActionListener)
            btn.addActionListener((ActionListener) action);
        else if (action instanceof MouseListener)
            btn.addMouseListener((MouseListener) action);

		// Cells stretch horizontally with equal weight, left-aligned, with 5 pixel insets around
		// the button.
		GBC gbc = new GBC(x, y);
        parent.add(btn, gbc.setFill(GridBagConstraints.HORIZONTAL).setAnchor(GridBagConstraints.WEST).setWeight
                (100,0).setInsets(5));

		return btn;
	}

	/**
	 * Used to generate buttons for the <code>xMax</code>x<code>yMax</code> last files used for the type
	 * <code>eFileType</code>, and add them to the panel <code>parent</code>. The <code>actionCreationFunc</code> is
     * used to provide custom action at each file button.
	 * @param parent Panel to print the buttons.
	 * @param eFileType Type of the file.
	 * @param actionCreationFunc Function that creates action for each file button.
	 * @param xMax Number of columns.
	 * @param yMax Number of lines.
	 * @param withOpenButton Print first button that open a dialog to choose a file.
	 */
	public static void fillPanelWithRecentlyOpenFiles(JPanel parent, QuabeVanUtils.QuabeVanEnum eFileType,
                                                      Function<File, EventListener> actionCreationFunc, int xMax,
                                                      int yMax, boolean withOpenButton)
	{
		LauncherRecentFiles filesMng = QuabeVanAppl.getRecentFilesManager();
		// The list may be null or empty. Both cases are handled just below, after the open button
		// has been placed.
		List<File> files = filesMng.getRecentFiles(eFileType);
		parent.removeAll();
		JPanel panel;
		GBC    gbc;
		int    x         = 0;
		int    y         = 0;
		// The open button takes row 0 of column 0, so that column holds one file fewer than the
		// others.
		if (withOpenButton)
		{
			JButton openButton = createOpenButton(parent);
			openButton.setHorizontalAlignment(SwingConstants.LEFT);
			openButton.setFocusPainted(false);
			gbc = new GBC(x, y++);
			parent.add(openButton, gbc.setFill(GridBagConstraints.HORIZONTAL).setAnchor(GridBagConstraints
					.WEST).setWeight(100,0).setInsets(5));
		}

		// Without files the grid loop and the bottom filler are skipped, but the panel is still
		// refreshed so the cleared content disappears.
		if (files == null || files.isEmpty())
		{
			parent.revalidate();
			parent.repaint();
			return;
		}

        // Walks the grid column by column until x reaches xMax. Cells beyond the end of the list
        // become padding panels. Example with xMax 2, yMax 3 and the open button: files 0 and 1 go
        // in column 0 rows 1 and 2, and files 2 to 4 fill column 1, so 5 files show.
        int i = 0;
        ButtonGroup grp = new ButtonGroup();
		do
		{
			// i only advances while files remain, so once the list is exhausted every remaining
			// cell gets padding.
			File file = files.size() > i ? files.get(i++) : null;
			// Files that no longer exist on disk, or that are directories, are shown as blank
			// cells rather than buttons.
			if (file != null && file.exists() && file.isFile())
			{
				String tooltipFile = QuabeVanUtils.getFileInfo(file);
				grp.add(createModuleButton(parent, eFileType, file.getName(), tooltipFile, actionCreationFunc
						.apply(file), x, y++));
			}
			else
			{
				panel = new JPanel();
				panel.setBackground(parent.getBackground());
				gbc = new GBC(x,y++);
				parent.add(panel, gbc.setFill(GridBagConstraints.HORIZONTAL).setWeight(100,0).setInsets(0).setAnchor(GridBagConstraints.CENTER));
			}

			// Wraps to the top of the next column after yMax rows. The loop stops only when x
			// equals xMax exactly.
			if (y == yMax)
			{
				y = 0;
				x++;
			}

		} while (x != xMax);

		// A filler in row yMax spans every column and takes all vertical weight, which pushes the
		// buttons to the top of the panel.
		panel = new JPanel();
		panel.setBackground(parent.getBackground());
		gbc = new GBC(0,yMax,xMax,1);
		parent.add(panel, gbc.setFill(GridBagConstraints.BOTH).setWeight(100, 100).setAnchor(GridBagConstraints.CENTER));
		parent.revalidate();
		parent.repaint();
	}

	/**
	 * Used to create a menu button in the panel for each rows.
	 * @param parent Panel to paint the button.
	 * @param text Text of the button.
	 * @param grp Button group.
	 * @param y Y on the panel.
	 * @param act Action listener for the button.
	 * @param isToggleButton {@code true} if the button must be a toggle button.
	 * @return the button created.
	 */
	public static AbstractButton createMenuButton(JPanel parent, String text, ButtonGroup grp, int y,
                                                  ActionListener act, boolean isToggleButton)
	{
		AbstractButton btn;

		// The caller chooses between a toggle and a plain button, but both get the same styling
		// below.
		btn = isToggleButton ? new JToggleButton(text) : new JButton(text);
		btn.setFocusPainted(false);
		int margin;
        int height;
		// A group marks a main menu entry, drawn in 18-point type and 30 pixels high. Without a
		// group the entry is 14-point and 20 pixels high. Both get a 5 pixel top margin.
		if (grp != null)
		{
			grp.add(btn);
			btn.setFont(new Font("SansSerif", Font.PLAIN, 18));
			margin = 5;
            height = 30;
		}
		else
		{
			btn.setFont(new Font("SansSerif", Font.PLAIN, 14));
			margin = 5;
            height = 20;
		}
		btn.setBorder(null);

		btn.setBackground(parent.getBackground());
		btn.setForeground(Color.BLACK);
		btn.addActionListener(act);
        btn.setPreferredSize(new Dimension(-1, height));

		// Every menu button goes in column 0 at the given row, with vertical weight 10 so the rows
		// share extra height.
		parent.add(btn, new GridBagConstraints(0, y, 1, 1, 0, 10, GridBagConstraints.WEST,
                GridBagConstraints.HORIZONTAL, new Insets(margin, 0, 0, 0), 0,0));

        return btn;
    }
    public static JPopupMenu createLicencePopUp(QuabeVanAppl appl)
    {
        JPopupMenu popupMenu;

        popupMenu = new JPopupMenu(null);

        // forServer false gives the licence submenu without the fingerprint item. The entries
        // appear in the order they are added here.
        popupMenu.add(createLicenceMenu(false));
        // Licence Server
        popupMenu.add(createLicenceMenu(true));
        // Change Licence
        popupMenu.add(createLicenceConfig());
        // Network
        popupMenu.add(createConfigNetworkMenu(appl));
        // Memory
        popupMenu.add(createMemoryMenu(appl));
        //Mail
        popupMenu.add(createMailMenu());
        //Web Browser
        popupMenu.add(createBrowserMenu());
        //mode tablette
        popupMenu.add(createTabletMenu());

        return popupMenu;
    }
	private static JMenu createMailMenu() {
		return createOptsMenu("Options.Mail","MENU_HELP_CONF_MAIL","MENU_HELP_CONF_MAIL_TOOLTIP",CvtDesktop.MailClient.values());	
	}
	private static JMenu createBrowserMenu() {
		return createOptsMenu("Options.WebBrowser","MENU_HELP_CONF_BROWSER","MENU_HELP_CONF_BROWSER_TOOLTIP",CvtDesktop.WebBrowser.getBrowsers());	
	}
	
	private static JMenu createOptsMenu(String option,String txt, String tooltip, EnumWithDesc[] values)
	{
	    GRIFSetup setup=GRIFSetup.getInstance();
	    Properties propsSetUpIni=setup.getProperties();
	    // Read once when the menu is built, so this value only decides which item starts checked.
	    String currentValue=(String)propsSetUpIni.get(option);
	    JMenu menu = new JMenu(ResLauncher.getString(txt));
        menu.setToolTipText(ResLauncher.getString(tooltip));
        // Adds one checkbox per value. The labels come from getDesc, and the enum name is what
        // gets stored.
        for (final EnumWithDesc enumDesc:values){
            JCheckBoxMenuItem menuItem=new JCheckBoxMenuItem(enumDesc.getDesc());
            menu.add(menuItem);
            // On click the choice is written under the option key and saved at once. If saving
            // fails the error is logged and shown, but the in-memory property keeps the new value.
            menuItem.addActionListener(e -> {
                propsSetUpIni.setProperty(option, enumDesc.name());
                menuItem.setSelected(true);
                try 
                {
                    setup.saveProperties();
                } 
                catch (IOException e1) 
                {
                  Loggeur.log(e1);
                  CvtOptionPane.showErrorDialog(null,e1.getMessage());
                }
            });
            // The item whose enum name equals the stored value starts checked. If the key is
            // missing, no item is checked.
            if(enumDesc.name().equals(currentValue)){
                menuItem.setSelected(true);
            }
        }
        return menu;
	}
	private static JMenuItem createLicenceConfig(){
        JMenuItem licenceConfig = new JMenuItem(ResLauncher.getString("MENU_HELP_LICENSE_CONF"));
        licenceConfig.setToolTipText(ResLauncher.getString("MENU_HELP_LICENSE_CONF_TOOLTIP"));
        // Delegates to changeConfigRestart with the running application.
        licenceConfig.addActionListener(e -> GRIFLicenceConfigPanelAction.changeConfigRestart(QuabeVanAppl.getApplication()));
        return licenceConfig;
    }

    private static JMenuItem createTabletMenu(){
        GRIFSetup setup=GRIFSetup.getInstance();
        Properties propsSetUpIni=setup.getProperties();
        // A missing key becomes the string "null", which parses to false, so tablet mode is off by
        // default.
        boolean tabletMode = Boolean.parseBoolean(String.valueOf(propsSetUpIni.get("Options.TabletMode")));
        JCheckBoxMenuItem menuItem = new JCheckBoxMenuItem(ResLauncher.getString("MENU_HELP_TABLET_MODE"));
        menuItem.setSelected(tabletMode);
        menuItem.addActionListener(e -> {
            // A JCheckBoxMenuItem flips its own selection before its action listeners run, so
            // isSelected already gives the new state to store.
            propsSetUpIni.setProperty("Options.TabletMode", Boolean.toString(menuItem.isSelected()));
            try 
            {
                setup.saveProperties();
            } 
            catch (IOException e1) 
            {
              Loggeur.log(e1);
              CvtOptionPane.showErrorDialog(null,e1.getMessage());
            }
        });
        return menuItem;
    }
	
	 /**
     * Returns the number of click required to activate an action
     * used for detect tablet mode
     * @param e The event (MouseEvent).
     * @param selectionNeeded check if the button must be selected
     */
   public static int getRequiredClick(MouseEvent e,boolean selectionNeeded){
       boolean isTabletMode = Boolean.parseBoolean(GRIFSetup.getInstance().getProperties().getProperty("Options.TabletMode"));
       // Returns 2 (double-click) unless tablet mode is on. In tablet mode it returns 1, except
       // when selectionNeeded is true and the source button is not selected, which still needs 2.
       // The source is cast to AbstractButton only in that last check. A missing property counts
       // as tablet mode off.
       if(!isTabletMode || selectionNeeded && !((AbstractButton)e.getSource()).isSelected() ){
           return 2;
       } 
       return 1;
   }
    private static JMenu createLicenceMenu(boolean forServer)
    {
        JMenu menu;
        JMenuItem menuItem;

        String ress;
        // The submenu and each item read their tooltip from the same resource key with "_TOOLTIP"
        // appended.
        ress = forServer ? "MENU_HELP_LICENSE_SL" : "MENU_HELP_LICENSE_HL";
        menu = new JMenu(ResLauncher.getString(ress));
        menu.setToolTipText(ResLauncher.getString(ress + "_TOOLTIP"));

        // Only the server variant gets the fingerprint item, placed before the generate and apply
        // items.
        if (forServer)
        {
            ress = "MENU_HELP_LICENSE_FINGERPRINT";
            menuItem = new JMenuItem(ResLauncher.getString(ress));
            menuItem.setToolTipText(ResLauncher.getString(ress + "_TOOLTIP"));
            menuItem.addActionListener(e -> CvtHasp.generateUpdateInformation(null, false));
            menu.add(menuItem);
        }
        ress = "MENU_HELP_LICENSE_GENERATE";
        menuItem = new JMenuItem(ResLauncher.getString(ress));
        menuItem.setToolTipText(ResLauncher.getString(ress + "_TOOLTIP"));
        // Errors from generating the update information are caught and reported in a dialog over
        // the current modal window, then printed.
        menuItem.addActionListener(e -> {
            Application appl = Application.getApplication();
            try
            {
                CvtHasp.generateUpdateInformation(null, true);
            }
            catch (Exception error)
            {
                CvtOptionPane.showMessageDialog(appl.getCurrentModal(), ResLauncher.getString("LICENCE_ERROR"),
                        ResLauncher.getString("LICENCE_ERROR_TITLE"), JOptionPane.ERROR_MESSAGE);
                error.printStackTrace();
            }
        });
        menu.add(menuItem);

        ress = "MENU_HELP_LICENSE_APPLY";
        menuItem = new JMenuItem(ResLauncher.getString(ress));
        menuItem.setToolTipText(ResLauncher.getString(ress + "_TOOLTIP"));
        // Same error handling as generate, but applies the key update through CvtHasp.updateKey.
        menuItem.addActionListener(e -> {
            Application appl = Application.getApplication();
            try
            {
                CvtHasp.updateKey(appl);
            }
            catch (Exception error)
            {
                CvtOptionPane.showMessageDialog(appl.getCurrentModal(), ResLauncher.getString("LICENCE_ERROR"),
                        ResLauncher.getString("LICENCE_ERROR_TITLE"), JOptionPane.ERROR_MESSAGE);
                error.printStackTrace();
            }
        });
        menu.add(menuItem);
        return menu;
    }

    private static JMenuItem createMemoryMenu(QuabeVanAppl appl)
    {
        JMenuItem item = new JMenuItem();
        // The action's name becomes the item text, and a click opens the memory manager for the
        // given application.
        item.setAction(new AbstractAction(ResLauncher.getString("MEMORYPANEL_ACTION_TITLE"))
        {
            @Override
            public void actionPerformed(ActionEvent e)
            {
                LauncherMemoryUtils.showMemoryMng(appl);
            }
        });

        return item;
    }

    private static JMenuItem createConfigNetworkMenu(QuabeVanAppl appl)
    {
        JMenuItem item = new JMenuItem();
        // Its label comes from ResCvt rather than ResLauncher, and a click opens the network
        // configuration.
        item.setAction(new AbstractAction(ResCvt.getString("MENU_HELP_NET_CONF"))
        {
            @Override
            public void actionPerformed(ActionEvent e)
            {
                GRIFNetworkConfigPanelAction.configure();
            }
        });

        return item;
    }

    /**
	 * Used to create the "Open from" button.
	 * @param parent Parent panel of the button.
	 * @return the button created.
	 */
	private static JButton createOpenButton(JPanel parent)
	{
        ImageIcon resizedIcon = new ImageIcon(IconUtils.getImageRes(ResIconLauncher.getInstance().getURLIcon("FOLDER"), 40, 40));
		JButton openFromBtn = new JButton(ResLauncher.getString("OPEN_FROM"), resizedIcon);

		openFromBtn.setFont(new Font("SansSerif", Font.PLAIN, openFromBtn.getFont().getSize()));
		openFromBtn.setBackground(parent.getBackground());
		openFromBtn.setHorizontalAlignment(SwingConstants.LEFT);
		openFromBtn.setBorder(null);
		openFromBtn.setForeground(Color.BLACK);
		// The chooser dialog opens over the window that contains the parent panel.
		openFromBtn.addActionListener(e -> LauncherButtonFactory.openFile(parent));
		return openFromBtn;
	}

	/**
	 * Opens a file.
	 * @param parent Parent panel.
	 */
	private static void openFile(JPanel parent)
	{
        JFileChooser fileChooser = new JFileChooser(CvtDesktop.getUserHome());
		// The filter shows directories and files whose extension maps to a module.
		fileChooser.setFileFilter(new FileFilter()
		{
			@Override
			public String getDescription()
			{
				QuabeVanUtils.GRIFModule GRIFModules[] = QuabeVanUtils.GRIFModule.values();
				StringBuilder sb   = new StringBuilder();
				for (QuabeVanUtils.GRIFModule module : GRIFModules)
				{
					// Lists each module's main extension followed by a semicolon. For example,
					// extensions a and b give ".*a;.*b;".
					sb.append(".*").append(GRIFFileExtension.getMainExtension(module.getTag())).append(';');
				}
				// Drops the trailing semicolon, so ".*a;.*b;" becomes ".*a;.*b".
				sb.setLength(sb.length() - 1);
				return sb.toString();
			}

			@Override
			public boolean accept(File f)
			{
				// Directories must pass the filter, otherwise the user could not browse into them.
				if (f.isDirectory())
                    return true;

				// Only the text after the last dot counts, so "model.v1.abc" is looked up as
				// "abc". Names without a dot are rejected.
				int idx = f.getName().lastIndexOf('.');
				if (idx == -1 || idx >= f.getName().length())
                    return false;


				return GRIFFileExtension.getModuleToUseByExtension(f.getName().substring(idx + 1)) != null;
			}
		});
		fileChooser.setMultiSelectionEnabled(false);
        // A cancelled or closed dialog returns without doing anything.
        if (fileChooser.showOpenDialog(SwingUtilities.getWindowAncestor(parent)) != JFileChooser.APPROVE_OPTION)
            return;
        File file = fileChooser.getSelectedFile();
        if (file == null)
            return;

        try
		{
			QuabeVanAppl appl = (QuabeVanAppl) QuabeVanAppl.getApplication();
			// Passes the file, the current directory and the launcher's language as a "-lang"
			// argument pair.
			QuabeVan_2.openFile(file, new File("."), "-lang", String.valueOf(appl.getLanguage()));
			// Waits one second after the launch call before returning.
			TimeUnit.SECONDS.sleep(1);
		}
		catch (InterruptedException err)
        {
            // Restores the interrupt flag after logging, so code further up the thread can still
            // see the interruption.
            Loggeur.log(Level.SEVERE, err.getMessage());
            Thread.currentThread().interrupt();
		}
		catch (IOException err)
        {
            // A failed launch is logged and shown with the file's absolute path in the message.
            Loggeur.log(Level.SEVERE, err.getMessage());
			JOptionPane.showMessageDialog(SwingUtilities.getWindowAncestor(parent),
											ResLauncher.msgFormat("CANT_OPEN_FILE_MF", file.getAbsolutePath()),
											ResLauncher.getString("CANT_OPEN_FILE_ERROR"),
											JOptionPane.ERROR_MESSAGE);
		}
	}
}
