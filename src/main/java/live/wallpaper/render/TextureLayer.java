package live.wallpaper.render;

import android.graphics.Bitmap;
import android.opengl.GLES20;
import android.opengl.GLUtils;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

/**
 * One wallpaper layer uploaded as GL textures, split into square tiles of at most the largest
 * texture size. Row 0 is the bottom strip of the bitmap and column 0 its left strip, matching the
 * quads WallpaperRenderer.drawLayer builds; the last row and column hold the remainder.
 */
public class TextureLayer {
    /**
     * Shared by every layer; set by WallpaperRenderer.onSurfaceCreated.
     */
    public static int program;
    public static int positionLocation;
    public static int texCoordLocation;
    public static int mvpLocation;
    public static int textureLocation;
    public static int maxTextureSize;

    public int[] textureIds;
    public boolean ready;
    public FloatBuffer vertexBuffer;
    public Buffer texCoordBuffer;
    public int rows;
    public int columns;
    public int tileSize;
    public int bitmapWidth;
    public int bitmapHeight;
    public float xScale;
    /**
     * Two triangles of one tile, x y z each: top-left, bottom-left, bottom-right, top-left,
     * bottom-right, top-right. drawLayer fills in x and y.
     */
    public float[] vertices = new float[18];

    /**
     * Needs the GL context. The bitmap is not recycled: the renderer's cache keeps it. A maximum
     * texture size of 0 (not known) gives one tile.
     */
    public TextureLayer(Bitmap bitmap) {
        bitmapWidth = bitmap.getWidth();
        bitmapHeight = bitmap.getHeight();
        xScale = (float) bitmapWidth / bitmapHeight;
        tileSize = maxTextureSize > 0 ? maxTextureSize : Math.max(bitmapWidth, bitmapHeight);
        rows = (bitmapHeight + tileSize - 1) / tileSize;
        columns = (bitmapWidth + tileSize - 1) / tileSize;
        vertexBuffer = floatBuffer(vertices.length);
        FloatBuffer texCoords = floatBuffer(12);
        texCoords.put(new float[]{0, 0, 0, 1, 1, 1, 0, 0, 1, 1, 1, 0});
        ((Buffer) texCoords).position(0);
        texCoordBuffer = texCoords;

        textureIds = new int[rows * columns];
        GLES20.glGenTextures(textureIds.length, textureIds, 0);
        for (int row = 0; row < rows; row++) {
            int bottom = bitmapHeight - row * tileSize;
            int top = Math.max(bottom - tileSize, 0);
            for (int column = 0; column < columns; column++) {
                int left = column * tileSize;
                int right = Math.min(left + tileSize, bitmapWidth);
                Bitmap tile = rows * columns == 1 ? bitmap
                        : Bitmap.createBitmap(bitmap, left, top, right - left, bottom - top);
                GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureIds[columns * row + column]);
                GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
                GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
                GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
                GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
                GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, tile, 0);
                if (tile != bitmap) {
                    tile.recycle();
                }
            }
        }
        ready = true;
    }

    public static FloatBuffer floatBuffer(int floats) {
        return ByteBuffer.allocateDirect(floats * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
    }
}
