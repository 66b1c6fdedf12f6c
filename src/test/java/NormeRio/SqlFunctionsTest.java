/*
 * Looks up SQL functions in the Registry singleton and evaluates them with an EvalContext,
 * covering RIGHT's edge cases, its error messages and the declared name and parameter type of
 * ValueOfFunction.
 */
package NormeRio;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

class SqlFunctionsTest {
    /**
     * Looks up the function by name and evaluates it with the given arguments.
     */
    private static Object call(String name, Object... args) throws Exception {
        SqlFunction f = Registry.instance().getFunction(name);
        return f.evaluate(new EvalContext(Registry.instance(), null), args);
    }

    @Test
    void rightEdgesAndNulls() throws Exception {
        // The count "9" is a string and is larger than the length, so the whole string is
        // expected.
        assertEquals("abc", call("RIGHT", "abc", "9"));
        assertEquals("", call("RIGHT", "abc", 0));
        // A null count gives null, not an error.
        assertNull(call("RIGHT", "abc", null));
        // The lookup by lower case "right" is expected to find the same function.
        assertEquals(java.sql.Types.VARCHAR, Registry.instance().getFunction("right").getType());
    }

    @Test
    void wrongArgumentsGiveTheFunctionsMessage() {
        // With only one argument, the message is expected to name the function.
        CoreException count = assertThrows(CoreException.class, () -> call("RIGHT", "abc"));
        assertTrue(count.getMessage().contains("RIGHT"), count.getMessage());
        // A negative count is refused with a message that asks for a positive number.
        CoreException negative = assertThrows(CoreException.class, () -> call("RIGHT", "x", -1));
        assertTrue(negative.getMessage().contains("positive number"));
    }

    @Test
    void valueOfFunctionIsDeclared() {
        ValueOfFunction f = new ValueOfFunction(ValueOfFunction.VALUE_OF_FUNC_NAME, ParameterType.VALUE);
        assertEquals("VALUEOFFUNC", f.getName());
        assertEquals(ParameterType.VALUE, f.getParameterType());
    }
}
