package NormeRio;

import java.util.Vector;

/**
 * Holds one association read from schema metadata. The same class also carries navigation-property
 * details, and the constructor's type decides which set is filled.
 */
public class AssociationDefinition extends SchemaElement {
	private String relationship = "";
	private String fromRole = "";
	private String roleName = "";
	private String roleType = "";
	private int multiplicity = 0;
	private String typeName = "";
	private int onDeleteAction = 0; // None Cascade SetNull SetDefault
	private String toRole = "";
	private String endType = "";
	private String fromEnd = "";
	private int sequenceNumber = 0;
	private String summary = "";

	// Navigation Property Fields (associations can be navigation properties at the same time).
	private String typeRef = "";
	private String partnerName = ""; // Reverse navigation association.
	/**
	 * ReferentialConstraint entries in document order. currentIndex selects the one the getCurrent
	 * methods expose.
	 */
	private Vector constraints = new Vector();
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

	public void setRoleName(String param) {
		roleName = param;
	}

	public String getRoleType() {
		return roleType;
	}

	public void setRoleType(String param) {
		roleType = param;
	}

	public int getMultiplicity() {
		return multiplicity;
	}

	public void setMultiplicity(int param) {
		multiplicity = param;
	}

	public String getTypeName() {
		return typeName;
	}

	public void setTypeName(String param) {
		typeName = param;
	}

	public int getOnDeleteAction() {
		return onDeleteAction;
	}

	public void setOnDeleteAction(int param) {
		onDeleteAction = param;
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

	public void setEndType(String param) {
		endType = param;
	}

	public String getFromEnd() {
		return fromEnd;
	}

	public void setFromEnd(String param) {
		fromEnd = param;
	}

	public int getSequenceNumber() {
		return sequenceNumber;
	}

	public void setSequenceNumber(int param) {
		sequenceNumber = param;
	}

	public String getSummary() {
		return summary;
	}

	public void setSummary(String param) {
		summary = param;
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

	public void setCurrentIndex(int param) {
		currentIndex = param;
	}

	public String getCurrentPropertyName() {
		// An index at or beyond the count yields "" rather than an exception.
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

	public AssociationDefinition(String param, NodeReader dr, int type) {
		super(param, dr, type);
		// Type 2 fills the navigation-property fields. Any other type fills only relationship,
		// fromRole and toRole, leaving the rest at their defaults.
		if (type == 2) {
			typeRef = dr.getAttribute("Type");
			partnerName = dr.getAttribute("Partner");
			// nullable is false only for the exact text "false", and containsTarget is true only
			// for the exact text "true".
			nullable = !dr.getAttribute("Nullable").equals("false");
			containsTarget = dr.getAttribute("ContainsTarget").equals("true");

			if (dr.select("OnDelete")) {
				String action = dr.getAttribute("Action");
				// The action text maps to 1 Cascade, 2 SetNull and 3 SetDefault. Anything else, or
				// no OnDelete element, leaves 0.
				if (TextCompare.isEqual(action, "Cascade")) {
					onDeleteAction = 1;
				} else if (TextCompare.isEqual(action, "SetNull")) {
					onDeleteAction = 2;
				} else if (TextCompare.isEqual(action, "SetDefault")) {
					onDeleteAction = 3;
				} else {
					onDeleteAction = 0;
				}

				// select moves the reader into the child, so it must step back before the next
				// select.
				dr.moveTo("..");
			}

			constraints.clear();
			int count = 1;
			// Indexes start at 1, and reading stops at the first missing index, so a gap ends the
			// list.
			while (dr.select("ReferentialConstraint[" + (count++) + "]")) {
				ReferentialConstraint constraint = new ReferentialConstraint(dr.getAttribute("Property"), dr.getAttribute("ReferencedProperty"));
				constraints.add(constraint);
				dr.moveTo("..");
			}
		} else {
			relationship = dr.getAttribute("Relationship");
			fromRole = dr.getAttribute("FromRole");
			toRole = dr.getAttribute("ToRole");
		}
	}

	@Override
	public Object clone() throws CloneNotSupportedException {
		return super.clone();
	}

}
