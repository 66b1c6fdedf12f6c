/*
 * An empty marker interface; it declares no methods to implement.
 */
package NormeRio;

interface AsymmetricAlgorithm {
}
