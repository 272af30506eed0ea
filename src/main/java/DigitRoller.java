/*
 * Animates a row of digit wheels that scroll through a horizontal strip of ten digit glyphs until
 * each wheel stops on one digit of a target number. init splits the number into digits and copies
 * each wheel's x, y, speed and slowdown tick from a caller table. drawAndAdvance is then called
 * once per frame; it draws each wheel clipped to one glyph cell and moves it, returning true once
 * the last wheel has stopped. The static screen size set by the constructor is used to restore the
 * full clip after each wheel.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class DigitRoller {

    // Per digit: shown digit, x, y, speed, tick at which speed halves, rolling flag
    public int[][] frames;

    public int[] targetDigits;

    public boolean settled;

    public int frameCounter;

    public static short screenWidth;

    public static short screenHeight;

    public int clipY;

    public Image digitSheet;

    public int digitWidth;

    public int digitHeight;

    public DigitRoller(final short w, final short h) {
        this.settled = false;
        screenWidth = w;
        screenHeight = h;
    }

    public final void init(final int total, final int nDigits, final int yBaseline, final int[][] block,
            final Image image) {
        this.clipY = yBaseline;
        this.digitSheet = image;
        // Each digit cell is one tenth of the sheet width, so glyph n starts at n*digitWidth.
        this.digitWidth = image.getWidth() / 10;
        this.digitHeight = image.getHeight();
        this.targetDigits = new int[nDigits];
        this.frames = new int[nDigits][6];
        // Target digits are stored most significant first, so total 305 with nDigits 3 gives
        // {3,0,5}. Each wheel starts showing its own index b, and the rows of block supply x, y,
        // speed and slowdown tick in that order.
        for (byte b = 0; b < nDigits; ++b) {
            this.targetDigits[nDigits - 1 - b] = digitAt(total, b);
            this.frames[b][0] = b;
            this.frames[b][1] = block[b][0];
            this.frames[b][2] = block[b][1];
            this.frames[b][3] = block[b][2];
            this.frames[b][4] = block[b][3];
            this.frames[b][5] = 1;
        }
        this.frameCounter = 0;
    }

    public final boolean drawAndAdvance(final Graphics g) {
        this.settled = false;
        for (byte b = 0; b < this.frames.length; ++b) {
            g.setClip(this.frames[b][1], this.clipY, this.digitWidth, this.digitHeight);
            // Shifting the sheet left by digit*digitWidth places that glyph in the clipped cell.
            // The second draw puts the next digit one cell below, and after 9 it draws the sheet
            // unshifted to show 0.
            g.drawImage(this.digitSheet, this.frames[b][1] - this.frames[b][0] * this.digitWidth,
                    this.frames[b][2], Graphics.TOP | Graphics.LEFT);
            if (this.frames[b][0] == 9) {
                g.drawImage(this.digitSheet, this.frames[b][1], this.frames[b][2] + this.digitHeight,
                        Graphics.TOP | Graphics.LEFT);
            } else {
                g.drawImage(this.digitSheet,
                        this.frames[b][1] - (this.frames[b][0] + 1) * this.digitWidth,
                        this.frames[b][2] + this.digitHeight, Graphics.TOP | Graphics.LEFT);
            }
            g.setClip(0, 0, screenWidth, screenHeight);
            if (this.frames[b][5] == 1) {
                if (this.frameCounter == this.frames[b][4]) {
                    // The speed halves once, only on the frame equal to the slowdown tick; a speed
                    // of 1 becomes 0 there.
                    this.frames[b][3] >>= 1;
                }
                this.frames[b][2] += this.frames[b][3];
                // Once the glyph has moved wholly above the baseline it drops one cell and the
                // digit advances. For example, with clipY 100 and height 20, y at 80 becomes 100
                // and the digit goes up by one, wrapping from 10 to 0.
                if (this.frames[b][2] + this.digitHeight <= this.clipY) {
                    this.frames[b][2] += this.digitHeight;
                    ++this.frames[b][0];
                    if (this.frames[b][0] == 10) {
                        this.frames[b][0] = 0;
                    }
                }
                // A wheel stops only after the slowdown tick, when it shows its target digit and
                // its next step would not pass below the baseline; y then snaps to clipY.
                if (this.frameCounter > this.frames[b][4] && this.frames[b][0] == this.targetDigits[b]
                        && this.frames[b][2] + this.frames[b][3] <= this.clipY) {
                    this.frames[b][2] = this.clipY;
                    this.frames[b][5] = 0;
                }
            }
            // settled is overwritten on every pass of the loop, so the returned value reflects
            // only the last wheel.
            this.settled = this.frames[b][5] == 0;
        }
        ++this.frameCounter;
        return this.settled;
    }

    private static int power(final int base, final int exponent) {
        int result = 1;
        for (int i = 0; i < exponent; i++) {
            result *= base;
        }
        return result;
    }

    private static byte digitAt(final int number, final int position) {
        // Digit at position counted from the right; e.g. number 305, position 1 gives 305 % 100 / 10 = 0.
        return (byte) (number % power(10, position + 1) / power(10, position));
    }
}
