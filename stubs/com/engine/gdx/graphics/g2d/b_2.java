// Stand-in for the obfuscated SpriteBatch of the maker's libGDX fork: keeps its drawing and blend state, draws nothing (no GL here).
package com.engine.gdx.graphics.g2d;

public class b_2 implements Batch {
    private boolean drawing;
    private int blendSrc = 770;
    private int blendDst = 771;

    @Override
    public void begin() {
        if (drawing) {
            throw new IllegalStateException("end must be called before begin.");
        }
        drawing = true;
    }

    @Override
    public void end() {
        if (!drawing) {
            throw new IllegalStateException("begin must be called before end.");
        }
        drawing = false;
    }

    @Override
    public boolean e() {
        return drawing;
    }

    @Override
    public void a(e_2 region, float x, float y, float originX, float originY, float width, float height,
                  float scaleX, float scaleY, float rotation) {
        if (!drawing) {
            throw new IllegalStateException("begin must be called before draw.");
        }
    }

    @Override
    public void a(int srcFunc, int dstFunc) {
        // Only stores the pair, where libGDX SpriteBatch first flushes queued sprites when the
        // function changes.
        blendSrc = srcFunc;
        blendDst = dstFunc;
    }
}
