/*
 * Models a team squirrel on the map that carries nuts up to a fixed capacity and remembers where
 * it stood before its last move. addLoad and removeLoad keep remainingCapacity equal to capacity
 * minus the capacities of the loaded nuts, and setPosition moves the squirrel while keeping a copy
 * of its previous spot.
 */
import java.util.Vector;

import org.apache.log4j.Logger;

public class Squirrel extends MapObject{
	private int teamID;
	private int capacity;
	private Type type;
	private int remainingCapacity;
	private Vector<Nut> load; // a vector of nutobjects
	private Position lastPos;
	private boolean accessedPosBefore;
	
	public enum Type{FAST, SLOW};
	
	/**
	 * Messages go out under the Game class's logger name.
	 */
	Logger log = Logger.getLogger(Game.class);
	
	Squirrel(String s, Position p, int cap, Type t, int ti){
		super(s, p);
		teamID = ti;
		capacity = cap;
		remainingCapacity = cap;
		load = new Vector<Nut>();
		type = t;
		// Copied so lastPos is not the same object as pos, which setPosition changes in place.
		lastPos = new Position(p);
		accessedPosBefore = true;
	}
	
	public int getTeamID(){
		return teamID;
	}
	
	public Type getType(){
		return type;
	}
	
	public int getCapacity(){
		return capacity;
	}
	
	public int getRemainingCapacity(){
		return remainingCapacity;
	}
	
	
	public String getPositionString() {
		return "("+pos.x_s()+" "+pos.y_s()+")";
	}
	
	public Position getPosition(){
		return pos;
	}
	
	public Position getLastPos(){
		return lastPos;
	}
	
	public boolean accessedBefore(){
		return accessedPosBefore;
	}
	
	public void setPosition(Position p, boolean b) {
		// Copy pos before setPos overwrites it, or lastPos would end up equal to the new position.
		lastPos = new Position(pos);
		pos.setPos(p);
		accessedPosBefore = b;
	}
	
	public boolean addLoad(Nut nut){
		// Example: capacity 5 with a nut of 3 loaded leaves 2, so another nut of 3 is refused and
		// load stays unchanged.
		if(nut.getCapacity()>remainingCapacity){// more loading capacity will be used than it is left
			log.error("Remaining capacity smaller than capacity of nut");
			return false;
		}
		load.add(nut);
		remainingCapacity = remainingCapacity - nut.getCapacity();
		return true;
	}
	
	public boolean removeLoad(Nut nut){
		// Vector.remove matches by equals, and capacity is only given back when the nut was
		// actually held.
		if(load.remove(nut)){
			remainingCapacity = remainingCapacity+nut.getCapacity();
			return true;
		}else{
			log.error("Nut does not exist");
			return false;
		}
	}
	
	public boolean hasNut(Nut nut){
		return load.contains(nut);
	}
	
	public boolean hasNutType(String nut) {
		boolean has = false;
		for(Nut n : load) {
			has = has || n.getName().equals(nut);
		}
		return has;
	}
	
	public Nut getNutWithType(String nut) {
		for(Nut n : load) {
			if(n.getName().equals(nut)) {
				return n;
			}
		}
		return null;
	}
	
	/**
	 * Each name is followed by a space, so the result has a trailing space, or is empty when
	 * nothing is loaded.
	 */
	public String getStringOfNuts() {
		String s = "";
		for(Nut n : load) {
			s += n.getName()+" ";
		}
		return s;
	}
}
