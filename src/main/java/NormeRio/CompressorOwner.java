package NormeRio;

/** The owner of a BlockCompressor: its text area ends at lowerBound, where the reserve region may not go. */
class CompressorOwner {
    RecordPointer lowerBound;
}
