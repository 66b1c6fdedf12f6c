/*
 * Parses each expression as the single item of a SELECT and evaluates it with an EvalContext over
 * the shared function Registry and an empty column list. The tests cover built-in functions, NULL
 * arguments, unknown functions, the rewrite of COALESCE into CASE, and boolean operators.
 */
package NormeRio;

import static org.junit.jupiter.api.Assertions.*;

import java.util.ArrayList;
import org.junit.jupiter.api.Test;

class ExpressionEvaluationTest {
    private static Object eval(String expression) throws Exception {
        SelectLookup s = (SelectLookup) QueryNode.parse("SELECT " + expression).getStatement();
        // No columns are in scope, so only literals and functions can be evaluated.
        return s.getSelectItems().get(0).getExpression().evaluate(new EvalContext(Registry.instance(), new ArrayList<ColumnRef>()), null);
    }

    private static boolean fails(String expression) {
        try {
            eval(expression);
            return false;
        } catch (Exception e) {
            // Any exception, from parsing or from evaluation, counts as a failure.
            return true;
        }
    }

    @Test
    void registeredFunctionsEvaluate() throws Exception {
        assertEquals(65, eval("ASCII('Abc')"));
        assertEquals(Math.PI, (Double) eval("RADIANS(180)"), 1e-12);
        assertEquals("ef", eval("right('abcdef', 2)"));
        // A NULL argument gives NULL rather than an error.
        assertNull(eval("ASCII(NULL)"));
        assertTrue(fails("NOSUCH(1)"));
    }

    @Test
    void coalesceIsRewrittenToCase() throws Exception {
        SelectLookup s = (SelectLookup) QueryNode.parse("SELECT COALESCE(NULL, NULL, 'x')").getStatement();
        FunctionCall f = (FunctionCall) s.getSelectItems().get(0).getExpression();
        assertEquals("CASE", f.getName());
        // The three COALESCE arguments turn into six CASE arguments.
        assertEquals(6, f.getArguments().size());
        assertEquals("x", eval("COALESCE(NULL, NULL, 'x')"));
        assertEquals("a", eval("COALESCE('a', 'x')"));
    }

    @Test
    void andOrEvaluateBothSides() throws Exception {
        // 'b' LIKE 'B%' must be true for the result to be TRUE, so LIKE here ignores case.
        assertEquals(Boolean.TRUE, eval("1 = 1 AND ('b' LIKE 'B%' OR 2 < 1)"));
        assertEquals(Boolean.FALSE, eval("1 = 2 OR 3 IN (4, 5)"));
        assertEquals(Boolean.TRUE, eval("NULL IS NULL AND 2 BETWEEN 1 AND 3"));
        assertEquals("two", eval("CASE 2 WHEN 1 THEN 'one' WHEN 2 THEN 'two' END"));
    }
}
