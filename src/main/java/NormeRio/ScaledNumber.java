/*
 * Holds a signed decimal as an unscaled digit string, a power-of-ten exponent and a sign, and
 * exposes it as a BigDecimal. toString renders it in E notation, and the constructor parses that
 * text to build value. getPrecision counts the digit positions the number spans.
 * toPrecisionDecimal uses these to cut the number down to a digit budget by slicing the digit
 * string around the decimal point.
 */
package NormeRio;

import java.math.BigDecimal;
import java.math.BigInteger;

public class ScaledNumber {
    /**
     * Power of ten applied to unscaled: 123 with scale 2 is 12300, and with -2 it is 1.23. The
     * sign runs opposite to BigDecimal's own scale.
     */
    private int scale;
    private boolean positive;
    private BigInteger unscaled;
    private Object value;

    public ScaledNumber(String digits, int scale, boolean positive) {
        // Text that BigInteger cannot parse throws NumberFormatException here.
        unscaled = new BigInteger(digits);
        this.scale = scale;
        this.positive = positive;
        // value is computed once; the fields have no setters, so it stays consistent with them.
        this.value = new BigDecimal(toString());
    }

    public Object getValue() {
        return value;
    }

    public int getScale() {
        return scale;
    }

    public int getPrecision() {
        // Examples: digits 123 with scale 2 give 5 (12300); with scale -5 they give 5 (0.00123 has
        // five places after the point); with scale -2 they give 3.
        int length = unscaled.toString().length();
        if (scale >= 0) {
            return length + scale;
        }
        if ((-scale) > length) {
            return -scale;
        }
        return length;
    }

    public boolean isPositive() {
        return positive;
    }

    @Override
    public String toString() {
        StringBuilder stringBuilder = new StringBuilder();
        if (!positive) {
            stringBuilder.append("-");
        }
        stringBuilder.append(unscaled.toString());
        if (scale != 0) {
            if (scale > 0) {
                stringBuilder.append("E+");
                stringBuilder.append(scale);
            } else {
                stringBuilder.append("E-");
                stringBuilder.append(-scale);
            }
        }
        return stringBuilder.toString();
    }

    /**
     * Cuts to at most maxDigits digits by truncation, not rounding. A maxDigits of zero or less yields zero.
     */
    public BigDecimal toPrecisionDecimal(int maxDigits) {
        if (maxDigits <= 0) {
            return BigDecimal.valueOf(0);
        }
        if (getPrecision() > maxDigits) {
            String digits = unscaled.toString();
            // position of the decimal point relative to the first digit
            int pointPos = digits.length() + getScale();
            String intPart;
            String fracPart;
            // Point at or before the first digit: the integer part is 0, and the leading zeros
            // after the point count against maxDigits.
            if (pointPos <= 0) {
                intPart = "0";
                // When the leading zeros alone use up the budget, the result is 0.0.
                if (maxDigits <= -pointPos) {
                    fracPart = "0";
                } else if (maxDigits >= digits.length() + (-pointPos)) {
                    fracPart = zeros(-pointPos) + digits;
                } else {
                    // Example: 123E-5 has pointPos -2, so maxDigits = 3 keeps the two leading zeros plus
                    // one digit, giving 0.001.
                    fracPart = zeros(-pointPos) + digits.substring(0, maxDigits - (-pointPos));
                }
            } else if (pointPos >= digits.length()) {
                // Point at or past the last digit, so the number is whole: 123E+2 with maxDigits 2
                // keeps 12 and pads with zeros back to 12000.
                fracPart = "0";
                if (maxDigits <= digits.length()) {
                    intPart = digits.substring(0, maxDigits) + zeros(pointPos - maxDigits);
                } else if (maxDigits >= pointPos) {
                    intPart = pointPos == digits.length() ? digits : digits + zeros(pointPos - digits.length());
                } else {
                    intPart = digits + zeros(pointPos - digits.length());
                }
            } else if (maxDigits <= pointPos) {
                // The budget ends inside the integer part: 12345E-2 with maxDigits 2 keeps 12 and
                // pads one zero, giving 120.
                intPart = digits.substring(0, maxDigits) + zeros(pointPos - maxDigits);
                fracPart = "0";
            } else if (maxDigits >= digits.length()) {
                intPart = digits.substring(0, pointPos);
                fracPart = digits.substring(pointPos, digits.length());
            } else {
                // Point inside the digits: 12345E-2 (123.45) with maxDigits = 4 gives 123.4.
                intPart = digits.substring(0, pointPos);
                fracPart = digits.substring(pointPos, maxDigits);
            }
            StringBuilder stringBuilder = new StringBuilder();
            // Only digits were sliced, so the sign is added back here. The text always contains a
            // point and at least one fraction digit, so the result has a scale of at least 1.
            stringBuilder.append(isPositive() ? "" : "-");
            stringBuilder.append(intPart);
            stringBuilder.append(".");
            stringBuilder.append(fracPart);
            return new BigDecimal(stringBuilder.toString());
        }
        // A number already within the budget is returned exactly.
        return new BigDecimal(toString());
    }

    /**
     * A count of zero or less gives an empty string.
     */
    private String zeros(int count) {
        StringBuilder stringBuilder = new StringBuilder();
        while (count-- > 0) {
            stringBuilder.append('0');
        }
        return stringBuilder.toString();
    }
}
