import java.util.Hashtable;
import java.util.Random;
import java.util.Vector;

import org.apache.log4j.Logger;

/**
 * The board: a grid of lengthX x lengthY fields, each holding the map objects that stand on it.
 * For the search games it also holds the cost of every step between two neighbouring fields
 * and, in the uninformed game, a symbolic name for every field.
 */
public class Map {
	private int lengthX;
	private int lengthY;
	private Vector<MapObject>[][] fields;
	private int[][] costRight;	// cost between (x y) and (x+1 y)
	private int[][] costDown;	// cost between (x y) and (x y+1)
	private String[][] sPositions;
	private Hashtable<String, Position> positionsOfSPos = new Hashtable<String, Position>();
	
	Logger log;
	
	@SuppressWarnings("unchecked")
	public Map(int lengthX, int lengthY, String logtime) {
		this.lengthX = lengthX;
		this.lengthY = lengthY;
		log = Logger.getLogger(logtime);
		fields = new Vector[lengthX][lengthY];
		for(int x = 0; x < lengthX; x++) {
			for(int y = 0; y < lengthY; y++) {
				fields[x][y] = new Vector<MapObject>();
			}
		}
	}
	
	public int getLengthX() {
		return lengthX;
	}
	
	public int getLengthY() {
		return lengthY;
	}
	
	public boolean existsField(Position p) {
		return p.x_i() >= 0 && p.x_i() < lengthX && p.y_i() >= 0 && p.y_i() < lengthY;
	}
	
	public boolean addObject(MapObject o, Position p) {
		if(!existsField(p)) {
			log.error("Field "+p.getPositionString()+" does not exist");
			return false;
		}
		return fields[p.x_i()][p.y_i()].add(o);
	}
	
	public void removeObject(MapObject o, Position p) {
		fields[p.x_i()][p.y_i()].remove(o);
	}
	
	public Vector<MapObject> getFieldObjects(Position p) {
		return fields[p.x_i()][p.y_i()];
	}
	
	public Vector<String> getObjectNamesFromField(Position p) {
		Vector<String> names = new Vector<String>();
		for(MapObject o : getFieldObjects(p)) {
			names.add(o.getName());
		}
		return names;
	}
	
	public boolean isEmptyField(Position p) {
		return getFieldObjects(p).isEmpty();
	}
	
	public boolean hasGP(Position p) {
		return getGP(p) != null;
	}
	
	public GatheringPoint getGP(Position p) {
		for(MapObject o : getFieldObjects(p)) {
			if(o instanceof GatheringPoint) return (GatheringPoint)o;
		}
		return null;
	}
	
	public boolean hasNut(Position p) {
		return has(p, Nut.class);
	}
	
	public boolean hasTree(Position p) {
		return has(p, Tree.class);
	}
	
	public boolean hasSquirrel(Position p) {
		return has(p, Squirrel.class);
	}
	
	private boolean has(Position p, Class<? extends MapObject> type) {
		for(MapObject o : getFieldObjects(p)) {
			if(type.isInstance(o)) return true;
		}
		return false;
	}
	
	public boolean hasNutType(String name, Position p) {
		return getNutWithType(name, p) != null;
	}
	
	public Nut getNutWithType(String name, Position p) {
		for(MapObject o : getFieldObjects(p)) {
			if(o instanceof Nut && o.getName().equals(name)) return (Nut)o;
		}
		return null;
	}
	
	/**
	 * A field can be entered if it exists, has no tree and no squirrel, but a team's squirrels
	 * may stand together on a gathering point.
	 */
	public boolean isAccessibleField(Position p) {
		if(!existsField(p) || hasTree(p)) return false;
		return !hasSquirrel(p) || hasGP(p);
	}
	
	/**
	 * A slow squirrel goes one step across or down, a fast one one or two steps.
	 */
	public boolean isAdjacentField(Position a, Position b, Squirrel.Type type) {
		int distance = Math.abs(a.x_i()-b.x_i()) + Math.abs(a.y_i()-b.y_i());
		if(type == Squirrel.Type.FAST) return distance >= 1 && distance <= 2;
		return distance == 1;
	}
	
	/** Nuts may be dropped on a gathering point or on a field with no nut */
	public boolean isDropableField(Position p) {
		return hasGP(p) || !hasNut(p);
	}
	
	/**
	 * Draws the cost of every step between two neighbouring fields, 1 to 9, the same in both directions.
	 * The same seed always gives the same costs.
	 */
	public void generateCosts(int seed) {
		Random random = new Random(seed);
		costRight = new int[lengthX][lengthY];
		costDown = new int[lengthX][lengthY];
		for(int y = 0; y < lengthY; y++) {
			for(int x = 0; x < lengthX; x++) {
				costRight[x][y] = 1 + random.nextInt(9);
				costDown[x][y] = 1 + random.nextInt(9);
			}
		}
	}
	
	/** Cost of the step between two neighbouring fields */
	public int getCost(Position from, Position to) {
		if(from.x_i() == to.x_i()) return costDown[from.x_i()][Math.min(from.y_i(), to.y_i())];
		return costRight[Math.min(from.x_i(), to.x_i())][from.y_i()];
	}
	
	/**
	 * Gives every field a distinct symbolic name of lower-case letters that says nothing of where it lies.
	 * The same seed always gives the same names.
	 */
	public void generateSPositions(int seed) {
		Random random = new Random(seed);
		sPositions = new String[lengthX][lengthY];
		for(int y = 0; y < lengthY; y++) {
			for(int x = 0; x < lengthX; x++) {
				String name;
				do {
					name = "";
					for(int i = 0; i < 6; i++) {
						name += (char)('a' + random.nextInt(26));
					}
				} while(positionsOfSPos.containsKey(name));
				sPositions[x][y] = name;
				positionsOfSPos.put(name, new Position(x, y));
			}
		}
	}
	
	public String getSPos(Position p) {
		return sPositions[p.x_i()][p.y_i()];
	}
	
	/** The position of a symbolic name, or null if no field has it */
	public Position getPosFromSPos(String name) {
		Position p = positionsOfSPos.get(name);
		if(p == null) return null;
		return new Position(p);
	}
}
