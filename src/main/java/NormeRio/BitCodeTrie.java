package NormeRio;

// Binary tree that maps bit-encoded byte sequences to characters.
// Built from the CodeTable entries; supports decoding via decodeInto().
class BitCodeTrie
{
	private TrieNode root;

	BitCodeTrie()
	{
		root = new TrieNode(null, null, null);
		buildTable();
	}

	private void buildTable()
	{
		for(int i = 0; i < CodeTable.size(); i++)
			insertCode(CodeTable.getBits(i), CodeTable.getChar(i));

	}

	// Insert a single character code into the trie using the supplied bit array.
	private void insertCode(byte bits[], char ch)
	{
		TrieNode cur = root;
		for(int i = 0; i < bits.length; i++)
			if(bits[i] != 1)
			{
				if(cur.zero == null)
					cur.zero = new TrieNode(cur, null, null);
				cur = cur.zero;
			} else
			{
				if(cur.one == null)
					cur.one = new TrieNode(cur, null, null);
				cur = cur.one;
			}

		// An entry whose bit path repeats an earlier one overwrites that entry's character.
		cur.symbol = ch;
	}

	public boolean decodeInto(byte bits[], StringBuffer out)
	{
		TrieNode cur = root;
		// The bits must follow a path that exists in the trie.
		for(int i = 0; i < bits.length; i++)
			cur = bits[i] != 1 ? cur.zero : cur.one;

		// Succeeds only at a leaf. A prefix of a longer code returns false and appends nothing.
		if(cur.zero == null && cur.one == null)
		{
			out.append(cur.symbol);
			return true;
		} else
		{
			return false;
		}
	}
}
