/*
 * Renders a parallax live wallpaper with OpenGL ES 2.0 by stacking up to three picture layers and
 * moving a camera over each one. The host calls onSurfaceCreated to build the shared shader
 * program, then onSurfaceChanged to size the projection, the offset limits and the caches, and to
 * request a texture reload. onDrawFrame loads the layers the first time it runs after such a
 * request, then offsets each layer by the sensor tilt plus the motion-mode drift. frameTicker runs
 * the motion-mode animation and requests a render only when something moved. Bitmaps are cropped
 * and scaled to the surface and kept in a memory LRU cache and in a disk cache keyed by surface
 * size.
 */
package live.wallpaper.render;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.opengl.GLES20;
import android.opengl.GLSurfaceView;
import android.opengl.Matrix;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.taldatec.wallpaper.texture3d.Wallpaper3DManager;
import com.taldatec.wallpaper.texture3d.Wallpaper3DManager.ManagerRenderRequester;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.Buffer;
import java.nio.IntBuffer;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.ThreadPoolExecutor;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

import app.wallpaper.cache.BitmapCache;
import app.wallpaper.cache.CachePathHolder;
import app.wallpaper.cache.ImageResource;
import app.wallpaper.cache.LruKeys;
import app.wallpaper.cache.PathProvider;
import app.wallpaper.cache.ResourceItem;
import app.wallpaper.prefs.PreferencesHelper;
import app.wallpaper.prefs.PreferencesListToken;
import app.common.base.util.WallpaperUtils;
import app.wallpaper.live.sensor.MotionSensor;
import app.wallpaper.live.sensor.GyroMotionSensor;

public class WallpaperRenderer implements GLSurfaceView.Renderer {
    public static final String TAG = WallpaperRenderer.class.getSimpleName();
    public float aspectRatio;
    public float eyeZ;
    public float maxOffsetY;   // 纹理在Y轴方向上可移动的最大距离
    public float maxOffsetX;   // 纹理在X轴方向上可移动的最大距离
    public Context context;
    public final float[] mvpMatrix = new float[16];
    public final float[] projectionMatrix = new float[16];
    public final float[] viewMatrix = new float[16];
    public TextureLayer[] textures;
    public MotionSensor motionSensor;
    public float parallaxFactor = 6.0f;
    public float tiltRange;
    /**
     * One worker thread; the DiscardPolicy set in the constructor drops rejected tasks silently
     * instead of throwing.
     */
    public final ScheduledThreadPoolExecutor scheduler = new ScheduledThreadPoolExecutor(1);
    public ScheduledFuture<?> scheduledTask;

    // 计算偏移的参数
    public volatile float tiltX;
    public volatile float tiltY;
    public volatile float rotationX;
    public volatile float rotationY;
    /**
     * Set by onSurfaceChanged and cleared by the next onDrawFrame, which then reloads every layer.
     */
    public volatile boolean needsReload;
    /**
     * While true, both onDrawFrame and frameTicker return at once, so no frame is drawn from a
     * half-built layer set.
     */
    public volatile boolean loadingTextures;
    public Wallpaper3DManager.MotionMode motionMode = Wallpaper3DManager.MotionMode.NONE;
    public boolean surfaceReady = false;
    public RenderRequester callback;

    // 缩放参数
    public float zoomX = 1;
    public float zoomY = 1;

    /**
     * One animation step. It updates the projection and offset limits for the current motion mode,
     * then requests a render if the mode changed anything or the sensor reports movement.
     */
    public Runnable frameTicker = new Runnable() {
        @Override
        public void run() {
            if (loadingTextures) {
                return;
            }
            boolean rotate = false;
            // Taking the value modulo one always yields zero, so the mode branch runs on every
            // tick once the surface is ready.
            frameCounter = (++frameCounter) % 1;

            // 动画周期
            if (surfaceReady && frameCounter == 0) {
                switch (motionMode) {
                    case UP_AND_DOWN:
                        // cycleAngle counts 0 to 150 and then stops at 151, so this zoom runs once
                        // and then holds. With amplitude 0.15, the half-height goes from
                        // (0.15+1)/1.2 ≈ 0.958 down to 1/1.2 ≈ 0.833, and maxOffsetY grows from
                        // about 0.042 to about 0.167.
                        if (cycleAngle > 150) break;
                        float shrink = (cycleAmplitude * (150 - cycleAngle) / 150.0f + 1.0f) / 1.2f;
                        maxOffsetY = 1.0f - shrink;
                        // The horizontal limit scales with the aspect ratio because the
                        // projection's x extent is aspectRatio times its y extent.
                        maxOffsetX = maxOffsetY * aspectRatio;
                        Matrix.orthoM(projectionMatrix, 0, -aspectRatio*shrink, aspectRatio*shrink,
                                -shrink, shrink, -1.0f, 1.0f);
                        cycleAngle++;
                        rotate = true;
                        break;
                    case TWIST:
                        // Moves the camera round a circle of radius 1/60 at one degree per tick.
                        // The projection stays fixed at 0.8333, and the offset limits shrink by
                        // the drift, so drift plus tilt stays inside the margin.
                        double theta = Math.toRadians(cycleAngle * 1);
                        float radius = 0.016666666f;
                        motionDx = radius * (float) Math.sin(theta);
                        motionDy = radius * (float) Math.cos(theta);
                        updateVisibleBounds(0.8333333f, motionDx, motionDy);
                        cycleAngle = (cycleAngle + 1) % (360);
                        rotate = true;
                        break;
                    case MAGNIFY:
                        // Zoom oscillates over 720 ticks. At angle 0 it is (0.1+1)/1.2 ≈ 0.917, at
                        // 360 it is 1/1.2 ≈ 0.833, and at 719 it is about 0.916 again. The drift
                        // radius, 0.02 times the zoom, follows the same cycle.
                        float zoomAmplitude = ((cycleAmplitude - 0.05f) * Math.abs(360 - cycleAngle) / 360.0f + 1.0f) / 1.2f;
                        theta = Math.toRadians(cycleAngle * 1);
                        radius = 0.04f * zoomAmplitude / 2.0f;
                        motionDx = (float) Math.sin(theta) * radius;
                        motionDy = radius * (float) Math.cos(theta);
                        updateVisibleBounds(zoomAmplitude, motionDx, motionDy);
                        Matrix.orthoM(projectionMatrix, 0, -aspectRatio*zoomAmplitude,
                                aspectRatio*zoomAmplitude, -zoomAmplitude, zoomAmplitude, -1.0f, 1.0f);
                        cycleAngle = (cycleAngle + 1) % (2 * 360);
                        rotate = true;
                        break;
                    case NONE:
                    default:
                        // Clears any drift left by an earlier mode and restarts the cycle at angle
                        // zero.
                        motionDx = 0;
                        motionDy = 0;
                        cycleAngle = 0;
                        frameCounter = 0;
                        break;
                }
            }

            // 传感器角度变化
            if (motionSensor.isMoving(tiltX, rotationX, tiltY, rotationY)) {
                rotate = true;
            }

            // 刷新画面
            if (rotate) {
                ((ManagerRenderRequester) callback).surfaceView.requestRender();
            }
        }
    };
    /**
     * The extra zoom at the start of a cycle; at 0.15 it gives the 0.958 and 0.917 starting
     * half-heights traced above.
     */
    public float cycleAmplitude = 0.1500001f;
    public int cycleAngle = 0;
    public int frameCounter = -1;
    public float motionDx = 0;
    public float motionDy = 0;
    public ResourceItem imageConfig = new ImageResource();
    public List<String> imagePaths;
    /**
     * Holds at most six bitmaps; loadBitmap evicts the least recently used entry when this is
     * full.
     */
    public BitmapCache memoryCache = new BitmapCache(6);
    /**
     * Replaced in onSurfaceChanged by a directory named after the surface size.
     */
    public PathProvider diskCache = new CachePathHolder("three-d-cache");   // 内部存储

    public WallpaperRenderer(Context context, RenderRequester callback) {
        this.context = context;
        this.callback = callback;
        scheduler.setRejectedExecutionHandler(new ThreadPoolExecutor.DiscardPolicy());
        // The sensor gets the same parallax factor of 6 that the renderer starts with.
        motionSensor = new GyroMotionSensor(parallaxFactor);
        motionSensor.sensitivity = 0.0001f;
    }

    /**
     * Converts a preference value into zoom divisors for updateTilt and resets the tilt range.
     * range / 20 is integer division, so onDrawFrame's default of 20 gives zoomY = 1 and zoomX =
     * 1. tiltRange is taken from the current maxOffsetY, so calling this after the motion mode has
     * changed the limits changes the tilt range too.
     */
    public void setMovingRange(int range) {
        zoomY = 2 - range / 20;
        zoomX = (20 - range) * aspectRatio / 20.0f + 1;
        tiltRange = maxOffsetY * 0.98f;
        updateEyeZ();
        ((ManagerRenderRequester) callback).surfaceView.requestRender();
    }

    /**
     * Drift and cycle angle are reset only when the mode actually changes, so setting the same
     * mode again does not restart its animation.
     */
    public void setMotionMode(Wallpaper3DManager.MotionMode motionMode) {
        if(this.motionMode != motionMode) {
            motionDx = 0f;
            motionDy = 0f;
            cycleAngle = 0;
        }
        this.motionMode = motionMode;
    }

    /**
     * Maps the offsets through sine, so the result stays within ±tiltRange vertically and within
     * ±tiltRange·aspectRatio horizontally. For example, yOffset 0.5 with zoomY 1 gives
     * sin(0.5)·0.163 ≈ 0.078.
     */
    public void updateTilt(float xOffset, float yOffset) {
        rotationX = (float)(Math.sin(xOffset / zoomX) * tiltRange * aspectRatio);
        rotationY = (float)(Math.sin(yOffset / zoomY) * tiltRange);
    }

    /**
     * The true argument interrupts the task if it is running.
     */
    public void stopScheduledTask() {
        if(scheduledTask != null) {
            scheduledTask.cancel(true);
        }
    }

    /**
     * Runs on the GL thread, so texture loading and deletion happen here, where the GL context is
     * current.
     */
    @Override
    public void onDrawFrame(GL10 glUnused) {
        if (loadingTextures) {
            return;
        }
        if (needsReload) {
            needsReload = false;
            // The applied image list is read from preferences only once, while imagePaths is still
            // null. It is stored as a JSON string list, and an empty string gives an empty list.
            if (imagePaths == null) {
                PreferencesHelper pref = PreferencesHelper.getInstance(context);
                String imagePathStr = pref.prefs.getString("wallpaper_image_path_applied", "");
                imagePaths = TextUtils.isEmpty(imagePathStr) ? Collections.<String>emptyList() : new Gson().fromJson(
                        imagePathStr, new PreferencesListToken(pref).getType()
                );
            }
            if (imagePaths != null && imagePaths.size() != 0) {
                loadingTextures = true;
                // The old layers' GL textures are deleted before the new ones are made.
                releaseTextures();
                // Gathers the layers that loaded; index counts them, so bitmaps that fail, are too
                // small or run out of memory are skipped without leaving gaps.
                TextureLayer[] textureBuffer = new TextureLayer[imagePaths.size()];
                int index = 0;
                for(int i = 0; i < imagePaths.size(); i++) {
                    TextureLayer texture = null;
                    String imagePath = imagePaths.get(i);
                    try {
                        Bitmap bmp = loadBitmap(imagePath);
                        if (bmp != null) {
                            texture = new TextureLayer(bmp);
                        }
                    } catch (OutOfMemoryError err) {
                        // skip
                    }
                    if (texture != null) {
                        textureBuffer[index] = texture;
                        index++;
                    }
                }
                if (index > 0) {
                    textures = new TextureLayer[index];
                    // One layer is drawn opaque. With more layers, blending lets the upper layers'
                    // transparent areas show the layers below.
                    if(index == 1) {
                        GLES20.glDisable(GLES20.GL_BLEND);
                    } else {
                        GLES20.glEnable(GLES20.GL_BLEND);
                        GLES20.glBlendFuncSeparate(GLES20.GL_ONE_MINUS_CONSTANT_COLOR, GLES20.GL_ONE_MINUS_SRC_ALPHA,
                                GLES20.GL_ONE, GLES20.GL_ONE);
                    }
                    System.arraycopy(textureBuffer, 0, textures, 0, index);
                }
                Log.w("wallpaper-live", "valid num =" + index);
                updateEyeZ();
                System.gc();
                Log.d(TAG, "loadTexture");
                loadingTextures = false;

                // notify the manager and apply the stored moving range
                ManagerRenderRequester requester = (ManagerRenderRequester) this.callback;
                Wallpaper3DManager.TextureLoadListener loadListener = requester.loadListener;
                if (loadListener != null) {
                    loadListener.onTexturesLoaded();
                }
                Wallpaper3DManager manager = requester.manager;
                WallpaperRenderer renderer = manager.renderer;
                if (renderer != null) {
                    renderer.setMovingRange(PreferencesHelper.getInstance(manager.context).prefs
                            .getInt("moving_range", 10) + 10);
                    PreferencesHelper.getInstance(manager.context).prefs.getInt("moving_speed", 10);
                    renderer.parallaxFactor = 6.0f;
                }
            }
        }

        // The sensor's per-frame deltas add up in tiltX and tiltY, so the layers move step by step
        // towards the sensor target rather than jumping.
        tiltX += motionSensor.deltaX;
        tiltY += motionSensor.deltaY;

        // Redraw background color
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT | GLES20.GL_DEPTH_BUFFER_BIT);
        if (textures == null) {
            return;
        }
        float x = + tiltX + motionDx;
        float y = + tiltY + motionDy;
        // Layers move in alternating directions to create depth. With three or more layers, only
        // the first three are drawn, and the first moves at half speed.
        if (textures.length == 1) {
            drawLayer(textures[0], x, y);
        } else if (textures.length == 2) {
            drawLayer(textures[0], -x, -y);
            drawLayer(textures[1], x, y);
        } else {
            drawLayer(textures[0], -x / 2.0f, -y / 2.0f);
            drawLayer(textures[1], x, y);
            drawLayer(textures[2], -x, -y);
        }
    }

    /**
     * Draws one layer with the camera shifted by (x, y). The shift is first clamped to ±maxOffsetX
     * and ±maxOffsetY so the picture edge never comes into view.
     */
    public final void drawLayer(TextureLayer texture, float x, float y) {
        if (texture == null) {
            return;
        }
        if (x > maxOffsetX) {
            x = maxOffsetX;
        } else if (x < -maxOffsetX) {
            x = -maxOffsetX;
        }
        if (y > maxOffsetY) {
            y = maxOffsetY;
        } else if (y < -maxOffsetY) {
            y = -maxOffsetY;
        }
        float eyeX = x;
        float lookX = x;
        float eyeY = y;
        float lookY = y;
        // Eye and target move together, so the camera only slides sideways; it never turns.
        Matrix.setLookAtM(viewMatrix, 0, eyeX, eyeY, eyeZ, lookX, lookY, 0, 0, 1, 0);
        Matrix.multiplyMM(mvpMatrix, 0, projectionMatrix, 0, viewMatrix, 0);
        if (texture.ready) {
            GLES20.glUseProgram(TextureLayer.program);
            GLES20.glUniformMatrix4fv(TextureLayer.mvpLocation, 1, false, mvpMatrix, 0);
            try {
                // If a GL error is pending, the layer is skipped rather than drawn with a bad
                // matrix.
                WallpaperUtils.checkGlError("glUniformMatrix4fv");
            } catch (Exception e) {
                e.printStackTrace();
                return;
            }
            GLES20.glEnableVertexAttribArray(TextureLayer.positionLocation);
            GLES20.glVertexAttribPointer(TextureLayer.positionLocation, 3, GLES20.GL_FLOAT, false, 12,
                    texture.vertexBuffer);
            GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
            GLES20.glUniform1i(TextureLayer.textureLocation, 0);
            GLES20.glVertexAttribPointer(TextureLayer.texCoordLocation, 2, GLES20.GL_FLOAT, false, 8,
                    texture.texCoordBuffer);
            GLES20.glEnableVertexAttribArray(TextureLayer.texCoordLocation);
            // The picture is split into tiles, each drawn as its own quad with its own texture
            for (int row = 0; row < texture.rows; row++) {
                for (int column = 0; column < texture.columns; column++) {
                    float left = Math.min(column * 2.0f * texture.tileSize / texture.bitmapWidth - 1.0f, 1.0f)
                            * -texture.xScale;
                    // These six vertices form two triangles, each vertex three floats: (left,
                    // top), (left, bottom), (right, bottom), (left, top), (right, bottom), (right,
                    // top). The z values are never touched.
                    texture.vertices[9] = left;
                    texture.vertices[3] = left;
                    texture.vertices[0] = left;
                    float top = Math.min((row + 1) * 2.0f * texture.tileSize / texture.bitmapHeight - 1.0f, 1.0f);
                    texture.vertices[16] = top;
                    texture.vertices[10] = top;
                    texture.vertices[1] = top;
                    float right = Math.min((column + 1) * 2.0f * texture.tileSize / texture.bitmapWidth - 1.0f, 1.0f)
                            * -texture.xScale;
                    texture.vertices[15] = right;
                    texture.vertices[12] = right;
                    texture.vertices[6] = right;
                    float bottom = Math.min(row * 2.0f * texture.tileSize / texture.bitmapHeight - 1.0f, 1.0f);
                    texture.vertices[13] = bottom;
                    texture.vertices[7] = bottom;
                    texture.vertices[4] = bottom;
                    // The buffer is rewound after the write because GL reads from its position
                    // when glDrawArrays runs.
                    texture.vertexBuffer.put(texture.vertices);
                    ((Buffer) texture.vertexBuffer).position(0);
                    // Texture ids are stored row by row, columns per row.
                    GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, texture.textureIds[texture.columns * row + column]);
                    WallpaperUtils.checkGlError("glBindTexture");
                    GLES20.glDrawArrays(GLES20.GL_TRIANGLES, 0, texture.vertices.length / 3);
                }
            }
            GLES20.glDisableVertexAttribArray(TextureLayer.positionLocation);
            GLES20.glDisableVertexAttribArray(TextureLayer.texCoordLocation);
        }
    }

    /**
     * Builds the one program shared by all layers and stores its attribute and uniform locations
     * in TextureLayer statics, which drawLayer reads.
     */
    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
        // Depth testing is not needed
        GLES20.glDisable(GLES20.GL_DEPTH_TEST);
        GLES20.glClearColor(0f, 0f, 0f, 1f);

        // Compile both vertex and fragment shader
        final int vs = GLES20.glCreateShader(GLES20.GL_VERTEX_SHADER);
        GLES20.glShaderSource(vs,
                "uniform mat4 uMVPMatrix;attribute vec4 aPosition;attribute vec2 aTexCoords;varying vec2 vTexCoords;void main(){  vTexCoords = aTexCoords;  gl_Position = uMVPMatrix * aPosition;}");
        GLES20.glCompileShader(vs);
        WallpaperUtils.checkGlError("glCompileShader");
        final int fs = GLES20.glCreateShader(GLES20.GL_FRAGMENT_SHADER);
        GLES20.glShaderSource(fs,
                "precision mediump float;uniform sampler2D uTexture;varying vec2 vTexCoords;void main(){  gl_FragColor = texture2D(uTexture, vTexCoords);}");
        GLES20.glCompileShader(fs);
        WallpaperUtils.checkGlError("glCompileShader");

        // Link them into a shader program
        final int program = GLES20.glCreateProgram();
        WallpaperUtils.checkGlError("glCreateProgram");
        GLES20.glAttachShader(program, vs);
        GLES20.glAttachShader(program, fs);
        GLES20.glLinkProgram(program);
        WallpaperUtils.checkGlError("glLinkProgram");

        // The shaders can be deleted once attached and linked; GL frees them only when the program
        // is deleted.
        GLES20.glDeleteShader(vs);
        GLES20.glDeleteShader(fs);

        TextureLayer.program = program;
        TextureLayer.positionLocation = GLES20.glGetAttribLocation(TextureLayer.program, "aPosition");
        TextureLayer.texCoordLocation = GLES20.glGetAttribLocation(TextureLayer.program, "aTexCoords");
        TextureLayer.mvpLocation = GLES20.glGetUniformLocation(TextureLayer.program, "uMVPMatrix");
        TextureLayer.textureLocation = GLES20.glGetUniformLocation(TextureLayer.program, "uTexture");
        final int[] maxTextureSize = new int[1];
        GLES20.glGetIntegerv(GLES20.GL_MAX_TEXTURE_SIZE, maxTextureSize, 0);
        // The GL texture size limit is saved in a TextureLayer static.
        TextureLayer.maxTextureSize = maxTextureSize[0];
    }

    @Override
    public void onSurfaceChanged(GL10 glUnused, int width, int height) {
        // A zero height is raised to 1 so the aspect ratio division never divides by zero.
        if (height == 0) {
            height = 1;
        }
        ImageResource resource = (ImageResource) imageConfig;
        resource.width = width;
        resource.height = height;
        aspectRatio = resource.aspectRatio = (float) width / height;
        GLES20.glViewport(0, 0, width, height);

        // This projection matrix is applied to object coordinates
        // in onDrawFrame()
        maxOffsetY = 0.16666669f;
        maxOffsetX = aspectRatio * maxOffsetY;
        tiltRange = 0.16333336f;

        updateEyeZ();

        // Half-height 0.8333 and half-width 0.8333·aspectRatio keep the screen's proportions.
        Matrix.orthoM(projectionMatrix, 0, -aspectRatio*0.8333333f, aspectRatio*0.8333333f, -1.0f*0.8333333f, 1.0f*0.8333333f, -1.0f, 1.0f);

        // The textures are reloaded because cached bitmaps are sized to the surface, so each size
        // keeps its own cached copies.
        memoryCache = new BitmapCache(6);
        diskCache = new CachePathHolder("three-d-cache-" + width + "x" + height);
        surfaceReady = true;
        needsReload = true;
        ((ManagerRenderRequester) callback).surfaceView.requestRender();
    }

    /**
     * The pannable margin is 1 − zScale, scaled by aspect ratio on x, minus the drift on each
     * axis. With zScale 0.8333 and drift 0.0167, the y limit is about 0.15.
     */
    public final void updateVisibleBounds(float zScale, float headAngleX, float headAngleY) {
        maxOffsetY = 1.0f - zScale;
        maxOffsetX = aspectRatio * maxOffsetY;
        maxOffsetY -= Math.abs(headAngleY);
        maxOffsetX -= Math.abs(headAngleX);
    }

    /**
     * Places the camera between -1 and 1 on Z, using the larger of aspectRatio and 1/aspectRatio.
     * For example, aspect 0.5 with tiltRange 0.1633 gives -1 + 0.3267 ≈ -0.673. The result is then
     * kept within ±0.999.
     */
    public final void updateEyeZ() {
        if(aspectRatio < 1) {
            eyeZ = -1 + tiltRange / aspectRatio;
        } else {
            eyeZ = -1 + tiltRange * aspectRatio;
        }
        if (eyeZ <= -1f) {
            eyeZ = -0.999f;
        } else if (eyeZ >= 1f) {
            eyeZ = 0.999f;
        }
    }

    /**
     * Only the GL texture names are deleted; the textures array keeps its entries.
     */
    public final void releaseTextures() {
        if (textures == null) {
            return;
        }
        for (TextureLayer texture: textures) {
            if (texture != null && texture.textureIds != null) {
                GLES20.glDeleteTextures(texture.textureIds.length, texture.textureIds, 0);
                WallpaperUtils.checkGlError("Destroy picture");
            }
        }
    }

    /**
     * Returns the picture at path prepared for the current surface, or null. It first checks the
     * memory cache, then the disk cache, then decodes and processes the source file and writes the
     * result to both caches. Each hit or insert moves path to the front of the LRU order.
     */
    public final Bitmap loadBitmap(String path) {
        BitmapCache cache = this.memoryCache;
        Bitmap bitmap = cache.bitmaps.get(path);
        if (bitmap != null) {
            LruKeys keys = cache.lruKeys;
            keys.order.remove(path);
            keys.order.addFirst(path);
        }
        if (bitmap == null) {
            CachePathHolder pathHolder = (CachePathHolder) this.diskCache;
            FileOutputStream stream = null;
            File file = new File(pathHolder.builder.buildCachePath(path));
            if (file.exists()) {
                String absolutePath = file.getAbsolutePath();
                path.endsWith(".png");
                bitmap = BitmapFactory.decodeFile(absolutePath, new BitmapFactory.Options());
            } else {
                bitmap = null;
            }
            if (bitmap == null) {
                ImageResource resource = (ImageResource) this.imageConfig;
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inJustDecodeBounds = true;
                // A bounds-only decode reads the size without allocating pixels, so small sources
                // can be rejected cheaply.
                BitmapFactory.decodeFile(path, options);
                int outHeight = options.outHeight;
                int outWidth = options.outWidth;
                // Sources under 65 pixels on either side are rejected.
                if (outHeight >= 65 && outWidth >= 65) {
                    resource.targetHeight = (int) (resource.height * 1.0f);
                    resource.targetWidth = (int) (resource.width * 1.0f);
                    // Integer division, so the ratios are whole numbers. A 4000×3000 source for a
                    // 1080×2160 target gives 3 and 1, so no subsampling happens because
                    // heightRatio is not above 1.
                    float widthRatio = outWidth / resource.targetWidth;
                    float heightRatio = outHeight / resource.targetHeight;
                    if (heightRatio > 1.0f && widthRatio > 1.0f) {
                        options.inSampleSize = (int) Math.min(widthRatio, heightRatio);
                    }
                    options.inJustDecodeBounds = false;
                    bitmap = BitmapFactory.decodeFile(path, options);
                    if (bitmap != null) {
                        int height = bitmap.getHeight();
                        int width = bitmap.getWidth();
                        // check a small copy for any pixel that is not fully transparent
                        int sampleHeight;
                        // A sample 16, 32 or 64 pixels high, chosen from the bitmap's height, is
                        // checked in place of the full bitmap. A pixel counts as visible only if
                        // its alpha is above 1, so a fully transparent picture is dropped.
                        if (height > 1023) {
                            sampleHeight = 64;
                        } else if (height > 255) {
                            sampleHeight = 32;
                        } else {
                            sampleHeight = 16;
                        }
                        int sampleWidth = width * sampleHeight / height;
                        Bitmap sample = Bitmap.createScaledBitmap(bitmap, sampleWidth <= 0 ? 1 : sampleWidth,
                                sampleHeight, false);
                        int pixelCount = sample.getHeight() * sample.getWidth();
                        IntBuffer buffer = IntBuffer.allocate(pixelCount);
                        sample.copyPixelsToBuffer(buffer);
                        boolean hasVisiblePixel = false;
                        for (int pixel = 0; pixel < pixelCount; pixel++) {
                            if (Color.alpha(buffer.get(pixel)) > 1) {
                                hasVisiblePixel = true;
                                break;
                            }
                        }
                        sample.recycle();
                        if (!hasVisiblePixel) {
                            bitmap = null;
                        } else {
                            // crop the centre to the screen's aspect ratio, then scale to the screen size
                            float bitmapWidth = width;
                            float bitmapHeight = height;
                            float bitmapRatio = bitmapWidth / bitmapHeight;
                            float screenRatio = resource.aspectRatio;
                            Bitmap cropped;
                            if (bitmapRatio != screenRatio) {
                                // A picture narrower than the screen ratio loses equal strips from
                                // top and bottom. For example, 1000×2000 (ratio 0.5) on a 0.6
                                // screen keeps about 1666 rows, starting at row 166.
                                if (bitmapRatio < screenRatio) {
                                    float croppedHeight = bitmapWidth / screenRatio;
                                    cropped = Bitmap.createBitmap(bitmap, 0,
                                            (int) ((bitmapHeight - croppedHeight) / 2.0f), width, (int) croppedHeight);
                                    bitmap.recycle();
                                } else {
                                    // A picture wider than the screen ratio loses equal strips
                                    // from left and right, and width is updated so the scale check
                                    // below sees the cropped width.
                                    float croppedWidth = bitmapHeight * screenRatio;
                                    width = (int) croppedWidth;
                                    cropped = Bitmap.createBitmap(bitmap,
                                            (int) ((bitmapWidth - croppedWidth) / 2.0f), 0, width, height);
                                    bitmap.recycle();
                                }
                            } else {
                                cropped = null;
                            }
                            if (cropped != null) {
                                bitmap = cropped;
                            }
                            int targetWidth = resource.targetWidth;
                            // Scaling happens only when the width differs from the target. After
                            // cropping to the screen ratio, a matching width also means a matching
                            // height.
                            if (width != targetWidth) {
                                Bitmap scaled = Bitmap.createScaledBitmap(bitmap, targetWidth, resource.targetHeight,
                                        false);
                                bitmap.recycle();
                                bitmap = scaled;
                            }
                        }
                    }
                } else {
                    Log.w("wallpaper-live", "not valid height!!");
                    bitmap = null;
                }
                if (bitmap != null) {
                    CachePathHolder cacheHolder = (CachePathHolder) this.diskCache;
                    File cacheFile = new File(cacheHolder.builder.buildCachePath(path));
                    // An existing cache file is never overwritten. The file's extension picks PNG
                    // or JPEG at quality 100.
                    if (!cacheFile.exists()) {
                        try {
                            cacheFile.createNewFile();
                        } catch (IOException e) {
                            // ignored, opening the stream reports the failure
                        }
                        try {
                            stream = new FileOutputStream(cacheFile);
                            bitmap.compress(cacheFile.getName().endsWith(".png") ? Bitmap.CompressFormat.PNG
                                    : Bitmap.CompressFormat.JPEG, 100, stream);
                        } catch (FileNotFoundException e) {
                            // the bitmap is not cached on disk
                        } finally {
                            if (stream != null) {
                                try {
                                    stream.flush();
                                    stream.close();
                                } catch (IOException e) {
                                    // ignored
                                }
                            }
                        }
                    }
                }
            }
            if (bitmap != null) {
                BitmapCache lruCache = this.memoryCache;
                // When the cache is full, the key at the back of the order list, the least
                // recently used, is evicted before the new bitmap is added.
                if (lruCache.bitmaps.size() >= lruCache.maxSize) {
                    lruCache.bitmaps.remove(lruCache.lruKeys.order.removeLast());
                }
                lruCache.bitmaps.put(path, bitmap);
                LruKeys keys = lruCache.lruKeys;
                keys.order.remove(path);
                keys.order.addFirst(path);
            }
        }
        return bitmap;
    }

    public static interface RenderRequester {
    }
}
