/**
 * A field of the map, given by its coordinates. Positions are ordered row by row
 * (y first, then x), so that sets of positions list the map line by line.
 */
public class Position implements Comparable<Position> {
	private int x;
	private int y;
	
	public Position(int x, int y) {
		this.x = x;
		this.y = y;
	}
	
	/** Position from the parameters of a move */
	public Position(String x, String y) {
		this(Integer.parseInt(x), Integer.parseInt(y));
	}
	
	public Position(Position p) {
		this(p.x, p.y);
	}
	
	public int x_i() {
		return x;
	}
	
	public int y_i() {
		return y;
	}
	
	public String x_s() {
		return String.valueOf(x);
	}
	
	public String y_s() {
		return String.valueOf(y);
	}
	
	public void setPos(Position p) {
		x = p.x;
		y = p.y;
	}
	
	public String getPositionString() {
		return "("+x_s()+" "+y_s()+")";
	}
	
	public boolean equals(Object o) {
		if(!(o instanceof Position)) return false;
		return x == ((Position)o).x && y == ((Position)o).y;
	}
	
	public int hashCode() {
		return 31*y+x;
	}
	
	public int compareTo(Position p) {
		if(y != p.y) return Integer.compare(y, p.y);
		return Integer.compare(x, p.x);
	}
}
