/*
 * Unit tests of several engine classes, each built directly with no shared state.
 * ExpressionValueMap merges per-column values from AND and OR conditions. SqlTypeMapper handles
 * names and quoting, AbstractParameterMetaData derives parameter metadata from a ColumnRegistry,
 * and AssociationDefinition reads navigation-property XML. A few small schema and value-slot
 * classes are checked as well.
 */
package NormeRio;

import static org.junit.jupiter.api.Assertions.*;

import java.sql.ParameterMetaData;
import java.sql.SQLException;
import java.sql.Types;
import java.util.Arrays;

import org.junit.jupiter.api.Test;

class EngineUnitsTest {
    /**
     * Builds the map for a single condition of the form key IN (values), with the ValueSet stored
     * under key.
     */
    private static ExpressionValueMap map(ColumnKey key, Object... values) {
        return new ExpressionValueMap(key, new ValueSet(key, values));
    }

    @Test
    void expressionValueMapPropagatesAndCombines() throws Exception {
        ColumnKey a = new ColumnKey(1, "a");
        ColumnKey b = new ColumnKey(2, "b");
        // a IN (1,2) AND a = 2 AND b = 5
        ExpressionValueMap and = map(a, 1, 2).propagateValues(map(a, 2), PropagationMode.ValuePropagation, null);
        // b has no entry on the left, so it is added with the value 5.
        and = and.propagateValues(map(b, 5), PropagationMode.Optimized, null);
        assertEquals(2, and.get(a).resolve(PropagationMode.Optimized));
        assertEquals(5, and.get(b).resolve(PropagationMode.Optimized));
        // a = 1 OR a = 2 keeps both values; b only on one side is free and dropped
        ExpressionValueMap or = map(a, 1).combineValues(map(a, 2), PropagationMode.Optimized, null);
        assertEquals(Arrays.asList(1, 2), or.get(a).resolve(PropagationMode.Optimized));
        // When the two sides share no key, combining gives null rather than an empty map.
        assertNull(map(a, 1).combineValues(map(b, 2), PropagationMode.Optimized, null));
        assertThrows(IllegalStateException.class, () -> map(a, 1).combineValues(null, PropagationMode.None, null));
        // a = 1 AND a = 3 leaves no value: a is dropped, b stays
        ExpressionValueMap none = map(a, 1).propagateValues(map(a, 3), PropagationMode.Optimized, null)
                .propagateValues(map(b, 5), PropagationMode.Optimized, null);
        // removeUnresolved drops a, whose values 1 and 3 have no overlap, and returns the same map
        // because b still resolves.
        assertSame(none, none.removeUnresolved(PropagationMode.Optimized));
        assertFalse(none.containsKey(a));
        // When the only key is left without a value, removeUnresolved gives null.
        assertNull(map(a, 1).propagateValues(map(a, 3), PropagationMode.Optimized, null).removeUnresolved(PropagationMode.Optimized));
        // the columns of table 2 move to index 7, their entries too
        none.remapColumnIndex(new ColumnMapping(2), 7);
        assertEquals(7, none.firstKey().getTableId());
        // The remapping also reaches the keys stored inside the value entries, not only the map
        // keys.
        assertEquals(7, none.get(b).iterator().next().get(0).getKey().getTableId());
    }

    @Test
    void sqlTypeMapperNamesAndQuotes() {
        SqlTypeMapper m = new SqlTypeMapper("ANSI");
        // A double quote inside the name is doubled and the whole name is wrapped in double
        // quotes, so a"b becomes "a""b".
        assertEquals("\"a\"\"b\"", m.quote("a\"b"));
        assertEquals("ANSI", m.getTypeName());
        assertEquals("VARCHAR(40)", m.getVarcharName(false, 40));
        assertEquals("DOUBLE PRECISION", m.getDoubleName());
        // getSqlType returns the same object on every call, and that object carries
        // Settings.DEFAULT.
        assertSame(m.getSqlType(), m.getSqlType());
        assertSame(Settings.DEFAULT, m.getSqlType().getSettings());
    }

    @Test
    void parameterMetaDataFromTheColumns() throws Exception {
        ColumnRegistry registry = new ColumnRegistry();
        registry.add(new ColumnInfo(null, "t", "id", Types.INTEGER, 10, 0, false));
        // The parameters are looked up by name in the registry. ID matches the registered id
        // despite the case difference, while note is not registered.
        ParameterMetaData md = new AbstractParameterMetaData(
                Arrays.asList(new ColumnRef("ID", null), new ColumnRef("note", null)), registry) { };
        assertEquals(2, md.getParameterCount());
        assertEquals(Types.INTEGER, md.getParameterType(1));
        assertEquals("java.lang.Integer", md.getParameterClassName(1));
        assertEquals("INTEGER", md.getParameterTypeName(1));
        assertEquals(ParameterMetaData.parameterNoNulls, md.isNullable(1));
        // An unregistered column falls back to VARCHAR with unknown nullability.
        assertEquals("VARCHAR", md.getParameterTypeName(2));
        assertEquals(ParameterMetaData.parameterNullableUnknown, md.isNullable(2));
        // There are only two parameters, so asking for index 3 throws.
        assertThrows(SQLException.class, () -> md.getPrecision(3));
    }

    @Test
    void associationReadFromMetadata() throws Exception {
        NodeReader nav = new NodeReader("<NavigationProperty Name='Orders' Type='Collection(M.Order)' Partner='Customer'"
                + " Nullable='false'><OnDelete Action='Cascade'/><ReferentialConstraint Property='CustId'"
                + " ReferencedProperty='Id'/><ReferentialConstraint Property='Region' ReferencedProperty='Zone'/></NavigationProperty>");
        AssociationDefinition d = new AssociationDefinition("Orders", nav, 2);
        assertEquals("Collection(M.Order)", d.getTypeRef());
        assertEquals("Customer", d.getPartnerName());
        assertFalse(d.isNullable());
        assertFalse(d.isContainsTarget());
        // The Cascade OnDelete child is reported as action 1.
        assertEquals(1, d.getOnDeleteAction());
        assertEquals(2, d.getConstraintCount());
        // The current index picks which ReferentialConstraint the current-property getters read;
        // index 1 is the second one, Region to Zone.
        d.setCurrentIndex(1);
        assertEquals("Zone", d.getCurrentReferencedProperty());
        AssociationDefinition end = new AssociationDefinition("E",
                new NodeReader("<NavigationProperty Relationship='M.FK_Order_Customer' FromRole='Order' ToRole='Customer'/>"), 1);
        // The relationship is displayed without its M. namespace prefix.
        assertEquals("FK_Order_Customer", end.getRelationshipDisplay());
        assertEquals("Customer", end.getToRole());
        // A clone of a node with no Type attribute gives an empty type reference, not null.
        assertEquals("", ((AssociationDefinition) end.clone()).getTypeRef());
    }

    @Test
    void smallSchemaUnits() {
        AddConstraintCommand add = new AddConstraintCommand(new ConstraintDefinition("pk", "PRIMARY KEY", new String[] { "id" }));
        assertEquals(CommandType.ADD_CONSTRAINT, add.getType());
        // The constraint command is built without a table, so getTableName is null.
        assertNull(add.getTableName());
        assertEquals("pk", add.getConstraint().getName());

        FieldDescriptor set = new FieldDescriptor(new SetValue("status", "open"), null, true, false);
        assertEquals("status", set.getName());
        ValueExpression literal = new ValueExpression() {
            public Object getValue() {
                return "priority";
            }
        };
        FieldDescriptor f = (FieldDescriptor) new FieldDescriptor(literal, null, false, true).clone();
        // Here the name is taken from the ValueExpression's value, and the clone keeps both the
        // name and the primary flag.
        assertEquals("priority", f.getName());
        assertTrue(f.isPrimary());

        final byte[] raw = { 1, 2 };
        ColumnSlot slot = new ColumnSlot(new RawSource() {
            public Value getValue() {
                return new Value(raw);
            }
            public short getKind() {
                return 3;
            }
            public short getSize() {
                return 2;
            }
        });
        ColumnSlot copy = slot.copy();
        raw[0] = 9;
        // The copy still holds 1 after raw[0] is set to 9, so it does not share the source array.
        assertEquals(1, ((byte[]) copy.value.getSlotValue())[0]);
        assertEquals(3, copy.kind);
        ValueSlot absent = new Value();
        ReadyValueSource ready = copy.value;
        // A Value built with no arguments reports nothing present.
        assertFalse(absent.isPresent());
        assertTrue(ready.isReady());
    }
}
