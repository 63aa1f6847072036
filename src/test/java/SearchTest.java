/*
 * Checks the random costs and symbolic names that Map draws from a seed, and plays GameSearch move
 * lists to check each error of a go move and the round limit.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.util.HashSet;

import org.junit.Test;

/** Rules of the search games: costs, symbolic positions and the errors of a go move */
public class SearchTest {
	
	@Test
	public void costsAreTheSameBothWaysAndForTheSameSeed() {
		// Two maps of the same size with the same seed must draw the same costs.
		Map a = new Map(4, 3, "test");
		Map b = new Map(4, 3, "test");
		a.generateCosts(7);
		b.generateCosts(7);
		for(int x = 0; x < 4; x++) {
			for(int y = 0; y < 3; y++) {
				Position p = new Position(x, y);
				Position[] neighbours = {new Position(x+1, y), new Position(x, y+1)};
				for(Position q : neighbours) {
					// Fields on the right and bottom edges have no neighbour in that direction.
					if(!a.existsField(q)) continue;
					int cost = a.getCost(p, q);
					assertTrue(cost >= 1 && cost <= 9);
					// getCost reads the entry at the lower coordinate either way round, so (1
					// 2)->(2 2) and (2 2)->(1 2) both read costRight[1][2].
					assertEquals(cost, a.getCost(q, p));
					assertEquals(cost, b.getCost(p, q));
				}
			}
		}
	}
	
	@Test
	public void symbolicNamesAreDistinctAndFoundAgain() {
		Map a = new Map(4, 3, "test");
		Map b = new Map(4, 3, "test");
		a.generateSPositions(7);
		b.generateSPositions(7);
		HashSet<String> names = new HashSet<String>();
		for(int x = 0; x < 4; x++) {
			for(int y = 0; y < 3; y++) {
				Position p = new Position(x, y);
				String name = a.getSPos(p);
				assertTrue(name, name.matches("[a-z]+"));
				// HashSet.add returns false on a name already seen, which would fail the test.
				assertTrue(name, names.add(name));
				// Each name must map back to an equal Position.
				assertEquals(p, a.getPosFromSPos(name));
				assertEquals(name, b.getSPos(p));
			}
		}
		// A name that no field has must give null rather than a position.
		assertNull(a.getPosFromSPos("nosuchname"));
	}
	
	@Test
	public void blockedAndUnreachableFieldsGiveTheirErrors() throws Exception {
		GameSearch g = new GameSearch("maps/search.map", new int[]{1, 0}, "infs", false);
		// The first try at a blocked field is a soft error (21), so the same round goes on.
		assertTrue(g.moveInput(1, "(0 1)").startsWith("(Error 21 1"));
		// Trying the field again in that round gives 18, a hard error that ends the round.
		assertTrue(g.moveInput(1, "(0 1)").startsWith("(Error 18 1"));
		// In the next round, the field is known to be blocked and gives 19.
		assertTrue(g.moveInput(1, "(0 1)").startsWith("(Error 19 1"));
		// (4 4) is neither visible nor next to an explored field, so it gives 16.
		assertTrue(g.moveInput(1, "(4 4)").startsWith("(Error 16 1"));
		assertTrue(g.moveInput(1, "(1 0)").startsWith("(PosMoves "));
	}
	
	@Test
	public void roundLimitEndsTheGameWithALoss() throws Exception {
		GameSearch g = new GameSearch("src/test/maps/searchrounds.map", new int[]{1, 0}, "infs", false);
		// The round limit is reached on the very first move, so the game ends as a loss.
		assertEquals("(Stop \"Loss: Maximal round number reached and nut not found\")", g.moveInput(1, "(1 0)"));
	}
	
	@Test
	public void missingMapFileIsAParserError() {
		try {
			// A missing file must surface as a ParserException whose message names the file.
			new GameSearch("maps/nosuchfile.map", new int[]{1, 0}, "infs", false);
			fail();
		} catch(ParserException e) {
			assertTrue(e.getMessage(), e.getMessage().contains("nosuchfile.map"));
		}
	}
}
