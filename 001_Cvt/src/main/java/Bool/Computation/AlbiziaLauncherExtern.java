/*
 * Concrete launcher run as a program: main passes it to AlbiziaLauncher.run and exits the process
 * with the returned code. Its hooks check Hasp for its feature id before computing and log out
 * afterwards.
 */
package Bool.Computation;

import Sentinel.CvtHasp;
import Sentinel.HaspException;

import Util.Exception.GrifException;
import Util.Logging.GRIFMessages;
import Util.Logging.Loggeur;

public class AlbiziaLauncherExtern extends AlbiziaLauncher {

	@Override
	public int getHaspID() {
		return 6;
	}

	@Override
	public void loginHasp() throws GrifException {
		CvtHasp hasp = CvtHasp.getInstance(getHaspID());
		// An unusable version turns the Hasp messages into a GrifException, which run reports as
		// ERR_LOGIN.
		if (!hasp.isVersionUsable()) {
			GRIFMessages msgs = hasp.getMessages();
			throw new GrifException(msgs);
		}
	}

	@Override
	public void logoutHasp() {
		// Without Hasp there is nothing to release, so only the logout is logged.
		if (CvtHasp.isVersionWithHasp()) {
			try {
				Loggeur.log(Loggeur.INFO, "Hasp logout...");
				CvtHasp.getInstance().logout();
			} catch (HaspException e) {
				Loggeur.log(e);
			}
		} else {
			Loggeur.log(Loggeur.INFO, "Logout (no Hasp)");
		}
	}

	public static void main(String[] args) {
		int ret = AlbiziaLauncher.run(new AlbiziaLauncherExtern(), args);
		System.exit(ret);
	}

}
