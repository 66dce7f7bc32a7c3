/*
 * Buckets structure boxes into grid cells keyed by chunk X and Z, so a lookup only scans nearby
 * boxes. A box spanning several cells is stored in every cell it touches. Writers (reserve and
 * record) run under one lock, so reserve's check and insert happen as one step. Point lookups take
 * no lock. They read the bucket arrays, which insert never changes in place and replaces with new
 * arrays instead.
 */
package me.kall.overlapless.core;

import java.util.Arrays;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.locks.ReentrantLock;

import org.jetbrains.annotations.Contract;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Thread-safe spatial index over structure bounds used to reserve section space.
 */
public final class StructureIndex {
    /**
     * Each cell covers 8 by 8 chunks. The shift is arithmetic, so it rounds toward negative
     * infinity: chunk 17 falls in cell 2, and chunk -1 falls in cell -1 rather than 0.
     */
    private static final int CELL_SHIFT = 3;

    private final ConcurrentHashMap<Long, StructureBounds[]> cells = new ConcurrentHashMap<>();
    /**
     * Only reserve and record take this lock. Without it, two overlapping candidates could both
     * find no occupant and both be inserted.
     */
    private final ReentrantLock writeLock = new ReentrantLock();

    /**
     * Returns the first stored box that intersects the candidate and leaves the index unchanged.
     * If there is none, it inserts the candidate and returns null, meaning the space is now
     * reserved for it.
     */
    @Nullable
    public StructureBounds reserve(StructureBounds candidate) {
        writeLock.lock();
        try {
            StructureBounds occupant = find(candidate);
            if (occupant != null) {
                return occupant;
            }
            insert(candidate);
            return null;
        } finally {
            writeLock.unlock();
        }
    }

    public void record(StructureBounds bounds) {
        writeLock.lock();
        try {
            insert(bounds);
        } finally {
            writeLock.unlock();
        }
    }

    /**
     * Lock-free point query: only the single cell holding the chunk is checked, because every box
     * is stored in each cell it covers. It returns the first box whose inclusive bounds contain
     * the point.
     */
    @Nullable
    public StructureBounds find(int chunkX, int chunkZ, int y) {
        StructureBounds[] bucket = this.cells.get(cellKey(chunkX >> CELL_SHIFT, chunkZ >> CELL_SHIFT));
        if (bucket == null) {
            return null;
        }

        for (StructureBounds bounds : bucket) {
            if (bounds.contains(chunkX, chunkZ, y)) {
                return bounds;
            }
        }

        return null;
    }

    @Nullable
    private StructureBounds find(@NotNull StructureBounds query) {
        int minCellX = query.minChunkX() >> CELL_SHIFT;
        int maxCellX = query.maxChunkX() >> CELL_SHIFT;
        int minCellZ = query.minChunkZ() >> CELL_SHIFT;
        int maxCellZ = query.maxChunkZ() >> CELL_SHIFT;

        for (int cellX = minCellX; cellX <= maxCellX; cellX++) {
            for (int cellZ = minCellZ; cellZ <= maxCellZ; cellZ++) {
                StructureBounds[] bucket = this.cells.get(cellKey(cellX, cellZ));
                if (bucket == null) {
                    continue;
                }
                for (StructureBounds bounds : bucket) {
                    if (bounds.intersects(query)) {
                        return bounds;
                    }
                }
            }
        }
        return null;
    }


    private void insert(@NotNull StructureBounds bounds) {
        int minCellX = bounds.minChunkX() >> CELL_SHIFT;
        int maxCellX = bounds.maxChunkX() >> CELL_SHIFT;
        int minCellZ = bounds.minChunkZ() >> CELL_SHIFT;
        int maxCellZ = bounds.maxChunkZ() >> CELL_SHIFT;

        for (int cellX = minCellX; cellX <= maxCellX; cellX++) {
            for (int cellZ = minCellZ; cellZ <= maxCellZ; cellZ++) {
                // compute runs atomically per key, so concurrent map access never loses an
                // appended box.
                this.cells.compute(cellKey(cellX, cellZ), (key, bucket) -> append(bucket, bounds));
            }
        }
    }

    @Contract("null, _ -> new")
    private static StructureBounds @NotNull [] append(@Nullable StructureBounds[] bucket, StructureBounds bounds) {
        if (bucket == null) {
            return new StructureBounds[]{bounds};
        }
        StructureBounds[] grown = Arrays.copyOf(bucket, bucket.length + 1);
        grown[bucket.length] = bounds;
        return grown;
    }

    private static long cellKey(int cellX, int cellZ) {
        // Packs cellX into the high 32 bits and cellZ into the low 32. The mask stops a negative
        // cellZ from sign-extending over the X half: without it, cellZ -1 would set every high bit
        // and collide across all cellX values.
        return (long) cellX << 32 | (cellZ & 0xFFFFFFFFL);
    }
}
