/*
 * Byte sink that starts in mode 2 and switches to mode 0 on any write; the written bytes are not
 * kept here.
 */
package NormeRio;

class ByteSinkWithMode extends ByteSink
{
    public ByteSinkWithMode()
    {
        setMode(2);
    }
    
    @Override
    public void write(byte[] data, int offset, int length)
    {
        setMode(0);
    }
}
