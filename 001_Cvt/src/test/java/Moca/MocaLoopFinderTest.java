/*
 * Writes a simulation error file into a temporary folder and reads it with MocaLoopFinder. A file
 * with the loop header gives the seed and time of the history line. After run, the fired
 * transitions split into those before the loop and the repeated loop. A file with no loop header
 * reports no loop error.
 */
package Moca;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The error file of a simulation stopped in a loop of instantaneous transitions: the transitions
 * fired before the loop and the loop itself.
 */
class MocaLoopFinderTest
{
	@TempDir
	Path _dir;

	/**
	 * Joins the transition names with single spaces, so an empty list gives "".
	 */
	static String names(List<MocaLoopFinder.TrLine> lines)
	{
		return lines.stream().map(MocaLoopFinder.TrLine::getName).collect(Collectors.joining(" "));
	}

	@Test
	void findsTheLoopAtTheEndOfTheFiredTransitions() throws Exception
	{
		File file = _dir.resolve("moca.err").toFile();
		// Start and Open fire once each, then Fill and Empty repeat three times.
		Files.writeString(file.toPath(), "Erreur\nLa boucle simulee est la suivante :\nHistoire 1 graine 4242 temps 12.5\n"
				+ "N.1 1 Start\nN.2 2 Open\nN.3 3 Fill\nN.4 4 Empty\nN.5 3 Fill\nN.6 4 Empty\nN.7 3 Fill\nN.8 4 Empty\n");
		MocaLoopFinder finder = new MocaLoopFinder(file);

		assertTrue(finder.loopError());
		assertEquals(4242, finder.getSeed());
		assertEquals(12.5, finder.getCurrentTime());
		assertTrue(finder.run());
		assertEquals("Start Open", names(finder.getBeforeLoop()));
		assertEquals("Fill Empty", names(finder.getLoop()));
		// The loop begins at the third transition line, N.3.
		assertEquals(3, finder.getLoop().get(0).getLineNumber());
	}

	@Test
	void aTraceOfLoopCopiesOnlyHasNothingBeforeTheLoop() throws Exception
	{
		File file = _dir.resolve("moca.err").toFile();
		Files.writeString(file.toPath(), "Erreur\nLa boucle simulee est la suivante :\nHistoire 1 graine 4242 temps 12.5\n"
				+ "N.1 3 Fill\nN.2 4 Empty\nN.3 3 Fill\nN.4 4 Empty\nN.5 3 Fill\nN.6 4 Empty\n");
		MocaLoopFinder finder = new MocaLoopFinder(file);

		assertTrue(finder.run());
		assertEquals("", names(finder.getBeforeLoop()));
		assertEquals("Fill Empty", names(finder.getLoop()));
		// The loop starts at the first transition, since nothing fired before it.
		assertEquals(1, finder.getLoop().get(0).getLineNumber());
	}

	@Test
	void aFileOfAnotherErrorHoldsNoLoop() throws Exception
	{
		File file = _dir.resolve("moca.err").toFile();
		// This file has no loop header.
		Files.writeString(file.toPath(), "Erreur\nDivision par zero\n");
		assertFalse(new MocaLoopFinder(file).loopError());
	}
}
