package no.velvenix.cc.ui;

import java.awt.Color;
import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.text.DecimalFormat;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JFrame;
import javax.swing.JProgressBar;
import javax.swing.Timer;

import no.velvenix.cc.locale.LocaleManager;

/**
 * This widget displays the total used java heap memory and the total
 * available java heap memory. It displays as a progress bar, and 
 * the level of free memory is indicated by its colour:
 * <ul>
 *   <li>Green when memory usage is below 70%</li>
 *   <li>Red when memory usage is above 95%</li>
 *   <li>Gradient colour when memory usage is in between 70% and 95%</li>
 * </ul>
 * 
 */
public class MemoryPanel extends JProgressBar {

  private static final Logger logger_ = 
    Logger.getLogger(MemoryPanel.class.getName());
  
  
  /** Memory last used. */
  private long memoryUsed_ = -1;
  
  
  /** Timer for fetching memory usage. */
  private final Timer timer_;
  
  
  /** Event handler. */
  private final EventHandler eventHandler_ = new EventHandler(); 
  
  
  /**
   * Constructs a memory panel with an update period.
   * 
   * @param period   Update interval, in miliseconds.
   */
  public MemoryPanel(long period) {
    
    // The range 0..1000 gives tenths of a percent; the value is round(1000 * used / total).
    super(0, 1000);

    // Zero is accepted.
    if (period < 0)
      throw new IllegalArgumentException("Invalid period: " + period);
    
    super.setIndeterminate(false);
    
    // A Swing Timer runs actionPerformed on the event dispatch thread, where the progress bar may
    // be updated.
    timer_ = new Timer((int)period, eventHandler_);
    timer_.start();
    
    super.addMouseListener(eventHandler_); 
  }
  
  
  /** 
   * Returns the total heap memory of the JVM.
   * 
   * @return Total heap memory, in bytes.
   */
  private static long getTotalMemory() {
    // This is the current heap size, not the maximum the heap may grow to.
    return Runtime.getRuntime().totalMemory();
  }
  
  
  /** 
   * Returns the actual memory used in the Java heap.
   * 
   * @return  The actual memory use in the Java heap, in bytes.
   */
  private static long getUsedMemory() {
    // For example, a total of 256 MB with 56 MB free gives 200 MB used.
    return getTotalMemory() - Runtime.getRuntime().freeMemory(); 
  }
  
  
  /**
   * Return a human readable string for the given number of bytes,
   * using decimal units (kB, MB, GB, TB, PB).
   *  
   * @param nBytes  Number of bytes. Non-negative.
   * @return        Size as a string with unit.
   */
  private static String toString(long nBytes) {
    
    assert nBytes >= 0 : "Invalid nBytes: " + nBytes;
    
    // At most one decimal, and trailing zeros are dropped. For example, 1500 gives "1.5kB" and
    // 2000000 gives "2MB".
    DecimalFormat format = new DecimalFormat("#.#");
    
    if (nBytes == 1) {
      return "1 byte";
    }

    // Units step by 1000, not 1024.
    if (nBytes < 1000) {
      return nBytes + " bytes"; 
    }
    
    else if (nBytes < 1000000) {
      double nKiloBytes = nBytes/1000.0;
      return format.format(nKiloBytes) + "kB";
    }

    else if (nBytes < 1000000000) {
      double nMegaBytes = nBytes/1.0e6;
      return format.format(nMegaBytes) + "MB";
    }

    else if (nBytes < 1000000000000L) {
      double nGigaBytes = nBytes/1.0e9;
      return format.format(nGigaBytes) + "GB";
    }
    
    else if (nBytes < 1000000000000000L) {
      double nTeraBytes = nBytes/1.0e12;
      return format.format(nTeraBytes) + "TB";
    }
    
    else {
      double nPetaBytes = nBytes/1.0e15;
      return format.format(nPetaBytes) + "PB";
    }
  }
  
  
  /**
   * Retrieve a description of current memory usage.
   * 
   * @return  Description of current memory useage.
   */
  public String toHtmlString() {
    
    long used  = getUsedMemory();
    long total = getTotalMemory();
    // For example, 200e6 / 256e6 * 100 = 78.125, which rounds to 78.
    int  percent = (int)Math.round((double)used/total*100.0);
    
    LocaleManager localeManager = LocaleManager.getInstance();
    
    StringBuilder s = new StringBuilder();
    s.append("<html>");
    s.append("<b>"); s.append(localeManager.getText("Memory")); s.append("</b>");
    s.append("<br>");
    s.append(localeManager.getText("Usage")); s.append(": ");
    s.append(toString(used));
    s.append(" "); s.append(localeManager.getText("of")); 
    s.append(" ");
    s.append(toString(total)); 
    s.append(" "); s.append(localeManager.getText("total"));
    s.append(" (");
    s.append(percent);
    s.append("%).");
    s.append("<br>");
    s.append(localeManager.getText("ClickToRelease") + ".");
    s.append("</html>");
    
    return s.toString();
  }
  
  

  /**
   * Private helper class for fetching automatically triggered
   * events.
   *
   */
  private class EventHandler implements ActionListener, MouseListener {

    
    @Override
    public void mouseExited(MouseEvent event) {
    }

    
    @Override
    public void mouseEntered(MouseEvent event) {
    }


    @Override
    public void mousePressed(MouseEvent event) {
    }

    
    @Override
    public void mouseReleased(MouseEvent event) {
    }

    
    /**
     * Sometimes it is useful to be able to hint the
     * garbage collector that no more memory is needed.
     * We do that when we have a mouseClick on this instance.
     * 
     */
    @Override
    public void mouseClicked(MouseEvent event) {
      
      logger_.log(Level.INFO, "Run garbage collection");
      
      // Only a request; the JVM may ignore it.
      System.gc();
    }

    
    @Override
    public void actionPerformed(ActionEvent event) {
      
      long memoryUsed = getUsedMemory();
      // Unchanged usage skips the update, sparing a repaint and a tool tip rebuild on every tick.
      // The initial -1 never matches, so the first tick always updates.
      if (memoryUsed == memoryUsed_)
        return;
      
      memoryUsed_ = memoryUsed;
      double usedFraction = (double)getUsedMemory() / getTotalMemory();
      
      // For example, a fraction of 0.78125 becomes 781.
      MemoryPanel.this.setValue((int)Math.round(1000.0*usedFraction));
      
      MemoryPanel.this.setToolTipText(toHtmlString());
    }
  }
  
  
 
  /**
   * Computes a proper colour for the current level of free memory in the heap.
   * It returns a clearly green color when less than 70% of the memory
   * is used, and a clearly red if less than 5% of the memory is available.
   * 
   * Gradient colors between 70 and 95% of used memory.
   * The gradient function is linear in HSL space.
   * 
   * @param usage     Fraction of memory used.
   * @return color    Colour for given fraction of memory used.
   */
  private Color getColor(double usage) {
    
    // The progress value never exceeds 1000, so the fraction passed in stays within 0..1.
    assert usage >= 0 && usage <= 1 : "Invalid usage: " + usage;
    
    final float[] hslGreen = { 120f,   100f,  80f };
    final float[] hslRed   = {   0f,   100f,  80f };

    // The hue falls linearly from 120 at 70% usage to 0 at 95%. For example, 0.825 gives 120 +
    // (0.7 - 0.825) * 120 / 0.25 = 60.
    if (usage < 0.7) {
      // Clearly green
      return HslColor.toRGB(hslGreen);
    } else if (usage > 0.95) {
      // Clearly red
      return HslColor.toRGB(hslRed);
    } else {
      // Gradient
      double hue = hslGreen[0] + (0.7-usage)*(hslGreen[0]-hslRed[0])/0.25;
      float[] hsl = { (float)hue , 100f, 80f };
      return HslColor.toRGB(hsl);
    }
  }
  

  @Override
  public void paintComponent(Graphics graphics) {
    
    super.paintComponent(graphics);
    Graphics2D graphics2D = (Graphics2D)graphics;
    
    int width  = getWidth();
    int height = getHeight(); 
    
    // Uses the stored progress value, so the colour follows the last timer update.
    double fractionUsed = getValue() / 1000.0;
    
    Color color = getColor(fractionUsed);
    
    // Linear gradient 
    int barWidth = (int)Math.round(fractionUsed*width);
    // Vertical gradient from the colour at the top to a darker shade at the bottom.
    GradientPaint gradient = new GradientPaint(0, 0, color, 0, height, color.darker());
    graphics2D.setPaint(gradient);
    // Painted over the standard bar drawn by super, inset by 2 px at the top, bottom and left.
    graphics.fillRect(2, 2, barWidth, height - 4);
  }
  
  
  /**
   * Standalone demo that updates once per second.
   */
  public static void main(String[] arguments) {

    JFrame f = new JFrame();
    f.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
    
    MemoryPanel m = new MemoryPanel(1000);
    f.add(m);
    
    f.pack();
    f.setVisible(true);
  }
  
}
