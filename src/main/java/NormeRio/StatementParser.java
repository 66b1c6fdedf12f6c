/*
 * Parses the tokens of one statement, drawn from the Parser, into a LookupKey node. parseStatement
 * dispatches on the first token to a method for each statement kind, then demands that no tokens
 * remain, except for DDL, which consumes the rest of the input itself. Expressions are parsed by
 * recursive descent from OR down to primaries. Each system variable met in a primary is added to
 * the shared variables list, which parseSelect copies into its node, and function calls pass
 * through the registry's rewrite.
 */
package NormeRio;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

/**
 * The grammar: turns the tokens of one statement into its statement node and expressions.
 */
final class StatementParser {
    /**
     * A word in this set is never taken as a select alias, a table alias or a column name, so a
     * clause keyword ends the item before it.
     */
    private static final Set<String> CLAUSE_WORDS = new HashSet<String>(Arrays.asList(
            "FROM", "WHERE", "ORDER", "GROUP", "HAVING", "LIMIT", "UNION", "INTO", "FOR", "ON", "JOIN",
            "INNER", "LEFT", "RIGHT", "CROSS", "AND", "OR", "NOT", "LIKE", "IS", "IN", "BETWEEN", "AS",
            "ASC", "DESC", "OFFSET", "THEN", "WHEN", "ELSE", "END", "SET", "VALUES", "COLLATE"));
    /**
     * A word in this set stays an operator even when "(" follows it, so "IN (" or "VALUES (" are
     * not read as function calls.
     */
    private static final Set<String> OPERATOR_WORDS = new HashSet<String>(Arrays.asList(
            "AND", "OR", "NOT", "IN", "IS", "LIKE", "BETWEEN", "ON", "AS", "WHEN", "THEN", "ELSE", "VALUES"));
    /**
     * Consecutive words from this set form the DDL object type: "CREATE OR REPLACE VIEW v" gives
     * the type "OR REPLACE VIEW".
     */
    private static final Set<String> DDL_WORDS = new HashSet<String>(Arrays.asList(
            "TABLE", "TABLES", "VIEW", "DATABASE", "SCHEMA", "INDEX", "UNIQUE", "FULLTEXT", "TEMPORARY", "OR",
            "REPLACE", "PROCEDURE", "FUNCTION", "TRIGGER", "EVENT", "USER", "LOCAL", "ONLINE", "IGNORE"));
    /**
     * Functions that may be written without parentheses; parsePrimary turns them into calls with
     * no arguments.
     */
    private static final Set<String> BARE_FUNCTIONS = new HashSet<String>(Arrays.asList(
            "CURRENT_USER", "CURRENT_DATE", "CURRENT_TIME", "CURRENT_TIMESTAMP", "LOCALTIME", "LOCALTIMESTAMP"));

    private final Parser p;
    private final Registry registry;
    /**
     * Collects every SystemVariable that parsePrimary meets; nothing here clears it, so it spans
     * every statement parsed by this instance.
     */
    private NodeList<ColumnSpec> variables = new NodeList<ColumnSpec>();

    StatementParser(Parser parser, Registry registry) {
        this.p = parser;
        this.registry = registry;
    }

    LookupKey parseStatement() throws Exception {
        // The full text is read before any token is consumed, so every node keeps the whole
        // statement.
        String text = p.text();
        Token first = p.next();
        LookupKey key;
        if (first.matches("SELECT")) {
            key = parseSelect(text);
        } else if (first.matches("SET")) {
            key = parseSet(text);
        } else if (first.matches("USE")) {
            key = new UseStatement(text, p.expectName());
        } else if (first.matches("SHOW")) {
            key = parseShow(text);
        } else if (first.matches("DESCRIBE") || first.matches("DESC") || first.matches("EXPLAIN")) {
            key = new DescribeStatement(text, parseTable());
        } else if (first.matches("INSERT") || first.matches("REPLACE")) {
            key = parseInsert(text);
        } else if (first.matches("UPDATE")) {
            key = parseUpdate(text);
        } else if (first.matches("DELETE")) {
            p.expect("FROM");
            DeleteLookup d = new DeleteLookup(text);
            d.table = parseTable();
            d.where = p.accept("WHERE") ? condition(parseExpression()) : null;
            key = d;
        } else if (first.matches("CALL") || first.matches("EXEC") || first.matches("EXECUTE")) {
            key = parseCall(text);
        } else if (first.matches("CREATE")) {
            // Only a lookahead, so DATABASE is still unread when CreateDatabaseStatement is given
            // the parser to read the rest.
            if (p.lookahead().matches("DATABASE")) {
                key = new CreateDatabaseStatement(p);
            } else {
                // Returns at once and skips the end check below, because ddl has already consumed
                // every remaining token.
                return ddl(first, text);
            }
        } else if (first.matches("RESET")) {
            key = new ResetCommand(text, p);
        } else if (first.matches("DROP") || first.matches("ALTER") || first.matches("RENAME") || first.matches("TRUNCATE")) {
            return ddl(first, text);
        } else {
            // An empty statement reports "end of statement" instead of an empty token text.
            throw p.error(Messages.format("Unknown token {0} encountered during parsing at position {1}",
                    first.isEnd() ? "end of statement" : first.text, first.start));
        }
        // Every kind that reaches this point must have consumed all tokens. In "SELECT 1 2" the
        // number 2 cannot be an alias, so it is left over and raises this error.
        Token rest = p.lookahead();
        if (!rest.isEnd()) {
            throw p.error(Messages.format("Unknown token {0} encountered during parsing at position {1}", rest.text, rest.start));
        }
        return key;
    }

    /**
     * Each select item keeps its source text, sliced from the position where it began, and an
     * optional alias. The alias follows AS, or is a bare word that is not a clause word, a name
     * token or a string. "SELECT a b FROM t" gives the alias b, while in "SELECT a FROM t" the
     * FROM ends the item.
     */
    private LookupKey parseSelect(String text) throws Exception {
        SelectLookup s = new SelectLookup(text);
        s.distinct = p.accept("DISTINCT");
        p.accept("ALL");
        do {
            int start = p.position();
            Expression e;
            if (p.lookahead().matches("*")) {
                p.next();
                e = new ColumnExpression(null, "*");
            } else {
                e = parseExpression();
            }
            String itemText = p.slice(start);
            String alias = null;
            if (p.accept("AS")) {
                alias = nameOrString();
            } else if ((p.lookahead().type == Token.WORD && !CLAUSE_WORDS.contains(p.lookahead().text.toUpperCase()))
                    || p.lookahead().type == Token.NAME || p.lookahead().type == Token.STRING) {
                alias = p.next().text;
            }
            // A system variable item is wrapped as a VariableExpression so that it can be
            // recognised below.
            s.items.add(e instanceof SystemVariable ? new VariableExpression((SystemVariable) e, alias, itemText)
                    : new SelectExpression(e, alias, itemText));
        } while (p.accept(","));
        if (p.accept("FROM")) {
            s.from = parseTable();
            // Only a comma, JOIN, INNER, LEFT or CROSS right after the table is reported as an
            // unsupported join.
            if (p.lookahead().matches(",") || p.lookahead().matches("JOIN") || p.lookahead().matches("INNER")
                    || p.lookahead().matches("LEFT") || p.lookahead().matches("CROSS")) {
                throw p.error(Messages.format("Joins are not supported, at position {0}", p.position()));
            }
        }
        if (p.accept("WHERE")) {
            s.where = condition(parseExpression());
        }
        if (p.accept("ORDER")) {
            p.expect("BY");
            do {
                s.orderBy.add(parseExpression());
                // descending is kept index by index beside orderBy; ASC is optional and means not
                // descending.
                boolean desc = p.accept("DESC");
                if (!desc) {
                    p.accept("ASC");
                }
                s.descending.add(desc);
            } while (p.accept(","));
        }
        // Three forms are read: "LIMIT n", "LIMIT off, n" with the offset first, and "LIMIT n
        // OFFSET off". "LIMIT 10, 5" gives offset 10 and limit 5.
        if (p.accept("LIMIT")) {
            long n = number();
            if (p.accept(",")) {
                s.offset = n;
                n = number();
            } else if (p.accept("OFFSET")) {
                s.offset = number();
            }
            s.limit = n;
        }
        s.variables.addAll(variables);
        // A SELECT of one unaliased variable with no FROM and no WHERE becomes a
        // SessionVariableRef instead of a SelectLookup.
        if (s.from == null && s.where == null && s.items.size() == 1 && s.items.get(0) instanceof VariableExpression
                && s.items.get(0).getAlias() == null) {
            return new SessionVariableRef(text, (SystemVariable) s.items.get(0).getValue());
        }
        return s;
    }

    /**
     * Long.parseLong fails with NumberFormatException, not a parser error, on a number that has a
     * decimal point or is out of long range.
     */
    private long number() throws Exception {
        Token t = p.next();
        if (t.type != Token.NUMBER) {
            throw p.error(Messages.format("Expected a number at position {0}", t.start));
        }
        return Long.parseLong(t.text);
    }

    private String nameOrString() throws Exception {
        Token t = p.next();
        if (!t.isName() && t.type != Token.STRING) {
            throw p.error(Messages.format("Expected a name at position {0}", t.start));
        }
        return t.text;
    }

    /** [schema.]name [[AS] alias] */
    private TableReference parseTable() throws Exception {
        // A dot turns the first name into the schema. An alias follows AS, or is any name token
        // that is not a clause word, so in "t x WHERE" the alias is x.
        String name = p.expectName();
        String schema = null;
        if (p.accept(".")) {
            schema = name;
            name = p.expectName();
        }
        String alias = null;
        if (p.accept("AS") || (p.lookahead().isName() && !CLAUSE_WORDS.contains(p.lookahead().text.toUpperCase()))) {
            alias = p.expectName();
        }
        return new TableReference(schema, name, alias);
    }

    /**
     * Each assignment starts with the SESSION scope; GLOBAL replaces it, and LOCAL means SESSION.
     */
    private LookupKey parseSet(String text) throws Exception {
        SetStatement s = new SetStatement(text);
        do {
            String prefix = "SESSION";
            if (p.accept("GLOBAL")) {
                prefix = "GLOBAL";
            } else if (p.accept("SESSION") || p.accept("LOCAL")) {
                prefix = "SESSION";
            }
            Token t = p.next();
            String name;
            if (t.type == Token.VARIABLE) {
                SystemVariable v = SystemVariable.of(t.text);
                // A variable token whose own scope is not SESSION keeps that scope whatever
                // keyword came before it. A session-scoped variable takes the keyword's prefix.
                prefix = v.getScope().equals("SESSION") ? prefix : v.getScope();
                name = v.getName();
            } else if (t.matches("NAMES")) {
                String charset = nameOrString();
                if (p.accept("COLLATE")) {
                    // "NAMES x COLLATE y" is stored as the single value "x.y".
                    charset = charset + "." + nameOrString();
                }
                s.add(prefix, "NAMES", charset);
                continue;
            } else if ((t.matches("CHARACTER") && p.accept("SET")) || t.matches("CHARSET")) {
                s.add(prefix, "CHARACTER SET", nameOrString());
                continue;
            } else if (t.matches("TRANSACTION")) {
                // TRANSACTION options are skipped up to the next comma or the end, and only the
                // assignment itself is recorded, with a null value.
                while (!p.lookahead().isEnd() && !p.lookahead().matches(",")) {
                    p.next();
                }
                s.add(prefix, "TRANSACTION", null);
                continue;
            } else if (t.isName()) {
                name = t.text;
            } else {
                throw p.error(Messages.format("Unknown token {0} encountered during parsing at position {1}", t.text, t.start));
            }
            // Either "=" or ":=" may separate the name from its value.
            if (!p.accept("=")) {
                p.expect(":=");
            }
            // The token is read before the expression is parsed, so a boolean literal is stored as
            // it was written rather than as Boolean.toString.
            Token v = p.lookahead();
            Expression value = parseExpression();
            if (value instanceof LiteralValue) {
                Object o = ((LiteralValue) value).getValue();
                // A null literal is stored as "NULL" and other literals as their string form. A
                // bare name such as ON is stored as its name, and any other expression is kept
                // unevaluated.
                s.add(prefix, name, o == null ? "NULL" : o instanceof Boolean ? v.text : o.toString());
            } else if (value instanceof ColumnExpression) {
                s.add(prefix, name, ((ColumnExpression) value).getName());
            } else {
                s.add(prefix, name, value);
            }
        } while (p.accept(","));
        return s;
    }

    private LookupKey parseShow(String text) throws Exception {
        // FULL and GLOBAL/SESSION are consumed first. The scope flag only stops the INDEX branch
        // from matching.
        boolean full = p.accept("FULL");
        boolean scoped = p.accept("GLOBAL") || p.accept("SESSION");
        if (p.accept("DATABASES") || p.accept("SCHEMAS")) {
            return new SystemQueryStatement(text, SystemQueryStatement.DATABASES, full, null, likePattern());
        } else if (p.accept("TABLES")) {
            String db = p.accept("FROM") || p.accept("IN") ? p.expectName() : null;
            return new SystemQueryStatement(text, SystemQueryStatement.TABLES, full, db, likePattern());
        } else if (p.accept("COLUMNS") || p.accept("FIELDS")) {
            if (!p.accept("FROM")) {
                p.expect("IN");
            }
            TableReference t = parseTable();
            // A trailing "FROM db" replaces the schema and drops the alias, as in "SHOW COLUMNS
            // FROM t FROM db".
            if (p.accept("FROM") || p.accept("IN")) {
                t = new TableReference(p.expectName(), t.getName(), null);
            }
            // A LIKE pattern is accepted for COLUMNS but its value is dropped.
            likePattern();
            return new DescribeStatement(text, t);
        } else if (p.accept("VARIABLES")) {
            return new SystemQueryStatement(text, SystemQueryStatement.VARIABLES, full, null, likePattern());
        } else if (p.accept("STATUS")) {
            likePattern();
            return new ShowStatusStatement(text);
        } else if (p.accept("PROCESSLIST")) {
            return new SystemQueryStatement(text, SystemQueryStatement.PROCESSLIST, full, null, null);
        } else if (!scoped && (p.accept("INDEX") || p.accept("INDEXES") || p.accept("KEYS"))) {
            if (!p.accept("FROM")) {
                p.expect("IN");
            }
            TableReference t = parseTable();
            if (p.accept("FROM") || p.accept("IN")) {
                t = new TableReference(p.expectName(), t.getName(), null);
            }
            return new ShowStatement(text, t);
        }
        // Any other SHOW form consumes the rest of its tokens, so it passes the end check as a
        // generic ShowLookup.
        while (!p.lookahead().isEnd()) {
            p.next();
        }
        return new ShowLookup(text);
    }

    /** [LIKE 'pattern'], giving the pattern or null. */
    private String likePattern() throws Exception {
        if (!p.accept("LIKE")) {
            return null;
        }
        Token t = p.next();
        if (t.type != Token.STRING) {
            throw p.error(Messages.format("Expected a string at position {0}", t.start));
        }
        return t.text;
    }

    private LookupKey parseInsert(String text) throws Exception {
        // INTO is optional, and exactly one parenthesised row of values is read.
        p.accept("INTO");
        InsertLookup s = new InsertLookup(text);
        s.table = parseTable();
        NodeList<String> names = new NodeList<String>();
        if (p.accept("(")) {
            do {
                names.add(p.expectName());
            } while (p.accept(","));
            p.expect(")");
        }
        if (!p.accept("VALUES")) {
            p.expect("VALUE");
        }
        p.expect("(");
        int i = 0;
        do {
            // Values pair with the listed columns by position; values beyond the list get a null
            // name. "(a) VALUES (1, 2)" gives a=1 and an unnamed 2.
            s.columns.add(new ColumnSpec(i < names.size() ? names.get(i) : null, parseExpression()));
            i++;
        } while (p.accept(","));
        p.expect(")");
        return s;
    }

    private LookupKey parseUpdate(String text) throws Exception {
        UpdateLookup s = new UpdateLookup(text);
        s.table = parseTable();
        p.expect("SET");
        do {
            String name = p.expectName();
            // A qualifier before the dot is dropped and only the column name is kept.
            if (p.accept(".")) {
                name = p.expectName();
            }
            p.expect("=");
            s.columns.add(new ColumnSpec(name, parseExpression()));
        } while (p.accept(","));
        s.where = p.accept("WHERE") ? condition(parseExpression()) : null;
        return s;
    }

    /** CALL p(a, name => b) or EXEC p @a = 1, @b = 2 */
    private LookupKey parseCall(String text) throws Exception {
        ProcedureCallStatement s = new ProcedureCallStatement(text, parseTable());
        boolean paren = p.accept("(");
        // Arguments are parsed unless the list is "()" or no tokens are left, so "EXEC p" with
        // nothing after it has no arguments.
        if (!(paren && p.lookahead().matches(")")) && !p.lookahead().isEnd()) {
            do {
                String name = null;
                // An argument is named when a variable or name is followed by "=" or "=>". A
                // variable gives its name through SystemVariable.
                if ((p.lookahead().type == Token.VARIABLE || p.lookahead().isName())
                        && (p.peek(1).matches("=") || p.peek(1).matches("=>"))) {
                    Token t = p.next();
                    name = t.type == Token.VARIABLE ? SystemVariable.of(t.text).getName() : t.text;
                    // Consumes the "=" or "=>" that the peek above found.
                    p.next();
                }
                s.arguments.add(new ColumnSpec(name, parseExpression()));
            } while (p.accept(","));
        }
        if (paren) {
            p.expect(")");
        }
        return s;
    }

    /** DDL: keyword, object type words, then [schema.]name; the rest is kept in the text. */
    private LookupKey ddl(Token keyword, String text) throws Exception {
        StringBuilder type = new StringBuilder();
        while (p.lookahead().type == Token.WORD && DDL_WORDS.contains(p.lookahead().text.toUpperCase())) {
            type.append(type.length() > 0 ? " " : "").append(p.next().text.toUpperCase());
        }
        // "IF EXISTS" and "IF NOT EXISTS" are skipped and leave no trace in the node.
        if (p.accept("IF")) {
            p.accept("NOT");
            p.expect("EXISTS");
        }
        // Only TRUNCATE may have no type word; "TRUNCATE t" gets the type TABLE.
        if (type.length() == 0 && !keyword.matches("TRUNCATE")) {
            throw p.error(Messages.format("Unknown token {0} encountered during parsing at position {1}", p.lookahead().text, p.position()));
        }
        String objectType = type.length() == 0 ? "TABLE" : type.toString();
        String name = p.expectName();
        String schema = null;
        if (p.accept(".")) {
            schema = name;
            name = p.expectName();
        }
        // Whatever follows the name, such as column definitions, is skipped and remains only in
        // the text.
        while (!p.lookahead().isEnd()) {
            p.next();
        }
        if (keyword.matches("CREATE")) {
            return new CreateStatement(text, objectType, schema, name);
        } else if (keyword.matches("DROP")) {
            return new DropStatement(text, objectType, schema, name);
        } else if (keyword.matches("ALTER")) {
            return new AlterStatement(text, objectType, schema, name);
        } else if (keyword.matches("RENAME")) {
            return new RenameStatement(text, objectType, schema, name);
        }
        // Only TRUNCATE reaches this line, since parseStatement calls ddl for just CREATE, DROP,
        // ALTER, RENAME and TRUNCATE.
        return new TruncateStatement(text, objectType, schema, name);
    }

    private static Condition condition(Expression e) {
        // A WHERE expression that is not a Condition fails here with ClassCastException.
        return (Condition) e;
    }

    // Expressions, lowest precedence first.
    Expression parseExpression() throws Exception {
        Expression left = parseAnd();
        // "||" is read as OR, and the loop groups to the left: "a OR b OR c" becomes ((a OR b) OR
        // c).
        while (p.accept("OR") || p.accept("||")) {
            left = new LogicalCondition(left, LogicalOperator.Or, parseAnd());
        }
        return left;
    }

    private Expression parseAnd() throws Exception {
        Expression left = parseNot();
        while (p.accept("AND") || p.accept("&&")) {
            left = new LogicalCondition(left, LogicalOperator.And, parseNot());
        }
        return left;
    }

    private Expression parseNot() throws Exception {
        // Recurses, so "NOT NOT x" nests two NotConditions; "!" is the same as NOT.
        if (p.accept("NOT") || p.accept("!")) {
            return new NotCondition(parseNot());
        }
        return parsePredicate();
    }

    /**
     * The right side of each operator is only a primary, and the loop chains, so "a = b = c" gives
     * ((a = b) = c).
     */
    private Expression parsePredicate() throws Exception {
        Expression left = parsePrimary();
        while (true) {
            Token t = p.lookahead();
            ComparisonType op = t.matches("=") ? ComparisonType.EQUAL : t.matches("<>") || t.matches("!=") ? ComparisonType.NOT_EQUAL
                    : t.matches("<") ? ComparisonType.LESS : t.matches("<=") ? ComparisonType.LESS_EQUAL
                    : t.matches(">") ? ComparisonType.GREATER : t.matches(">=") ? ComparisonType.GREATER_EQUAL : null;
            if (op != null) {
                p.next();
                left = new ComparisonCondition(left, op, parsePrimary());
                continue;
            }
            if (p.accept("IS")) {
                boolean not = p.accept("NOT");
                Token v = p.next();
                // Any word other than NULL, TRUE or FALSE yields a sentinel value and is rejected
                // just below.
                Object value = v.matches("NULL") ? null : v.matches("TRUE") ? Boolean.TRUE : v.matches("FALSE") ? Boolean.FALSE : "";
                if ("".equals(value)) {
                    throw p.error(Messages.format("Expected NULL, TRUE or FALSE at position {0}", v.start));
                }
                left = new ComparisonCondition(left, not ? ComparisonType.IS_NOT : ComparisonType.IS, new LiteralValue(value));
                continue;
            }
            // NOT is consumed here only when LIKE, IN or BETWEEN comes next. Otherwise it is left
            // in place and the predicate ends.
            boolean not = p.lookahead().matches("NOT") && (p.peek(1).matches("LIKE") || p.peek(1).matches("IN") || p.peek(1).matches("BETWEEN"));
            if (not) {
                p.next();
            }
            if (p.accept("LIKE")) {
                left = new ComparisonCondition(left, not ? ComparisonType.NOT_LIKE : ComparisonType.LIKE, parsePrimary());
            } else if (p.accept("IN")) {
                // x IN (a, b) is x = a OR x = b
                p.expect("(");
                Expression any = null;
                do {
                    // Each item is compared with the same left expression: "x IN (1, 2, 3)"
                    // becomes ((x = 1 OR x = 2) OR x = 3). NOT IN negates the whole disjunction.
                    Expression eq = new ComparisonCondition(left, ComparisonType.EQUAL, parsePrimary());
                    any = any == null ? eq : new LogicalCondition(any, LogicalOperator.Or, eq);
                } while (p.accept(","));
                p.expect(")");
                left = not ? new NotCondition(any) : any;
            } else if (p.accept("BETWEEN")) {
                Expression low = parsePrimary();
                // This AND belongs to BETWEEN and is consumed here, so parseAnd never sees it. The
                // result is x >= low AND x <= high.
                p.expect("AND");
                Expression both = new LogicalCondition(new ComparisonCondition(left, ComparisonType.GREATER_EQUAL, low),
                        LogicalOperator.And, new ComparisonCondition(left, ComparisonType.LESS_EQUAL, parsePrimary()));
                left = not ? new NotCondition(both) : both;
            } else {
                return left;
            }
        }
    }

    private Expression parsePrimary() throws Exception {
        Token t = p.next();
        if (t.type == Token.NUMBER) {
            return new LiteralValue(number(t.text, false));
        } else if (t.matches("-") && p.lookahead().type == Token.NUMBER) {
            return new LiteralValue(number(p.next().text, true));
        } else if (t.type == Token.STRING) {
            return new LiteralValue(t.text);
        } else if (t.type == Token.VARIABLE) {
            SystemVariable v = SystemVariable.of(t.text);
            // Records the variable so that parseSelect can attach it to the SELECT node.
            variables.add(v);
            return v;
        } else if (t.matches("(")) {
            if (p.lookahead().matches("SELECT")) {
                throw p.error(Messages.format("Subqueries are not supported, at position {0}", t.start));
            }
            Expression e = parseExpression();
            p.expect(")");
            return e;
        } else if (t.matches("NULL")) {
            return new LiteralValue(SqlValues.nullValue());
        } else if (t.matches("TRUE") || t.matches("FALSE")) {
            return new LiteralValue(Boolean.valueOf(t.text.equalsIgnoreCase("TRUE")));
        } else if (t.matches("CASE")) {
            return parseCase();
        } else if (t.type == Token.WORD && p.lookahead().matches("(") && !OPERATOR_WORDS.contains(t.text.toUpperCase())) {
            return parseFunction(null, t.text);
        } else if (t.isName() && !(t.type == Token.WORD && CLAUSE_WORDS.contains(t.text.toUpperCase()))) {
            // A name token followed by "(" is also a call, even when it is not a plain word.
            if (p.lookahead().matches("(")) {
                return parseFunction(null, t.text);
            } else if (t.type == Token.WORD && BARE_FUNCTIONS.contains(t.text.toUpperCase())) {
                return registry.rewrite(new FunctionCall(t.text.toUpperCase(), new ExpressionList()));
            }
            String table = null;
            String name = t.text;
            // In a dotted chain only the last two parts are kept: "a.b.c" gives table b and column
            // c. "t.*" gives a star column, and "s.f(x)" a function with qualifier s.
            while (p.accept(".")) {
                if (p.lookahead().matches("*")) {
                    p.next();
                    return new ColumnExpression(name, "*");
                }
                table = name;
                name = p.expectName();
                if (p.lookahead().matches("(")) {
                    return parseFunction(table, name);
                }
            }
            return new ColumnExpression(table, name);
        }
        throw p.error(Messages.format("Unknown token {0} encountered during parsing at position {1}",
                t.isEnd() ? "end of statement" : t.text, t.start));
    }

    private Expression parseFunction(String qualifier, String name) throws Exception {
        p.expect("(");
        ExpressionList args = new ExpressionList();
        Object q = qualifier;
        // DISTINCT replaces any qualifier, so "s.COUNT(DISTINCT x)" keeps DISTINCT and loses s.
        if (p.accept("DISTINCT")) {
            q = "DISTINCT";
        }
        if (p.lookahead().matches("*")) {
            p.next();
            args.add(new ColumnExpression(null, "*"));
        } else if (!p.lookahead().matches(")")) {
            do {
                args.add(parseExpression());
            } while (p.accept(","));
        }
        p.expect(")");
        return registry.rewrite(new FunctionCall(name, q, args));
    }

    /** CASE [operand] WHEN a THEN b ... [ELSE c] END as CASE(operand or null, a, b, ..., c). */
    private Expression parseCase() throws Exception {
        ExpressionList args = new ExpressionList();
        // There are 1 + 2n arguments for n WHEN pairs, plus one for ELSE, so an even count means
        // an ELSE is present.
        args.add(p.lookahead().matches("WHEN") ? null : parseExpression());
        while (p.accept("WHEN")) {
            args.add(parseExpression());
            p.expect("THEN");
            args.add(parseExpression());
        }
        if (p.accept("ELSE")) {
            args.add(parseExpression());
        }
        p.expect("END");
        return new FunctionCall("CASE", args);
    }

    /**
     * The sign is added before parsing, so "-9223372036854775808" still fits a Long while its
     * positive form becomes a BigDecimal. Any text with ".", "e" or "E" is always a BigDecimal.
     */
    private static Object number(String text, boolean negative) {
        String s = negative ? "-" + text : text;
        if (s.indexOf('.') < 0 && s.indexOf('e') < 0 && s.indexOf('E') < 0) {
            try {
                return Long.valueOf(s);
            } catch (NumberFormatException e) {
                // too large for a long
            }
        }
        return new java.math.BigDecimal(s);
    }
}
