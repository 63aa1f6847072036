/**
 * Thrown by Simple3 when the brackets of a move list do not match or a forbidden character occurs.
 */
public class ParseException extends Exception {
	public ParseException(String message) {
		super(message);
	}
}
