package NormeRio;

/**
 * Keeps both entry arrays by reference without copying. A null array makes the count and lookup
 * methods throw.
 */
class ChainEntries extends EntryContainer
{
	private ChainEntry[] secondary;
	private ChainEntry[] primary;
	private int kind;
	private int position;

	/**
	 * Creates the entries.
	 * @param kind  The kind of the entries.
	 * @param secondary  The secondary list of entries.
	 * @param primary  The primary list of entries.
	 */
	public ChainEntries(int kind, ChainEntry [] secondary, ChainEntry [] primary)
	{
		this.secondary = secondary;
		this.primary = primary;
		this.kind = kind;
	}

	/**
	 * Returns the kind of the entries.
	 */
	public int getKind()
	{
		return kind;
	}

	/**
	 * Returns the number of elements in the primary list.
	 */
	public int getPrimaryCount()
	{
	    return primary.length;
	}

	/**
	 * Returns the number of elements in the secondary list.
	 */
	public int getSecondaryCount()
	{
	    return secondary.length;
	}
    
    /**
	 * Returns a member of the primary list with a specified index.
     * @param index  The index of the element.
	 */
	public ChainEntry getPrimary(int index) throws StatusException
	{
        // Valid indexes are 0 to count - 1. Any other index raises StatusException with code 3
        // instead of an array index error.
        if (index > -1 && index < getPrimaryCount()) {
            return this.primary[index];
        } else {
            throw new StatusException(3, Messages.format("The index '{0}' is out of range.", index));
        }
	}

	/**
	 * Returns a member of the secondary list with a specified index.
     * @param index  The index of the element.
	 */
	public ChainEntry getSecondary(int index) throws StatusException
	{
        // Same range rule as getPrimary, applied to the secondary list.
        if (index > -1 && index < getSecondaryCount()) {
            return this.secondary[index];
        } else {
            throw new StatusException(3, Messages.format("The index '{0}' is out of range.", index));
        }
	}
}
