package Cvt;

import Cvt.Res.ResCvt;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;
import java.util.function.BiConsumer;

import javax.swing.JComponent;
import javax.swing.JMenu;
import javax.swing.JMenuItem;

/**
 * Management of the recent files. Give methods of update on action about recent files.
 * */
public class RecentFiles {
  
  /** Parameter, maximum number of recent files kept. */
  protected static final String RECENT_FILE_MAX = "Recent.File.Max";
  
  /** how many Recent files declared in properties */ 
  protected static final String RECENT_FILE_NBR = "Recent.File.Nbr";
	/** To read/write in properties for properties declared. */
	public static final String RECENT_FILE = "Recent.File.";
	/** Time of access, to read/write properties. */
	public static final String RECENT_FILE_TIME = "Recent.File.Time.";
	// Internal
	/** Maximum number of files a priori. */
	public static final int MAXRAISONNABLE = 16;
	/**
	 * List of recent files. first one is the last accessed.
	 */
	private final List<File> _files = new ArrayList<File>();
	/**
	 * Last access time associated to each file.
	 */
	private final List<Long> _fileAccesTimes = new ArrayList<Long>();
	/**
	 * Whether the recent file items are enabled.
	 */
	boolean _enable = true;
	/**
	 * Menu recent file (or null, if not attached).
	 */
	JMenu _parent = null;
	/**
	 * Items, building items.
	 */
	ArrayList _items;
	/**
	 * application, for selected open...
	 */
	Appl _appl;

	public RecentFiles(final Appl appl) {
		_appl = appl;
	}

	/** Maximum number of recent files. */
	protected int getMax() {
		// The "Recentmax" option must hold a Long, or this cast fails.
		int max = ((Long) _appl.getApplOptions().getProperty("Options",
				"Recentmax")).intValue();
		// A negative or oversized setting falls back to MAXRAISONNABLE, so at most 16 files are
		// kept.
		if (max < 0 || max > MAXRAISONNABLE) {
			max = MAXRAISONNABLE;
		}
		return max;
	}

    /** to read recent file. */
    public void read(Properties prop) {
        read(prop, getMax(), (f,t)-> add(f, t));
    }
    /** Read the recent files, and add them on the menu (using add).
    * @param prop  properties
    * @param max maximum number of file to keep
    * @param adder to add one file. */
   public static void read(final Properties prop, final int max, BiConsumer<File,Long> adder) {
       // A missing or unparsable count uses max; out-of-range values are clamped to
       // MAXRAISONNABLE.
       int size = max;
       try {
           size = Integer.parseInt(prop.getProperty(RECENT_FILE_NBR, String.valueOf(max)));
       }catch (NumberFormatException e) {size = max;}
       if (size < 0 || size > MAXRAISONNABLE) {
           size = MAXRAISONNABLE;
       }
       // Reads from the highest index down to 1; since each add puts its file first, entry 1 ends
       // up first, as write saved it.
       for (int i = size ; i > 0 ; i--) {
           String name = prop.getProperty(RECENT_FILE + i, "");
           // Empty names are skipped, so gaps in the numbering are harmless.
           if (name.length() > 0) {
               long accesTime=0L;
               try {
                   accesTime = Long.parseLong(prop.getProperty(RECENT_FILE_TIME + i, "0"));
                 }catch (NumberFormatException e) {accesTime =0L;}
                adder.accept(new File(name), accesTime);
           }
       } 
    
    }
	public void write(final Properties prop) {
        // Keys are 1-based: file i of the list is saved as Recent.File.(i+1).
        prop.setProperty(RECENT_FILE_NBR, Integer.toString(_files.size()));
	    for (int i = 0; i < _files.size(); ++i) {
			prop.setProperty(RECENT_FILE + (i + 1), _files.get(i).getAbsolutePath());
			prop.setProperty(RECENT_FILE_TIME + (i + 1), String.valueOf(_fileAccesTimes.get(i)));
		}
	}

	/**
	 * now.
	 */
	public void add(final File file) {
		add(file, Long.valueOf(System.currentTimeMillis()));
	}

	/**
	 * add one file whith a time of access.
	 * 
	 * @param file
	 * @param accesTime
	 */
	public void add(final File file, final Long accesTime) {
		// After a removal the loop index still advances, so two adjacent equal entries would leave
		// one; add itself keeps at most one copy.
		for (int i = 0; i < _files.size(); ++i)
			if (get(i).equals(file)) {
				_files.remove(i);
				_fileAccesTimes.remove(i);
			}
		// Both lists are always changed together so a file and its access time share an index.
		_files.add(0, file);
		_fileAccesTimes.add(0, accesTime);
		// Trimming drops the oldest entries from the end.
		while (_files.size() > getMax()) {
			_files.remove(_files.size() - 1);
			_fileAccesTimes.remove(_fileAccesTimes.size() - 1);
		}
		refreshMenu();
	}

	public File get(final int idx) {
		assert (idx >= 0 && idx < _files.size());
		return _files.get(idx);
	}

	/**
	 * Creation and only for the menu de files rec
	 * 
	 * @param parent
	 * @param appl
	 *          application
	 */
	public JComponent attachToMenu(final JMenu parent, final Appl appl) {
		// Only the first item is installed here; refreshMenu adds the others next to it.
		_items = new ArrayList(getMax());
		_appl = appl;
		JMenuItem item = createItem(0);
		_items.add(item);
		_parent = parent;
		_parent.add(item);
		refreshMenu();
		return item;
	}

	/**
	 * The index, not the file, is captured, so the item opens whatever file is at that position
	 * when clicked.
	 */
	class ActionRecentFile implements ActionListener {
		int _idx;

		ActionRecentFile(final int idx) {
			_idx = idx;
		}

		public void actionPerformed(final ActionEvent e) {
			_appl.selectedOpen(get(_idx), "", true);
		}
	}

	public void refreshUI() {
		if (_files.isEmpty()) { // to clean up the menu.
			if (_items != null) {
				JMenuItem item0 = (JMenuItem) _items.get(0);
				item0.setText(ResCvt.getString("MENU_FILE_RECENT"));
			}
		}
	}

	/**
	 * Creates a button with the text idx (of the list, not of the menu) in the action.
	 * create the new menu BUT does not install it on the menu.
	 */
	private JMenuItem createItem(final int idx) {
		JMenuItem item = new JMenuItem(ResCvt.getString("MENU_FILE_RECENT"));
		item.addActionListener(new ActionRecentFile(idx));
		item.setEnabled(false);
		return item;
	}

	/**
	 * the menu contained as much recent files than of what is kept.
	 * **NOTE** keep the first position, modified if necessary. (more simple).
	 */
	private void refreshMenu() {
		// Before attachToMenu there is no menu, and only the lists are updated.
		if (_parent == null) {
			return; // there's nothing menu.
		}
		// Items are created but never discarded, so _items may hold more items than there are
		// files.
		while (_items.size() < _files.size()) {
			_items.add(createItem(_items.size()));
		}
		// refresh the menu
		for (int i = 0; i < _files.size(); ++i) {
			JMenuItem item = (JMenuItem) _items.get(i);
			item.setText(get(i).getAbsolutePath());
			item.setEnabled(_enable);
		}
		// Install the menu, modifiying only what's necessary
		JMenuItem basic = (JMenuItem) _items.get(0); // item who has the "Recent File.."
		int idx = -1; // initial idx to put..
		// All recent items are placed after the first item's current position in the parent menu.
		for (int i = 0; idx == -1 && i < _parent.getMenuComponentCount(); ++i) {
			if (_parent.getMenuComponent(i) == basic) {
				idx = i;
			}
		}
		assert (idx != -1) : "Basic recent file not found";
		int cpt = 0;
		while (cpt < _files.size()) {
			// Items already in place are kept; from the first mismatch on, the rest are inserted
			// in order.
			if (cpt + idx < _parent.getMenuComponentCount()
					&& _parent.getMenuComponent(cpt + idx) == _items.get(cpt)) {
				++cpt;
				continue;
			}
			for (; cpt < _files.size(); ++cpt) {
				_parent.insert((JMenuItem) _items.get(cpt), cpt + idx);
			}
		}
		// Surplus items beyond the file count are taken out of the menu.
		for (; cpt < _items.size(); ++cpt) {
			_parent.remove((JMenuItem) _items.get(cpt));
		}
		// With no files the first item was just removed, so it is put back disabled as the
		// placeholder.
		if (_files.size() == 0) {
			_parent.insert(basic, cpt + idx);
			basic.setEnabled(false);
		}
	}

	/**
	 * actualization of all buttons. **NOTE** update only if necessary.
	 */
	protected void setEnabled(final boolean enable) {
		_enable = enable;
		if (_items == null) {
			return; // nothing to do at first
		}
		// Only items showing a file are switched; the spare items stay disabled.
		for (int i = 0; i < _files.size() && i < _items.size(); ++i) {
			JMenuItem item = (JMenuItem) _items.get(i);
			item.setEnabled(enable);
		}
	}
} // end RecentFiles
