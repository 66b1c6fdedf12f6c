package NormeRio;

/** A decoder that can tell how many compressed bytes it has consumed. */
interface BlockSource {
    long getBytesRead();
}
