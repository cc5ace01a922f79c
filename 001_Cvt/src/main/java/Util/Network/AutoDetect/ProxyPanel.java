/*
 * Panel for starting proxy detection and watching its log, laid out as three stacked rows: a
 * search button, a hidden loading indicator and a read-only log area. Clicking the button swaps
 * the button for the indicator, runs searchProxies on a new thread and swaps back when it returns.
 * initLogger routes the ProxySearch library's log messages into the text area. The ProxyCfg
 * returned by the search is discarded, so its result shows only through the log lines.
 */
package Util.Network.AutoDetect;

import Util.Swing.CvtJPanel;
import Util.Swing.GBC;

import com.github.markusbernhardt.proxy.util.Logger;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.Image;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.MessageFormat;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

public class ProxyPanel extends CvtJPanel {

    private JButton startSearch;
    private JTextArea logArea;
    /**
     * Field initializers run in order before the constructor body, so startSearch and logArea
     * already exist when the constructor calls initLogger.
     */
    private CvtJPanel launchPanel = displayLaunchPanel();
    private CvtJPanel loadingPanel = displayLoadingPanel();
    private CvtJPanel loggerPanel = displayLoggerPanel();

    public ProxyPanel() {
        // This must come after logArea is created, because the installed backend appends to it.
        initLogger();
        loadingPanel.setVisible(false); // Par defaut,  le panel de chargement n'est pas visible
        // The launch and loading rows have vertical weight 0 and stretch only horizontally. The
        // log row has weight 100 both ways and takes all remaining space.
        add(launchPanel, new GBC(0, 0).setAnchor(GridBagConstraints.WEST).setFill(GridBagConstraints.HORIZONTAL).setInsets(5).setWeight(100, 0));
        add(loadingPanel, new GBC(0, 1).setAnchor(GridBagConstraints.WEST).setFill(GridBagConstraints.HORIZONTAL).setInsets(5).setWeight(100, 0));
        add(loggerPanel, new GBC(0, 2).setAnchor(GridBagConstraints.WEST).setFill(GridBagConstraints.BOTH).setInsets(5).setWeight(100, 100));

    }

    /**
     * 
     * @return le panel contenant le bouton de lancement de la recherche
     */
    private CvtJPanel displayLaunchPanel() {
        CvtJPanel main = new CvtJPanel();

        startSearch = new JButton(ResProxy.getString("SEARCH"));
        startSearch.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                showLoadingGif();

                // The search blocks on network calls and may open a modal credentials dialog, so
                // it runs off the event thread to keep the panel responsive.
                Thread t1 = new Thread() {
                    @Override
                    public void run() {
                        ProxyAutoDetec.searchProxies(getParentWindow(), "https://app.vendor.example/");
                        // searchProxies catches its own exceptions, so this runs after both
                        // success and failure.
                        showLaunchButton(); // Une fois la recherche finie, on réaffiche le bouton
                    }
                };
                t1.start();
            }
        });
        main.add(startSearch, new GBC(0, 0));
        return main;
    }

    /**
     * 
     * @return le panel d'affichages des logs
     */
    private CvtJPanel displayLoggerPanel() {
        // This gives the log area a preferred size of 5 rows by 10 columns, and the scroll pane
        // handles longer output.
        logArea = new JTextArea(5, 10);
        logArea.setEditable(false);
        CvtJPanel contenPane = new CvtJPanel(new BorderLayout());
        contenPane.add(new JScrollPane(logArea), BorderLayout.CENTER);
        return contenPane;
    }

    /**
     * 
     * @return le panel d'affichage de la page de chargement
     */
    private CvtJPanel displayLoadingPanel() {
        CvtJPanel main = new CvtJPanel();
        JLabel searchingLbl = new JLabel(ResProxy.getString("LOADING"));

        ImageIcon unScaledIcon = new ImageIcon(Toolkit.getDefaultToolkit().getImage(ProxyAppl.class.getResource("Proxy/ajax-loading.gif")));
        // The loading image is scaled to 20×20 pixels.
        ImageIcon imageIcon = new ImageIcon(unScaledIcon.getImage().getScaledInstance(20, 20, Image.SCALE_DEFAULT));
        searchingLbl.setIcon(imageIcon);

        main.add(searchingLbl, new GBC(0, 0));
        return main;
    }

    private void showLaunchButton() {
        launchPanel.setVisible(true);
        loadingPanel.setVisible(false);
    }

    private void showLoadingGif() {
        launchPanel.setVisible(false);
        loadingPanel.setVisible(true);
    }

    /**
     * Pour initialiser l'affichage de la console
     */
    private void initLogger() {
        // The backend is global to the library and replaces any previous one. Each message is
        // formatted with MessageFormat, so "found {0}" with param "x" becomes "found x". The level
        // and a tab are prepended to each line.
        Logger.setBackend(new Logger.LogBackEnd() {

            public void log(Class<?> clazz, Logger.LogLevel loglevel, String msg, Object... params) {
                logArea.append(loglevel + "\t" + MessageFormat.format(msg, params) + "\n");
            }

        });
    }
}
