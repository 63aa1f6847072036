/**
 * Thrown when server.conf or a map file holds a line that cannot be parsed.
 */
public class ParserException extends Exception {
	public ParserException(String message) {
		super(message);
	}
}
