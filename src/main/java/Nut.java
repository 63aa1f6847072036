/**
 * A nut type. The one object of a type stands on every field that the map gives that type.
 */
public class Nut extends MapObject {
	private int capacity;
	private int value;
	
	public Nut(String name, int capacity, int value) {
		super(name, null);
		this.capacity = capacity;
		this.value = value;
	}
	
	public int getCapacity() {
		return capacity;
	}
	
	public int getValue() {
		return value;
	}
}
