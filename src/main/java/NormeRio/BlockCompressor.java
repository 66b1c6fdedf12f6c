package NormeRio;

class BlockCompressor {

    /** Size in bytes of a single record. */
	public static int recordSize = 12;

	public static int lengthGroup0Size = 4;
	public static int lengthGroup1Size = 4;
	public static int lengthGroup2Size = 4;
	/**
	 * With groups of 4: (131 - 4 - 8 - 12) / 4 = 26, so classCount is 38, and 4 + 2*4 + 3*4 +
	 * 4*26 = 128.
	 */
	public static int lengthGroup3Size = (131 - 1 * lengthGroup0Size - 2 * lengthGroup1Size - 3 * lengthGroup2Size) / 4;

	/** Number of size classes. */
	public static int classCount = lengthGroup0Size + lengthGroup1Size + lengthGroup2Size + lengthGroup3Size;

    /** Temporary buffer */
    public MemoryBlock memory;

    /** Owner holding the lower bound of the reserve region */
	private CompressorOwner owner;

    /** Number of bytes in the temporary buffer */
	private int capacity = 0;

	/** Record count of each size class */
	public short[] classUnits = FreeList.classUnits();

	/** Inverted index for fast lookup */
	public short[] unitsToClass = FreeList.classIndex(classUnits);

    /** Start of the temporary buffer */
	public RecordPointer rootPointer;

    /** Lower end of the reserve region */
	public RecordPointer reservePointer;

    /** Next free position for allocations from the head */
	public RecordPointer writePointer;

    /** End of the free region */
	public RecordPointer endPointer;

	/** Set after the free lists were rebuilt; when zero they are rebuilt on demand. */
	public long blockState;

	/** Free lists, one per size class */
	public FreeList [] freeLists = new FreeList[classCount];

	public BlockCompressor(CompressorOwner owner) {
        super();

		this.owner = owner;
	}

	/**
	 * Reset the temporary buffer
	 */
	private void reset() {
		if (capacity > 0) {
			// Clean-up
			capacity = 0;

			if (memory != null)
				memory = null;
		}
	}

	/** Size in bytes of the given number of records, as an unsigned value. */
	private long scaledCost(int offset) {
        // Multiplies by 12 using shifts, so 5 records give 60 bytes; this does not follow
        // recordSize.
        return 0xFFFFFFFFL & ( ( ( offset << 3 ) + ( offset << 2 ) ) );
	}

	/** Puts the part of a larger block beyond the requested size class into the free lists. */
	private void moveSymbol(RecordPointer root, int x, int y) {
		// Keeps classUnits[y] records at root. A remainder that matches no class size goes into
		// the next smaller class, and its leftover goes into its own class.
		int lengthOfFound = classUnits[x] - classUnits[y];

		RecordPointer entry = root.copy();
		entry.setPosition( (int) ( root.position() + scaledCost(classUnits[y]) ) );

		int b = unitsToClass[lengthOfFound - 1];

		if (classUnits[b] != lengthOfFound) {
			b -= 1;

			freeLists[b].push(entry, classUnits[b]);
			entry.move( (int) scaledCost(classUnits[b]) );

			lengthOfFound -= classUnits[b];
		}

		freeLists[ unitsToClass[lengthOfFound - 1] ].push(entry, lengthOfFound);
	}

	public long estimateSize() {
		// Bytes in use: capacity minus the gap between head and end, the free reserve above
		// lowerBound, and all records in the free lists.
		long estimate = capacity - (endPointer.offset - writePointer.offset) - (reservePointer.offset - this.owner.lowerBound.offset);

		for (long i = 0; i < classCount; i++) {
			estimate -= recordSize * classUnits[(int) i] * freeLists[(int) i].count();
		}

		return estimate;
	}

	/**
	 * Rebuilds the free lists from the free chunks of the buffer.
	 */
	private void finishBlock() {
		Chunk skippedChunk = this.memory.firstChunk();

		if (writePointer.position() != endPointer.position()) {
			writePointer.writeChar('\0');
		}

		Chunk reserved = new Chunk(skippedChunk.memory, skippedChunk.offset);
		reserved.setNext(null);

		// Merge neighbouring free chunks of every free list into one chain
		for (int i = 0; i < classCount; i++) {
			while (freeLists[i].hasItems()) {
				Chunk nextSkippedChunk = RecordPointer.toChunk(freeLists[i].pop());
				if (nextSkippedChunk.size() == 0)
					continue;

				int nextBytes = nextSkippedChunk.offset;

				for (;;) {
					int bytes = (int) (nextBytes + nextSkippedChunk.size() * 12L);

					Chunk currentChunk = new Chunk(nextSkippedChunk.memory, bytes);
					// Free chunks carry 0xFFFF in the low 16 bits of the marker; free neighbours
					// are merged into this chunk and their size is zeroed.
					if ((0xFFFF & currentChunk.marker()) != 0xFFFF)
						break;

					nextSkippedChunk.setSize(nextSkippedChunk.size() + currentChunk.size());
					currentChunk.setSize(0);
				}

				reserved.link(nextSkippedChunk);
				reserved = new Chunk(nextSkippedChunk.memory, nextSkippedChunk.offset);
			}
		}

		while (skippedChunk.hasNext()) {
			Chunk nextSkippedChunk = RecordPointer.toChunk(skippedChunk.next());
			int count = (int) nextSkippedChunk.size();
			if (count == 0)
				continue;

			// Longer chunks are cut into 128-record pieces for the last list.
			while (count > 128) {
				freeLists[classCount - 1].push(Chunk.toPointer(nextSkippedChunk), 128);
				count -= 128;
				nextSkippedChunk = new Chunk(nextSkippedChunk.memory, nextSkippedChunk.advance(128));
			}

			int encoded = unitsToClass[count - 1];

			if (classUnits[encoded] != count) {
				int bitLength = count - classUnits[ encoded - 1 ];
				encoded -= 1;

				Chunk dataEntry = new Chunk(nextSkippedChunk.memory, nextSkippedChunk.offset);
				dataEntry.advance(count - bitLength);
				freeLists[bitLength - 1].push(FreeList.pointerOf(dataEntry), bitLength);
			}

			freeLists[encoded].push(FreeList.pointerOf(nextSkippedChunk), classUnits[encoded]);
		}

		// takeFreeSlot counts this down once per reserve fallback and rebuilds the lists when it
		// reaches zero.
		blockState = 8192;
	}

	/** Sets up the free lists and the regions of the buffer. */
	public void initialize() {
		for (int a = 0; a < freeLists.length; a++)
			freeLists[a] = new FreeList();

		owner.lowerBound = rootPointer.copy();

		// allocate must run first, since it sets memory, rootPointer and capacity.
		endPointer = new RecordPointer(memory, rootPointer.position() + capacity);

		// The reserve region takes 7/8 of the buffer in whole records
		int sizeUncompressed = recordSize * (capacity / 8 / recordSize * 7);

		// With 1 MiB: 1048576 / 8 / 12 = 10922, times 7 is 76454 records, or 917448 bytes. The
		// head grows up from here, and the reserve grows down.
		reservePointer = new RecordPointer(memory, endPointer.position() - sizeUncompressed);
		writePointer = reservePointer.copy();

		blockState = 0;
	}

	/** Allocate the temporary buffer with the given number of megabytes. */
	public boolean allocate(int capacity) {
		// Converts megabytes to bytes; 2048 or more overflows int. An equal size keeps the current
		// buffer.
		capacity = capacity << 20;

		if (this.capacity == capacity)
			return true;

		reset();

		memory = new MemoryBlock(capacity);
		rootPointer = new RecordPointer(memory, MemoryBlock.BASE_OFFSET);
		this.capacity = capacity;

		return true;
	}

	/** Takes a slot from a larger free list or from the reserve region. */
	private RecordPointer takeFreeSlot(int offset) {
		int i = offset;

		if (blockState == 0) {
			finishBlock();

			if (freeLists[i].hasItems())
				return freeLists[i].pop();
		}

		do {
			i += 1;
			if (i == classCount) {
				blockState -= 1;

				// The reserve must keep more than the class size above lowerBound. The returned
				// object is a copy of reservePointer.
				int reservePosition = (int) scaledCost(classUnits[offset]);

				if ( reservePointer.position() - owner.lowerBound.position() > reservePosition ) {
					reservePointer.move(-reservePosition);
					return reservePointer.copy();
				}

				return null;
			}
		} while (!freeLists[i].hasItems());

		RecordPointer poppedFromStack = freeLists[i].pop();
		moveSymbol(poppedFromStack, i, offset);
		return poppedFromStack;
	}

	/**
	 * Allocates room for a number of records.
	 * @param type: Number of records needed
	 */
	public RecordPointer allocateFromHead(int type) {
		// type is a record count from 1 to 128, rounded up to its class size.
		int i = unitsToClass[type - 1];

		if (freeLists[i].hasItems())
			return freeLists[i].pop();

		RecordPointer result = writePointer.copy();
		writePointer.move( (int) scaledCost(classUnits[i]) );

		if (writePointer.position() <= endPointer.position())
			return result;

		writePointer.move((int) -scaledCost(classUnits[i]));

		return takeFreeSlot(i);
	}
	
	/** Allocates a single record. */
	public RecordPointer allocateEnd() {
		if (endPointer.position() != writePointer.position()) {
			// Allocate from the end since we are aware of that
			endPointer.move( -recordSize );
			return endPointer.copy();
		}

		if (freeLists[0].hasItems()) {
			return freeLists[0].pop();
		}

		return takeFreeSlot(0);
	}
	
	/** Copies records from the source offset to the destination offset, both within the source's memory. */
	private void copyRecords(RecordPointer root2, RecordPointer root, int recordCount) {
		MemoryBlock second = root.memory;
		int base1 = root2.offset;
		int base2 = root.offset;

		// recordCount must be positive; with zero the pre-decrement wraps and the loop runs past
		// the block.
		do {
			second.write(base1 + 0, second.read(base2 + 0));
			second.write(base1 + 4, second.read(base2 + 4));
			second.write(base1 + 8, second.read(base2 + 8));

			base1 += 12;
			base2 += 12;
		} while ( --recordCount != 0 );
	}

	/**
	 * Moves a block into room for one more record. Returns the new location, or null if none is free.
	 */
	public RecordPointer shiftRecord(RecordPointer root, int typeTo) {
		int cur = unitsToClass[ typeTo - 1 ];
		int cur2 = unitsToClass[ typeTo - 1 + 1 ];

		// Growing by one record within the same class needs no move; typeTo is at most 127.
		if (cur == cur2)
			return root;
		
		RecordPointer dest = allocateFromHead(typeTo + 1);

		if (dest == null)
			return dest;

		copyRecords(dest, root, typeTo);
		freeLists[cur].push(root, typeTo);

		return dest;
	}

	public RecordPointer swapRecords(RecordPointer root, int typeFrom, int typeTo) {
		int fileTypeFrom = unitsToClass[ typeFrom - 1 ];
		int fileTypeTo = unitsToClass[ typeTo - 1 ];

		if (fileTypeFrom == fileTypeTo) {
			return root;
		}

		if (freeLists[fileTypeTo].hasItems()) {
			RecordPointer dest = freeLists[fileTypeTo].pop();
			copyRecords(dest, root, typeTo);
			freeLists[fileTypeFrom].push(root, classUnits[fileTypeFrom]);

			return dest;
		}

		// This in-place split needs typeTo's class to be smaller than typeFrom's.
		moveSymbol(root, fileTypeFrom, fileTypeTo);

		return root;
	}

	public void storeRecord(RecordPointer root, int type) {
		int fileType = unitsToClass[ type - 1 ];
		freeLists[fileType].push(root, classUnits[fileType]);
	}

	public void freeRecord(RecordPointer root) {
		if ( root.offset != reservePointer.offset )
			freeLists[0].push(root, 1);
		else {
			// A record at reservePointer returns to the reserve and is marked with all bits set,
			// like other free chunks.
			root.memory.write(root.offset, 0xFFFFFFFFL);
			reservePointer.move(recordSize);
		}
	}

	/** Gives free records at the reserve pointer back to the reserve region and drops them from the free lists. */
	public void rebuildTables() {
		int[] i = new int[classCount];

		for (;;) {
			FreeList encoder = RecordPointer.toFreeList(reservePointer.copy());

			// Absorbs free chunks found at reservePointer into the reserve and counts them by
			// class.
			if ( (encoder.count() & 0xFFFF) != 0xFFFF )
				break;

			Chunk kPrevious = RecordPointer.toChunk(FreeList.pointerOf(encoder));

			Chunk followingEntry = new Chunk(kPrevious.memory, kPrevious.offset);
			followingEntry.advance( (int) followingEntry.size() );

			reservePointer.setPosition(followingEntry.offset);
			i[ unitsToClass[(int) (kPrevious.size() - 1)] ] += 1;
			kPrevious.setMarker(0L);
		}

		// Unlinks that many emptied entries from each list and lowers the list's count to match.
		for (int j = 0; j < classCount; j++)
			for (FreeList encoder = freeLists[j]; i[j] != 0; ) {
				while (encoder.next().count() == 0) {
					encoder.removeNext();

					freeLists[j].setCount(
					    freeLists[j].count() - 1
					);

					if ( (i[j] -= 1) == 0 )
						break;
				}

				encoder = encoder.next();
			}
	}

	public RecordPointer pushRecord(RecordPointer root, int typeSource) {
		int shiftedType = unitsToClass[typeSource - 1];
		int shiftDown = 16384;
		int position = root.offset;

		// Moves a block that lies within 16384 bytes above reservePointer, and not above its
		// class's first free block, into that free block.
		if ( position <= reservePointer.offset + shiftDown && position <= freeLists[shiftedType].next().offset ) {
			RecordPointer souce = freeLists[shiftedType].pop();
			copyRecords(souce, root, typeSource);

			int errc = classUnits[shiftedType];

			if (root.offset != reservePointer.offset)
				freeLists[shiftedType].push(root, errc);
			else
				reservePointer.move((int) scaledCost(errc));

			return souce;
		}

		return root;
	}

}
