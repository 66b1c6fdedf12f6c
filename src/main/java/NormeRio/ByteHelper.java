package NormeRio;

/**
 * The network part's name for TextUtil.
 */
class ByteHelper extends TextUtil {
}
