/*
 * Tests StructureIndex on its own, using StructureBounds that hold an id, inclusive section ranges
 * on X and Z, and an inclusive Y range. reserve returns null when it stores the bounds and returns
 * the overlapping entry when it refuses them. record stores without checking, and find returns the
 * entry covering one section cell at one Y.
 */
package me.kall.overlapless.core;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

class StructureIndexTest {
    @Test
    void reserveRefusesOverlapsOnClosedBounds() {
        StructureIndex index = new StructureIndex();
        StructureBounds first = new StructureBounds("a", 0, 1, 0, 1, 0, 10);
        assertNull(index.reserve(first));
        // Shares only section (1, 1) and Y level 10.
        assertSame(first, index.reserve(new StructureBounds("b", 1, 2, 1, 2, 10, 20)));
        // The refused bounds were not stored, because this cell is covered only by them.
        assertNull(index.find(2, 2, 15));
        // Starting at Y 11, one above the first entry's top, these bounds overlap nothing.
        assertNull(index.reserve(new StructureBounds("c", 0, 1, 0, 1, 11, 20)));
    }

    @Test
    void recordInsertsWithoutCheck() {
        StructureIndex index = new StructureIndex();
        index.record(new StructureBounds("a", 0, 1, 0, 1, 0, 10));
        StructureBounds second = new StructureBounds("b", 1, 2, 1, 2, 5, 15);
        index.record(second);
        // Cell (2, 2) at Y 12 is covered only by the second bounds. So record kept them even
        // though they overlap the first at section (1, 1) and Y 5 to 10.
        assertSame(second, index.find(2, 2, 12));
    }

    @Test
    void findCoversEveryCellOfTheBounds() {
        StructureIndex index = new StructureIndex();
        StructureBounds wide = new StructureBounds("w", -9, 8, -9, 8, 0, 0);
        index.record(wide);
        // The values cover both ends and both sides of zero, so negative sections must be found
        // like positive ones.
        int[] inCells = {-9, -1, 0, 8};
        for (int x : inCells) {
            for (int z : inCells) {
                assertSame(wide, index.find(x, z, 0));
            }
        }
        // One past each edge on X and Z, and one above the only Y level, must all miss.
        assertNull(index.find(-10, 0, 0));
        assertNull(index.find(9, 0, 0));
        assertNull(index.find(0, -10, 0));
        assertNull(index.find(0, 9, 0));
        assertNull(index.find(0, 0, 1));
    }
}
