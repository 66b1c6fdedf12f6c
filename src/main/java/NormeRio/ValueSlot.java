/*
 * Read access to a held value and a flag for whether one is present.
 */
package NormeRio;

interface ValueSlot {
    Object getSlotValue();

    boolean isPresent();
}
