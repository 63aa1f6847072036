/*
 * Plays one informed search move to (1 0) and reads the game window's text document to find s1
 * listed at its new field.
 */
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** The game window's team panel */
public class GuiTest {
	
	@Test
	public void teamPanelShowsTheSquirrelsNewPosition() throws Exception {
		GameSearch g = new GameSearch("maps/search.map", new int[]{1, 0}, "infs", false);
		g.moveInput(1, "(1 0)");
		String panel = g.doc.getText(0, g.doc.getLength());
		assertTrue(panel, panel.contains("s1        (1 0)"));
	}
}
