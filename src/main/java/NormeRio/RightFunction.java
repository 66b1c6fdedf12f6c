/*
 * SQL RIGHT function: returns the last count characters of a string, or null if either argument is
 * null.
 */
package NormeRio;

import java.sql.Types;

public class RightFunction extends SqlFunction {
	public RightFunction() {
		super("RIGHT", Types.VARCHAR, 2, 2);
	}

	@Override
	public Object evaluate(EvalContext context, Object[] args) throws Exception {
		checkArguments(args);
		if (isNull(args[0]) || isNull(args[1])) {
			return null;
		}

		String text = converter.asString(args[0], null);
		int count = converter.asInt(args[1], 0);

		if (count < 0) {
			throw Errors.create("Function", Errors.text("You must provide a positive number for the characters to count."),
					new Object[0]);
		}
		// Clamping at 0 returns the whole string when count exceeds its length: RIGHT('abc', 5)
		// gives abc, and RIGHT('abc', 2) gives bc.
		return text.substring(Math.max(0, text.length() - count), text.length());
	}
}
