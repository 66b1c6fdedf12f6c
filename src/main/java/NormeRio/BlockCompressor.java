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
	public long glueCount;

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
	private long unitsToBytes(int units) {
        // Multiplies by 12 using shifts, so 5 records give 60 bytes; this does not follow
        // recordSize.
        return 0xFFFFFFFFL & ( ( ( units << 3 ) + ( units << 2 ) ) );
	}

	/** Puts the part of a larger block beyond the requested size class into the free lists. */
	private void splitBlock(RecordPointer root, int fromClass, int toClass) {
		// Keeps classUnits[toClass] records at root. A remainder that matches no class size goes into
		// the next smaller class, and its leftover goes into its own class.
		int remaining = classUnits[fromClass] - classUnits[toClass];

		RecordPointer entry = root.copy();
		entry.setPosition( (int) ( root.position() + unitsToBytes(classUnits[toClass]) ) );

		int sizeClass = unitsToClass[remaining - 1];

		if (classUnits[sizeClass] != remaining) {
			sizeClass -= 1;

			freeLists[sizeClass].push(entry, classUnits[sizeClass]);
			entry.move( (int) unitsToBytes(classUnits[sizeClass]) );

			remaining -= classUnits[sizeClass];
		}

		freeLists[ unitsToClass[remaining - 1] ].push(entry, remaining);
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
	private void glueFreeBlocks() {
		Chunk head = this.memory.firstChunk();

		if (writePointer.position() != endPointer.position()) {
			writePointer.writeChar('\0');
		}

		Chunk reserved = new Chunk(head.memory, head.offset);
		reserved.setNext(null);

		// Merge neighbouring free chunks of every free list into one chain
		for (int i = 0; i < classCount; i++) {
			while (freeLists[i].hasItems()) {
				Chunk chunk = RecordPointer.toChunk(freeLists[i].pop());
				if (chunk.size() == 0)
					continue;

				int chunkOffset = chunk.offset;

				for (;;) {
					int neighbourOffset = (int) (chunkOffset + chunk.size() * 12L);

					Chunk currentChunk = new Chunk(chunk.memory, neighbourOffset);
					// Free chunks carry 0xFFFF in the low 16 bits of the marker; free neighbours
					// are merged into this chunk and their size is zeroed.
					if ((0xFFFF & currentChunk.marker()) != 0xFFFF)
						break;

					chunk.setSize(chunk.size() + currentChunk.size());
					currentChunk.setSize(0);
				}

				reserved.link(chunk);
				reserved = new Chunk(chunk.memory, chunk.offset);
			}
		}

		while (head.hasNext()) {
			Chunk chunk = RecordPointer.toChunk(head.next());
			int count = (int) chunk.size();
			if (count == 0)
				continue;

			// Longer chunks are cut into 128-record pieces for the last list.
			while (count > 128) {
				freeLists[classCount - 1].push(Chunk.toPointer(chunk), 128);
				count -= 128;
				chunk = new Chunk(chunk.memory, chunk.advance(128));
			}

			int sizeClass = unitsToClass[count - 1];

			if (classUnits[sizeClass] != count) {
				int remainder = count - classUnits[ sizeClass - 1 ];
				sizeClass -= 1;

				Chunk rest = new Chunk(chunk.memory, chunk.offset);
				rest.advance(count - remainder);
				freeLists[remainder - 1].push(FreeList.pointerOf(rest), remainder);
			}

			freeLists[sizeClass].push(FreeList.pointerOf(chunk), classUnits[sizeClass]);
		}

		// takeFreeSlot counts this down once per reserve fallback and rebuilds the lists when it
		// reaches zero.
		glueCount = 8192;
	}

	/** Sets up the free lists and the regions of the buffer. */
	public void initialize() {
		for (int a = 0; a < freeLists.length; a++)
			freeLists[a] = new FreeList();

		owner.lowerBound = rootPointer.copy();

		// allocate must run first, since it sets memory, rootPointer and capacity.
		endPointer = new RecordPointer(memory, rootPointer.position() + capacity);

		// The reserve region takes 7/8 of the buffer in whole records
		int reserveBytes = recordSize * (capacity / 8 / recordSize * 7);

		// With 1 MiB: 1048576 / 8 / 12 = 10922, times 7 is 76454 records, or 917448 bytes. The
		// head grows up from here, and the reserve grows down.
		reservePointer = new RecordPointer(memory, endPointer.position() - reserveBytes);
		writePointer = reservePointer.copy();

		glueCount = 0;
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
	private RecordPointer takeFreeSlot(int sizeClass) {
		int i = sizeClass;

		if (glueCount == 0) {
			glueFreeBlocks();

			if (freeLists[i].hasItems())
				return freeLists[i].pop();
		}

		do {
			i += 1;
			if (i == classCount) {
				glueCount -= 1;

				// The reserve must keep more than the class size above lowerBound. The returned
				// object is a copy of reservePointer.
				int bytes = (int) unitsToBytes(classUnits[sizeClass]);

				if ( reservePointer.position() - owner.lowerBound.position() > bytes ) {
					reservePointer.move(-bytes);
					return reservePointer.copy();
				}

				return null;
			}
		} while (!freeLists[i].hasItems());

		RecordPointer block = freeLists[i].pop();
		splitBlock(block, i, sizeClass);
		return block;
	}

	/**
	 * Allocates room for a number of records.
	 * @param units: Number of records needed
	 */
	public RecordPointer allocateFromHead(int units) {
		// units is a record count from 1 to 128, rounded up to its class size.
		int i = unitsToClass[units - 1];

		if (freeLists[i].hasItems())
			return freeLists[i].pop();

		RecordPointer result = writePointer.copy();
		writePointer.move( (int) unitsToBytes(classUnits[i]) );

		if (writePointer.position() <= endPointer.position())
			return result;

		writePointer.move((int) -unitsToBytes(classUnits[i]));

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
		MemoryBlock sourceMemory = root.memory;
		int base1 = root2.offset;
		int base2 = root.offset;

		// recordCount must be positive; with zero the pre-decrement wraps and the loop runs past
		// the block.
		do {
			sourceMemory.write(base1 + 0, sourceMemory.read(base2 + 0));
			sourceMemory.write(base1 + 4, sourceMemory.read(base2 + 4));
			sourceMemory.write(base1 + 8, sourceMemory.read(base2 + 8));

			base1 += 12;
			base2 += 12;
		} while ( --recordCount != 0 );
	}

	/**
	 * Moves a block into room for one more record. Returns the new location, or null if none is free.
	 */
	public RecordPointer growRecords(RecordPointer root, int units) {
		int sizeClass = unitsToClass[ units - 1 ];
		int grownClass = unitsToClass[ units - 1 + 1 ];

		// Growing by one record within the same class needs no move; units is at most 127.
		if (sizeClass == grownClass)
			return root;
		
		RecordPointer dest = allocateFromHead(units + 1);

		if (dest == null)
			return dest;

		copyRecords(dest, root, units);
		freeLists[sizeClass].push(root, units);

		return dest;
	}

	public RecordPointer shrinkRecords(RecordPointer root, int fromUnits, int toUnits) {
		int fromClass = unitsToClass[ fromUnits - 1 ];
		int toClass = unitsToClass[ toUnits - 1 ];

		if (fromClass == toClass) {
			return root;
		}

		if (freeLists[toClass].hasItems()) {
			RecordPointer dest = freeLists[toClass].pop();
			copyRecords(dest, root, toUnits);
			freeLists[fromClass].push(root, classUnits[fromClass]);

			return dest;
		}

		// This in-place split needs toUnits's class to be smaller than fromUnits's.
		splitBlock(root, fromClass, toClass);

		return root;
	}

	public void freeRecords(RecordPointer root, int units) {
		int sizeClass = unitsToClass[ units - 1 ];
		freeLists[sizeClass].push(root, classUnits[sizeClass]);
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
	public void reclaimReserve() {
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

	public RecordPointer pushRecord(RecordPointer root, int units) {
		int sizeClass = unitsToClass[units - 1];
		int shiftDown = 16384;
		int position = root.offset;

		// Moves a block that lies within 16384 bytes above reservePointer, and not above its
		// class's first free block, into that free block.
		if ( position <= reservePointer.offset + shiftDown && position <= freeLists[sizeClass].next().offset ) {
			RecordPointer dest = freeLists[sizeClass].pop();
			copyRecords(dest, root, units);

			int classSize = classUnits[sizeClass];

			if (root.offset != reservePointer.offset)
				freeLists[sizeClass].push(root, classSize);
			else
				reservePointer.move((int) unitsToBytes(classSize));

			return dest;
		}

		return root;
	}

}
