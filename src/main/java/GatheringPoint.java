import java.util.Vector;

/**
 * The gathering point of a team: its squirrels start here and drop their nuts here for points.
 */
public class GatheringPoint extends MapObject {
	private int teamID;
	private Vector<Nut> nuts = new Vector<Nut>(); // the nuts dropped here
	
	public GatheringPoint(int teamID, String name, Position pos) {
		super(name, pos);
		this.teamID = teamID;
	}
	
	public Position getPosition() {
		return pos;
	}
	
	public String getPositionString() {
		return pos.getPositionString();
	}
	
	public void addNut(Nut nut) {
		nuts.add(nut);
	}
	
	public boolean removeNut(Nut nut) {
		return nuts.remove(nut);
	}
	
	public int getSumValue() {
		int sum = 0;
		for(Nut n : nuts) {
			sum += n.getValue();
		}
		return sum;
	}
	
	public String getStringOfNuts() {
		String s = "";
		for(Nut n : nuts) {
			s += n.getName()+" ";
		}
		return s;
	}
}
