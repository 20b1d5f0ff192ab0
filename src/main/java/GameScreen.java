/*
 * Runs a timed target game on a GameCanvas: the player steers a cursor with the direction keys and
 * presses fire over enemy sprites scattered across a playfield. startStage loads the frame and a
 * random background, then starts a thread on run, which loops moving the cursor, drawing, and
 * spending time and lives until all enemies are hit or time runs out on the last life. The
 * playfield is shrunk to about 290 by 290 pixels and centred with offsets, and most sizes scale
 * from it over a base of 128. A cleared stage starts the next one with new enemy positions; game
 * over stores a high score in the record store and calls track.InfoDone. Key callbacks on the
 * event thread share movementEnabled with the loop thread.
 */
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Random;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.GameCanvas;
import javax.microedition.lcdui.game.LayerManager;
import javax.microedition.media.Manager;
import javax.microedition.media.MediaException;
import javax.microedition.media.Player;
import javax.microedition.media.control.ToneControl;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

public final class GameScreen extends GameCanvas implements Runnable {

    /**
     * Loop flag for run: set by startStage, cleared in run when all enemies are hit and in
     * updateTimer when time runs out on the last life.
     */
    private boolean running;
    private boolean waitingForKey = false;

    // Full screen dimensions
    private int fieldWidth,  fieldHeight;
    /**
     * Offsets that centre the shrunk playfield on the real canvas; each draw call adds them to
     * field coordinates.
     */
    private int offsetX, offsetY;
    /**
     * Real canvas size, kept so drawFrame can clear the margins outside the playfield too.
     */
    private int canvasWidth, canvasHeight;
    /**
     * Cleared by keyPressed for key code -5 and set by any key release; while false, moveCursor
     * ignores all keys, fire included.
     */
    private boolean movementEnabled;

    //sound
    private boolean soundOn;
    /**
     * Gets InfoDone once the game is over.
     */
    private cTrackVer10 track;

    //sound ID
    private static byte toneMissId = 0;
    private static byte toneHitId = 1;
    //sound sequences
    public byte[] hitTone = {ToneControl.VERSION, 1, ToneControl.TEMPO, 80, ToneControl.BLOCK_START, 0,
        75, 3, 76, 2, 77, 1, 78, 1, ToneControl.BLOCK_END, 0, ToneControl.PLAY_BLOCK, 0};
    /**
     * Both arrays are ToneControl sequences: version, tempo, one block of note and duration pairs,
     * then a command to play that block; the hit notes rise and the miss notes fall.
     */
    public byte[] missTone = {ToneControl.VERSION, 1, ToneControl.TEMPO, 80, ToneControl.BLOCK_START, 0,
        73, 1, 72, 1, 71, 2, 70, 3, ToneControl.BLOCK_END, 0, ToneControl.PLAY_BLOCK, 0};

    /**
     * Denominator for the layout scales: a size is field dimension times scale / 128, so
     * spriteSize 16 gives an eighth of the field.
     */
    private static int scaleBase = 128;

    // UI size
    private static int spriteSize = 16;
    /**
     * Computed from the field, not from the cursor image's 20 by 28 frames; used as the margin for
     * enemy placement and for clamping the cursor.
     */
    private int cursorWidth,  cursorHeight;
    /**
     * Enemies take a random frame below this; startStage sets it to stage / 6, held within 1 to 9.
     */
    private int enemyFrameRange = 1;

    /**
     * Time units given at the start of each stage and again for each life spent.
     */
    private static int stageTime = 120;
    private float timeLeft;
    private int lives = 2;

    //score
    private int score = 0;
    /**
     * Passing this score adds a life and doubles the threshold: 800, then 1600, then 3200.
     */
    private int bonusThreshold = 800;
    /**
     * Read from the record store only at game over, just before saveHighScore compares the score
     * against it.
     */
    private int highScore = 0;

    //stage
    private int stage = 0;

    // Gauge bar
    private int barWidth;
    private float barHeight;
    private int barX;
    private int barBottom;
    /**
     * For a 240 by 240 field the gauge is 18 wide at x 215, its full length is 196 and its bottom
     * is at 202, so a full bar spans rows 6 to 202.
     */
    private static int barWidthScale = 10;
    private static int barHeightScale = 105;
    private static int barXScale = 115;
    private static int barYScale = 108;
    private float barStep;

    // score text UI
    private int scoreX,scoreY;
    /**
     * The HUD text sits 3/128 of the width from the left and 14/128 of the height above the
     * bottom.
     */
    private static int scoreXScale = 3;
    private static int scoreYScale = 14;
    // Number of enemies
    private static int enemyCount = 5;
    // Frame image halves
    private Image frameTop;
    /**
     * Built by loadBackground, which scales the upper and lower halves of one source image
     * separately.
     */
    private Image frameBottom;
    // Stage background halves
    private Image bgTop;
    private Image bgBottom;
    // Sprite management
    private LayerManager layers;
    private EnemySprite[] enemies;
    /**
     * Frame 0 is its normal look; checkHits switches to frame 1 after a miss and run switches
     * back.
     */
    private CursorSprite cursor;
    // Frame shown for a hit enemy, also the cap on the enemy frame range
    private static int maxEnemyFrame = 9;
    // enemies hit in this stage
    private int hitCount;
    // ticks until the stage time decreases
    private int timerTicks = 10;
    // ticks the miss frame stays on the cursor
    private int flashTicks = 0;
    private Random random = new Random();
    // text
    private Font largeFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_LARGE); // Large font
    private Font smallFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);  // Small font
    private String hudText; // text at HUD
    /**
     * startStage picks one of these at random for each stage.
     */
    private String[] backgroundNames = { //list to background image
        "/back1.png",
        "/back2.png",
        "/back3.png",
        "/back4.png",
        "/back5.png",
        "/back6.png",
        "/back7.png"};

    // Constructor
    public GameScreen(cTrackVer10 track, boolean yesSound) throws IOException {
        // false keeps key events flowing, so keyPressed and keyReleased run alongside getKeyStates
        // polling.
        super(false);

        this.track = track;

        // Non-full-screen mode is set before computeFieldSize reads getWidth and getHeight.
        setFullScreenMode(false);

        this.soundOn = yesSound;
        // Full screen dimensions
        computeFieldSize();

        // Calculate UI dimensions
        computeLayout();

        // Enemies land inside a cursor-sized margin: with a 240-wide field, cursorWidth is 30 and
        // maxX is 150, so x falls in 30 to 179. computeLayout must have run first for these sizes.
        int maxX = fieldWidth - cursorWidth * 3;
        int maxY = fieldHeight - cursorHeight * 3;
        // Create enemy sprite
        enemies = new EnemySprite[enemyCount];
        for (int i = 0; i < enemyCount; ++i) {
            // Each enemy loads its own copy of the enemy image.
            enemies[i] = createEnemy();
            enemies[i].setPosition(random.nextInt(maxX) + cursorWidth,
                    random.nextInt(maxY) + cursorHeight);
        }

        layers = new LayerManager();
        cursor = createCursor();
        // Appended first, the cursor has the lowest layer index and is painted above the enemies.
        layers.append(cursor);
        for (int i = 0; i < enemyCount; ++i) {
            layers.append(enemies[i]);
            // enemyFrameRange is 1 here, so every enemy starts on frame 0.
            enemies[i].setFrame(random.nextInt(enemyFrameRange));
            // nextInt(4) stays within the four entries of EnemySprite's transform table.
            enemies[i].applyTransform(random.nextInt(4));
        }
    }

    //calculate dimensions for all UI
    private void computeLayout() {
        this.cursorWidth = this.fieldWidth * spriteSize / scaleBase;
        this.cursorHeight = this.fieldHeight * spriteSize / scaleBase;

        this.barWidth = this.fieldWidth * barWidthScale / scaleBase;
        // Computed in int arithmetic and then widened, so the fraction is lost: 240 * 105 / 128
        // gives 196.
        this.barHeight = this.fieldHeight * barHeightScale / scaleBase;
        this.barX = this.fieldWidth * barXScale / scaleBase;
        this.barBottom = this.fieldHeight * barYScale / scaleBase;

        this.scoreX = this.fieldWidth * scoreXScale / scaleBase;
        // scoreY counts up from the bottom edge: 240 - 26 = 214 for a 240-high field.
        this.scoreY = this.fieldHeight - this.fieldHeight * scoreYScale / scaleBase;

        this.movementEnabled = true;
    }

    //calculate canvas dimension
    private void computeFieldSize() {
        this.fieldWidth = this.getWidth();
        this.fieldHeight = this.getHeight();

        this.canvasWidth = this.fieldWidth;
        this.canvasHeight = this.fieldHeight;
        boolean shrinking = true;
        // reduce the screen to an acceptable size
        while (shrinking) {
            // Both sides drop by 2 until the area is at most 290 * 290 = 84100; a 320 by 480
            // canvas ends at 220 by 380.
            if (this.fieldWidth * this.fieldHeight > 290 * 290) {
                this.fieldWidth -= 2;
                this.fieldHeight -= 2;
            } else {
                shrinking = false;
            }
        }

        if (this.canvasWidth == this.fieldWidth) {
            this.offsetX = 0;
        } else {
            // Half the removed margin on each side; both sides shrink by the same amount, so
            // offsetX and offsetY match, 50 and 50 in that example.
            this.offsetX = (this.canvasWidth - this.fieldWidth) / 2;
        }

        if (this.canvasHeight == this.fieldHeight) {
            this.offsetY = 0;
        } else {
            this.offsetY = (this.canvasHeight - this.fieldHeight) / 2;
        }
    }

    // >>> SOUND METHODS <<<
    private void playTone(byte toneID) {
        Player jarPlayer = null;
        // Sound errors are swallowed, so the game continues without the tone.
        try {
            // A new tone player is made for every tone and closed in the finally block.
            jarPlayer = Manager.createPlayer(Manager.TONE_DEVICE_LOCATOR);
            jarPlayer.realize();
            ToneControl tc = (ToneControl) jarPlayer.getControl("ToneControl");
            if (toneID == toneHitId) {
                tc.setSequence(hitTone);
            } else if (toneID == toneMissId) {
                tc.setSequence(missTone);
            }
            jarPlayer.start();

            jarPlayer.getDuration();
            jarPlayer.stop();
        } catch (IOException ioe) {
        } catch (MediaException e) {
        } finally {
            // Each tone's player is closed, so its resources do not pile up over a game.
            if (jarPlayer != null) jarPlayer.close();
        }
    }

    //reset enemies, place back to random position
    private void resetPositions() {
        // Same placement rule as the constructor, but the frame draw now uses the current stage's
        // enemyFrameRange.
        int maxX = fieldWidth - cursorWidth * 3;
        int maxY = fieldHeight - cursorHeight * 3;
        for (int i = 0; i < enemyCount; ++i) {
            enemies[i].setPosition(random.nextInt(maxX) + cursorWidth,
                    random.nextInt(maxY) + cursorHeight);
            // enemyFrameRange is at most 9, so the frame is at most 8 and no enemy starts showing
            // the hit frame 9.
            enemies[i].setFrame(random.nextInt(enemyFrameRange));
            enemies[i].applyTransform(random.nextInt(4));
        }

        cursor.setPosition(0, 0);
    }

    // Create cursor sprite
    private static CursorSprite createCursor() throws IOException {
        Image img = Image.createImage("/kursor.png");
        return new CursorSprite(img, 20, 28);
    }

    // Create enemy sprite
    private static EnemySprite createEnemy() throws IOException {
        Image img = Image.createImage("/enemy.png");
        return new EnemySprite(img, 14, 14);
    }

    //show stage transition
    private void showStageIntro(Graphics g) {
        // Counts 3, 2, 1, holding each screen about 1.2 s, so this blocks the game thread for
        // about 3.6 s before play starts.
        int count = 3;
        while (count > 0) {
            g.setColor(0x000000);
            // The two black rectangles together clear the whole playfield.
            g.fillRect(offsetX + 0, offsetY + 0,
                    this.fieldWidth, this.fieldHeight / 2);
            g.fillRect(offsetX + 0, offsetY + this.fieldHeight / 2,
                    this.fieldWidth, this.fieldHeight / 2);

            g.setFont(this.largeFont);
                g.setColor(0xFFFFFF);
                // startStage has already incremented stage, so the first intro shows STAGE 1.
                String text = "STAGE " + stage;

                g.drawString(text, offsetX + (this.fieldWidth / 2) - (largeFont.stringWidth(text) / 2),
                    offsetY + (this.fieldHeight / 2) - (largeFont.getHeight() * 2),
                    (Graphics.TOP | Graphics.LEFT));
                text = "R E A D Y";
                g.drawString(text, offsetX + (this.fieldWidth / 2) - (largeFont.stringWidth(text) / 2),
                    offsetY + (this.fieldHeight / 2),
                    (Graphics.TOP | Graphics.LEFT));

                text = Integer.toString(count);
                g.drawString(text, offsetX + (this.fieldWidth / 2) - (largeFont.stringWidth(text) / 2),
                    offsetY + (this.fieldHeight / 2) + (largeFont.getHeight()),
                    (Graphics.TOP | Graphics.LEFT));

            flushGraphics();

            try {
                // A short beep per count: note 74 for 600 ms at volume 60, only when sound is on.
                if(soundOn) Manager.playTone(74, 600, 60);
            } catch (MediaException d) {
                d.printStackTrace();
            }
            try {
                Thread.sleep(1200);
            } catch (InterruptedException inte) {
            }
            count--;
        }
    }

    //handle game play
    public final void run() {
        // Display a message at the beginning of the level
        Graphics g = this.getGraphics();
        this.showStageIntro(g);
        while (running) {
            //play
            try {
                // updateTimer counts loop passes rather than milliseconds, so game time depends on
                // how fast each pass runs.
                Thread.sleep(1);
            } catch (InterruptedException e) {
            }

            moveCursor();

            // A miss sets 9, so frame 1 is drawn on eight passes and the pass that sees 1 restores
            // frame 0.
            if (flashTicks > 0) {
                if (flashTicks == 1) {
                    cursor.setFrame(0);
                }
                --flashTicks;
            }

            hudText = "H=" + this.lives + "  L=" + this.stage + "  S=" + this.score;

            drawFrame(g);

            // Checked after drawing, so the last hit is on screen when the loop stops.
            if (hitCount == enemyCount) {
                running = false;
            }

            this.updateTimer();
        }
        // Display results
        this.showResultScreen(g);
        // The result stays up until a game key is pressed.
        this.waitForKey();
        //next stage or game end
        if (hitCount == enemyCount) {
            // startStage launches a new thread on run for the next stage; this thread then
            // repositions the enemies and ends.
            startStage();
            resetPositions();
        } else {
            // Loading first gives saveHighScore the stored best to compare against.
            loadHighScore();
            saveHighScore();
            track.InfoDone();
        }
    }

    //load HighScore
    private void loadHighScore() {
        // Record 1 holds the best score as a 4-byte int.
        RecordStore recordStore = null;
        try {
            //open store
            recordStore = RecordStore.openRecordStore("score", true);

            //get score
            byte[] bytes = recordStore.getRecord(1);

            //converter
            ByteArrayInputStream byteArrayInputStream = new ByteArrayInputStream(bytes);
            DataInputStream dataInputStream = new DataInputStream(byteArrayInputStream);

            // readInt takes the 4 big-endian bytes written by saveHighScore's writeInt.
            this.highScore = dataInputStream.readInt();

            byteArrayInputStream.close();
            dataInputStream.close();
        } catch (RecordStoreException rse) {
            // A new, empty store has no record 1, so getRecord throws a RecordStoreException and
            // highScore keeps its previous value.
            System.out.println(rse.getMessage());
        } catch (IOException ioe) {
            System.out.println(ioe.getMessage());
        } finally {
            // The store is closed also when it holds no record yet.
            try {
                if (recordStore != null) recordStore.closeRecordStore();
            } catch (RecordStoreException rse) {
            }
        }
    }

    //save HighScore
    private void saveHighScore() {
        try {
            //open store
            RecordStore recordStore = RecordStore.openRecordStore("score", true);

            ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();

            //converter
            DataOutputStream dataOutputStream = new DataOutputStream(byteArrayOutputStream);

            //convert
            dataOutputStream.writeInt(this.score);

            // Four bytes, big-endian, matching loadHighScore's readInt.
            byte[] bytes = byteArrayOutputStream.toByteArray();

            byteArrayOutputStream.close();
            dataOutputStream.close();

            // Only a better score is written; a store without records gets addRecord, whose first
            // record id is 1.
            if (this.score > this.highScore) {
                if (recordStore.getNumRecords() == 0) {
                    // add new record
                    recordStore.addRecord(bytes, 0, bytes.length);
                } else {
                    // update record
                    recordStore.setRecord(1, bytes, 0, bytes.length);
                }
            }
            recordStore.closeRecordStore();
        } catch (RecordStoreException rse) {
            System.out.println(rse.getMessage());
        } catch (IOException ioe) {
            System.out.println(ioe.getMessage());
        }
    }

    private void showResultScreen(Graphics g) {
        // One bonus point per full 10 time units left, truncated: 57 units give 5.
        int bonus = (int) (this.timeLeft / 10);
        String text, text1, text2;

        if (this.hitCount == enemyCount) {
            text = "S T A G E  " + stage + "  C L E A R";
            text1 = "Bonus Time = " + bonus;
            text2 = "Press any key to continue";

            // The bonus is added to the score here, once per cleared stage.
            this.score += bonus;
        } else {
            text = "G A M E   O V E R";
            text1 = "Your Score = " + this.score;
            text2 = "Press any key to continue";
        }

        // A buffer a quarter of the field in area, filled with one translucent colour; with
        // processAlpha true it is blended over the last frame drawn.
        int[] rgb = new int[(fieldWidth / 2) * (fieldHeight / 2)];
        for (int i = 0; i < rgb.length; i++) {
            rgb[i] = 0x9F7F7F7F;
        }
        g.drawRGB(rgb, 0, (fieldWidth / 2), 0 + offsetX, (fieldHeight / 4) + offsetY, (fieldWidth / 2), (fieldHeight / 2), true);
        // The buffer is drawn twice side by side, shading the full width over the middle half of
        // the height.
        g.drawRGB(rgb, 0, (fieldWidth / 2), (fieldWidth / 2) + offsetX, (fieldHeight / 4) + offsetY, (fieldWidth / 2), (fieldHeight / 2), true);

        g.setFont(this.smallFont);
        g.setColor(0x000000);

        // The three lines are centred horizontally and stacked one font height apart around
        // mid-height.
        g.drawString(text, offsetX + ((this.fieldWidth / 2) - (this.smallFont.stringWidth(text) / 2)), offsetY + ((this.fieldHeight / 2) -
            this.smallFont.getHeight()), (Graphics.TOP | Graphics.LEFT));
        g.drawString(text1, offsetX + ((this.fieldWidth / 2) - (this.smallFont.stringWidth(text1) / 2)), offsetY + (this.fieldHeight / 2),
            (Graphics.TOP | Graphics.LEFT));
        g.drawString(text2, offsetX + ((this.fieldWidth / 2) - (this.smallFont.stringWidth(text2) / 2)), offsetY + ((this.fieldHeight / 2) +
            this.smallFont.getHeight()), (Graphics.TOP | Graphics.LEFT));

        flushGraphics();
    }

    /**
     * Busy-polls getKeyStates on the calling game thread; only keys with a game action end the
     * wait.
     */
    private void waitForKey() {
        this.waitingForKey = true;
        while (this.waitingForKey) {
            int keyStates = this.getKeyStates();
            if (keyStates != 0) {
                this.waitingForKey = false;
            }
        }
    }

    //count down the stage time and lives
    private void updateTimer() {
        // Counts loop passes, so time drains per pass: at stage 1 one unit goes every 80 passes,
        // and from stage 80 on every pass.
        if (this.timerTicks > 0) {
            --(this.timerTicks);
        } else {
            if (this.timeLeft > 0) {
                --(this.timeLeft);
            } else if (this.lives > 1) {
                --(this.lives);
                this.timeLeft = stageTime;
            } else {
                this.running = false;
            }

            this.timerTicks = 80 - this.stage;

            // Stages past 80 would give a negative count, so it is held at 0.
            if (this.timerTicks < 0) {
                this.timerTicks = 0;
            }
        }
    }

    //initiate stage
    public final void startStage() {
        // The frame uses its whole source image; the background takes a random slice of a randomly
        // chosen image.
        loadBackground("/frame.png", 0);

        loadBackground(this.backgroundNames[random.nextInt(this.backgroundNames.length)], 1);

        this.hitCount = 0;

        ++this.stage;
        // Stages 1 to 11 give range 1, stage 12 gives 2, and from stage 54 on the range is capped
        // at 9.
        this.enemyFrameRange = (this.stage / 6);

        if (this.enemyFrameRange > maxEnemyFrame) {
            this.enemyFrameRange = maxEnemyFrame;
        } else if (this.enemyFrameRange < 1) {
            this.enemyFrameRange = 1;
        }
        this.timeLeft = stageTime;
        // timeLeft equals stageTime here, so barStep is barHeight / 120, about 1.63 px per unit
        // for a 196-pixel gauge.
        this.barStep = this.barHeight / this.timeLeft;

        this.running = true;
        Thread thread = new Thread(this);
        thread.start();
    }

    //draw a frame
    private void drawFrame(Graphics g) {
        g.setColor(0x000000);
        // Clears the whole canvas in black, margins included.
        g.fillRect(0, 0, canvasWidth, canvasHeight);
        g.drawImage(frameTop, offsetX + 0, offsetY + 0, (Graphics.TOP | Graphics.LEFT));
        g.drawImage(frameBottom, offsetX + 0, offsetY + this.fieldHeight / 2,
            (Graphics.TOP | Graphics.LEFT));
        // The background halves are drawn over the frame halves; being cursorWidth narrower, they
        // leave the frame's right strip visible, where the gauge sits at 115/128 of the width.
        g.drawImage(bgTop, offsetX + 0, offsetY + 0,
            (Graphics.TOP | Graphics.LEFT));
        // The lower background half starts at half of (field height - cursor height), matching
        // the height loadBackground gives it.
        g.drawImage(bgBottom, offsetX + 0,
            offsetY + (this.fieldHeight - cursorHeight) / 2,
            (Graphics.TOP | Graphics.LEFT));

        // Draw gauge bar
        g.setColor(0xFF0000);
        // With barStep about 1.63 and 45 units left, the bar is 73 px, rising from barBottom.
        int barLength = (int) (this.barStep * this.timeLeft);
        g.fillRect(offsetX + this.barX,
            offsetY + (this.barBottom - barLength), this.barWidth, barLength);
        //draw score text
        g.setFont(this.smallFont);
        g.setColor(0x0000FF);
        g.drawString(this.hudText, offsetX + this.scoreX, offsetY + this.scoreY,
            (Graphics.TOP | Graphics.LEFT));

        //draw sprites
        this.layers.paint(g, offsetX, offsetY);

        flushGraphics();
    }

    // Handle key presses; key code -5 holds the cursor in place
    public final void keyPressed(int keyCode) {
        // Runs on the event thread; the game thread reads movementEnabled in moveCursor.
        if (keyCode == -5) {
            movementEnabled = false;
        }
    }

    // Handle key releases
    public final void keyReleased(int keyCode) {
        // Any key release re-enables movement, not only -5.
        movementEnabled = true;
    }

    private void moveCursor() {
        if (movementEnabled) {
            int keyStates = this.getKeyStates();
            int cursorX = cursor.getX();
            int cursorY = cursor.getY();

            // One action per pass in this order, so directions never combine diagonally and fire
            // acts only when no direction is held; each step is 2 px.
            if ((keyStates & GameCanvas.LEFT_PRESSED) != 0) {
                cursorX -= 2;
            } else if ((keyStates & GameCanvas.RIGHT_PRESSED) != 0) {
                cursorX += 2;
            } else if ((keyStates & GameCanvas.UP_PRESSED) != 0) {
                cursorY -= 2;
            } else if ((keyStates & GameCanvas.DOWN_PRESSED) != 0) {
                cursorY += 2;
            } else if ((keyStates & GameCanvas.FIRE_PRESSED) != 0) {
                // Holding fire runs a shot on every pass.
                checkHits();
            }

            // The cursor's top-left is kept within the field less one cursor size.
            if(cursorX < 0) {cursorX=0;}
            if(cursorY < 0) {cursorY=0;}
            if(cursorX > fieldWidth-cursorWidth) {cursorX=fieldWidth-cursorWidth;}
            if(cursorY > fieldHeight-cursorHeight) {cursorY=fieldHeight-cursorHeight;}

            cursor.setPosition(cursorX, cursorY);
        }
    }

    private void checkHits() {
        boolean hasHit = false;
        // hitCount is recounted from scratch, including enemies already showing the hit frame, so
        // run sees the total after each shot.
        this.hitCount = 0;

        for (int i = 0; i < enemyCount; ++i) {
            if (enemies[i].getFrame() != maxEnemyFrame) {
                // The cursor's top-left must lie inside a 17 by 17 square from the enemy's
                // top-left, both ends inclusive, sized by spriteSize rather than by the 14-pixel
                // enemy frames.
                if ((cursor.getX() >= enemies[i].getX())
                && (cursor.getX() <= enemies[i].getX() + spriteSize)
                && (cursor.getY() >= enemies[i].getY())
                && (cursor.getY() <= enemies[i].getY() + spriteSize)) {

                    enemies[i].setFrame(maxEnemyFrame);
                    hasHit = true;
                    if (soundOn) this.playTone(toneHitId);
                    // Each hit is worth the stage number.
                    this.score += this.stage;

                    // Reaching 801, for example, adds a life and moves the threshold to 1600.
                    if (score > bonusThreshold) {
                        ++(this.lives);
                        bonusThreshold *= 2;
                    }
                    try {
                        // A 60 ms pause for each hit, taken inside the game loop.
                        Thread.sleep(60);
                    } catch (InterruptedException e) {
                    }
                    ++this.hitCount;
                }
            } else {
                ++this.hitCount;
            }
        }

        // A shot that hits nothing shows the miss frame and costs a time unit here, with one more
        // at the next updateTimer because timerTicks is zeroed.
        if (!hasHit) {
            this.flashTicks = 5 * 2 - 1;
            this.cursor.setFrame(1);
            if (soundOn) this.playTone(toneMissId);
            this.timerTicks = 0;
            --this.timeLeft;
        }
    }

    // Background
    private void loadBackground(String name, int what) {
        // A what of 0 fills frameTop and frameBottom; any other value fills bgTop and bgBottom.
        Image src = null;
        int[] srcRGB = null;
        int srcWidth, srcHeight;
        int destWidth, destHeight;
        int srcYOffset;

        try {
            src = Image.createImage(name);
            srcWidth = src.getWidth();
            srcHeight = src.getHeight();
            srcRGB = new int[srcWidth * srcHeight];
            src.getRGB(srcRGB, 0, srcWidth, 0, 0, srcWidth, srcHeight);
        } catch (Exception e) {
            // If the image cannot be read, the stored halves are left as they were.
            return;
        }

        int maxSrcHeight; // source rows used for each half
        if (what == 0) {
            // The frame splits the source height in two, each half scaled to the field width and
            // half the field height.
            srcYOffset = 0;
            destWidth = this.fieldWidth;
            destHeight = this.fieldHeight / 2;
            maxSrcHeight = srcHeight / 2;
        } else {
            Random random = new Random();
            // The background starts at a random row in the upper half of the source and takes
            // srcHeight / 4 - 8 rows per half, keeping both halves inside the image: for 320 rows,
            // the start is 0 to 159 with 72 rows each.
            srcYOffset = random.nextInt(srcHeight / 2);

            destWidth = this.fieldWidth - cursorWidth;
            destHeight = (this.fieldHeight - cursorHeight) / 2;
            maxSrcHeight = srcHeight / 4 - (spriteSize / 2);
        }

        int[] resizedRGB = new int[destWidth * destHeight];
        int y, x, srcY;

        for (y = 0; y < destHeight; ++y) {
            // Nearest-neighbour scaling: with 160 source rows into 190 output rows, y 100 reads
            // row 84 (100 * 160 / 190).
            srcY = y * maxSrcHeight / destHeight;

            for (x = 0; x < destWidth; ++x) {
                // Columns map the same way, x * srcWidth / destWidth.
                resizedRGB[y * destWidth + x] = srcRGB[(srcY + srcYOffset) * srcWidth + x * srcWidth / destWidth];
            }
        }

        if (what == 0) {
            // processAlpha false gives an opaque image.
            this.frameTop = Image.createRGBImage(resizedRGB, destWidth, destHeight, false);
        } else {
            this.bgTop = Image.createRGBImage(resizedRGB, destWidth, destHeight, false);
        }

        // The lower half
        for (y = 0; y < destHeight; ++y) {
            // The lower half reads the same pattern shifted down by maxSrcHeight rows, continuing
            // where the upper half ended.
            srcY = y * maxSrcHeight / destHeight;
            for (x = 0; x < destWidth; ++x) {
                resizedRGB[y * destWidth + x] = srcRGB[(srcY + srcYOffset + maxSrcHeight) * srcWidth + x * srcWidth / destWidth];
            }
        }

        if (what == 0) {
            this.frameBottom = Image.createRGBImage(resizedRGB, destWidth, destHeight, false);
        } else {
            this.bgBottom = Image.createRGBImage(resizedRGB, destWidth, destHeight, false);
        }
    }
}
