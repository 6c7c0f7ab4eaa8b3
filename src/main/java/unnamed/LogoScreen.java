/*
 * Full-screen canvas that plays a time-driven logo animation and then hands each frame to subclass
 * hooks. resume() starts one worker thread running run(). run() starts in mode 1, so onFrame and
 * drawOverlay drive the screen until loadAssets succeeds and sets mode 0. In mode 0 each frame
 * adds the frame delay to elapsed, finds the current phase from phaseDurations, and fades the top
 * logo in during phase 1. paint() then draws the bottom logo, plus top-logo segments clipped to
 * rectangles interpolated across each phase. Reaching phase 8 frees the assets and returns to mode
 * 1.
 */
package unnamed;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public abstract class LogoScreen extends ObservableScreen implements Lifecycle, Runnable {
    /** 0 while the logo animation plays, 1 once the application draws its own frames. */
    public int screenMode;
    public boolean running;
    /**
     * Points at the most recently constructed screen.
     */
    public static LogoScreen instance;
    public int width;
    public int height;
    public boolean landscape;
    /**
     * Gates only the per-frame state updates; while paused the loop still repaints and sleeps.
     */
    private boolean resumed;
    private Thread thread;
    /**
     * Set to this screen; paint calls drawOverlay on it in mode 1.
     */
    private LogoScreen delegate;
    /**
     * Taken after snapshot, so the sleep only subtracts the work done after that point.
     */
    public long startTime;
    public int phase;
    /**
     * Animation clock in milliseconds, built from summed frame delays rather than wall time.
     */
    public int elapsed;
    public boolean finished;

    /**
     * Index 0 is the bottom logo, 1 to 4 are circle segments placed with offsetX/offsetY, and 5 is
     * the empty top logo that gets faded.
     */
    private Image[] logoImages;
    /**
     * Clip rectangles {x, y, width, height} relative to the top logo's corner; index 2 is never
     * assigned.
     */
    private int[][] segments;
    private int[] offsetX;
    private int[] offsetY;
    /**
     * Milliseconds per phase; a phase ends once elapsed reaches the running sum.
     */
    private int[] phaseDurations;

    private Image topLogoFaded;
    /**
     * Milliseconds spent so far in the current phase.
     */
    public int phaseProgress;

    /**
     * ARGB copy of logoImages[5] whose alpha bytes are rewritten in place on every fade frame.
     */
    private int[] topLogoPixels;

    public LogoScreen() {
        instance = this;
        this.setFullScreenMode(true);
        this.height = this.getHeight();
        this.width = this.getWidth();
        this.running = true;
        this.delegate = this;
        this.screenMode = 0;
        this.addListener(this);
    }

    /**
     * Only the first call starts a thread; later calls just set the flag again.
     */
    public final void resume() {
        this.resumed = true;
        if (thread == null) {
            thread = new Thread(this);
            thread.start();
        }
    }

    /**
     * Does not stop the thread, which keeps looping while running is true.
     */
    public final void pause() {
        this.resumed = false;
    }

    /**
     * A size change reaches updateKey before anything is drawn with the new width and height.
     */
    public final void paint(Graphics g) {
        boolean resized = false;
        if (this.width != this.getWidth()) {
            this.width = this.getWidth();
            resized = true;
        }

        if (height != this.getHeight()) {
            resized = true;
            height = this.getHeight();
        }

        if (resized) {
            updateKey(this.width, height);
        }

        this.landscape = this.width > height;
        if (this.screenMode == 1) {
            if (this.delegate != null) {
                this.delegate.drawOverlay(g);
            }
        } else {
            g.setColor(16777215);
            g.fillRect(0, 0, this.width, height);
            if (topLogoFaded != null) {
                Image topLogo = topLogoFaded;
                // The top logo's bottom edge sits on the vertical centre line, and it is centred
                // horizontally.
                int topY = this.height / 2 - topLogo.getHeight();
                int topX = this.width - topLogo.getWidth() >> 1;
                Image bottomLogo = this.logoImages[0];
                Font font;
                int fontHeight = (font = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN, Font.SIZE_SMALL)).getHeight();

                // The top logo is only animated when it and the text fit in the upper half
                boolean showTop = topLogo.getHeight() <= this.height / 2 &&
                        (this.height / 2 - bottomLogo.getHeight()) / 2 >= fontHeight << 1;

                // For example, with height 320 and a 60-pixel bottom logo, showTop gives 160 + 50
                // = 210, which centres it in the lower half; otherwise it gets 130, centred on the
                // whole screen.
                int logoY = showTop ? (this.height / 2) + ((this.height / 2 - bottomLogo.getHeight()) >> 1) : (this.height - bottomLogo.getHeight()) >> 1;
                g.drawImage(bottomLogo, this.width - bottomLogo.getWidth() >> 1, logoY, Graphics.LEFT | Graphics.TOP);
                int[] clip = null;
                if (showTop) {
                    // Each phase draws the top logo and the segments finished in earlier phases
                    // whole, then reveals one more segment through a clip. The duration passed to
                    // interpolate matches that phase's entry in phaseDurations.
                    switch (this.phase) {
                        case 1:
                            g.drawImage(topLogo, this.width - topLogo.getWidth() >> 1, topY, Graphics.LEFT | Graphics.TOP);
                            break;
                        case 2:
                            g.drawImage(topLogo, topX, topY, Graphics.LEFT | Graphics.TOP);
                            // With a top logo 100 wide and 60 tall, halfway (325 of 650) gives
                            // {50, 0, 50, 30}: a strip widening leftward from the right edge of
                            // the upper half.
                            clip = interpolate(this.segments[0], this.segments[1], this.phaseProgress, 650);
                            g.setClip(topX + clip[0], topY + clip[1], clip[2], clip[3]);
                            g.drawImage(this.logoImages[1], this.offsetX[1] + topX, this.offsetY[1] + topY, Graphics.LEFT | Graphics.TOP);
                            break;
                        case 3:
                            g.drawImage(topLogo, topX, topY, Graphics.LEFT | Graphics.TOP);
                            clip = interpolate(this.segments[1], this.segments[3], this.phaseProgress, 200);
                            g.setClip(topX + clip[0], topY + clip[1], clip[2], clip[3]);
                            g.drawImage(this.logoImages[1], this.offsetX[1] + topX, this.offsetY[1] + topY, Graphics.LEFT | Graphics.TOP);
                            break;
                        case 4:
                            g.drawImage(topLogo, topX, topY, Graphics.LEFT | Graphics.TOP);
                            clip = interpolate(this.segments[4], this.segments[5], this.phaseProgress, 250);
                            g.drawImage(this.logoImages[1], this.offsetX[1] + topX, this.offsetY[1] + topY, Graphics.LEFT | Graphics.TOP);
                            g.setClip(topX + clip[0], topY + clip[1], clip[2], clip[3]);
                            g.drawImage(this.logoImages[2], this.offsetX[2] + topX, this.offsetY[2] + topY, Graphics.LEFT | Graphics.TOP);
                            break;
                        case 5:
                            g.drawImage(topLogo, topX, topY, Graphics.LEFT | Graphics.TOP);
                            g.drawImage(this.logoImages[1], this.offsetX[1] + topX, this.offsetY[1] + topY, Graphics.LEFT | Graphics.TOP);
                            g.drawImage(this.logoImages[2], this.offsetX[2] + topX, this.offsetY[2] + topY, Graphics.LEFT | Graphics.TOP);
                            clip = interpolate(this.segments[6], this.segments[7], this.phaseProgress, 200);
                            g.setClip(topX + clip[0], topY + clip[1], clip[2], clip[3]);
                            g.drawImage(this.logoImages[3], this.offsetX[3] + topX, this.offsetY[3] + topY, Graphics.LEFT | Graphics.TOP);
                            break;
                        case 6:
                        case 7:
                            g.drawImage(topLogo, topX, topY, Graphics.LEFT | Graphics.TOP);
                            g.drawImage(this.logoImages[1], this.offsetX[1] + topX, this.offsetY[1] + topY, Graphics.LEFT | Graphics.TOP);
                            g.drawImage(this.logoImages[3], this.offsetX[3] + topX, this.offsetY[3] + topY, Graphics.LEFT | Graphics.TOP);
                            g.drawImage(this.logoImages[2], this.offsetX[2] + topX, this.offsetY[2] + topY, Graphics.LEFT | Graphics.TOP);
                            // Phase 7 holds the final rectangle instead of interpolating.
                            clip = this.phase == 6 ? interpolate(this.segments[8], this.segments[9], this.phaseProgress, 250) : this.segments[9];
                            g.setClip(topX + clip[0], topY + clip[1], clip[2], clip[3]);
                            g.drawImage(this.logoImages[4], this.offsetX[4] + topX, this.offsetY[4] + topY, Graphics.LEFT | Graphics.TOP);
                    }
                }

                if (this.phase == 7) {
                    g.setClip(0, 0, this.width, height);
                    g.setColor(2167172);
                    g.setFont(font);
                    int textWidth = g.getFont().stringWidth(BaseMIDlet.getInstance().getCopyright());
                    g.drawString(BaseMIDlet.getInstance().getCopyright(), this.width - textWidth >> 1, this.height - (g.getFont().getHeight() << 1), Graphics.LEFT | Graphics.TOP);
                }
            }
        }
    }

    public abstract void updateKey(int newWidth, int newHeight);

    public void run() {
        // Subclass frames run until loadAssets switches the screen to mode 0.
        this.screenMode = 1;
        this.startTime = System.currentTimeMillis();

        while (this.running) {
            Backlight.flashBacklight();
            this.dispatchVisibility();
            int delay = this.getFrameDelay();
            this.snapshot(delay);
            this.startTime = System.currentTimeMillis();
            if (this.resumed) {
                if (this.screenMode != 1) {
                    // Find the current animation phase and the time spent in it
                    this.elapsed += delay;
                    this.phaseProgress = 0;
                    int idx = 0;

                    int count;
                    // For example, with elapsed 700 the running sums are 0, 350 and 1000, so phase
                    // 2 is chosen with progress 700 - 350 = 350. Phase 0 lasts 0 ms, so it is
                    // never selected. Past the total, no phase matches: phase keeps its value and
                    // progress stays 0.
                    for (int sum = 0; idx < this.phaseDurations.length; ++idx) {
                        sum += this.phaseDurations[idx];
                        if (this.elapsed < sum) {
                            this.phase = idx;
                            count = 0;
                            int i = idx - 1;
                            while (i >= 0) {
                                count += this.phaseDurations[i];
                                i--;
                            }

                            this.phaseProgress = this.elapsed - count;
                            break;
                        }
                    }

                    switch (this.phase) {
                        case 1:
                            // Fade in the top logo by raising the alpha of every pixel
                            int alpha = Math.max(1, this.phaseProgress * 255 / this.phaseDurations[this.phase]);
                            int pixelCount = topLogoPixels.length;
                            int p = 0;
                            while (p < pixelCount) {
                                // The old alpha byte is cleared before the new one is ORed in.
                                topLogoPixels[p] = topLogoPixels[p] & 0xFFFFFF;
                                topLogoPixels[p] = topLogoPixels[p] | alpha << 24;
                                ++p;
                            }
                            // A new image is built every fade frame, and paint picks it up as
                            // topLogoFaded.
                            this.topLogoFaded = Image.createRGBImage(this.topLogoPixels, this.logoImages[5].getWidth(), this.logoImages[5].getHeight(), true);
                            break;
                        // Phase 8 begins only after phase 7's 2000 ms, so it serves as the end
                        // marker.
                        case 8:
                            this.finished = true;
                    }

                    // Mode 1 is set before releaseAssets nulls phaseDurations, so later frames go
                    // to onFrame and never read the freed arrays.
                    if (this.finished) {
                        this.screenMode = 1;
                        this.releaseAssets();
                    }
                } else {
                    this.onFrame(delay);
                }
            }

            this.repaint();
            this.serviceRepaints();
            // sleep what is left of the frame after its own work
            int frameWork = (int) (System.currentTimeMillis() - this.startTime);

            try {
                // For example, a 50 ms delay with 20 ms of work sleeps 30 ms; with 45 ms of work
                // it still sleeps the 10 ms minimum.
                Thread.sleep(Math.max(10, delay - frameWork));
            } catch (Exception e) {
            }
        }

    }

    public abstract int getFrameDelay();

    public abstract void onFrame(int delay);

    public abstract void drawOverlay(Graphics g);

    /**
     * Success leaves the screen in mode 0, which starts the animation on the next frame. If an
     * image fails to load, the screen falls back to mode 1 and frees whatever was loaded.
     */
    public void loadAssets() {
        try {
            this.logoImages = new Image[6];
            this.segments = new int[10][];
            this.phaseDurations = new int[]{0, 350, 650, 200, 250, 200, 250, 2000, 99000};
            this.logoImages[5] = Image.createImage("/topLogoEmpty.png");
            Image topLogo = this.logoImages[5];
            int logoW = topLogo.getWidth();
            int logoH = topLogo.getHeight();
            // getRGB copies the pixels into this array, so the fade can change their alpha without
            // touching the source image.
            int[] logoPixels = new int[logoW * logoH];
            topLogo.getRGB(logoPixels, 0, logoW, 0, 0, logoW, logoH);
            topLogoPixels = logoPixels;
            this.logoImages[0] = Image.createImage("/bottomLogo.png");
            this.logoImages[1] = Image.createImage("/largeCircleSegment01.png");
            this.logoImages[2] = Image.createImage("/largeCircleSegment02.png");
            this.logoImages[3] = Image.createImage("/smallCircleSegment01.png");
            this.logoImages[4] = Image.createImage("/smallCircleSegment02.png");
            topLogo = this.logoImages[5];
            logoW = topLogo.getWidth();
            logoH = topLogo.getHeight();
            // A zero-width rectangle at the right edge of the upper half, which segments[1] widens
            // to the full upper half.
            this.segments[0] = new int[]{logoW, 0, 0, logoH >> 1};
            this.segments[1] = new int[]{0, 0, logoW, logoH >> 1};
            this.segments[3] = new int[]{0, 0, logoW, logoH};
            // Starts with zero width one third across the lower half and grows to two thirds of
            // the width in segments[5].
            this.segments[4] = new int[]{logoW / 3, logoH >> 1, 0, logoH >> 1};
            this.segments[5] = new int[]{logoW / 3, logoH >> 1, logoW / 3 << 1, logoH >> 1};
            // A zero-height band a fifth of the way down that grows to three fifths of the height
            // in segments[7].
            this.segments[6] = new int[]{0, logoH / 5, logoW, 0};
            this.segments[7] = new int[]{0, logoH / 5, logoW, logoH * 3 / 5};
            this.segments[8] = new int[]{logoH / 5, 0, 0, logoH};
            this.segments[9] = new int[]{this.logoImages[5].getHeight() / 5, 0, logoW - logoW / 5, logoH};

            try {
                // The lines alternate x and y for each of the six images, 12 values in all. A
                // failure here is caught on its own, so screenMode is still set to 0.
                String[] offsets = ResourceIo.readLines("/offsets");
                this.offsetX = new int[6];
                this.offsetY = new int[6];
                int pos = 0;

                for (int i = 0; i < 6; ++i) {
                    this.offsetX[i] = Integer.parseInt(offsets[pos++].trim());
                    this.offsetY[i] = Integer.parseInt(offsets[pos++].trim());
                }
            } catch (Exception ignored) {
            }
            this.screenMode = 0;

        } catch (Exception e) {
            this.screenMode = 1;
            this.releaseAssets();
        }
    }

    /**
     * Linear integer interpolation truncated toward zero: progress 0 returns the from values, and
     * progress equal to duration returns the to values.
     */
    private static final int[] interpolate(int[] from, int[] to, int progress, int duration) {
        int[] result = new int[4];

        for (int i = 0; i < 4; ++i) {
            result[i] = from[i] + ((to[i] - from[i]) * progress / duration);
        }

        return result;
    }

    /**
     * Both callers set screenMode to 1 first, so nothing reads these arrays after they are nulled.
     */
    private void releaseAssets() {
        this.phaseDurations = null;
        if (this.logoImages != null) {
            for (int i = 0; i < this.logoImages.length; this.logoImages[i++] = null) {
            }
        }

        if (this.segments != null) {
            for (int i = 0; i < this.segments.length; this.segments[i++] = null) {
            }
        }

        this.logoImages = null;
        this.segments = null;
        topLogoPixels = null;
        this.offsetX = null;
        this.offsetY = null;
        this.topLogoFaded = null;
    }
}
