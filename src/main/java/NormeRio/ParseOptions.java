package NormeRio;

/** Options of the one SQL parser; the MySQL dialect needs none. */
class ParseOptions {
}
