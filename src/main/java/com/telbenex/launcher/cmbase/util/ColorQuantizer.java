/*
 * Builds a palette of about nColors colors by octree quantization and rewrites the pixel array in
 * place with palette indices. quantize runs the Octree steps in a fixed order. reduce inserts
 * every pixel, summing channel values and per-node costs. prune repeatedly removes the cheapest
 * nodes, folding their pixels into their parents, until colorCount is within maxColors.
 * buildPalette averages the surviving nodes into ARGB colors and maps each pixel to its node's
 * index. Every node updates the counters nodeCount, colorCount and depth kept on its owning
 * Octree.
 */
package com.telbenex.launcher.cmbase.util;

public class ColorQuantizer {
    /**
     * Squares of every channel difference from -255 to 255, indexed by the difference plus 255; a
     * difference of -3 reads squares[252], which holds 9.
     */
    static int[] squares = new int[511];
    static {
        for (int i = -255; i <= 255; i++)
            squares[i + 255] = i * i;
    }

    /**
     * Cost added per pixel at each tree level, halving with each level: bitWeights[1] is 16384 and
     * bitWeights[8] is 128.
     */
    static int[] bitWeights = new int[9];
    static {
        for (int i = 0; i < 9; i++)
            bitWeights[i] = 1 << (15 - i);
    }

    /**
     * Expects pixels in row-major order with row width stride; the array comes back holding
     * palette indices, and the returned array holds the ARGB colors those indices refer to.
     */
    public static int[] quantize(int[] pixels, int stride, int nColors) {
        Octree octree = new Octree(pixels, stride, nColors);
        octree.reduce();
        octree.prune();
        octree.buildPalette();
        return octree.palette;
    }

    static class Octree {
        int[] palette;
        int[] pixels;
        int stride;
        int depth;
        int maxColors;
        int nodeCount;
        int colorCount;
        OctreeNode root;

        Octree(int[] pixels, int stride, int nColors) {
            this.pixels = pixels;
            this.stride = stride;
            this.maxColors = nColors;
            // compute the depth of tree
            depth = 1;
            // Each division by 4 adds a level, then one is taken back: 256 runs 64, 16, 4, 1, 0,
            // so depth ends at 5, and 16 gives 3; the result is clamped to 2..8, so 0 gives 2.
            int t = maxColors;
            while (t != 0) {
                t /= 4;
                depth++;
            }
            if (depth > 1)
                depth--;
            if (depth > 8)
                depth = 8;
            else if (depth < 2)
                depth = 2;
            root = new OctreeNode(this);
        }
        void reduce() {
            int w = stride;
            // Height is pixels.length / stride, so a partial last row is skipped; pixels are
            // visited column by column from the last.
            int h = (pixels.length) / stride;
            for (int x = w; x-- > 0;) {
                for (int y = h; y-- > 0;) {
                    int pix = pixels[y * stride + x];
                    int r = (pix >> 16) & 0xff;
                    int g = (pix >> 8) & 0xff;
                    int b = (pix >> 0) & 0xff;
                    // limit the number of nodes held in the tree
                    if (nodeCount > 266817) {
                        System.out.println("pruning");
                        root.pruneChildren();
                        depth--;
                    }
                    // walk down to the node we want to insert
                    OctreeNode node = root;
                    // Each level halves the cube around the node's center; at the root, with
                    // center 128, the pixel r 200, g 10, b 130 goes to child 1|0|4 = 5.
                    for (int level = 1; level <= depth; level++) {
                        // use the sign bits of pixel color and the node center point to determine
                        // the node child index
                        int rb = (r > node.centerR) ? 1 : 0;
                        int gb = (g > node.centerG) ? 1 : 0;
                        int bb = (b > node.centerB) ? 1 : 0;
                        int childIdx = (rb << 0) | (gb << 1) | (bb << 2);
                        if (node.children[childIdx] == null)
                            new OctreeNode(node, childIdx, level);
                        node = node.children[childIdx];
                        // update the image count for each level along the way
                        node.cost += bitWeights[level];
                    }
                    // increment the pixel count for the leaf, and keep track of
                    // color sum for leaf averaging
                    node.pixelCount++;
                    // Pixel counts and sums go only to the node at the final depth; inner nodes
                    // gain them only when their children are removed into them.
                    node.sumR += r;
                    node.sumG += g;
                    node.sumB += b;
                }
            }
        }
        /**
         * The first pass, with threshold 1, removes nothing, because every non-root cost is at
         * least 128. Later passes use the smallest surviving cost as the threshold, so nodes are
         * cut in rising order of cost. If colorCount already fits, no pass runs.
         */
        void prune() {
            int minCost = 1;
            while (colorCount > maxColors) {
                // try to remove nodes with increasing costs
                colorCount = 0;
                // colorCount was just reset so that collectMinCost can recount the nodes still
                // holding pixels; the first argument is the removal threshold and the second the
                // running minimum.
                minCost = root.collectMinCost(minCost, Integer.MAX_VALUE);
            }
        }

        static class Sentinel {
        }
        /**
         * The palette is sized from the colorCount left by prune; colorCount is then reused as the
         * write position while emitColor fills the palette.
         */
        void buildPalette() {
            palette = new int[colorCount];
            colorCount = 0;
            root.emitColor();
            // re-use pixel array to store the palette index
            int w = stride;
            int h = (pixels.length) / stride;
            Sentinel s = new Sentinel();
            for (int x = w; x-- > 0;) {
                for (int y = h;  y-- > 0;) {
                    int pix = pixels[y * stride + x];
                    int r = (pix >> 16) & 0xff;
                    int g = (pix >> 8) & 0xff;
                    int b = (pix >> 0) & 0xff;

                    // walk down the tree looking for the leaf that matches the current pixel color
                    OctreeNode node = root;
                    // Descends until the child in the pixel's direction is missing, stopping at
                    // the deepest surviving node on the pixel's path, where pruning merged its
                    // color.
                    for (;;) {
                        int rb = (r > node.centerR) ? 1 : 0;
                        int gb = (g > node.centerG) ? 1 : 0;
                        int bb = (b > node.centerB) ? 1 : 0;
                        int childIdx = (rb << 0) | (gb << 1) | (bb << 2);
                        if (node.children[childIdx] == null)
                            break;
                        node = node.children[childIdx];
                    }
                    // use the palette index of the node we found as the new pixel value
                    pixels[y * stride + x] = node.index;
                }
            }
        }

        /**
         * One cube of RGB space around its center; children are indexed by bit 1 for red, 2 for
         * green and 4 for blue being above that center.
         */
        static class OctreeNode {
            int index;
            int level;
            int childCount;
            int centerR, centerG, centerB;
            int sumR, sumG, sumB;
            int pixelCount;
            /**
             * Sum of bitWeights over every pixel that passed through this node, compared against
             * prune's threshold.
             */
            int cost;
            int childIndex;
            OctreeNode parent;
            OctreeNode[] children;
            Octree tree;

            OctreeNode(Octree tree) {
                this.tree = tree;
                // The root is its own parent, which toString uses to tell it apart.
                parent = this;
                children = new OctreeNode[8];
                childIndex = level = 0;
                // A cost of Integer.MAX_VALUE keeps the root above any prune threshold, so the
                // root is never removed.
                cost = Integer.MAX_VALUE;
                centerR = centerG = centerB = 128;
            }
            OctreeNode(OctreeNode parent, int childIndex, int level) {
                tree = parent.tree;
                this.parent = parent;
                children = new OctreeNode[8];
                this.childIndex = childIndex;
                this.level = level;
                tree.nodeCount++;
                // During reduce, only nodes created at the current leaf depth count as colors.
                if (level == tree.depth)
                    tree.colorCount++;

                parent.childCount++;
                parent.children[childIndex] = this;
                // Offset from the parent's center: level 1 gives 64, so child 1 of the root is
                // centered at (192, 64, 64); level 2 gives 32 and level 8 gives 0.
                int d = ((1 << (8 - level)) >> 1);
                centerR = parent.centerR + (((childIndex & 1) > 0) ? d : -d);
                centerG = parent.centerG + (((childIndex & 2) > 0) ? d : -d);
                centerB = parent.centerB + (((childIndex & 4) > 0) ? d : -d);
            }

            /**
             * Folds this node's pixel count and sums into the parent so that its pixels still
             * shape the parent's average, then unlinks the node.
             */
            void remove() {
                parent.childCount--;
                parent.pixelCount += pixelCount;
                parent.sumR += sumR;
                parent.sumG += sumG;
                parent.sumB += sumB;
                parent.children[childIndex] = null;
                tree.nodeCount--;
                tree = null;
                parent = null;
            }
            /**
             * Removes, bottom-up, every node at the current depth; the caller lowers depth
             * afterwards.
             */
            void pruneChildren() {
                // recursively prune children
                if (childCount != 0)
                    for (int i = 0; i < 8; i++)
                        if (children[i] != null)
                            children[i].pruneChildren();
                // remove self if at max depth
                if (level == tree.depth)
                    remove();
            }

            /**
             * Children are handled before the node itself. Every pixel through a child also passes
             * the parent at twice the weight, so a parent's cost is at least twice any child's
             * cost, and a parent removed here has already lost all its children.
             */
            int collectMinCost(int level, int minCost) {
                // recursively prune children
                if (childCount != 0) {
                    for (int i = 0; i < 8; i++)
                        if (children[i] != null)
                            minCost = children[i].collectMinCost(level, minCost);
                }
                // remove self if only used rarely
                if (cost <= level)
                    remove();
                else {
                    // Surviving nodes that hold pixels are counted as palette colors, and the
                    // smallest surviving cost becomes the next threshold.
                    if (pixelCount != 0)
                        tree.colorCount++;
                    if (cost < minCost)
                        minCost = cost;
                }
                return minCost;
            }

            /**
             * Post-order, so deeper nodes take lower palette indices than their ancestors.
             */
            void emitColor() {
                // recursively scan children
                if (childCount != 0)
                    for (int i = 0; i < 8; i++)
                        if (children[i] != null)
                            children[i].emitColor();

                // write the averaged values of this node to the next palette index
                if (pixelCount != 0) {
                    // Rounds the mean to the nearest value: a sum of 301 over 2 pixels gives (301
                    // + 1) / 2 = 151.
                    int r = (sumR + (pixelCount >> 1)) / pixelCount;
                    int g = (sumG + (pixelCount >> 1)) / pixelCount;
                    int b = (sumB + (pixelCount >> 1)) / pixelCount;
                    // Alpha is forced to 0xff, so every palette entry is opaque.
                    tree.palette[tree.colorCount] = (0xff << 24)
                                                    | (((r & 0xff) << 16)
                                                       | ((g & 0xff) << 8)
                                                       | ((b & 0xff) << 0));

                    index = tree.colorCount++;
                }
            }

            @Override
            public String toString() {
                StringBuffer strbuf = new StringBuffer();
                if (parent == this) {
                    strbuf.append("root");
                } else {
                    strbuf.append("node");
                }
                strbuf.append(' ')
                .append(level)
                .append(" [")
                .append(centerR)
                .append(',')
                .append(centerG)
                .append(',')
                .append(centerB)
                .append(']');
                return new String(strbuf);
            }

        }
    }
}
