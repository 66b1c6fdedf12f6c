package NormeRio;

/** A raw column read from storage: its value, kind and size. */
public interface RawSource {
    Value getValue();

    short getKind();

    short getSize();
}
