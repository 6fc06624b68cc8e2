// Stand-in for the GL engine com.cmcm.gl (a renderer, not rebuilt): a 3-D object; it keeps its transform, texture and flags and draws nothing.
package com.cmcm.gl.engine.c3dengine.objects;

import com.cmcm.gl.engine.c3dengine.animation.target.Animatable;
import com.cmcm.gl.engine.c3dengine.event.GestureListener;
import com.cmcm.gl.engine.color.Color4;
import com.cmcm.gl.engine.model.Position;
import com.cmcm.gl.engine.model.TextureData;
import com.cmcm.gl.engine.r.d_2;
import com.cmcm.gl.engine.shader.Shader;
import com.cmcm.gl.engine.texture.Texture;

public class Object3d implements Animatable {

    private final d_2 position = new d_2();
    private final Position rotation = new Position();
    private final Position scale = new Position(1f, 1f, 1f);
    private final Position lightPosition = new Position();
    private final float[] aabb = new float[6];
    private boolean visible = true;
    private float alpha = 255f;
    private TextureData texture;
    private TextureData normalTexture;
    private TextureData cubemapTexture;
    private Shader shader = new Shader();
    private boolean doubleSidedClick;
    private boolean doubleSided;
    private boolean useVBO = true;
    private GestureListener listener;
    private Color4 defaultColor = new Color4();
    Object3dContainer parent;
    protected Vertices vertices;

    /** Its place; the point also has the engine's short names a, b, c (kept apart from x, y, z). */
    public d_2 position() {
        return position;
    }

    public Position rotation() {
        return rotation;
    }

    public Position scale() {
        return scale;
    }

    public boolean visible() {
        return visible;
    }

    public void visible(boolean visible) {
        this.visible = visible;
    }

    public float alpha() {
        return alpha;
    }

    public void alpha(float alpha) {
        this.alpha = alpha;
    }

    public TextureData texture() {
        return texture;
    }

    public void texture(TextureData texture) {
        this.texture = texture;
    }

    public void texture(Texture texture) {
        texture(texture == null ? null : texture.getData());
    }

    public void cleanTexture() {
        texture = null;
    }

    public boolean hasTexture() {
        return texture != null;
    }

    public void textureNormal(Texture texture) {
        normalTexture = texture == null ? null : texture.getData();
    }

    public void textureCubemap(Texture texture) {
        cubemapTexture = texture == null ? null : texture.getData();
    }

    public void setCustomShader(Shader shader) {
        this.shader = shader;
    }

    public Shader getShader() {
        return shader;
    }

    public void setDefaultColor(Color4 color) {
        defaultColor = color;
    }

    public Color4 getDefaultColor() {
        return defaultColor;
    }

    /** Called by the engine when a frame that shows the object begins. */
    public void onDrawStart() {
    }

    /** Called by the engine before the object is drawn. */
    public void prepare(RenderContext context) {
    }

    public void setLightPosition(float x, float y, float z) {
        lightPosition.set(x, y, z);
    }

    public void doubleSidedClickEnabled(boolean enabled) {
        doubleSidedClick = enabled;
    }

    public void doubleSidedEnabled(boolean enabled) {
        doubleSided = enabled;
    }

    public void useVBO(boolean useVBO) {
        this.useVBO = useVBO;
    }

    public void setMouseEventListener(GestureListener listener) {
        this.listener = listener;
    }

    public GestureListener getMouseEventListener() {
        return listener;
    }

    public Object3dContainer parent() {
        return parent;
    }

    public void removeFromParent() {
        if (parent != null) {
            parent.removeChild(this);
        }
    }

    /** Sets the bounding box used for touches: min x, y, z, then max x, y, z. */
    public void setAABB(float minX, float minY, float minZ, float maxX, float maxY, float maxZ) {
        aabb[0] = minX;
        aabb[1] = minY;
        aabb[2] = minZ;
        aabb[3] = maxX;
        aabb[4] = maxY;
        aabb[5] = maxZ;
    }

    /** Sets a bounding box of the given width and height centred on the object. */
    public void setAABB(float width, float height) {
        setAABB(-width / 2, -height / 2, 0, width / 2, height / 2, 0);
    }

    /** Works the bounding box out of the mesh points, scaled. */
    public void calAABB() {
        if (vertices == null || vertices.points().size() == 0) {
            return;
        }
        Points points = vertices.points();
        float[] box = {Float.MAX_VALUE, Float.MAX_VALUE, Float.MAX_VALUE, -Float.MAX_VALUE, -Float.MAX_VALUE,
                -Float.MAX_VALUE};
        for (int i = 0; i < points.size(); i++) {
            Position p = points.get(i);
            float[] xyz = {p.x * scale.x, p.y * scale.y, p.z * scale.z};
            for (int k = 0; k < 3; k++) {
                box[k] = Math.min(box[k], xyz[k]);
                box[k + 3] = Math.max(box[k + 3], xyz[k]);
            }
        }
        System.arraycopy(box, 0, aabb, 0, 6);
    }

    /** This object if the point (in its parent's x-y plane) falls in its bounding box and it is visible. */
    public Object3d hitTest(float x, float y) {
        Position p = position();
        return visible && x >= p.x + aabb[0] && x <= p.x + aabb[3] && y >= p.y + aabb[1] && y <= p.y + aabb[4]
                ? this : null;
    }

    public Vertices vertices() {
        return vertices;
    }

    public Points points() {
        return vertices.points();
    }

    public Uvs uvs() {
        return vertices.uvs();
    }

    public void updatePointsVBO() {
        invalidate();
    }

    public void updateUvsVBO() {
        invalidate();
    }

    /** Binds the shader for drawing; nothing is drawn here, so it answers false. */
    public boolean drawShader() {
        if (shader == null || !shader.use()) {
            return false;
        }
        onBindShader();
        return true;
    }

    /** Called when the shader is bound, to set its uniforms. */
    public void onBindShader() {
    }

    /** Whether the engine draws the object: when it is visible. */
    public boolean elementVisible() {
        return visible;
    }

    public void drawElement() {
    }

    @Override
    public void invalidate() {
    }
}
