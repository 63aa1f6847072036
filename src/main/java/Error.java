/**
 * An error in a player's move list. Soft errors (20, 21) let the player try again in the same round,
 * hard errors cost the round.
 */
public class Error {
	public enum ErrorType{SOFT, HARD};
	
	private int id;
	private int moveNumber; // number of the failing move in the move list, 0 for the whole list
	
	public Error(int id, int moveNumber) {
		this.id = id;
		this.moveNumber = moveNumber;
	}
	
	public int id() {
		return id;
	}
	
	public int moveNumber() {
		return moveNumber;
	}
	
	public ErrorType type() {
		if(id == 20 || id == 21) return ErrorType.SOFT;
		return ErrorType.HARD;
	}
	
	public String getStringFromError() {
		return "(Error "+id+" "+moveNumber+" \""+getText()+"\")";
	}
	
	private String getText() {
		switch(id) {
		case 1: return "Unmatched brackets or forbidden characters in the move list";
		case 2: return "Wrong number of words in a move";
		case 3: return "Syntax error in a move";
		case 4: return "Not your turn";
		case 5: return "Squirrel may not move";
		case 6: return "No such squirrel";
		case 7: return "Squirrel already moved";
		case 8: return "No such nut on the field";
		case 9: return "Capacity too small";
		case 10: return "Squirrel holds no such nut";
		case 11: return "Nut cannot be dropped here";
		case 12: return "Receiver is in the other team";
		case 13: return "Receiver not adjacent";
		case 14: return "Field does not exist";
		case 15: return "Field not accessible";
		case 16: return "Field neither visible nor next to an explored field";
		case 17: return "Field not adjacent";
		case 18: return "Field already tried this round";
		case 19: return "Field known to be blocked";
		case 20: return "A squirrel stands on the field";
		case 21: return "Field blocked";
		case 30: return "No such symbolic position";
		default: return "Unknown error";
		}
	}
}
