import java.io.IOException;
import java.io.Reader;

/**
 * Checks a move list before it is split into moves: every round bracket must be matched
 * (brackets may be nested) and only letters, digits, white space and round brackets may occur.
 */
public class Simple3 {
	private static Reader input;
	
	public Simple3(Reader r) {
		ReInit(r);
	}
	
	public static void ReInit(Reader r) {
		input = r;
	}
	
	public static void Input() throws ParseException {
		int depth = 0;
		int c;
		try {
			while((c = input.read()) != -1) {
				if(c == '(') {
					depth++;
				} else if(c == ')') {
					if(--depth < 0) throw new ParseException("Unmatched closing bracket");
				} else if(!Character.isLetterOrDigit(c) && !Character.isWhitespace(c)) {
					throw new ParseException("Forbidden character: "+(char)c);
				}
			}
		} catch(IOException e) {
			throw new ParseException(e.toString());
		}
		if(depth != 0) throw new ParseException("Unmatched opening bracket");
	}
}
