/*
 * An immutable box that a structure occupies, tagged with its structure id. Every bound is
 * inclusive. WorldGenStructures builds it with X and Z in chunk section coordinates and Y in block
 * heights. StructureIndex uses the package-private accessors and tests to place and query boxes.
 */
package me.kall.overlapless.core;

import org.jetbrains.annotations.Contract;
import org.jetbrains.annotations.NotNull;

@SuppressWarnings("ClassCanBeRecord")
public final class StructureBounds {
    private final String id;
    private final int minChunkX;
    private final int maxChunkX;
    private final int minChunkZ;
    private final int maxChunkZ;
    private final int minY;
    private final int maxY;

    public StructureBounds(String id, int minChunkX, int maxChunkX, int minChunkZ, int maxChunkZ, int minY, int maxY) {
        this.id = id;
        this.minChunkX = minChunkX;
        this.maxChunkX = maxChunkX;
        this.minChunkZ = minChunkZ;
        this.maxChunkZ = maxChunkZ;
        this.minY = minY;
        this.maxY = maxY;
    }

    public String id() {
        return this.id;
    }

    public int minY() {
        return this.minY;
    }

    public int maxY() {
        return this.maxY;
    }

    int minChunkX() {
        return this.minChunkX;
    }

    int maxChunkX() {
        return this.maxChunkX;
    }

    int minChunkZ() {
        return this.minChunkZ;
    }

    int maxChunkZ() {
        return this.maxChunkZ;
    }

    /**
     * Two boxes overlap when, on every axis, each one's minimum is at most the other's maximum.
     * Because the bounds are inclusive, boxes that only share an edge chunk still count: X 0..2
     * against X 2..5 passes, since 0 <= 5 and 2 <= 2.
     */
    @Contract(pure = true)
    boolean intersects(@NotNull StructureBounds other) {
        return this.minChunkX <= other.maxChunkX
            && other.minChunkX <= this.maxChunkX
            && this.minChunkZ <= other.maxChunkZ
            && other.minChunkZ <= this.maxChunkZ
            && this.minY <= other.maxY
            && other.minY <= this.maxY;
    }

    /**
     * Inclusive on both ends of every axis. With X 0..2, chunkX 2 is inside and chunkX 3 is not.
     */
    boolean contains(int chunkX, int chunkZ, int y) {
        return chunkX >= this.minChunkX
            && chunkX <= this.maxChunkX
            && chunkZ >= this.minChunkZ
            && chunkZ <= this.maxChunkZ
            && y >= this.minY
            && y <= this.maxY;
    }
}
