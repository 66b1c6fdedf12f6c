package NormeRio;

/** A node of BitCodeTrie: the branches for bit 0 and bit 1, and the character of a leaf. */
class TrieNode {
    final TrieNode parent;
    TrieNode zero;
    TrieNode one;
    char symbol;

    TrieNode(TrieNode parent, TrieNode zero, TrieNode one) {
        this.parent = parent;
        this.zero = zero;
        this.one = one;
    }
}
