/**
 * Anything that stands on a field of the map: squirrels, nuts, trees and gathering points.
 */
public class MapObject {
	private String name;
	protected Position pos;
	
	public MapObject(String name, Position pos) {
		this.name = name;
		this.pos = pos;
	}
	
	public String getName() {
		return name;
	}
	
	public Position getPos() {
		return pos;
	}
}
