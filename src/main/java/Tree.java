/**
 * A tree type; it blocks the fields it stands on and bears one type of nut.
 */
public class Tree extends MapObject {
	private String nutType;
	
	public Tree(String name, String nutType) {
		super(name, null);
		this.nutType = nutType;
	}
	
	public String getType() {
		return nutType;
	}
}
