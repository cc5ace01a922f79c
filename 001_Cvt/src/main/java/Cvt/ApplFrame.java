package Cvt;

import Cvt.Res.ResIcon;
import Cvt.Util.Swing.ViewDragScrollListener;
import Cvt.Util.Swing.textComponent.JTextComponentToolTipEvaluator;

import Util.Action.CaptureAction;
import Util.Bean.CvtLong;
import Util.CvtDesktop;
import Util.Logging.Loggeur;
import Util.Swing.CvtCheckBoxIcon;
import Util.Swing.CvtJScrollPane;
import Util.Swing.CvtSplitPane;

import com.formdev.flatlaf.FlatLightLaf;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.GraphicsConfiguration;
import java.awt.Insets;
import java.awt.Point;
import java.awt.event.AdjustmentEvent;
import java.awt.event.AdjustmentListener;
import java.util.HashMap;
import java.util.Map;
import java.util.function.BiConsumer;
import java.util.function.Function;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JScrollBar;
import javax.swing.JSplitPane;
import javax.swing.UIManager;

public class ApplFrame extends JFrame
{
	public final static String VIEW="view";
	public final static String VIEW_SCROLL="viewScroll";
	public final static String GRAPHICAL_TREE="graphTree";
	public final static String LOGICAL_TREE="logTree";
	public final static String SYSTEMS_TREE="sysTree";
	public final static String DATATABLES="dataTables";
	public final static String OPENEDDOCS="openedDocs";
	public final static String ICONCMDTOOLSBAR="iconcmdtoolsbar";
	public final static String ICONNAVIGATIONTOOLSBAR="iconnavigationtoolsbar";
	public final static String NORTHTOOLSBAR="northtoolsbar";
	public final static String GRAPHICALTOOLSBAR="graphicalToolsBar";
	public final static String TEMPLATES="templates";
	public final static String BOOL_TABBEDPANE="boolTabbedPane";
	public final static String WIND_LAYEREDPANE="windLayeredPane";

	public final static String COMPONENT_FULL_SPLIT="FullSplit";
	public final static String COMPONENT_FULL_SPLIT_RIGHT="FullSplitRight";
	public final static String COMPONENT_LEFT_SPLIT="LeftSplit";
	public final static String COMPONENT_LEFT_SPLIT_BOTTOM="LeftSplitBottom";
	public final static String COMPONENT_CENTER_SPLIT="CenterSplit";
	public final static String COMPONENT_RIGHT_SPLIT="RightSplit";

	/**
	 * Contains all available components. This is a superset of the components
	 * present in this JFrame, to allow efficient dynamic allocation of
	 * available components to this frame.
	 */
	private final Map<String,JComponent> _panels=new HashMap<>();
	
	public final Map<Integer,String> _compPosition=new HashMap<>();

	public static final Integer WEST=1;
	public static final Integer LEFT_SPLIT_TOP=2;
	public static final Integer LEFT_SPLIT_MIDDLE=3;
	public static final Integer LEFT_SPLIT_BOTTOM=4;
	public static final Integer CENTER_SPLIT_TOP=5;
	public static final Integer CENTER_SPLIT_BOTTOM=6;
	public static final Integer RIGHT_SPLIT_TOP=7;
	public static final Integer RIGHT_SPLIT_BOTTOM=8;
	public static final Integer EAST=9;
	public static final Integer NORTH=10;
	public static final Integer SOUTH=11;

	public ApplFrame(GraphicsConfiguration gc)
	{
		super(gc);
	}

	public final JComponent getPanel(String key)
	{
		return _panels.get(key);
	}
	
	public final void addAvailablePanel(String key,JComponent panel) {_panels.put(key,panel);}

	public void setComponentPosition(int position,String keyOfPanel) {_compPosition.put(position,keyOfPanel);}

	@Override
	public void setCursor(Cursor cursor)
	{
		super.setCursor(cursor);

		for(JComponent comp:_panels.values())
			comp.setCursor(cursor);
	}

	/**
	 * Constructs the JFrame and its main components.
	 */
	public final void construct()
	{
		setFocusable(true);
		setDefaultCloseOperation(javax.swing.WindowConstants.DO_NOTHING_ON_CLOSE);

		// Index zero becomes LeftSplit and index one, present only when all three left slots are
		// filled, becomes LeftSplitBottom. setComponent(LEFT_SPLIT_BOTTOM) casts LeftSplitBottom, or
		// else LeftSplit, to CvtSplitPane, so it needs at least two left slots filled.
		JComponent[] lefts=createLeft();
		if(lefts!=null&&lefts.length>0)
			addAvailablePanel(COMPONENT_LEFT_SPLIT,lefts[0]);
		if(lefts!=null&&lefts.length>1)
			addAvailablePanel(COMPONENT_LEFT_SPLIT_BOTTOM,lefts[1]);

		JComponent center=createCenter();
		addAvailablePanel(COMPONENT_CENTER_SPLIT,center);
		JComponent right=createRight();
		if(right!=null)
		{
			right.setMinimumSize(new Dimension(45,0));
			addAvailablePanel(COMPONENT_RIGHT_SPLIT,right);
		}

		// The three composite keys are built inside-out: FullSplitRight from center and right,
		// then FullSplit from left and FullSplitRight. With a side missing, the key aliases
		// whichever component exists, so a COMPONENT_* key may resolve to a plain panel rather
		// than a split pane.
		if(center!=null&&right!=null)
		{
			CvtSplitPane fullSplitRight=new CvtSplitPane(CvtSplitPane.HORIZONTAL_SPLIT);
			fullSplitRight.setLeftComponent(getPanel(COMPONENT_CENTER_SPLIT));
			fullSplitRight.setRightComponent(getPanel(COMPONENT_RIGHT_SPLIT));
			fullSplitRight.setOneTouchExpandable(false);
			// A resize weight of 1 gives all extra width to the center, so the right panel keeps
			// its width when the frame grows. The 45 px minimum set above stops the divider from
			// hiding it completely.
			fullSplitRight.setResizeWeight(1);
			fullSplitRight.setContinuousLayout(true);
			addAvailablePanel(COMPONENT_FULL_SPLIT_RIGHT,fullSplitRight);
		}
		else if(center!=null)
			addAvailablePanel(COMPONENT_FULL_SPLIT_RIGHT,center);
		else if(right!=null)
			addAvailablePanel(COMPONENT_FULL_SPLIT_RIGHT,right);

		JComponent left=getPanel(COMPONENT_LEFT_SPLIT);
		JComponent fullSplitRight=getPanel(COMPONENT_FULL_SPLIT_RIGHT);
		if(left!=null&&fullSplitRight!=null)
		{
			CvtSplitPane fullSplit=new CvtSplitPane(CvtSplitPane.HORIZONTAL_SPLIT);
			fullSplit.setLeftComponent(getPanel(COMPONENT_LEFT_SPLIT));
			fullSplit.setRightComponent(fullSplitRight);
			fullSplit.setOneTouchExpandable(true);
			// A weight of 0 keeps the left part at a fixed width while the frame resizes.
			fullSplit.setResizeWeight(0);
			fullSplit.setContinuousLayout(true);
			addAvailablePanel(COMPONENT_FULL_SPLIT,fullSplit);
		}
		else if(left!=null)
			addAvailablePanel(COMPONENT_FULL_SPLIT,left);
		else if(fullSplitRight!=null)
			addAvailablePanel(COMPONENT_FULL_SPLIT,fullSplitRight);

		// Border components go in before the center. Their slots are read from _compPosition, so
		// setComponentPosition calls must all happen before construct().
		relocatePanels();

		JComponent fullSplit=getPanel(COMPONENT_FULL_SPLIT);
		// If no panel was registered for any split slot, fullSplit is null here.
		getContentPane().add("Center",fullSplit);
		revalidate();
		repaint();

		CaptureAction.installCaptureAction(this);
	}

	/**
	 * Creates the Left part of the applFrame. 1 or 2 components
	 *
	 * @return index zero is the top component, and index one is the optional
	 * bottom component. If null is returned no components are defined as the
	 * left part of the applFrame
	 */
	private JComponent[] createLeft()
	{
		// An unmapped position gives a null key. HashMap.get(null) then returns null, so the slot
		// simply counts as empty.
		JComponent top=getPanel(_compPosition.get(LEFT_SPLIT_TOP));
		JComponent mid=getPanel(_compPosition.get(LEFT_SPLIT_MIDDLE));
		JComponent bottom=getPanel(_compPosition.get(LEFT_SPLIT_BOTTOM));
		return createComponent(top,mid,bottom);
	}

	/**
	 * Creates the center part of the applFrame.
	 *
	 * @return the center component, or null if none is defined
	 */
	private JComponent createCenter()
	{
		JComponent top=getPanel(_compPosition.get(CENTER_SPLIT_TOP));
		JComponent bottom=getPanel(_compPosition.get(CENTER_SPLIT_BOTTOM));
		JComponent centerPart=createComponent(top,bottom);

		// Only a two-part center is a split. The divider starts at 450 px, and 75% of any later
		// size change goes to the top part.
		if(centerPart instanceof JSplitPane)
		{
			((JSplitPane)centerPart).setDividerLocation(450);
			((JSplitPane)centerPart).setResizeWeight(.75);
		}

		return centerPart;
	}

	/**
	 * Creates the right part of the applFrame.
	 *
	 * @return the right component, or null if none is defined
	 */
	private JComponent createRight()
	{
		JComponent top=getPanel(_compPosition.get(RIGHT_SPLIT_TOP));
		JComponent bottom=getPanel(_compPosition.get(RIGHT_SPLIT_BOTTOM));
		return createComponent(top,bottom);
	}

	private JComponent createComponent(JComponent top,JComponent bottom)
	{
		// Passing null as mid means the three-slot form never builds the nested split, so index
		// zero is the only element used.
		JComponent[] array=createComponent(top,null,bottom);
		return array==null?null:array[0];
	}

	/**
	 * Combines up to three vertical slots, skipping nulls. With all three, the result holds two
	 * panes: the outer split first, then the nested split holding mid and bottom. With any two, it
	 * holds one split, and with one, that component alone. Returns null only when every slot is
	 * null, which the callers read as "no part".
	 */
	private JComponent[] createComponent(JComponent top,JComponent mid,JComponent bottom)
	{
		if(top!=null&&mid!=null&&bottom!=null)
			return createSplit(top,mid,bottom);
		else if(top!=null&&bottom!=null)
			return new JComponent[] {createSplit(top,bottom)};
		else if(top!=null&&mid!=null)
			return new JComponent[] {createSplit(top,mid)};
		else if(mid!=null&&bottom!=null)
			return new JComponent[] {createSplit(mid,bottom)};
		else if(top!=null)
			return new JComponent[] {top};
		else if(mid!=null)
			return new JComponent[] {mid};
		else if(bottom!=null)
			return new JComponent[] {bottom};
		return null;
	}


	/**
	 * Creates a vertical split pane with 2 non null components. The
	 * returned split pane will install the parameter panels.
	 *
	 * @param top
	 * @param bottom
	 * @return
	 */
	private JComponent createSplit(JComponent top,JComponent bottom)
	{
		CvtSplitPane splitPane=new CvtSplitPane(CvtSplitPane.VERTICAL_SPLIT);

		// We need to remove the comp from it's parent before adding.
		Container parent=top.getParent();

		if(parent!=null)
			parent.remove(top);
		splitPane.add(top);
		Container bottomParent=bottom.getParent();
		if(bottomParent!=null)
			bottomParent.remove(bottom);
		splitPane.add(bottom);
		splitPane.setResizeWeight(1);
		splitPane.setOneTouchExpandable(true);

		return splitPane;
	}

	/**
	 * Creates a Vertical split with 3 parts. The last 2 components are installed in a nested vertical split.
	 * @param top
	 * @param mid
	 * @param bottom
	 * @return
	 */
	private JComponent[] createSplit(JComponent top,JComponent mid,JComponent bottom)
	{
		boolean oneTouchExpandable=true;

		CvtSplitPane splitPaneBottom=new CvtSplitPane(CvtSplitPane.VERTICAL_SPLIT);

		// We need to remove the comp from it's parent before adding.
		Container parent=mid.getParent();

		if(parent!=null)
			parent.remove(mid);
		splitPaneBottom.add(mid);
		Container bottomParent=bottom.getParent();
		if(bottomParent!=null)
			bottomParent.remove(bottom);
		splitPaneBottom.add(bottom);
		splitPaneBottom.setResizeWeight(1);
		splitPaneBottom.setContinuousLayout(true);
		splitPaneBottom.setOneTouchExpandable(oneTouchExpandable);

		CvtSplitPane splitPaneFull=new CvtSplitPane(CvtSplitPane.VERTICAL_SPLIT);

		// We need to remove the comp from it's parent before adding.
		Container fullParent=top.getParent();

		if(fullParent!=null)
			fullParent.remove(top);
		splitPaneFull.add(top);
		// The nested split is added as the bottom of the outer one, so top, mid and bottom stack
		// as three rows with two dividers.
		splitPaneFull.add(splitPaneBottom);
		splitPaneFull.setResizeWeight(1);
		splitPaneFull.setContinuousLayout(true);
		splitPaneFull.setOneTouchExpandable(true);

		// The second element lets callers reach the mid/bottom divider, which is registered as
		// LeftSplitBottom.
		return new JComponent[] {splitPaneFull,splitPaneBottom};
	}

	private void relocatePanels()
	{
		JComponent comp=getPanel(_compPosition.get(WEST));
		if(comp!=null)
		{
			// We need to remove the comp from it's parent before adding.
			Container parent=comp.getParent();
			if(parent!=null)
				parent.remove(comp);
			getContentPane().add("West",comp);
		}
		
		JComponent eastComp=getPanel(_compPosition.get(EAST));

		if(eastComp!=null)
		{
			// We need to remove the comp from it's parent before adding.
			Container parent=eastComp.getParent();
			if(parent!=null)
				parent.remove(eastComp);
			getContentPane().add("East",eastComp);
		}
		JComponent northComp=getPanel(_compPosition.get(NORTH));

		if(northComp!=null)
		{
			// We need to remove the comp from it's parent before adding.
			Container parent=northComp.getParent();
			if(parent!=null)
				parent.remove(northComp);
			getContentPane().add("North",northComp);
		}
		JComponent southComp=getPanel(_compPosition.get(SOUTH));

		if(southComp!=null)
		{
			// We need to remove the comp from it's parent before adding.
			Container parent=southComp.getParent();
			if(parent!=null)
				parent.remove(southComp);
			getContentPane().add("South",southComp);
		}

	}


// ---------------------------------------------------	GESTION DE SCROLL --------------------------------------------------------------------

	public CvtJScrollPane createScrollView(View view)
	{
		CvtJScrollPane scrollableView=new CvtJScrollPane(view);

		final JScrollBar vBar=scrollableView.getVerticalScrollBar();
		final JScrollBar hBar=scrollableView.getHorizontalScrollBar();

		// Permet d'obtenir le defilement progressif des scrollbars
		AdjustmentListener adjust=new AdjustmentListener()
		{
			@Override
			public void adjustmentValueChanged(AdjustmentEvent evt)
			{
				if(evt==null)
					return;
				// Repainting the whole frame on every adjustment refreshes the view as it scrolls.
				repaint();
			}
		};

		ViewDragScrollListener scrollListener=new ViewDragScrollListener(view);
		view.addMouseMotionListener(scrollListener);
		view.addMouseListener(scrollListener);
		view.addHierarchyListener(scrollListener);
		vBar.addAdjustmentListener(adjust);
		hBar.addAdjustmentListener(adjust);

		// Astuce pour eviter les trop gros scroll par cliquage
		vBar.setBlockIncrement(100);
		hBar.setBlockIncrement(100);
		vBar.setUnitIncrement(100);
		hBar.setUnitIncrement(100);

		return scrollableView;
	}

// ---------------------------------------------------	GESTION DE SCROLL	FIN 	---------------------------------------------------

	private final CvtLong _lastLeftSplitBottomLocation=new CvtLong(-1);

	/**
	 * -1 means no bottom divider location has been remembered yet for this split.
	 */
	private final CvtLong _lastCenterSplitBottomLocation=new CvtLong(-1);

	// comp est le composant a ajouter/remplacer en bas de la split pane choisie.
	// Le divider est cache si le composant en bas de la split pane est null
	public void setComponent(int position,JComponent comp)
	{
		CvtSplitPane split;
		CvtLong lastBottomLocation;

		if(position==LEFT_SPLIT_BOTTOM.intValue())
		{
			JComponent leftBottom=getPanel(COMPONENT_LEFT_SPLIT_BOTTOM);
			split=(CvtSplitPane)(leftBottom!=null?leftBottom:getPanel(COMPONENT_LEFT_SPLIT));
			
			lastBottomLocation=_lastLeftSplitBottomLocation;
		}
		else if(position==CENTER_SPLIT_BOTTOM.intValue())
		{
			split=(CvtSplitPane)getPanel(COMPONENT_CENTER_SPLIT);
			lastBottomLocation=_lastCenterSplitBottomLocation;
		}
		else
		{
			// Only the two bottom slots with a stored divider memory are supported. With
			// assertions disabled, any other position is silently ignored.
			assert(false);
			return;
		}

		Component existingComp=split.getBottomComponent();
		if(existingComp==comp)
			return; // Nothing to do

		// Let's retrieve the current divider location (from bottom !)
		int location=split.getDividerLocationFromBottom(false);
		// Remembers the current height unless it is empty and a positive height is already stored.
		// This way, removing the bottom component keeps the last real height for the next add.
		if(lastBottomLocation.Int()<0||location>0)
			lastBottomLocation.setValue(location);


		if(existingComp!=null)
			split.remove(existingComp);

		if(comp!=null)
		{
			split.add(comp);
			// Falls back first to the remembered height, then to half the split. For example, a
			// 600 px high split with no memory gets a 300 px bottom.
			if(location<=0)
				location=lastBottomLocation.Int();
			if(location<=0)
				location=split.getHeight()/2;
			split.setDividerLocationFromBottom(location);
		}

		split.revalidate();
	}

	/**
	 * Convenience method to extract a given property from the CvtSplitPane having
	 * componentKey as its key.
	 *
	 * @param <R> Type of result
	 * @param componentKey Any of the COMPONENT_* defined in this class
	 * @param fun function to be applied to split pane
	 * @return function applied to split pane if split pane found, null if split
	 * pane not found
	 */
	private <R> R getFromSplitPane(String componentKey,Function<CvtSplitPane,R> fun)
	{
		Component comp=getPanel(componentKey);
		if(comp==null)
			return null;
		if(!(comp instanceof CvtSplitPane))
			return null;
		CvtSplitPane split=(CvtSplitPane)comp;
		return fun.apply(split);
	}
	// Returns -1 when the split pane is not found or the key is not handled
	public int getDividerLocation(String componentKey,final boolean last)
	{
		Integer ret=getFromSplitPane(componentKey, split ->{
						if(COMPONENT_FULL_SPLIT.equals(componentKey))
						{
							return split.getDividerLocationFromLeft(last);
						}
						if(COMPONENT_FULL_SPLIT_RIGHT.equals(componentKey))
						{
							return split.getDividerLocationFromRight(last);
						}
						if(COMPONENT_LEFT_SPLIT.equals(componentKey))
						{
							return split.getDividerLocationFromBottom(last);
						}
						if(COMPONENT_LEFT_SPLIT_BOTTOM.equals(componentKey))
						{
							return split.getDividerLocationFromBottom(last);
						}
						// Split panes under other keys map to -1, the same value used for "not
						// found".
						return -1;
				}
		);
		return ret==null?-1:ret;
	}
	/**
	 * Convenience method to set a given property from the CvtSplitPane having
	 * split_component as its key. Does nothing if the split pane is not found.
	 * @param <R> Type of value
	 * @param split_component Any of the COMPONENT_* defined above
	 * @param value value passed to fun
	 * @param fun function to be applied to split pane
	 */
	private <R> void setFromSplitPane(String split_component,R value,BiConsumer<CvtSplitPane,R> fun)
	{
		Component comp=getPanel(split_component);
		if(comp==null)
			return ;
		if(!(comp instanceof CvtSplitPane))
			return ;
		CvtSplitPane split=(CvtSplitPane)comp;
		fun.accept(split,value);
	}

	public void setDividerLocation(String componentKey,final int location)
	{
		setFromSplitPane(componentKey,location, (split,value) ->
				{
					if(COMPONENT_FULL_SPLIT.equals(componentKey))
					{
						split.setDividerLocationFromLeft(location);
					}
					else if(COMPONENT_FULL_SPLIT_RIGHT.equals(componentKey))
					{
						split.setDividerLocationFromRight(location);
					}
					else if(COMPONENT_LEFT_SPLIT.equals(componentKey))
					{
						split.setDividerLocationFromBottom(location);
					}
					else if(COMPONENT_LEFT_SPLIT_BOTTOM.equals(componentKey))
					{
						split.setDividerLocationFromBottom(location);
					}
				}
		);
	}

	public boolean getExpanded(String componentKey)
	{
		Component comp=getPanel(componentKey);
		if(comp==null)
			return false;
		if(!(comp instanceof CvtSplitPane))
			return false;
		CvtSplitPane split=(CvtSplitPane)comp;
		return split.isExpanded();
	}

	public void setExpanded(String componentKey,boolean expandable)
	{
		Component comp=getPanel(componentKey);
		if(comp==null)
			return ;
		if(!(comp instanceof CvtSplitPane))
			return ;
		CvtSplitPane split=(CvtSplitPane)comp;
		split.setExpanded(expandable);
	}

	static private boolean _systemLAF=false;

	static public boolean isSystemLAF()
	{
		return(_systemLAF);
	}

	static public void setSystemLAF(boolean systemLAF)
	{
		_systemLAF=systemLAF;
	}
	static public boolean isFlatLightLaf()
	{
		// Determine ici le sous type du lookAndFeel
		return(UIManager.getLookAndFeel() instanceof FlatLightLaf);
	}

	static public void defineApplTheme()
	{
		try
		{
			if(_systemLAF)
			{
				// Setting the entry to null removes any earlier override, so the system look and
				// feel supplies its own divider size.
				UIManager.put("SplitPane.dividerSize",null);
				UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
				UIManager.put("ComboBoxUI","Util.Swing.combo.ui.WideComboBoxUIMetal");
			}
			else
			{
				FlatLightLaf.setup();
				UIManager.put("TabbedPane.rotateTabRuns",false);
				UIManager.put("ComboBox.padding",new Insets(2,2,2,2)); // Pour limiter la taille
				UIManager.put("ComboBoxUI","Util.Swing.combo.ui.WideComboBoxUIFlat");
			}
		}
		catch(Exception ex)
		{
			// On failure the current look and feel stays in place, and the shared defaults below
			// are still applied.
			Loggeur.log(Loggeur.WARNING,"Failed loading Look And Feel");
		}

		UIManager.put("ToolBar.Button.Height",28);
		UIManager.put("SplitPane.border",BorderFactory.createEmptyBorder());

		// Icone de la checkBox a trois etats
		UIManager.put("TristateCheckBox.icon",CvtCheckBoxIcon.getCheckBoxIcon());
		// Both the class object and the Long are stored as UIManager values, so readers must cast
		// back to those types.
		UIManager.put("ComboBox.timeFactor",new Long(2000));

		UIManager.put("JTextComponentToolTipEvaluator",JTextComponentToolTipEvaluator.class);

		UIManager.put("TextField.inactiveForeground",Color.GRAY);
	}
	
	static public int getIconSize()
	{
		return(ResIcon.getIconSize());
	}
	static public int getIconSizeJava1616()
	{
		// Pas de passage en DPI, car c'est figé par format de l'image par Java
		return 16;
	}
	
	static public int getToolModeSize()
	{
		return(CvtDesktop.getDpiScaledValue(24));
	}

	/**
	 * Factorized code for Window size and location
	 * @param props
	 */
	public void writeProperties(ApplProperties props)
	{
		props.writeBooleanProperty("Appl$Maximised",getExtendedState()==JFrame.MAXIMIZED_BOTH);


		// Pense a memoriser la position et la taille
		Dimension frameSize=getSize();
		props.writeLongProperty("Window.Appl.Width",frameSize.width);
		props.writeLongProperty("Window.Appl.Height",frameSize.height);
		Point frameLocation=getLocation();
		props.writeLongProperty("Window.Appl.X",frameLocation.x);
		props.writeLongProperty("Window.Appl.Y",frameLocation.y);

		// Position des splits. FullSplit est le 1er
		// FullSplitRight est en second
		props.writeLongProperty("Window.Appl.Split.FullSplitRight",
				getDividerLocation(COMPONENT_FULL_SPLIT_RIGHT,false));
		props.writeLongProperty("Window.Appl.Split.Last.FullSplitRight",
				getDividerLocation(COMPONENT_FULL_SPLIT_RIGHT,true));
		props.writeBooleanProperty("Window.Appl.Split.Expandable.FullSplitRight",
				getExpanded(COMPONENT_FULL_SPLIT_RIGHT));
		props.writeLongProperty("Window.Appl.Split.FullSplit",
				getDividerLocation(COMPONENT_FULL_SPLIT,false));
		props.writeLongProperty("Window.Appl.Split.LeftSplit",
				getDividerLocation(COMPONENT_LEFT_SPLIT,false));
		int location=getDividerLocation(COMPONENT_LEFT_SPLIT_BOTTOM,false);
		// -1 means there is no LeftSplitBottom split pane, so the key is not written and the 150
		// px default applies on the next read.
		if(location!=-1)
			props.writeLongProperty("Window.Appl.Split.LeftSplitBottom",
					location);
	}
	/**
	 * Factored properties
	 * @param props
	 */
	public void readProperties(ApplProperties props)
	{
		int width=(int)props.readLongProperty("Window.Appl.Width",1024);
		int height=(int)props.readLongProperty("Window.Appl.Height",768);
		Dimension maxSize=getToolkit().getScreenSize();
		// The size is capped to the screen. For example, a stored 2560x1440 on a 1920x1080 screen
		// gives 1920x1080.
		setSize(Math.min(maxSize.width,width),Math.min(maxSize.height,height));

		int x=(int)props.readLongProperty("Window.Appl.X",-1);
		int y=(int)props.readLongProperty("Window.Appl.Y",-1);

		// The default of -1 fails this test, so a first launch centres the frame. Only the
		// top-left corner is checked, so the window can still extend past the screen.
		if(x<=maxSize.width&&x>=0&&y<=maxSize.height&&y>=0)
			setLocation(x,y);
		else
			CvtDesktop.setLocationRelativeTo(this,null); // Invalid position, the frame is placed relative to the screen
	}
	/** 
	 * Factored code for reading the divider properties
	 * @param props
	 */
	public void readPropertiesAfterOpening(ApplProperties props)
	{
		boolean maximised=props.readBooleanProperty("Appl$Maximised",false);
		if(maximised)
			setExtendedState(JFrame.MAXIMIZED_BOTH);

		int location=(int)props.readLongProperty("Window.Appl.Split.FullSplit",150);
		setDividerLocation(COMPONENT_FULL_SPLIT,location);

		boolean expanded=props.readBooleanProperty("Window.Appl.Split.Expandable.FullSplitRight",true);
		// The expanded state is applied before the divider locations, and the stored current
		// location is set last so that it wins.
		setExpanded(COMPONENT_FULL_SPLIT_RIGHT,expanded);

		location=(int)props.readLongProperty("Window.Appl.Split.Last.FullSplitRight",430);
		setDividerLocation(COMPONENT_FULL_SPLIT_RIGHT,location);
		location=(int)props.readLongProperty("Window.Appl.Split.FullSplitRight",430);
		setDividerLocation(COMPONENT_FULL_SPLIT_RIGHT,location);

		location=(int)props.readLongProperty("Window.Appl.Split.LeftSplit",
				getPanel(COMPONENT_LEFT_SPLIT_BOTTOM)==null? 200:400); 
		setDividerLocation(COMPONENT_LEFT_SPLIT,location);

		location=(int)props.readLongProperty("Window.Appl.Split.LeftSplitBottom",150); 
		setDividerLocation(COMPONENT_LEFT_SPLIT_BOTTOM,location);

		repaint();
	}


}
