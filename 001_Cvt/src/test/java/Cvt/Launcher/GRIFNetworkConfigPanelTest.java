/*
 * Checks that the proxy search of the network settings panel reports its result on the Swing event
 * thread. The panel is built, filled and clicked inside invokeAndWait. A listener on the panel's
 * first combo box records whether it fires on the event thread. The test then waits up to 60
 * seconds on a latch for that listener. The default proxy selector and authenticator are put back
 * afterwards, because the panel may change them.
 */
package Cvt.Launcher;

import static org.junit.jupiter.api.Assertions.assertTrue;

import Util.Bean.Password;
import Util.Network.ProxyMode;

import java.awt.Component;
import java.awt.Container;
import java.net.Authenticator;
import java.net.ProxySelector;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

/** The network settings panel. */
class GRIFNetworkConfigPanelTest
{
	@Test
	void proxySearchResultIsShownFromTheEventThread() throws Exception
	{
		ProxySelector selector = ProxySelector.getDefault();
		CountDownLatch shown = new CountDownLatch(1);
		AtomicBoolean onEventThread = new AtomicBoolean();
		try
		{
			SwingUtilities.invokeAndWait(() ->
			{
				GRIFNetworkConfigPanel panel = new GRIFNetworkConfigPanel();
				panel.mode = ProxyMode.JAVA;
				panel.address = "localhost";
				panel.port = 80;
				panel.login = "";
				panel.password = Password.fromPlain("");
				panel.updateSite = "http://localhost:1/";
				panel.doCreate();
				panel.copyToCtrl();
				find(panel, JComboBox.class).addActionListener(e ->
				{
					onEventThread.set(SwingUtilities.isEventDispatchThread());
					shown.countDown();
				});
				// doClick(0) presses the button with no delay. The latch is awaited outside
				// invokeAndWait, because blocking the event thread would stop the result from ever
				// being delivered there.
				find(panel, JButton.class).doClick(0);
			});
			assertTrue(shown.await(60, TimeUnit.SECONDS));
			assertTrue(onEventThread.get());
		}
		finally
		{
			// The saved selector is restored and the authenticator cleared even when an assertion
			// fails, so later tests see the default network settings.
			ProxySelector.setDefault(selector);
			Authenticator.setDefault(null);
		}
	}

	/**
	 * Searches only the direct children of the container, not nested ones, and returns the first
	 * match. When nothing matches, it throws an AssertionError whose message is the type name.
	 */
	private static <C extends Component> C find(Container parent, Class<C> type)
	{
		for (Component c : parent.getComponents())
		{
			if (type.isInstance(c))
			{
				return type.cast(c);
			}
		}
		throw new AssertionError(type.getName());
	}
}
