package com.quavano.HelloKittyHumblePie.Utils;

import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.PixmapIO;
import com.badlogic.gdx.utils.BufferUtils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

/**
 * Turns raw RGBA8888 pixels, such as those from ScreenUtils.getFrameBufferPixels, into the bytes of
 * a PNG file.
 */
public class RGBA8888ToPngEncoder {

  /**
   * The rows are written in the order given, top row first, so pixels read bottom-up must be
   * flipped by the caller.
   */
  public static byte[] toPNG(byte[] rgba, int width, int height) throws IOException {
    Pixmap pixmap = new Pixmap(width, height, Pixmap.Format.RGBA8888);
    // The buffer size given is the raw pixel size, width * height * 4 bytes.
    PixmapIO.PNG encoder = new PixmapIO.PNG(width * height * 4);
    try {
      // rgba must hold at least width * height * 4 bytes; 64x48 needs 12288.
      BufferUtils.copy(rgba, 0, pixmap.getPixels(), width * height * 4);
      // PixmapIO.PNG flips rows by default. This keeps the given order.
      encoder.setFlipY(false);
      ByteArrayOutputStream png = new ByteArrayOutputStream();
      encoder.write(png, pixmap);
      return png.toByteArray();
    } finally {
      // Both are disposed even when writing fails.
      encoder.dispose();
      pixmap.dispose();
    }
  }
}
