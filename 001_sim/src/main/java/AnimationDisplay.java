import java.awt.Color;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Panel;

public class AnimationDisplay extends Panel implements Runnable  {


  int framesPerSecond;          /* keeps the requested framerate */
  long nextDisplayTime;         /* value used in animation loop */
  long frameTimeDelta;          /* value used in animation loop */
  long currentTimeMilliseconds; /* value used in animation loop */
  long targetTimeMilliseconds;
  Image backIm;                 /* used for double buffering */
  Graphics bg;                  /* double buffer graphics */
  volatile boolean drawing = true; 
  int ww;
  int wh;
  AdHocEnv env;
  Color bgColor;
  Thread animationThread;

  //-----------------------------------------------------------------------
  // Display is constructed with a framerate and attaches to theEnv
  //
  AnimationDisplay( int framesPerSecond, AdHocEnv theEnv) {
    this.framesPerSecond = framesPerSecond;
    // Integer division truncates: 30 fps gives 33 ms, about 30.3 frames per second. A rate of 0
    // throws ArithmeticException here.
    frameTimeDelta = 1000L / this.framesPerSecond;
    env = theEnv;
  }

  //-----------------------------------------------------------------------
  // Sets the panel's background color
  //
  void setBackgroundColor(Color c) {
    setBackground(c);
  }

  //-----------------------------------------------------------------------
  // Allows run's drawing loop to execute by turning the boolean on
  //
  void startDrawing() {
    drawing = true;
    currentTimeMilliseconds = System.currentTimeMillis();
    targetTimeMilliseconds = currentTimeMilliseconds + frameTimeDelta;
    animationThread = new Thread(this);
    animationThread.start();
  }

  //-----------------------------------------------------------------------
  // Stops frame viewer from drawing
  //
  void stopDrawing() {
    drawing = false;
    // Clearing the flag ends the run loop after its current pass. The thread is not joined.
    animationThread = null;
  }

  //-----------------------------------------------------------------------
  // paint function - calls update
  //
  public void paint(Graphics g) {
    // Paint goes through update so both full repaints and repaint() requests draw via the back
    // buffer.
    update(g);
  }

  //-----------------------------------------------------------------------
  // update function - draws a scene to the double buffer, then transfers
  // the back buffer to the frontbuffer (this function)
  //
  public void update(Graphics g) {
    // Nothing is drawn until the panel has a size.
    if (getSize().width == 0) return;
    ww = getSize().width;
    if (getSize().height == 0) return;
    wh = getSize().height;
    // The buffer is rebuilt only when the panel outgrows it. A smaller panel keeps the larger old
    // image and draws its top-left part.
    if ((backIm == null) ||
        (backIm.getWidth(this) < ww) ||
        (backIm.getHeight(this) < wh)) {
      backIm = createImage(ww, wh);
      bg = backIm.getGraphics();
    }
    /* erase the previous image */
    bg.clearRect(0, 0, ww, wh);

    /* draw the environment using bg, the double buffer graphics */
    env.draw(bg);

    /* double buffer - transfer image to front buffer */
    g.drawImage(backIm, 0, 0, this);
  }

  //-----------------------------------------------------------------------
  // run loop - waits until the next frame time, then requests a repaint
  //
  public void run() {
    while (drawing) {
      currentTimeMilliseconds = System.currentTimeMillis();
      if (currentTimeMilliseconds < targetTimeMilliseconds) {
        try {
          Thread.sleep(targetTimeMilliseconds - currentTimeMilliseconds);
        }
        catch (InterruptedException e) {
          System.out.println("Interrupted!");
        }
      }
      // The target advances by a fixed step rather than from the current time, so sleep overshoot
      // does not accumulate. A loop that falls behind skips the sleep and repaints back-to-back
      // until it catches up.
      targetTimeMilliseconds += frameTimeDelta;
      repaint();
    }
  }
}
