/*
 * Drives Game directly through moveInput, which takes a team number and a move list and returns
 * one output string, and checks that string against error codes, a map, a start description or a
 * stop message. Each Game keeps its state between calls, so the later asserts in a test rely on
 * the moves that were accepted before them. The map files are loaded by path, and the expected
 * fields and names come from them.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import org.junit.Test;

/** Rules of the one-player and the two-player game, played through Game */
public class GameTest {
	private static final int[] ONE_TEAM = {1, 0};
	private static final int[] TWO_TEAMS = {1, 2};
	
	/**
	 * Checks only the "(Error id moveNumber " prefix built by Error.getStringFromError, not the
	 * text. The trailing space keeps "1 0" from also matching "(Error 1 02 ...".
	 */
	private static void assertError(String expected, String output) {
		assertTrue(output, output.startsWith("(Error "+expected+" "));
	}
	
	@Test
	public void invalidMovesGiveTheirErrors() throws Exception {
		Game g = new Game("maps/oneplayer.map", ONE_TEAM, false);
		// The "!" is not a letter, digit, space or bracket, and ")(" closes before it opens, so
		// both lists fail as a whole with move number 0.
		assertError("1 0", g.moveInput(1, "(s1 go 1 0)!"));
		assertError("1 0", g.moveInput(1, "s1 go 1 0)("));
		assertError("2 1", g.moveInput(1, "(s1 go)"));
		assertError("3 1", g.moveInput(1, "(s1 jump 1 0)"));
		assertError("5 1", g.moveInput(1, "(s9 go 1 0)"));
		assertError("6 1", g.moveInput(1, "(s1 give n1 s9)"));
		// Move 1 is accepted, so the error names move 2, s1's second move in the same list.
		assertError("5 2", g.moveInput(1, "(s1 go 1 0)(s1 go 0 0)"));
		assertError("8 1", g.moveInput(1, "(s1 take n1)"));
		assertError("10 1", g.moveInput(1, "(s1 drop n1)"));
		assertError("14 1", g.moveInput(1, "(s1 go 9 9)"));
		// (2 0) is two steps from (0 0), which only a fast squirrel may go, so s1 is expected to
		// be slow.
		assertError("17 1", g.moveInput(1, "(s1 go 2 0)"));
		// A list with no error is answered with the map, and s1 now stands on (1 0) for the moves
		// that follow.
		assertTrue(g.moveInput(1, "(s1 go 1 0)(s2 go 0 2)").startsWith("(Map "));
		assertError("11 1", g.moveInput(1, "(s1 drop n1)"));
		assertError("15 1", g.moveInput(1, "(s2 go 2 2)"));
		assertTrue(g.moveInput(1, "(s1 take n1)").startsWith("(Map "));
		// s2 at (0 2) is 1+2 = 3 steps from s1 at (1 0), so the give fails with 13.
		assertError("13 1", g.moveInput(1, "(s1 give n1 s2)"));
	}
	
	@Test
	public void failingMoveListIsUndone() throws Exception {
		Game g = new Game("maps/oneplayer.map", ONE_TEAM, false);
		// The first move is valid, but the second fails, so the whole list must be undone.
		assertError("17 2", g.moveInput(1, "(s1 go 1 0)(s2 go 4 4)"));
		// s1 is still on (0 0) with gp1, and (1 0) holds only n1, which shows the first move was
		// rolled back.
		assertTrue(g.moveInput(1, "(s2 go 0 1)").startsWith("(Map ((0 0)( gp1 s1))((1 0)( n1))"));
	}
	
	@Test
	public void oneTeamGameEndsAfterItsRounds() throws Exception {
		Game g = new Game("src/test/maps/rounds.map", ONE_TEAM, false);
		assertTrue(g.moveInput(1, "(s1 go 1 0)").startsWith("(Map "));
		// The round limit is reached after this move with no points scored, so the game stops as a
		// tie.
		assertEquals("(Stop \"Tie\")", g.moveInput(1, "(s1 take n1)"));
	}
	
	@Test
	public void mapFileErrorsNameTheLine() {
		// Each entry pairs a map file with the text of its bad line, which the ParserException
		// message must quote.
		String[][] files = {{"badfield.map", "field 3 0 n1"}, {"badparam.map", "numberteams 2"}};
		for(String[] file : files) {
			try {
				new Game("src/test/maps/"+file[0], ONE_TEAM, false);
				fail(file[0]);
			} catch(ParserException e) {
				assertTrue(e.getMessage(), e.getMessage().contains("Line: "+file[1]));
			}
		}
	}
	
	@Test
	public void teamsMoveInTurn() throws Exception {
		Game g = new Game("maps/twoplayer.map", TWO_TEAMS, false);
		// Team 2 may not open the game, and the turn error applies to the whole list.
		assertError("4 0", g.moveInput(2, "(s2 go 3 4)"));
		// Team 1's move is answered with team 2's start description, and team 1 must then wait.
		assertTrue(g.moveInput(1, "(s1 go 3 3)").startsWith("((ObjDesc (OwnObj (Squirrel s2"));
		assertError("4 0", g.moveInput(1, "(s1 go 1 0)"));
		String toTeam1 = g.moveInput(2, "(s2 go 3 4)");
		// Team 2's move yields the map together with an Error 17 for move 1 in a single output.
		assertTrue(toTeam1, toTeam1.matches("\\(\\(Map .*\\)\\(Error 17 1 .*\\)\\)"));
		assertTrue(g.moveInput(1, "(s1 go 1 0)").startsWith("(Map "));
	}
	
	@Test
	public void endInfosGiveWinLossAndTie() throws Exception {
		Game g = new Game("maps/twoplayer.map", TWO_TEAMS, false);
		// Before any nut is dropped, both sums are zero, so the result is a tie.
		assertEquals("(Stop \"Tie\")", g.generateEndInfos(1));
		String[][] rounds = {{"(s1 go 1 0)", "(s2 go 3 4)"}, {"(s1 take n1)", "(s2 take n1)"}, {"(s1 go 0 0)", "(s2 go 4 4)"}};
		for(String[] round : rounds) {
			g.moveInput(1, round[0]);
			g.moveInput(2, round[1]);
		}
		// Only team 1 has dropped a nut at this point, so it wins and team 2 loses.
		g.moveInput(1, "(s1 drop n1)");
		assertEquals("(Stop \"Win\")", g.generateEndInfos(1));
		assertEquals("(Stop \"Loss\")", g.generateEndInfos(2));
		// Team 2 drops the same nut type, which evens the scores and ends the game in a tie.
		assertEquals("(Stop \"Tie\")", g.moveInput(2, "(s2 drop n1)"));
	}
}
