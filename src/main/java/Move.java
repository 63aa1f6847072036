/**
 * One move of a move list: a squirrel, its command (go, take, drop, give) and the command's parameters.
 */
public class Move {
	private int moveNumber;
	private String squirrel;
	private String command;
	private String param1;
	/**
	 * Null when the move has only one parameter; getStringFromMove then leaves it out.
	 */
	private String param2;
	
	public Move(int moveNumber, String squirrel, String command, String param1) {
		// Delegates with a null second parameter, so a one-parameter move prints three words.
		this(moveNumber, squirrel, command, param1, null);
	}
	
	public Move(int moveNumber, String squirrel, String command, String param1, String param2) {
		this.moveNumber = moveNumber;
		this.squirrel = squirrel;
		this.command = command;
		this.param1 = param1;
		this.param2 = param2;
	}
	
	public int moveNumber() {
		return moveNumber;
	}
	
	public String squirrel() {
		return squirrel;
	}
	
	public String command() {
		return command;
	}
	
	public String param1() {
		return param1;
	}
	
	public String param2() {
		return param2;
	}
	
	/**
	 * Rebuilds the move in list syntax: squirrel s, command go and parameters 3 4 give "(s go 3
	 * 4)", and with only 3 give "(s go 3)".
	 */
	public String getStringFromMove() {
		if(param2 == null) return "("+squirrel+" "+command+" "+param1+")";
		return "("+squirrel+" "+command+" "+param1+" "+param2+")";
	}
}
