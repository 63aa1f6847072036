/*
 * Starts the real server once through its main and plays whole games as a client over XML-RPC on
 * localhost:8070. Each registration returns a table holding an id and a first output, and the id
 * goes with each later submitMove call for that game. The two-player test runs two clients at
 * once, one of them on its own thread, and collects each output in order.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.Hashtable;
import java.util.Vector;

import org.apache.xmlrpc.XmlRpcClient;
import org.junit.BeforeClass;
import org.junit.Test;

/** The games as a player plays them: Server started by its main, called over XML-RPC */
public class ServerTest {
	private static XmlRpcClient client;
	
	@BeforeClass
	public static void startServer() throws Exception {
		// With no arguments, main starts the server that all tests in this class share.
		Server.main(new String[0]);
		client = new XmlRpcClient("http://localhost:8070/");
	}
	
	/**
	 * XML-RPC takes the parameters as a Vector, and every handler name is prefixed with
	 * "squirrel.".
	 */
	private static Object call(String method, Object... params) throws Exception {
		Vector<Object> v = new Vector<Object>();
		for(Object p : params) v.add(p);
		return client.execute("squirrel."+method, v);
	}
	
	@Test
	public void onePlayerGame() throws Exception {
		Hashtable reg = (Hashtable)call("reg1P");
		Integer id = (Integer)reg.get("id");
		assertTrue((String)reg.get("output"), ((String)reg.get("output")).matches("\\(\\(ObjDesc .*\\) \\(Map .*\\)\\)"));
		assertTrue(((String)call("submitMove1P", id, "(s1 go 1 0)(s2 go 0 2)")).startsWith("(Map ((0 0)( gp1))((1 0)( n1 s1))"));
		// The unclosed bracket fails the whole list with 1 0 and leaves the game as it was.
		assertTrue(((String)call("submitMove1P", id, "(s1 take n1")).startsWith("(Error 1 0"));
		// s1 is on (1 0), and (3 3) is 2+3 = 5 steps away.
		assertTrue(((String)call("submitMove1P", id, "(s1 go 3 3)")).startsWith("(Error 17 1"));
		assertTrue(((String)call("submitMove1P", id, "(s1 take n1)(s2 take n2)")).startsWith("(Map "));
		assertTrue(((String)call("submitMove1P", id, "(s1 go 0 0)(s2 go 0 1)")).startsWith("(Map ((0 0)( gp1 s1))"));
		// A give and a drop in one list run in order: s1 drops n1 at the gathering point and keeps
		// n2.
		assertTrue(((String)call("submitMove1P", id, "(s2 give n2 s1)(s1 drop n1)")).startsWith("(Map "));
		assertEquals("(Stop \"Win\")", call("submitMove1P", id, "(s1 drop n2)"));
		// Once the game has stopped, its id no longer finds a game.
		assertEquals("(Stop \"No such game available\")", call("submitMove1P", id, "(s1 go 1 0)"));
	}
	
	@Test
	public void informedSearchGame() throws Exception {
		Hashtable reg = (Hashtable)call("regSearch", "infs");
		Integer id = (Integer)reg.get("id");
		assertTrue((String)reg.get("output"), ((String)reg.get("output")).matches(
				"\\(\\(StartPos \\(0 0\\)\\) \\(GoalPos \\(2 0\\)\\) \\(PosMoves \\(\\(1 0\\) [1-9]\\) \\(\\(0 1\\) [1-9]\\)\\)\\)"));
		// From (1 0), the possible moves are expected to be listed, each with a cost from 1 to 9.
		assertTrue(((String)call("submitMoveSearch", id, "(1 0)")).matches("\\(PosMoves \\(\\(0 0\\) [1-9]\\) \\(\\(2 0\\) [1-9]\\) \\(\\(1 1\\) [1-9]\\)\\)"));
		assertEquals("(Stop \"Win: Nut found\")", call("submitMoveSearch", id, "(2 0)"));
		assertEquals("(Stop \"No such game available\")", call("submitMoveSearch", id, "(1 0)"));
		// An unknown game type is reported in the output rather than thrown.
		assertEquals("(Stop \"No such gametype\")", ((Hashtable)call("regSearch", "foo")).get("output"));
	}
	
	@Test
	public void uninformedSearchGame() throws Exception {
		Hashtable reg = (Hashtable)call("regSearch", "uninfs");
		Integer id = (Integer)reg.get("id");
		String start = (String)reg.get("output");
		assertTrue(start, start.matches("\\(\\(StartPos [a-z]+\\) \\(GoalPos [a-z]+\\) \\(PosMoves \\([a-z]+ [1-9]\\) \\([a-z]+ [1-9]\\)\\)\\)"));
		// Splitting on runs of brackets and spaces turns "((StartPos a) (GoalPos b) (PosMoves (c
		// 5) ...))" into "", StartPos, a, GoalPos, b, PosMoves, c, 5, ..., so index 4 is the goal
		// name and index 6 is the first possible move.
		String goal = start.split("[( )]+")[4];
		String next = start.split("[( )]+")[6];
		assertTrue(((String)call("submitMoveSearch", id, "nosuchname1")).startsWith("(Error 30 1"));
		// Moving to the first possible field is expected to list the goal among its next moves.
		assertTrue(((String)call("submitMoveSearch", id, next)).contains("("+goal+" "));
		assertEquals("(Stop \"Win: Nut found\")", call("submitMoveSearch", id, goal));
	}
	
	@Test
	public void twoPlayerGame() throws Exception {
		final Vector<String> first = new Vector<String>();
		Thread waiting = new Thread() {
			public void run() {
				play(true, new String[]{"(s1 go 1 0)", "(s1 take n1)", "(s1 go 0 0)", "(s1 drop n1)"}, first);
			}
		};
		// The waiting thread creates the game, and the sleep gives it time to register before the
		// second client joins.
		waiting.start();
		Thread.sleep(500);
		Vector<String> second = new Vector<String>();
		play(false, new String[]{"(s2 go 0 0)", "(s2 go 3 4)", "(s2 take n1)", "(s2 go 4 4)"}, second);
		waiting.join();
		assertTrue(first.get(0).startsWith("((ObjDesc (OwnObj (Squirrel s1"));
		assertTrue(second.get(0).startsWith("((ObjDesc (OwnObj (Squirrel s2"));
		// Index 0 of each list is the registration output, 1 to 4 are the answers to the four
		// moves, and 5 is the answer to the replayed move.
		assertTrue(second.get(1), second.get(1).matches("\\(\\(Map .*\\)\\(Error 17 1 .*\\)\\)"));
		// first.get(3) answers "(s1 go 0 0)", so s1 is back on gp1.
		assertTrue(first.get(3).startsWith("(Map ((0 0)( gp1 s1))"));
		assertEquals("(Stop \"Win\")", first.get(4));
		assertEquals("(Stop \"Loss\")", second.get(4));
		// Both ids are invalid once the game has stopped.
		assertEquals("(Stop \"No such game available\")", first.get(5));
		assertEquals("(Stop \"No such game available\")", second.get(5));
	}
	
	/** Registers for a two-player game, then answers each output with the next move */
	private static void play(boolean create, String[] moves, Vector<String> outputs) {
		try {
			Hashtable reg = (Hashtable)call("reg2P", create);
			outputs.add((String)reg.get("output"));
			for(String move : moves) {
				outputs.add((String)call("submitMove2P", reg.get("id"), move));
			}
			// Replays the first move after the game has ended, to record the answer for a finished
			// game.
			outputs.add((String)call("submitMove2P", reg.get("id"), moves[0]));
		} catch(Exception e) {
			// The exception text goes into the outputs, so a failure on the thread shows up in the
			// main thread's asserts.
			outputs.add(e.toString());
		}
	}
	
	@Test
	public void unknownArgument() {
		PrintStream out = System.out;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		// System.out is swapped for a buffer to capture what main prints, and the finally block
		// restores it even if main throws.
		System.setOut(new PrintStream(printed));
		try {
			Server.main(new String[]{"foo"});
		} finally {
			System.setOut(out);
		}
		assertEquals("Unknown Argument", printed.toString().trim());
	}
}
