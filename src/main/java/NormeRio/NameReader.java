package NormeRio;

/** The tokens of a dotted name (NameParser.parse). */
class NameReader extends Tokenizer {
    NameReader(String text) {
        super(text);
    }
}
