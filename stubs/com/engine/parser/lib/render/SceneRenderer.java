// Stand-in for the scene renderer of the maker's theme engine (com.engine.parser): only its shared viewport size, which the page effects set before drawing.
package com.engine.parser.lib.render;

public class SceneRenderer {
    public static class Viewport {
        public static int width;
        public static int height;
    }
}
