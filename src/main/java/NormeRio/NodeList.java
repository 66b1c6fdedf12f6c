package NormeRio;

import java.util.ArrayList;

/**
 * An ordered list of tree nodes.
 */
class NodeList<T> extends ArrayList<T> {
}
