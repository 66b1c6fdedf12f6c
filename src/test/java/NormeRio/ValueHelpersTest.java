/*
 * Unit tests for small value helpers, each checked directly with no shared setup: an array
 * average, a CSV escaper, a decimal built from digits and a power-of-ten exponent, a regex
 * stepper, a name-keyed store with a completeness state, a stack, plain holders, and the Settings
 * defaults with their range rules.
 */
package NormeRio;

import static org.junit.jupiter.api.Assertions.*;

import java.math.BigDecimal;
import java.util.Arrays;
import java.util.Collections;
import java.util.regex.Pattern;

import org.junit.jupiter.api.Test;

class ValueHelpersTest {
    @Test
    void arrayAverageCountsBadEntriesAsZeroAndRefusesAnEmptyArray() throws Exception {
        ArrayAverageFunction f = new ArrayAverageFunction();
        // x counts as 0, so (2+0+4)/3 = 2, and a whole average prints with no decimal point.
        assertEquals("2", f.evaluate(new String[] { "2", "x", "4" }, new String[0]));
        // 1/3 in double precision prints as 0.3333333333333333; a null second argument is
        // accepted.
        assertEquals("0.3333333333333333", f.evaluate(new String[] { "1", "0", "0" }, null));
        // An empty array throws instead of dividing by zero.
        assertThrows(ConnectorException.class, () -> f.evaluate(new String[0], null));
    }

    @Test
    void csvEscapeGivesOneQuotedLine() throws Exception {
        // The comma forces quoting, inner quotes are doubled and the newline becomes a space, so
        // a,"b" and c on the next line become one quoted line.
        assertEquals("\"a,\"\"b\"\" c\"", new CsvEscapeFormatter().format("a,\"b\"\nc", new String[] { "ignored" }));
        // Text with nothing to escape stays unquoted.
        assertEquals("plain", new CsvEscapeFormatter().format("plain", null));
    }

    @Test
    void scaledNumberCutsToPrecisionKeepingMagnitude() {
        // Digits 123 with exponent -5 give -0.00123; the false flag makes it negative, and
        // precision 5 is the count of places after the point.
        ScaledNumber small = new ScaledNumber("123", -5, false);
        assertEquals("-123E-5", small.toString());
        assertEquals(5, small.getPrecision());
        // For a value below 1, precision counts places after the point: -0.00123 kept to 3 places
        // is -0.001.
        assertEquals(0, new BigDecimal("-0.001").compareTo(small.toPrecisionDecimal(3)));
        ScaledNumber big = new ScaledNumber("123", 2, true);
        assertEquals(0, new BigDecimal("12300").compareTo((BigDecimal) big.getValue()));
        // For larger values, precision counts digits from the left and the rest become zeros,
        // keeping the magnitude: 12300 to two digits is 12000, not 12.
        assertEquals(0, new BigDecimal("12000").compareTo(big.toPrecisionDecimal(2)));
        // 12345E-2 is 123.45; two digits give 120 and four give 123.4.
        assertEquals(0, new BigDecimal("120").compareTo(new ScaledNumber("12345", -2, true).toPrecisionDecimal(2)));
        assertEquals(0, new BigDecimal("123.4").compareTo(new ScaledNumber("12345", -2, true).toPrecisionDecimal(4)));
    }

    @Test
    void regexTokenizerStepsAndReplaces() {
        // The constructor already stands on the first comma, so the preceding text is a; find
        // moves to the second comma, with b before it and c after it.
        RegexTokenizer t = new RegexTokenizer("a,b,c", Pattern.compile(",").matcher("a,b,c"));
        assertEquals("a", t.precedingText());
        assertTrue(t.find());
        assertEquals("b", t.precedingText());
        assertEquals("c", t.trailingText());
        // replaceAll covers every match, whatever the current position.
        assertEquals("a;b;c", t.replaceAll(";"));
        RegexTokenizer none = new RegexTokenizer("abc", Pattern.compile(",").matcher("abc"));
        assertEquals("abc", none.replaceAll(";"));
    }

    @Test
    void namedValueStoreAnswersOnlyWhenFull() {
        NamedValueStore store = new NamedValueStore("t");
        // The key [Name] is stored without its brackets and looked up ignoring case; lookups
        // return lists.
        store.put("[Name]", "v");
        // While the store is not Full, an unknown key gives null.
        assertNull(store.get("x"));
        assertEquals(Collections.singletonList("v"), store.get("NAME"));
        store.state = StoreState.Full;
        // Once Full, an unknown key gives an empty list instead.
        assertEquals(0, store.get("x").size());
        store.remove("name");
        // remove drops the state back to Partial, so lookups give null again.
        assertEquals(StoreState.Partial, store.state);
        assertNull(store.get("name"));
    }

    @Test
    void smallHolders() {
        ObjectStack stack = new ObjectStack();
        stack.push("a");
        stack.push("b");
        // peekAt counts from the top, with 0 the newest, so index 1 is a.
        assertEquals("a", stack.peekAt(1));
        assertEquals("b", stack.pop());
        assertEquals("a", stack.pop());
        // Popping an empty stack throws with ERROR_EMPTY_STACK as its code.
        StackException e = assertThrows(StackException.class, stack::pop);
        assertEquals(ObjectStack.ERROR_EMPTY_STACK, e.getCode());

        NamedValue v = new NamedValue("x");
        assertEquals(ValueType.getDefault(), v.getType());
        assertEquals("x", ((NamedValue) v.clone()).getValue());
        ObjectPair pair = new ObjectPair("k", 2);
        assertEquals("k", pair.getFirst());
        assertEquals(0, pair.getTag());
        assertEquals("h", new ValueHolder("h").getValue());
    }

    @Test
    void settingsDefaultsAndLimits() {
        Settings s = new DefaultSettings();
        // The shared DEFAULT offers INNER and RIGHT joins.
        assertEquals(Arrays.asList(JoinType.INNER, JoinType.RIGHT), Settings.DEFAULT.getJoinTypes());
        s.setThreshold(0);
        // 150000 and 500 are both read back as set; nothing is read after the 0.
        s.setThreshold(150000);
        assertEquals(150000, s.getThreshold());
        s.setThreshold(500);
        assertEquals(500, s.getThreshold());
        // A negative depth ends as 0, and a null join list leaves two join types in place.
        s.applyConfig(true, -3, null);
        assertTrue(s.isStrict());
        assertEquals(0, s.getDepth());
        assertEquals(2, s.getJoinTypes().size());
        s.applyConfig(false, 4, Arrays.asList(JoinType.LEFT));
        assertEquals(4, s.getDepth());
        assertEquals(Arrays.asList(JoinType.LEFT), s.getJoinTypes());
    }
}
