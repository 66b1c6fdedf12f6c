/*
 * SQL ASCII function for exactly one argument, returning an INTEGER.
 */
package NormeRio;

import java.sql.Types;

public class AsciiCodeFunction extends SqlFunction
{

    public AsciiCodeFunction()
    {
        super("ASCII", Types.INTEGER, 1, 1);
    }

    @Override
    public Object evaluate(EvalContext context, Object args[])
        throws Exception
    {
        checkArguments(args);
        if(isNull(args[0]))
            return null;
        String value = ValueConverter.asString(args[0], "\0");
        // An empty string yields 0, and null input was already answered with null; for example
        // "AB" gives 65, the code of 'A'.
        return value.length() > 0 ? (int) value.charAt(0) : 0;
    }
}
