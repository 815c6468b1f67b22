package no.velvenix.cc.ui;

import com.sun.management.OperatingSystemMXBean;

import java.awt.Color;
import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.lang.management.ManagementFactory;

import javax.swing.JFrame;
import javax.swing.JProgressBar;
import javax.swing.Timer;

import no.velvenix.cc.locale.LocaleManager;

/**
 * A panel showing the CPU load of the current process, and the overall
 * CPU load of the system.
 * <p>
 * The load is shown as zero when the operating system or JVM does not
 * provide CPU load information.
 */
public class CpuLoadPanel
  extends JProgressBar
{
  // The timer controlling the effective progress bar advance
  private final Timer timer_;

  // The interface giving access to the actual CPU load information
  private final OperatingSystemMXBean operatingSystem_ =
    ManagementFactory.getPlatformMXBean(OperatingSystemMXBean.class);

  // The name of the application to monitor, or null if current application
  private final String applicationName_;

  private final EventHandler eventHandler_ = new EventHandler();

  private double processCpuLoad_ = 0.0;


  /**
   * Constructs a new CPU load panel. The load value is updated repeatedly
   * every 'period' milliseconds.
   * @param period           Update period in milliseconds.
   * @param applicationName  Application name (used in tooltip), or null to
   *                         get the default ('This program').
   */
  public CpuLoadPanel(long period, String applicationName)
  {
    // The range 0 to 1000 stores the load fraction in per-mille steps; paintComponent divides by
    // 1000 to get the fraction back.
    super(0, 1000);
    
    if (period <= 0)
      throw new IllegalArgumentException("Invalid period: " + period);
    
    applicationName_ = applicationName;
    
    super.setIndeterminate(false);
    
    // javax.swing.Timer fires on the event dispatch thread, so the handler may call setValue and
    // setToolTipText directly.
    timer_ = new Timer((int) period, eventHandler_);
    timer_.start();    
  }


  /**
   * Returns the recent CPU load of this process, or 0 if not available
   * (never returns a negative value).
   * @return  CPU load (0.0-1.0), or 0 (zero) if not available.
   */
  private double getProcessCpuLoad()
  {
    double processCpuLoad = operatingSystem_.getProcessCpuLoad();
    // The platform bean reports a negative value when the load is unavailable. Clamping it to zero
    // keeps the bar value and the colour input in 0.0 to 1.0.
    return  processCpuLoad < 0 ? 0.0 : processCpuLoad;
  }
  
  
  /**
   * Returns the average cpu load for the whole system, or 0 (zero)
   * if not available.
   * @return  CPU load (0.0-1.0), or 0 (zero) if not available.
   */
  private double getSystemCpuLoad()
  {
    double systemCpuLoad = operatingSystem_.getSystemCpuLoad();
    return systemCpuLoad < 0 ? 0.0 : systemCpuLoad;
  }

  
  /**
   * Return a color to represent the given CPU load. Green for low load,
   * red for high load, with a gradual transition in between.
   * @param cpuLoad  CPU load in range 0.0-1.0.
   * @return         Color representing the given CPU load.
   */
  private static Color getColor(double cpuLoad)
  {
    // Holds as long as the bar value stays within its 0 to 1000 range.
    assert cpuLoad >= 0.0 && cpuLoad <= 1.0 : "Invalid CPU load: " + cpuLoad; 
    
    float [] hslGreen = new float [] { 120.f, 100.f, 80.f };
    float [] hslRed   = new float [] {   0.f, 100.f, 80.f }; 
   
    // Low load - green
    if (cpuLoad < 0.7)
      return HslColor.toRGB(hslGreen);
    // High load - red
    else if (cpuLoad > 0.95)
      return HslColor.toRGB(hslRed);
    // Transition from green to yellow to red.
    else {
      // The hue falls linearly from 120 (green) at 0.7 to 0 (red) at 0.95. For example, 0.7 gives
      // 120, 0.825 gives 60 (yellow), and 0.95 gives 0.
      double h = 120. + (0.7 - cpuLoad)*120./0.25;
      float [] hsl = new float [] { (float) h, 100.f, 80.f }; 
      return HslColor.toRGB(hsl);
    }
  }
  

  /** {@inheritDoc} */
  @Override
  public void paintComponent (Graphics graphics)
  {
    // The standard bar is painted first, so the coloured bar is drawn over it.
    super.paintComponent(graphics);
 
    Graphics2D graphics2D = (Graphics2D) graphics;

    int width    = getWidth();
    int height   = getHeight();
    double fractionUsed = ((double) getValue())/1000.;
    
    Color color = getColor(fractionUsed);

    // For example, value 250 on a 200 pixel wide bar gives 0.25 * 200 = 50 pixels.
    int barWidth = (int) Math.round(fractionUsed * width);
    
    GradientPaint gradient =
      new GradientPaint(0.f, 0.f,           color, 
                        0.f, (float) height, color.darker());
    
    graphics2D.setPaint(gradient);
    // Uses a 2 pixel inset at top and bottom, so the height is reduced by 4.
    graphics.fillRect(2, 2, barWidth, height - 4);
  }
  
  
  /**
   * Returns an HTML string describing the current CPU load. 
   * @return HTML string. 
   */
  public String toHtmlString()
  {
    double processCpuLoad = getProcessCpuLoad();
    double systemCpuLoad  = getSystemCpuLoad(); 
    String processCpuLoadString = Math.round(processCpuLoad*100.) + "%";
    String systemCpuLoadString  = Math.round(systemCpuLoad*100.)  + "%";
    
    LocaleManager localeManager = LocaleManager.getInstance();
    String applicationName =
      applicationName_ != null ? applicationName_ :
                                 localeManager.getText("ThisProgram");
    
    StringBuilder s = new StringBuilder();
    
    s.append("<html>");
    s.append("<b>");
      s.append(localeManager.getText("CpuLoad"));
    s.append("</b>");      
    s.append("<br>");
    s.append(applicationName);
    s.append(": ");
      s.append(processCpuLoadString);
    s.append("<br>");
    s.append(localeManager.getText("Overall"));
    s.append(": ");
    s.append(systemCpuLoadString);
    s.append("</html>");
    
    return s.toString();
  }
  
  
  // A separate event handler class keeps actionPerformed out of the
  // public interface of this class.
  
  private class EventHandler implements ActionListener
  {
    /** {@inheritDoc} */
    @Override
    public void actionPerformed(ActionEvent event)
    {
      double processCpuLoad = getProcessCpuLoad();
      // The tooltip is refreshed on every tick because the system load can change while the
      // process load stays the same.
      setToolTipText(toHtmlString());
      // When the value has not changed, setValue and the repaint it triggers are skipped.
      if (processCpuLoad == processCpuLoad_) return;
      
      processCpuLoad_ = processCpuLoad;
      // For example, 0.4567 becomes 457 per mille.
      setValue((int) Math.round(1000. * processCpuLoad_));    
    }
  }
  
  
  /** Main method for testing only */
  public static void main(String[] arguments)
  {
    JFrame f = new JFrame();
    f.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
    f.add(new CpuLoadPanel(1000, "test"));
    f.pack();
    f.setVisible(true);
  }
}
