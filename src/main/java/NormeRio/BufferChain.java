/*
 * Decodes a constructed value as a chain of child stages from createStage, all read from the same
 * array. An incomplete last stage is resumed on the next call, so input may arrive in pieces; each
 * finished stage adds its header and content length to a total. A definite-length chain completes
 * once that total reaches length, an indefinite one at two zero bytes after a stage.
 */
package NormeRio;

import java.util.Vector;

abstract class BufferChain extends FilterStage {
  private int totalBytes=0;
  Vector stages=new Vector();
  public BufferChain() {
    tag=(int)'1';
  }
  public void addStage(FilterStage fs) {
    stages.add(fs);
  }
  public int size() {
    return stages.size();
  }
  public FilterStage getStage(int i) {
    return (FilterStage)stages.get(i);
  }
  @Override
  protected int decodeContent(byte[] b, int start) {
    while (! complete) {
      int size=stages.size();
      FilterStage fs;
      if (size > 0 && ! getStage(size - 1).complete) {
        fs=getStage(size - 1);
      } else {
        fs=createStage();
        stages.add(fs);
      }
      fs.setPartial(false);
      int newStart=fs.decode(b,start);
      if (! fs.complete) {
        // Input ran out mid-stage; the same stage resumes on the next call.
        return newStart;
      } else {
        fs.finish();
        int localBytes=fs.headerLength + fs.length;
        start=updateProgress(localBytes,b,newStart);
      }
    }
    return start;
  }
  protected abstract FilterStage createStage();
  protected int updateProgress(int localBytes,byte[] b,int start) {
    totalBytes+=localBytes;
    if (indefiniteLength) {
      // Both bytes must lie inside the array; the two zero bytes are consumed.
      if (b.length > start + 1 && byteAt(b,start) == 0 && byteAt(b,start + 1) == 0) {
        complete=true;
        start+=2;
      }
    } else if (totalBytes >= length) {
      complete=true;
    }
    return start;
  }
}
