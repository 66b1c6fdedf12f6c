package NormeRio;

public abstract class ByteSink {
  public abstract void write(byte[] buffer);
}
