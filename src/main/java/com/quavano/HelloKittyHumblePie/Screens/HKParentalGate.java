/*
 * A popup that asks for three random digits, shown as words, to be tapped on an on-screen number
 * pad before an action picked by the package string runs. The constructor builds bubbleGroup with
 * a dark backdrop, frame, input frame, two labels, a dismiss button and ten digit buttons. show()
 * waits 0.3 s and then writes the challenge, which also fills randomInts. enterAnswer() takes one
 * digit per call, checks it against randomInts at currentTextPosition, and calls gateOpen() after
 * a fully correct third digit. hide() animates out, then hides the popup or opens the shop, and
 * resets the challenge, position and correctness that these methods share.
 */
package com.quavano.HelloKittyHumblePie.Screens;

import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.OnActionCompleted;
import com.badlogic.gdx.scenes.scene2d.actions.MoveBy;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Label.LabelStyle;
import com.quavano.HelloKittyHumblePie.Context.Settings;
import com.quavano.HelloKittyHumblePie.Interface.ParentalGateCompletedListener;
import com.quavano.HelloKittyHumblePie.MyGame;
import com.quavano.HelloKittyHumblePie.UI.DScaleButton;
import com.quavano.HelloKittyHumblePie.UI.DodoStage;
import com.quavano.HelloKittyHumblePie.Utils.ImageUtil;

import java.util.Random;

public class HKParentalGate extends Group{
    private OrthographicCamera cam;
    private SpriteBatch spriteBatch;
    private TextureAtlas commonAtlas;
    private MyGame game;
    private BitmapFont font;
    private BitmapFont smallFont;
    private LabelStyle labelStyle;
    private LabelStyle smallLabelStyle;
    private Label textLabel;
    private Label secondLineLabel;
    private DScaleButton dismiss;
    private int currentTutorText;
    private Image parentalFrame,parentalBG,inputFrame;
    /**
     * The three challenge digits, each 0 to 9, refilled by randomString() and read by
     * enterAnswer() at index currentTextPosition.
     */
    private int[] randomInts;
    /**
     * Index of the next digit to check: 0 to 2 while input is accepted; once it reaches 3,
     * enterAnswer() ignores taps until hide() sets it back to 0.
     */
    private int currentTextPosition;
    private DScaleButton[] numberButtons;
    private Actor activatedActor;
    private DodoStage uiStage;
    private Rectangle glViewport;
    private AssetManager asset;
    private boolean isAnimating = false;
    /**
     * gateOpen() calls this with no null check, so it must be assigned before a correct third
     * digit is entered.
     */
    public ParentalGateCompletedListener parentalGateListener;
    static final int WIDTH = Settings.WIDTH;
    static final int HEIGHT = Settings.HEIGHT;
    private boolean correctness;
    /**
     * The strings "moreApps", "showAds", "privacyPolicy" and "customerSupport" pick non-purchase
     * actions; any other value is passed to requestPurchased() as a product id.
     */
    private String iapPackageName;
    private Group bubbleGroup;

    /** Construct the screen.
     * @param game
     * @param tag
     * @param purchasePackage */
    public HKParentalGate(MyGame game, String tag, String purchasePackage) {
        super(tag);

        this.iapPackageName = purchasePackage;
        this.game = game;
        this.asset = game.gameManager.assetManager;
        // Starts true and is ANDed with each digit check, so one wrong digit keeps the
        // gate shut for the rest of the attempt.
        this.correctness = true;
        //game is scaled because of orthographic cam of 320*480
        glViewport = game.gameManager.calculateGLViewport(WIDTH, HEIGHT);

        cam = new OrthographicCamera(WIDTH,HEIGHT);
        cam.position.set(WIDTH / 2, HEIGHT / 2, 0);

        commonAtlas = game.gameManager.assetManager.get("common/commonAtlas.txt", TextureAtlas.class);

        //Dismiss button to leave the current screen
        dismiss = new DScaleButton(commonAtlas.findRegion("cancel_btn"), "dismiss");
        dismiss.y = 57.6f;
        dismiss.x = 256f;


        //font size - 15
        font = game.gameManager.assetManager.get("font/Arial15.fnt", BitmapFont.class);
        // Linear filtering keeps the glyphs smooth when the viewport scales the design resolution
        // up or down.
        font.getRegion().getTexture().setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);

        //font size - 5
        smallFont = game.gameManager.assetManager.get("font/Arial5.fnt", BitmapFont.class);
        smallFont.getRegion().getTexture().setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);

        // The popup covers the full design area, with its origin at the centre so scale and
        // rotation pivot there; the colour is a light grey tint.
        width = WIDTH;
        height = HEIGHT;
        originX = width * 0.5f;
        originY = height * 0.5f;
        color.set(0.8117647f, 0.8117647f, 0.8117647f, 1f);

        // Each image is a Pixmap from the asset manager, turned into a texture region by
        // ImageUtil.
        parentalFrame = new Image(ImageUtil.pixmapToTextureRegion(asset.get("shopScreen/parentalgate_popup.png", Pixmap.class)));
        parentalFrame.originX = parentalFrame.width * 0.5f;
        parentalFrame.originY = parentalFrame.height * 0.5f;
        parentalFrame.x = 0;
        parentalFrame.y = 0;

        parentalBG = new Image(ImageUtil.pixmapToTextureRegion(asset.get("shopScreen/transBlack.png", Pixmap.class)));

        inputFrame = new Image(ImageUtil.pixmapToTextureRegion(asset.get("shopScreen/parentalgate_input_Frame.png", Pixmap.class)));
        // The input box sits 192 units below the top edge and is centred: x = WIDTH/2 - width/2.
        inputFrame.y = HEIGHT-192;
        inputFrame.x = WIDTH/2f-inputFrame.width/2f;

        // Only the backdrop uses the dynamic height, so it can reach past the fixed design height.
        parentalBG.height = Settings.HEIGHT_DYNAMIC;

        //font initialize
        labelStyle = new LabelStyle(font, null);
        smallLabelStyle = new LabelStyle(smallFont, null);
        //The Main Message
        textLabel = new Label("", labelStyle, tag + "_label");
        textLabel.width = WIDTH;
        textLabel.height = 168;
        textLabel.x = 0f;
        textLabel.y = 240f;
        // Wrapping is off, so only the "\n" characters from randomString() break the lines.
        textLabel.setWrap(false);
        //top alignment
        textLabel.setAlignment(2);
        //The Second Line Message
        secondLineLabel = new Label("To leave this app, enter the numbers", smallLabelStyle, tag + "_label1");
        secondLineLabel.width = WIDTH;
        secondLineLabel.height = 168;
        secondLineLabel.x = 0f;
        secondLineLabel.y = 216f;
        secondLineLabel.setWrap(false);
        secondLineLabel.setAlignment(2);

        bubbleGroup = new Group("bubbleGroup");
        bubbleGroup.originX = bubbleGroup.width * 0.5f;
        bubbleGroup.originY = bubbleGroup.height * 0.5f;
        bubbleGroup.x = 0f;
        bubbleGroup.y = 0f;

        // initNumberPad() positions the buttons from these sizes, so they must be set before it
        // runs.
        bubbleGroup.width=WIDTH;
        bubbleGroup.height=HEIGHT;

        // The order of addActor sets the drawing order: backdrop at the bottom, dismiss above the
        // rest, and the number buttons added later drawn on top of all.
        bubbleGroup.addActor(parentalBG);
        bubbleGroup.addActor(parentalFrame);
        bubbleGroup.addActor(inputFrame);
        bubbleGroup.addActor(textLabel);
        bubbleGroup.addActor(secondLineLabel);
        bubbleGroup.addActor(dismiss);

        addActor(bubbleGroup);

        randomInts = new int[3];
        currentTextPosition = 0;

        // This must come after bubbleGroup is built and sized, because the buttons are added to it
        // and placed from its width and height.
        initNumberPad();
        uiStage = new DodoStage(WIDTH, HEIGHT, false, glViewport);

    }

    /**
     * Makes the popup visible and shows new challenge text after a 0.3 s pause; the entry position
     * and correctness are reset only in hide().
     */
    public void show() {
        bubbleGroup.visible=true;
        isAnimating = true;
        // A MoveBy of zero distance moves nothing and serves only as a 0.3 s timer for its
        // completion listener.
        bubbleGroup.action(MoveBy.$(0f, 0f, 0.3f).setCompletionListener(new OnActionCompleted() {
                    public void completed(Action action) {
                        // Besides making the text, randomString() replaces randomInts, so the
                        // expected answer changes on every show.
                        textLabel.setText(randomString());
                        currentTutorText = 0;
                    }
                }
        )
        );
    }

    public void hide(){

        // All of the work happens in the completion listener, after the 0.3 s action ends.
        bubbleGroup.action(MoveBy.$(1f, 1f, 0.3f).setCompletionListener(new OnActionCompleted() {
                    public void completed(Action action) {
                        //non-purchase gates just hide the popup
                        if (iapPackageName.equals("moreApps") || iapPackageName.equals("showAds") || iapPackageName.equals("privacyPolicy") || iapPackageName.equals("customerSupport"))
                            bubbleGroup.visible=false;
                        else
                            // purchase gates return to the shop screen
                            game.gameManager.setScreen(new ShopScreen(game,false));
                        currentTutorText = 0;
                        // Fresh numbers are drawn here, and the entry starts over for them.
                        textLabel.setText(randomString());
                        currentTextPosition = 0;
                        correctness = true;

                    }
                }
        )
        );
    }

    /**
     * Lays the pad out like a keypad read from the bottom: 0 alone at 18% of the height, 1–3 at
     * 28%, 4–6 at 38% and 7–9 at 48%. Columns are centred at (0.5 + (i - middle)/5) of the width.
     * For example, i = 1 with middle 2 gives 0.3, so button 1 is centred at 30% of the width,
     * button 2 at 50% and button 3 at 70%.
     */
    private void initNumberPad() {
        numberButtons = new DScaleButton[10];
        for (int i = 0; i < 10; i++) {
            // Each button loads shopScreen/<i>.png and is named "parent0" to "parent9".
            numberButtons[i] = new DScaleButton(ImageUtil.pixmapToTextureRegion(asset.get("shopScreen/"+ i +".png", Pixmap.class)), "parent" + String.valueOf(i));
            bubbleGroup.addActor(numberButtons[i]);
            if (i == 0) {
                numberButtons[i].y = 0.18f * bubbleGroup.height;
                numberButtons[i].x = bubbleGroup.width * 0.5f - numberButtons[i].width / 2f;
            } else if(i > 0 && i < 4) {
                numberButtons[i].y = 0.28f * bubbleGroup.height;
                numberButtons[i].x = (0.5f + ((float)(i - 2f) / 5f)) * bubbleGroup.width - numberButtons[i].width / 2f;
            } else if(i > 3 && i < 7){
                numberButtons[i].y = 0.38f * bubbleGroup.height;
                numberButtons[i].x = (0.5f + ((float)(i - 5f) / 5f)) * bubbleGroup.width - numberButtons[i].width / 2f;
            } else {
                numberButtons[i].y = 0.48f * bubbleGroup.height;
                numberButtons[i].x = (0.5f + ((float)(i - 8f) / 5f)) * bubbleGroup.width - numberButtons[i].width / 2f;
            }
        }
    }

    /**Using Random Class Method to get the random number - 0 to 9*/
    private String randomString() {
        Random random = new Random();
        String text = "Parental Lock\n\n";
        for (int i = 0; i<3 ; i++) {
            // nextInt(10) returns 0 to 9, so spellDigit() never reaches its default case from
            // here.
            randomInts[i] =random.nextInt(10);
            text =text + spellDigit(randomInts[i]);

            if(i<2)
                text=text+", ";
            if(i==2)
                text=text+"\n\n";
        }

        return text;
    }

    /**Map the number 0-9 to actual spelling*/
    private String spellDigit(int i) {
        String word;
        switch (i) {
            case 0:  word = "zero"; break;
            case 1:  word = "one"; break;
            case 2:  word = "two"; break;
            case 3:  word = "three"; break;
            case 4:  word = "four"; break;
            case 5:  word = "five"; break;
            case 6:  word = "six"; break;
            case 7:  word = "seven"; break;
            case 8:  word = "eight"; break;
            case 9:  word = "nine"; break;
            // Reached only for values outside 0–9.
            default: word = "invalid value"; break;
        }
        return word;
    }

    /**Main method for text and number pad checking and processing*/
    public void enterAnswer(int enter) {
        // Only the first three digits after a reset are checked; any later calls do nothing.
        if(currentTextPosition<=2){
            System.out.print("Robin: enterAnswer position"+currentTextPosition);
            // Once false, correctness stays false. With target 3, 5, 1 and input 3, 9, 1, it
            // becomes false on the second digit, so the third digit does not open the gate.
            correctness = correctness && (enter== randomInts[currentTextPosition]);
            // The typed digit is shown under the spelled words, so after the inputs 3 and 5 the
            // label ends in "\n\n35".
            textLabel.setText(textLabel.getText() + String.valueOf(enter));
            // The check runs before the increment, so position 2 is the third digit.
            if(currentTextPosition == 2 && correctness)
                gateOpen();
            currentTextPosition++;
        }
    }

    /**Runs the action the gate was opened for.*/
    private void gateOpen() {
        // Each non-purchase branch calls its resolver method and logs an event; the purchase
        // branch forwards the package string. In every branch the listener is notified afterwards.
        if (iapPackageName.equals("moreApps")) {
            game.gameManager.actionResolver.showMoreApps();
            game.gameManager.actionResolver.logEvent("Pressed [More Apps] Button");
            System.out.println("gateOpen: moreApps");
        } else if (iapPackageName.equals("showAds")) {
            game.gameManager.actionResolver.showAds();
            game.gameManager.actionResolver.logEvent("Pressed [adsBanner] Button");
            System.out.println("gateOpen: showAds");
        } else if (iapPackageName.equals("privacyPolicy")) {
            game.gameManager.actionResolver.privacyPolicy();
            game.gameManager.actionResolver.logEvent("Pressed [privacyPolicy] Button");
        } else if (iapPackageName.equals("customerSupport")) {
            game.gameManager.actionResolver.customerSupport();
            game.gameManager.actionResolver.logEvent("Pressed [customerSupport] Button");
        } else {
            game.gameManager.actionResolver.requestPurchased(iapPackageName);
            System.out.println("gateOpen: "+ iapPackageName);
        }
        // This runs after the action is requested, in every branch.
        parentalGateListener.parentalGateCompleted();
    }

}
