package NormeRio;

/** Receives extracted data when it goes to no file. */
interface DataListener {
    void write(byte[] buf, int off, int len);
}
