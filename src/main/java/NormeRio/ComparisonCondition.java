/*
 * Evaluates one comparison of two sub-expressions to a Boolean or null. IS and IS NOT test for
 * null or truth and never yield null. Every other operator yields null when either side is null,
 * and otherwise calls like or EvalContext.compare. like turns a LIKE pattern into an anchored,
 * case-insensitive regular expression.
 */
package NormeRio;

import java.util.regex.Pattern;

/**
 * left op right for = <> < <= > >= LIKE and IS [NOT]. A NULL operand gives NULL except with IS.
 */
class ComparisonCondition extends SqlExpression {
    private final Expression left;
    private final ComparisonType type;
    private final Expression right;

    public ComparisonCondition(Expression left, ComparisonType type, Expression right) {
        this.left = left;
        this.type = type;
        this.right = right;
    }

    public Expression getLeft() {
        return left;
    }

    public Expression getRight() {
        return right;
    }

    public ComparisonType getComparisonType() {
        return type;
    }

    public String getOperatorName() {
        return type.getSql();
    }

    @Override
    public Object evaluate(EvalContext c, ResultCursor cursor) throws Exception {
        Object l = left.evaluate(c, cursor);
        Object r = right.evaluate(c, cursor);
        // Both sides are evaluated before the operator is checked, so an error in either one
        // surfaces even for IS.
        if (type == ComparisonType.IS || type == ComparisonType.IS_NOT) {
            // IS NULL, IS TRUE, IS FALSE
            boolean same = r == null ? l == null : l != null && c.getConverter().toBoolean(l, false) == c.getConverter().toBoolean(r, false);
            return type == ComparisonType.IS ? same : !same;
        }
        // SQL three-valued logic: 5 = NULL gives NULL, not false.
        if (l == null || r == null) {
            return null;
        }
        switch (type) {
            case LIKE: return like(l.toString(), r.toString());
            case NOT_LIKE: return !like(l.toString(), r.toString());
            case EQUAL: return EvalContext.compare(l, r) == 0;
            case NOT_EQUAL: return EvalContext.compare(l, r) != 0;
            case LESS: return EvalContext.compare(l, r) < 0;
            case LESS_EQUAL: return EvalContext.compare(l, r) <= 0;
            case GREATER: return EvalContext.compare(l, r) > 0;
            // Any type not matched above is evaluated as >=.
            default: return EvalContext.compare(l, r) >= 0;
        }
    }

    /** LIKE with % and _ and backslash escapes, ignoring case. */
    static boolean like(String value, String pattern) {
        // Builds the regex one pattern character at a time, quoting each literal so characters
        // such as "." or "(" keep no regex meaning.
        StringBuilder re = new StringBuilder();
        for (int i = 0; i < pattern.length(); i++) {
            char ch = pattern.charAt(i);
            // A backslash escapes the next character, so "a\%" matches only the text "a%". A
            // trailing backslash has no next character and is matched literally.
            if (ch == '\\' && i + 1 < pattern.length()) {
                re.append(Pattern.quote(String.valueOf(pattern.charAt(++i))));
            } else if (ch == '%') {
                re.append(".*");
            } else if (ch == '_') {
                re.append('.');
            } else {
                re.append(Pattern.quote(String.valueOf(ch)));
            }
        }
        // matches() needs the whole value to fit, so "ab%" matches "abc" but not "xabc"; DOTALL
        // lets % and _ cover line breaks.
        return Pattern.compile(re.toString(), Pattern.CASE_INSENSITIVE | Pattern.DOTALL).matcher(value).matches();
    }

    @Override
    public ValueType getType(EvalContext c) {
        return ValueType.BOOLEAN;
    }

    /** QueryCommand: the values of a custom comparison; the parser makes none, so there are none. */
    public String getCustomValues() {
        return null;
    }
}
