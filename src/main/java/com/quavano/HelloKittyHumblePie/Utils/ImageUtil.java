/*
 * Static helpers for images and screenshots. The three pixmap converters copy a pixmap into the
 * top-left corner of a new power-of-two RGBA8888 canvas, 256 to 4096 per side, build a linearly
 * filtered texture from it, and return that texture, a region cropped to the original size, or a
 * sprite on that region. Screenshots read the framebuffer, pass it to RGBA8888ToPngEncoder and
 * either write the bytes to external storage or return them.
 */
package com.quavano.HelloKittyHumblePie.Utils;

import com.badlogic.gdx.Files;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Animation;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.ScreenUtils;
import com.badlogic.gdx.utils.StreamUtils;

import java.io.IOException;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Calendar;

public class ImageUtil {

  /**
   * Reads an internal file straight into a new Pixmap; the caller owns it and must dispose it.
   */
  public static Pixmap pngToPixmap(String itemPathName) {
    return new Pixmap(
        Gdx.files.getFileHandle(itemPathName, Files.FileType.Internal));
  }

  public static Sprite pixmapToSprite(Pixmap pixmap) {
    int width;
    int height;
    // Each side is rounded up to the next power of two with a floor of 256: width 300 becomes 512,
    // 256 stays 256, 40 becomes 256, and 1500 becomes 2048.
    if (pixmap.getWidth() > 2048)
      width = 4096;
    else if (pixmap.getWidth() > 1024)
      width = 2048;
    else if (pixmap.getWidth() > 512)
      width = 1024;
    else if (pixmap.getWidth() > 256)
      width = 512;
    else
      width = 256;

    if (pixmap.getHeight() > 2048)
      height = 4096;
    else if (pixmap.getHeight() > 1024)
      height = 2048;
    else if (pixmap.getHeight() > 512)
      height = 1024;
    else if (pixmap.getHeight() > 256)
      height = 512;
    else
      height = 256;

    Pixmap regularSizePixmap = new Pixmap(width, height, Pixmap.Format.RGBA8888);
    regularSizePixmap.drawPixmap(pixmap, 0, 0, pixmap.getWidth(),
        pixmap.getHeight(), 0, 0, pixmap.getWidth(), pixmap.getHeight());
    Texture t = new Texture(regularSizePixmap);
    t.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
    // The region covers only the source's own width and height, so the padding never shows when
    // the sprite is drawn.
    TextureRegion tr = new TextureRegion(t, 0, 0, pixmap.getWidth(),
        pixmap.getHeight());

    Sprite s = new Sprite(tr);
    // Only the temporary canvas is disposed; the caller's pixmap is left open.
    regularSizePixmap.dispose();
    return s;
  }

  /**
   * Same padding and copy as pixmapToSprite, returning the cropped region without wrapping it in a
   * sprite.
   */
  public static TextureRegion pixmapToTextureRegion(Pixmap pixmap) {
    int width;
    int height;
    if (pixmap.getWidth() > 2048)
      width = 4096;
    else if (pixmap.getWidth() > 1024)
      width = 2048;
    else if (pixmap.getWidth() > 512)
      width = 1024;
    else if (pixmap.getWidth() > 256)
      width = 512;
    else
      width = 256;

    if (pixmap.getHeight() > 2048)
      height = 4096;
    else if (pixmap.getHeight() > 1024)
      height = 2048;
    else if (pixmap.getHeight() > 512)
      height = 1024;
    else if (pixmap.getHeight() > 256)
      height = 512;
    else
      height = 256;

    Pixmap regularSizePixmap = new Pixmap(width, height, Pixmap.Format.RGBA8888);
    regularSizePixmap.drawPixmap(pixmap, 0, 0, pixmap.getWidth(),
        pixmap.getHeight(), 0, 0, pixmap.getWidth(), pixmap.getHeight());
    Texture t = new Texture(regularSizePixmap);
    t.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
    TextureRegion tr = new TextureRegion(t, 0, 0, pixmap.getWidth(),
        pixmap.getHeight());
    regularSizePixmap.dispose();
    return tr;
  }

  /**
   * Unlike the other two converters this returns the whole padded texture, so its size is the
   * rounded one, e.g. 512 by 256 for a 300 by 100 pixmap.
   */
  public static Texture pixmapToTexture(Pixmap pixmap) {
    int width;
    int height;
    if (pixmap.getWidth() > 2048)
      width = 4096;
    else if (pixmap.getWidth() > 1024)
      width = 2048;
    else if (pixmap.getWidth() > 512)
      width = 1024;
    else if (pixmap.getWidth() > 256)
      width = 512;
    else
      width = 256;

    if (pixmap.getHeight() > 2048)
      height = 4096;
    else if (pixmap.getHeight() > 1024)
      height = 2048;
    else if (pixmap.getHeight() > 512)
      height = 1024;
    else if (pixmap.getHeight() > 256)
      height = 512;
    else
      height = 256;

    Pixmap regularSizePixmap = new Pixmap(width, height, Pixmap.Format.RGBA8888);
    regularSizePixmap.drawPixmap(pixmap, 0, 0, pixmap.getWidth(),
        pixmap.getHeight(), 0, 0, pixmap.getWidth(), pixmap.getHeight());
    Texture t = new Texture(regularSizePixmap);
    t.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
    regularSizePixmap.dispose();
    return t;
  }

  public static void saveScreenShot(Vector2 resolution, String path) {
    String fileName = getTimeString();
    // the other overload appends the ".png" extension itself
    saveScreenShot(path, fileName, resolution);
  }

  public static void saveScreenShot(String path, String fileName,
      Vector2 resolution) {
    // Without external storage nothing is written and no error is reported.
    if (Gdx.files.isExternalStorageAvailable() == true) {
      // write(false) replaces any file already at that path.
      FileHandle image = Gdx.files.external(path + "/" + fileName + ".png");
      OutputStream stream = image.write(false);
      try {
        // The resolution is cast to int, truncating fractions, so 480.9 by 800 reads a 480 by 800
        // block from the framebuffer origin.
        byte[] raw = ScreenUtils.getFrameBufferPixels(0, 0, (int) resolution.x,
            (int) resolution.y, true);
        byte[] png = RGBA8888ToPngEncoder.toPNG(raw,
            (int) resolution.x, (int) resolution.y);
        stream.write(png);
        stream.flush();
      } catch (IOException e) {
        e.printStackTrace();
      } finally {
        // Runs whether or not encoding failed, so the stream is closed even after a printed
        // IOException.
        StreamUtils.closeQuietly(stream);
      }
    }
  }

  /**
   * Same capture as saveScreenShot, but the bytes are returned; if encoding throws an IOException
   * the trace is printed and null comes back.
   */
  public static byte[] getScreenShotByteArray(Vector2 resolution) {
    byte[] png = null;
    try {
      byte[] raw = ScreenUtils.getFrameBufferPixels(0, 0, (int) resolution.x,
          (int) resolution.y, true);
      png = RGBA8888ToPngEncoder.toPNG(raw, (int) resolution.x,
          (int) resolution.y);
    } catch (IOException e) {
      e.printStackTrace();
    }
    return png;
  }

  public static String getTimeString() {
    Calendar date = Calendar.getInstance();
    // "HH" is the 24-hour clock; two shots in the same second get the same name.
    SimpleDateFormat dateformatter = new SimpleDateFormat("yyMMddHHmmss");
    return dateformatter.format(date.getTime());
  }

  public static Animation getAnimation(AssetManager asset, String filename,
      int[] sequence, float duration) {
    // Frames follow the order of sequence, so {1, 2, 1} with filename "walk" loads "walk1.png",
    // "walk2.png" and "walk1.png" again; each pixmap must already be loaded in the AssetManager,
    // and each frame gets its own padded texture.
    TextureRegion[] r = new TextureRegion[sequence.length];
    for (int i = 0; i < sequence.length; i++) {
      r[i] = pixmapToTextureRegion(asset.get(
          filename + sequence[i] + ".png", Pixmap.class));
    }
    // duration is the time each frame is shown, not the length of the whole animation.
    return new Animation(duration, r);
  }

  public static Animation getAnimation(TextureAtlas t, String prefix,
      int[] sequence, float duration) {
    TextureRegion[] r = new TextureRegion[sequence.length];
    for (int i = 0; i < sequence.length; i++) {
      r[i] = t.findRegion(prefix, sequence[i]);
    }
    return new Animation(duration, r);
  }

}
