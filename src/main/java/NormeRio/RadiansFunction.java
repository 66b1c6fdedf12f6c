/*
 * Converts one degree value to radians for SQL RADIANS: null input gives null, otherwise the
 * result is degrees times π/180 as a double.
 */
package NormeRio;

import java.sql.Types;

public class RadiansFunction extends SqlFunction {
    public RadiansFunction() {
        super("RADIANS", Types.DOUBLE, 1, 1);
    }

    @Override
    public Object evaluate(EvalContext evaluator, Object[] operands) throws Exception {
        checkArguments(operands);
        if (isNull(operands[0])) {
            return null;
        }
        double degrees = Conversions.toDouble(operands[0], 0.0D);
        return degrees * 0.017453292519943295D;
    }
}
