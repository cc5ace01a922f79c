package Wind;

import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import Cvt.TestAppl;
import Cvt.Res.ResCvt;

import Util.Exception.GrifException;

import java.io.File;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Wind starts up to its own licence check, which asks for the full version and refuses the demo one. */
class WApplTest
{
	@TempDir
	static File _dir;

	@Test
	void startStopsAtTheFullVersionCheck()
	{
		GrifException e = assertThrows(GrifException.class, () -> TestAppl.start(new WAppl(), _dir));
		// Passes only when start fails at the full-version check, whose message holds this
		// resource text.
		assertTrue(e.getMessage().contains(ResCvt.getString("DLG_SPLASH_VERSION_TE")), e.getMessage());
	}
}
