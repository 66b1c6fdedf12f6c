package NormeRio;

/** The root of a parsed statement, named by its leading keyword. */
interface RootNode {
    String getKeyword();
}
