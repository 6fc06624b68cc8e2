// Stand-in for the obfuscated Batch of the maker's libGDX fork: the draw calls the game makes; nothing is drawn.
package com.engine.gdx.graphics.g2d;

public interface a_2 {
    void begin();

    void end();

    /** isDrawing */
    boolean e();

    /** draw(region, x, y, originX, originY, width, height, scaleX, scaleY, rotation) */
    void a(e_2 region, float x, float y, float originX, float originY, float width, float height,
           float scaleX, float scaleY, float rotation);

    /** setBlendFunction */
    void a(int srcFunc, int dstFunc);
}
