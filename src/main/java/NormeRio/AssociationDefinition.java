/*
 * Holds one schema association read through a NodeReader, in one of two shapes chosen by the
 * constructor's type argument. When type is 2 it is read as a navigation property: type, partner,
 * nullability, containment, an on-delete action and a list of referential constraints. Any other
 * type reads it as a relationship between a from-role and a to-role. The constraints are read one
 * at a time through a cursor: setCurrentIndex picks one, and the getCurrent methods return its two
 * property names.
 */
package NormeRio;

import java.util.Vector;

public class AssociationDefinition extends SchemaElement {
	private String relationship = "";
	private String fromRole = "";
	private String roleName = "";
	private String roleType = "";
	private int multiplicity = 0;
	private String typeName = "";
	/**
	 * The constructor sets these codes: 0 None, 1 Cascade, 2 SetNull, 3 SetDefault. An OnDelete
	 * element with any other action text also gives 0.
	 */
	private int onDeleteAction = 0; // None Cascade SetNull SetDefault
	private String toRole = "";
	private String endType = "";
	private String fromEnd = "";
	private int sequenceNumber = 0;
	private String summary = "";

	// Navigation Property Fields (associations can be navigation properties at the same time).
	private String typeRef = "";
	private String partnerName = ""; // Reverse navigation association.
	private Vector constraints = new Vector();
	/**
	 * Cursor into constraints for the getCurrent methods; setCurrentIndex does not check it
	 * against getConstraintCount.
	 */
	private int currentIndex = 0;
	private boolean nullable = true;
	private boolean containsTarget = false;

	public AssociationDefinition() {

	}

	public String getFromRole() {
		return fromRole;
	}

	public String getRoleName() {
		return roleName;
	}

	public void setRoleName(String roleName) {
		this.roleName = roleName;
	}

	public String getRoleType() {
		return roleType;
	}

	public void setRoleType(String roleType) {
		this.roleType = roleType;
	}

	public int getMultiplicity() {
		return multiplicity;
	}

	public void setMultiplicity(int multiplicity) {
		this.multiplicity = multiplicity;
	}

	public String getTypeName() {
		return typeName;
	}

	public void setTypeName(String typeName) {
		this.typeName = typeName;
	}

	public int getOnDeleteAction() {
		return onDeleteAction;
	}

	public void setOnDeleteAction(int onDeleteAction) {
		this.onDeleteAction = onDeleteAction;
	}

	public String getRelationshipDisplay() {
		return formatName(relationship);
	}

	public String getToRole() {
		return toRole;
	}

	public String getEndType() {
		return endType;
	}

	public void setEndType(String endType) {
		this.endType = endType;
	}

	public String getFromEnd() {
		return fromEnd;
	}

	public void setFromEnd(String fromEnd) {
		this.fromEnd = fromEnd;
	}

	public int getSequenceNumber() {
		return sequenceNumber;
	}

	public void setSequenceNumber(int sequenceNumber) {
		this.sequenceNumber = sequenceNumber;
	}

	public String getSummary() {
		return summary;
	}

	public void setSummary(String summary) {
		this.summary = summary;
	}

	public boolean isContainsTarget() {
		return containsTarget;
	}

	public boolean isNullable() {
		return nullable;
	}

	public String getPartnerName() {
		return partnerName;
	}

	public int getConstraintCount() {
		return constraints.size();
	}

	public int getCurrentIndex() {
		return currentIndex;
	}

	public void setCurrentIndex(int currentIndex) {
		this.currentIndex = currentIndex;
	}

	public String getCurrentPropertyName() {
		// An index at or past the end yields an empty string instead of an exception.
		if (currentIndex >= constraints.size()) return "";
		return ((ReferentialConstraint) constraints.get(currentIndex)).getProperty();
	}

	public String getCurrentReferencedProperty() {
		if (currentIndex >= constraints.size()) return "";
		return ((ReferentialConstraint) constraints.get(currentIndex)).getReferencedProperty();
	}

	public String getTypeRef() {
		return typeRef;
	}

	public String getRelationship() {
		return relationship;
	}

	public AssociationDefinition(String name, NodeReader reader, int type) {
		super(name, reader, type);
		if (type == 2) {
			typeRef = reader.getAttribute("Type");
			partnerName = reader.getAttribute("Partner");
			// Only the exact text false clears nullable, and only the exact text true sets
			// containsTarget, so other text such as False keeps the defaults (nullable, not
			// containing).
			nullable = !reader.getAttribute("Nullable").equals("false");
			containsTarget = reader.getAttribute("ContainsTarget").equals("true");

			if (reader.select("OnDelete")) {
				String action = reader.getAttribute("Action");
				if (TextCompare.isEqual(action, "Cascade")) {
					onDeleteAction = 1;
				} else if (TextCompare.isEqual(action, "SetNull")) {
					onDeleteAction = 2;
				} else if (TextCompare.isEqual(action, "SetDefault")) {
					onDeleteAction = 3;
				} else {
					onDeleteAction = 0;
				}

				// select enters the OnDelete child; moving back to the parent keeps the
				// ReferentialConstraint lookups below relative to the association element.
				reader.moveTo("..");
			}

			constraints.clear();
			int count = 1;
			// Constraints are selected by 1-based position until one is missing, and each found
			// one is left again by moving to the parent. With two constraints, [1] and [2] are
			// added, and the failed select of [3] ends the loop.
			while (reader.select("ReferentialConstraint[" + (count++) + "]")) {
				constraints.add(new ReferentialConstraint(reader.getAttribute("Property"), reader.getAttribute("ReferencedProperty")));
				reader.moveTo("..");
			}
		} else {
			relationship = reader.getAttribute("Relationship");
			fromRole = reader.getAttribute("FromRole");
			toRole = reader.getAttribute("ToRole");
		}
	}

	@Override
	public Object clone() throws CloneNotSupportedException {
		return super.clone();
	}

}
