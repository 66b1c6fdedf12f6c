package NormeRio;

/** Limits of a partial read. */
class PartConstraints {
}
