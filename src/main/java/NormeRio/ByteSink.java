/*
 * Abstract byte output: write(buffer) forwards the whole array to the ranged write, and subclasses
 * can set an int mode.
 */
package NormeRio;

public abstract class ByteSink {
  private int mode;
  public void write(byte[] buffer) {
    write(buffer, 0, buffer.length);
  }
  public abstract void write(byte[] buffer, int offset, int length);
  protected void setMode(int mode) {
    this.mode = mode;
  }
  public int getMode() {
    return mode;
  }
}
