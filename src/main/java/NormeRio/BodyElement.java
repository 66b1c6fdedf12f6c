/*
 * Declares a subclass of DerValue that adds no members of its own.
 */
package NormeRio;

class BodyElement extends DerValue {
}
