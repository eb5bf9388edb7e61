/*
 * The first screen: it shows a splash image picked by screen height, switches to a loading image
 * after 3 seconds, and calls the asset manager every frame until all queued assets are loaded,
 * then switches to TitleScreen. The constructor starts asset loading, reads the sound preference
 * and loads the locale characters. Drawing is confined to a fixed-aspect GL viewport from
 * gameManager. pause() releases both background textures, and resume() reloads them and restores
 * whichever image was showing.
 */
package com.quavano.HelloKittyHumblePie.Screens;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Rectangle;
import com.quavano.HelloKittyHumblePie.Context.Settings;
import com.quavano.HelloKittyHumblePie.MyGame;
import com.quavano.HelloKittyHumblePie.Utils.ImageUtil;

public class LoadingScreen implements Screen{
    private OrthographicCamera cam;

    static final int WIDTH = Settings.WIDTH;
    /**
     * The dynamic height is used, so both the camera and the background choice follow the device's
     * shape.
     */
    static final int HEIGHT = Settings.HEIGHT_DYNAMIC;
    /**
     * Seconds added up from render()'s delta values.
     */
    private float timer = 0f;
    /**
     * Set once, when the splash gives way to the loading image; resume() uses it to put back the
     * right image.
     */
    private boolean isChanged = false;
    private SpriteBatch spriteBatch;
    private MyGame game;
    private Rectangle glViewport;

    private TextureRegion loadingTR;
    private TextureRegion splashTR;
    private Sprite bg;

    /** Construct the screen.
     * @param game*/

    public LoadingScreen(MyGame game) {

        //Setting up the spriteBatch for the screens
        this.game = game;
        spriteBatch = new SpriteBatch();

        cam = new OrthographicCamera(WIDTH,HEIGHT);
        cam.position.set(WIDTH / 2, HEIGHT / 2, 0);

        glViewport = game.gameManager.calculateGLViewport(WIDTH, HEIGHT);

        // This must run before the Sprite is built from splashTR below.
        getBg();

        /* Starts load Assets */

        game.gameManager.loadAsset();
        final Preferences prefs = Gdx.app.getPreferences("HelloKittyPieShop");
        // Sound is on when the key has never been saved.
        final boolean isSoundEnable = prefs.getBoolean("sound_enable", true);
        prefs.flush();
        game.gameManager.loadLocaleChar();
        game.gameManager.isSoundEnabled = isSoundEnable;

        /* Prepare background sprite 1*/
        bg = new Sprite(splashTR);

    }

    /** Loads the splash and loading images matching the screen height */
    private void getBg(){
        // HEIGHT 514 or more takes the 16:9 images, 482 to 513 the 16:10 images, and anything
        // lower the default pair; for example, HEIGHT 500 takes the 16:10 set.
        if (HEIGHT >= 514) {
            splashTR =  ImageUtil.pixmapToTextureRegion(ImageUtil.pngToPixmap("loadingScreen/sd_16_9.png"));
            loadingTR =  ImageUtil.pixmapToTextureRegion(ImageUtil.pngToPixmap("loadingScreen/Loading_16_9.png"));
        } else if (HEIGHT >= 482) {
            splashTR =  ImageUtil.pixmapToTextureRegion(ImageUtil.pngToPixmap("loadingScreen/sd_16_10.png"));
            loadingTR =  ImageUtil.pixmapToTextureRegion(ImageUtil.pngToPixmap("loadingScreen/Loading_16_10.png"));
        } else {
            splashTR =  ImageUtil.pixmapToTextureRegion(ImageUtil.pngToPixmap("loadingScreen/Default.png"));
            loadingTR =  ImageUtil.pixmapToTextureRegion(ImageUtil.pngToPixmap("loadingScreen/loading_screen_default.png"));
        }
    }


    /** Draws the background and the GUI
     * @param delta */
    @Override
    public void render (float delta) {
        timer += delta;

        GL20 gl = Gdx.gl20;

        //clear the screen
        gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
        //keep rendering only in the box
        gl.glViewport((int) glViewport.x, (int) glViewport.y, (int) glViewport.width, (int) glViewport.height);

        cam.update();
        spriteBatch.setProjectionMatrix(cam.combined);

        /* switch from splash to loading image after 3 seconds */
        if(!isChanged && timer >= 3){
            bg.setRegion(loadingTR);
            isChanged = true;
        }

        spriteBatch.begin();
        // Blending is off, so the background is drawn opaque.
        spriteBatch.disableBlending();
        bg.draw(spriteBatch);
        spriteBatch.end();

        // Each update() loads part of the queue, and getProgress() reaches 1.0 when everything
        // queued has loaded.
        game.gameManager.assetManager.update();

        if (game.gameManager.assetManager.getProgress() == 1.0) {
            game.gameManager.setScreen(new TitleScreen(game));
            // Both background textures and the batch are released here.
            splashTR.getTexture().dispose();
            loadingTR.getTexture().dispose();
            spriteBatch.dispose();
        }

        // Prints the load progress to the console every frame.
        System.out.println(game.gameManager.assetManager.getProgress());

    }

    /** If the window is resized (desktop) or orientation changes (Android) */
    @Override
    public void resize (int width, int height) {
        /* recalculate boundary for constant aspect ratio */
        glViewport = game.gameManager.calculateGLViewport(WIDTH, HEIGHT);

    }

    /**
     * The textures are released on pause and made again from the PNG files in resume().
     */
    @Override
    public void pause() {
        splashTR.getTexture().dispose();
        loadingTR.getTexture().dispose();
    }

    /**
     * Repeats getBg()'s height thresholds to rebuild both regions.
     */
    @Override
    public void resume() {
        if (HEIGHT >= 514) {
            splashTR =  ImageUtil.pixmapToTextureRegion(ImageUtil.pngToPixmap("loadingScreen/sd_16_9.png"));
            loadingTR =  ImageUtil.pixmapToTextureRegion(ImageUtil.pngToPixmap("loadingScreen/Loading_16_9.png"));
        } else if (HEIGHT >= 482) {
            splashTR =  ImageUtil.pixmapToTextureRegion(ImageUtil.pngToPixmap("loadingScreen/sd_16_10.png"));
            loadingTR =  ImageUtil.pixmapToTextureRegion(ImageUtil.pngToPixmap("loadingScreen/Loading_16_10.png"));
        } else {
            splashTR =  ImageUtil.pixmapToTextureRegion(ImageUtil.pngToPixmap("loadingScreen/Default.png"));
            loadingTR =  ImageUtil.pixmapToTextureRegion(ImageUtil.pngToPixmap("loadingScreen/loading_screen_default.png"));
        }
        // Points the sprite at the new region that matches the current phase, because the old
        // textures were released in pause().
        bg.setRegion(isChanged ? loadingTR : splashTR);
    }

    @Override
    public void show() {}

    @Override
    public void hide() {}

    @Override
    public void dispose() {}
}
