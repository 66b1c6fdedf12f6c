package NormeRio;

/** Marks a result whose rows may be changed. */
interface EditableResult {
}
