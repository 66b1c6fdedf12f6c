/*
 * Holds a column value with its kind and size; copy keeps both shorts and calls value.copy, so
 * value must be non-null.
 */
package NormeRio;

class ColumnSlot {
  public Value value;
  public short kind;
  public short size;

  public ColumnSlot() {}

  public ColumnSlot(RawSource raw) {
    value = raw.getValue();
    kind = raw.getKind();
    size = raw.getSize();
  }

  public ColumnSlot copy() {
    ColumnSlot slot = new ColumnSlot();
    slot.kind = kind;
    slot.size = size;
    slot.value = value.copy();
    return slot;
  }
}
