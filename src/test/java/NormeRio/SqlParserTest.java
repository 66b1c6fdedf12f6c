/*
 * Tests the SQL parser through QueryNode.parse. The overload that takes a Registry splits a packet
 * at semicolons and returns one QueryNode per statement. The single-string overload returns one
 * node, whose statement, source, error or procedure call the tests inspect. Cases cover
 * MySQL-style session variables, SET and USE, a SELECT with nested conditions and the LIMIT offset
 * form, DUAL selects, DDL, SHOW forms and CALL with named arguments.
 */
package NormeRio;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

class SqlParserTest {

    @Test
    void statementsOfOnePacketAreParsedInOrder() {
        // Four statements are expected: the first three end at a semicolon and the last SELECT
        // runs to the end of the string without one.
        QueryNode[] q = QueryNode.parse("select @@version_comment limit 1; SET NAMES utf8mb4 COLLATE utf8mb4_bin, @u = 'x';"
                + " USE zd; SELECT a, b AS c FROM db.t WHERE a = 1 AND (b LIKE 'x%' OR b IS NULL) ORDER BY a DESC LIMIT 5, 10", Registry.instance());
        assertEquals(4, q.length);
        SessionVariableRef v = (SessionVariableRef) q[0].getStatement();
        assertEquals("SESSION", v.getScope());
        assertEquals("version_comment", v.getName());
        SetStatement set = (SetStatement) q[1].getStatement();
        assertEquals("NAMES", set.getName(0));
        // NAMES with a COLLATE clause is expected to come back as charset and collation joined by
        // a dot.
        assertEquals("utf8mb4.utf8mb4_bin", set.getValue(0));
        // @u is the second SET item; its @ is kept as a prefix apart from the name, and its quoted
        // value loses the quotes.
        assertEquals("@", set.getPrefix(1));
        assertEquals("x", set.getValue(1));
        assertEquals("zd", ((UseStatement) q[2].getStatement()).getDatabaseName());
        SelectLookup s = (SelectLookup) q[3].getStatement();
        assertEquals("db", q[3].getDatabase());
        assertEquals("c", s.getSelectItems().get(1).getName());
        assertTrue(s.getWhere() instanceof LogicalCondition);
        // AND is the top node with the parenthesised OR as its right side, so the parentheses
        // group before the surrounding AND.
        assertEquals(LogicalOperator.Or, ((LogicalCondition) ((LogicalCondition) s.getWhere()).getRight()).getOperator());
        // In the MySQL LIMIT 5, 10 form the offset comes first: offset 5, row count 10.
        assertEquals(10, s.getLimit());
        assertEquals(5, s.getOffset());
        assertTrue(s.isDescending(0));
    }

    @Test
    void dualSelectCollectsVariablesAndDdlNamesItsDatabase() {
        // With no FROM, the source is expected to be named DUAL and the statement to have no
        // target table.
        QueryNode q = QueryNode.parse("SELECT @@session.auto_increment_increment AS inc, @@character_set_client");
        assertEquals("DUAL", q.getSource().getName());
        assertNull(q.getStatement().getTarget());
        assertEquals(2, q.getStatement().getColumnSpecs().size());
        assertTrue(q.getStatement().getSelectItems().get(1) instanceof VariableExpression);
        // The second item has no alias, so its column name is the variable name without the @@.
        assertEquals("character_set_client", q.getStatement().getColumnSpecs().get(1).getName());

        DropStatement drop = (DropStatement) QueryNode.parse("DROP DATABASE IF EXISTS old").getStatement();
        // For DROP DATABASE the registry resolves to the dropped database's own name.
        assertEquals("old", Registry.instance().resolve(drop));
        CreateDatabaseStatement create = (CreateDatabaseStatement) QueryNode.parse("CREATE DATABASE IF NOT EXISTS zd driver = 'x', DbUrl = u").getStatement();
        assertTrue(create.isIfNotExists());
        // Option keys are matched ignoring case and stored upper-cased: DbUrl is found as DBURL
        // and reads back as DBURL, and the unquoted u is kept as a bare value.
        assertEquals("u", create.findOption("DBURL").value);
        assertEquals("DBURL", create.getOption(1).key);
    }

    @Test
    void errorsAndShowForms() {
        // Errors come back as a value: a SELECT with no items and a misspelled keyword each give a
        // node whose error is set, with no exception thrown.
        assertNotNull(QueryNode.parse("SELECT FROM").getError());
        assertNotNull(QueryNode.parse("SELEC 1").getError());
        // A packet holding only a semicolon and a comment yields no statements at all, not an
        // empty one.
        assertEquals(0, QueryNode.parse(" ; -- nothing", Registry.instance()).length);
        SystemQueryStatement tables = (SystemQueryStatement) QueryNode.parse("SHOW FULL TABLES FROM zd LIKE 'T%'").getStatement();
        assertEquals(SystemQueryStatement.TABLES, tables.getKind());
        assertEquals("zd", tables.getDatabase());
        assertEquals("Tickets", QueryNode.parse("SHOW COLUMNS FROM Tickets").getStatement().getObjectName());
        assertTrue(QueryNode.parse("SHOW STATUS").getStatement() instanceof ShowStatusStatement);
        ProcedureCallStatement call = QueryNode.parse("CALL GetOAuth(Scope => 'read', 5)").getProcedureCall();
        assertEquals("GetOAuth", call.getTarget());
        assertEquals("Scope", call.getColumns().get(0).getName());
        // A bare integer argument comes back as a Long, and a positional argument after a named
        // one is accepted.
        assertEquals(5L, call.getColumns().get(1).getValue());
    }
}
