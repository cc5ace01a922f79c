/*
 * Shows one ToolIcon drawn at several sizes in a window so its drawing can be checked. The
 * component keeps the icon's size from construction. On every paint it restores that size, draws
 * the icon once at it, and then draws it three more times as small icons, changing the shared
 * icon's size and flags before each draw. main builds the frame, creates a series of equipment
 * icons with chosen sizes, and places a POC around the reciprocating compressor icon.
 */
package Petro.Res.Blocs;

import Cvt.Res.Icon.ToolCircleIcon;
import Cvt.Res.Icon.ToolIcon;

import Petro.Res.Blocs.Compressors.CentrifugalCompressor;
import Petro.Res.Blocs.Compressors.ReciprocatingCompressor;
import Petro.Res.Blocs.Compressors.ScrewCompressor;
import Petro.Res.Blocs.Compressors.TurboExpander;
import Petro.Res.Blocs.Exchangers.AirCooler;
import Petro.Res.Blocs.Exchangers.ElectricalHeater;
import Petro.Res.Blocs.Exchangers.PlateAndFrameTypeHeatExchanger;
import Petro.Res.Blocs.Exchangers.ShellAndTubeHeatExchanger;
import Petro.Res.Blocs.Misc.Flare;
import Petro.Res.Blocs.Misc.Profiled;
import Petro.Res.Blocs.Misc.RampUp;
import Petro.Res.Blocs.Misc.ResourceCCF;
import Petro.Res.Blocs.Misc.ResourceSpare;
import Petro.Res.Blocs.Misc.ResourceTeam;
import Petro.Res.Blocs.Misc.SourceUtility;
import Petro.Res.Blocs.Misc.Stat;
import Petro.Res.Blocs.Pumps.Blower;
import Petro.Res.Blocs.Pumps.HorizontalCentrifugalPump;
import Petro.Res.Blocs.Pumps.ReciprocatingPump;
import Petro.Res.Blocs.Pumps.ScrewPump;
import Petro.Res.Blocs.Pumps.VerticalCentrifugalPump;
import Petro.Res.Blocs.Valves.ChokeValve;
import Petro.Res.Blocs.Valves.ControlValve;
import Petro.Res.Blocs.Valves.GenericValve;
import Petro.Res.Blocs.Vessels.AirFilter;
import Petro.Res.Blocs.Vessels.BasketTypeStrainer;
import Petro.Res.Blocs.Vessels.HorizontalVessel;
import Petro.Res.Blocs.Vessels.HydroCyclone;
import Petro.Res.Blocs.Vessels.VerticalVessel;

import java.awt.Color;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JComponent;
import javax.swing.JFrame;

public class POC extends  JComponent {
    
    /**
     * One icon is shared by all four drawings in paint, so each size and flag setting applies only
     * to the paintIcon call that follows it.
     */
    private final ToolIcon icon;
    /**
     * Holds the icon's width and height at construction. paint leaves the icon at 42 by 42, so
     * without these values the size chosen by the caller would be lost.
     */
    private final int wInit;
    private final int hInit;
    
    public POC(ToolIcon icon)
    {
        // This is only a preferred size. A JFrame content pane uses BorderLayout by default, so an
        // added component is stretched to the space available, and paint therefore reads the
        // actual size each time.
        setPreferredSize( new Dimension( 400, 500 ) );
        this.icon = icon;
        wInit = icon.getIconWidth();
        hInit = icon.getIconHeight();
    }
    
    @Override
    public void paint(Graphics g)
    {           
        Graphics2D g2 = ( Graphics2D )g;
        Dimension d = getSize();
        int w = d.width;
        int h = d.height;
        // Clears the whole current area to the background colour before anything is drawn.
        g2.clearRect( 0, 0, w, h );
        g2.setRenderingHint( RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON );
        g2.setColor( Color.black );
        
        // Restoring the constructor size first makes the large drawing the same on every repaint.
        // With the compressor icon from main it is 400 by 300 with its top left corner at (100,
        // 200), so it reaches (500, 500).
        icon.setIconWidth( wInit );
        icon.setIconHeight( hInit );
        icon.setResize( true );
        icon.setDrawComplement( true );
        
        icon.paintIcon( this, g2, 100, 200 );
        
        // The three small copies sit on one row at y 50. The 16-pixel copy spans x 50 to 66, the
        // 32-pixel copy spans 100 to 132 and the 42-pixel copy spans 150 to 192, so they never
        // overlap each other.
        icon.setIconWidth( 16 );
        icon.setIconHeight( 16 );
        icon.setResize( true );
        icon.setDrawComplement( false );
        
        icon.paintIcon( this, g2, 50, 50 );
        
        icon.setIconWidth( 32 );
        icon.setIconHeight( 32 );
        icon.setResize( true );
        icon.setDrawComplement( false );
        
        icon.paintIcon( this, g2, 100, 50 );
        
        icon.setIconWidth( 42 );
        icon.setIconHeight( 42 );
        icon.setResize( true );
        // Complement drawing is on only for the initial-size copy and this 42-pixel copy; the 16
        // and 32 pixel copies are drawn without it.
        icon.setDrawComplement( true );
        
        icon.paintIcon( this, g2, 150, 50 );
    
    }
    
    public static void main(String[] args) 
    {
    
        JFrame window = new JFrame ( "Test" );
         
        Container root = window.getContentPane();
         
        window.setBounds( 10, 10, 800, 600 );
         
        // A JFrame only hides when closed by default, so this listener exits the JVM to end the
        // program when the window is closed.
        window.addWindowListener( new WindowAdapter()
        {
            @Override
            public void windowClosing(WindowEvent e) 
            {               
                System.exit( 0 );    
            }
        });
              

        
        
        // Each icon is created and given its own width and height. For the icon passed to POC,
        // that size is the one restored at every paint.
        ToolIcon icon = new CentrifugalCompressor();
        icon.setIconWidth(60);
        icon.setIconHeight(40);
        
        ToolIcon icon1 = new VerticalVessel();
        icon1.setIconWidth(140);
        icon1.setIconHeight(240);
        
        ToolIcon icon2 = new HorizontalVessel();
        icon2.setIconWidth(240);
        icon2.setIconHeight(100);
        
        ToolIcon icon3 = new BasketTypeStrainer();
        icon3.setIconWidth(40);
        icon3.setIconHeight(45);
        
        ToolIcon icon4 = new ScrewCompressor();
        icon4.setIconWidth(160);
        icon4.setIconHeight(90);
        
        ToolIcon icon5 = new Blower();
        icon5.setIconWidth(100);
        icon5.setIconHeight(100); 
        
        ToolIcon icon6 = new ToolCircleIcon( "EM" );
        icon6.setIconWidth(100);
        icon6.setIconHeight(100); 
        
        ToolIcon icon7 = new AirFilter();
        icon7.setIconWidth(100);
        icon7.setIconHeight(100); 
        
        ToolIcon icon8 = new ShellAndTubeHeatExchanger();
        icon8.setIconWidth(100);
        icon8.setIconHeight(100);
        
        ToolIcon icon9 = new ElectricalHeater();
        icon9.setIconWidth(100);
        icon9.setIconHeight(160);
        
        ToolIcon icon10 = new PlateAndFrameTypeHeatExchanger();
        icon10.setIconWidth(55);
        icon10.setIconHeight(100);
        
        ToolIcon icon11 = new AirCooler();
        icon11.setIconWidth(200);
        icon11.setIconHeight(80);
        
        ToolIcon icon12 = new HorizontalCentrifugalPump();
        icon12.setIconWidth(120);
        icon12.setIconHeight(120);
        
        ToolIcon icon13 = new ScrewPump();
        icon13.setIconWidth(120);
        icon13.setIconHeight(100);
        
        ToolIcon icon14 = new ChokeValve();
        icon14.setIconWidth(60);
        icon14.setIconHeight(120);
        
        ToolIcon icon15 = new GenericValve();
        icon15.setIconWidth(120);
        icon15.setIconHeight(60);
        
        ToolIcon icon16 = new ControlValve();
        icon16.setIconWidth(120);
        icon16.setIconHeight(300);
                
        ToolIcon icon17 = new SourceUtility();
        icon17.setIconWidth(100);
        icon17.setIconHeight(200);
        
        ToolIcon icon18 = new Profiled();
        icon18.setIconWidth(400);
        icon18.setIconHeight(300);
        
        ToolIcon icon19 = new ResourceCCF();
        icon19.setIconWidth(400);
        icon19.setIconHeight(300);
        
        ToolIcon icon20 = new ResourceSpare();
        icon20.setIconWidth(400);
        icon20.setIconHeight(300);
        
        ToolIcon icon21 = new ResourceTeam();
        icon21.setIconWidth(400);
        icon21.setIconHeight(300);
        
        ToolIcon icon22 = new RampUp();
        icon22.setIconWidth(400);
        icon22.setIconHeight(300);    
        
        ToolIcon icon23 = new Stat();
        icon23.setIconWidth(400);
        icon23.setIconHeight(300);  
        
        ToolIcon icon24 = new Flare();
        icon24.setIconWidth(250);
        icon24.setIconHeight(500);
        
        ToolIcon icon25 = new VerticalCentrifugalPump();
        icon25.setIconWidth(30);
        icon25.setIconHeight(120);
        
        ToolIcon icon26 = new ReciprocatingPump();
        icon26.setIconWidth(40);
        icon26.setIconHeight(90);
        
        ToolIcon icon27 = new TurboExpander();
        icon27.setIconWidth(60);
        icon27.setIconHeight(20);
        
        ToolIcon icon28 = new HydroCyclone();
        icon28.setIconWidth(160);
        icon28.setIconHeight(400);
        
        ToolIcon icon29 = new ReciprocatingCompressor();
        icon29.setIconWidth(400);
        icon29.setIconHeight(300);
        
         // The POC is added to the centre of the content pane before the window is made visible.
         root.add( new POC( icon29 ) );
         
         window.setVisible( true );
 }
    
    
    
}
