/*
 * Draws one icon with a second icon laid over it at one of nine anchor points given as
 * SwingConstants values. The reported size is always that of the base icon, so layouts reserve
 * room for the base alone. paintIcon works out the decoration's corner from both icons' current
 * sizes on each call, then paints the base first and the decoration second.
 */
package no.velvenix.cc.ui;

import java.awt.Component;
import java.awt.Graphics;

import javax.swing.Icon;
import javax.swing.SwingConstants;

/**
 * This class represents an icon atop another icon in a convenient
 * manner. For example: a 'personal' document icon, as seen in some
 * file managers: A document icon with a little person icon at its
 * lower right corner (see below).    
 * 
 * <pre>
 *           +--------------+  
 *           |      +- - -  |  
 *           | +->  | O +-  |    
 *       ->  | |  | |   |   |    
 *           +-+-+- - - - - +  
 *           | | |          |  
 *           | +->  - - - - |
 *           |           O  |    
 *           |           |  |    
 *           +--------------+
 * </pre>
 */

public final class DecoratedIcon
  implements Icon, SwingConstants
{
  /**
   * Both icons are required and kept for the life of the object; their sizes are read again at
   * every paint, not cached.
   */
  private final Icon baseIcon_;
  private final Icon decorIcon_;
  private final int  decorPosition_;
  
      // 8 1 2
      // 7 0 3
      // 6 5 4
  
  
  /**
   * Constructs a decorated icon.
   * @param baseIcon       Base icon.
   * @param decorIcon      Decorating icon.
   * @param decorPosition  Position of decorating icon. See SwingConstants.
   */
  public DecoratedIcon(Icon baseIcon, Icon decorIcon, int decorPosition)
  {
    if (baseIcon == null)
      throw new IllegalArgumentException("baseIcon cannot be null");
    if (decorIcon == null)
      throw new IllegalArgumentException("decorIcon cannot be null");
    // Only the eight compass constants and CENTER pass this check, so an object built through this
    // constructor never reaches the default branch in paintIcon.
    if (decorPosition != NORTH && decorPosition != NORTH_EAST &&
        decorPosition != EAST && decorPosition != SOUTH_EAST &&
        decorPosition != SOUTH && decorPosition != SOUTH_WEST &&
        decorPosition != WEST && decorPosition != NORTH_WEST &&
        decorPosition != CENTER)
      throw new IllegalArgumentException("Invalid decorPosition: " +
                                         decorPosition);
    
    baseIcon_      = baseIcon;
    decorIcon_     = decorIcon;
    decorPosition_ = decorPosition;
  }
  
  
  /** {@inheritDoc} */
  @Override
  public int getIconWidth()
  {
    return baseIcon_.getIconWidth();
  }

  
  /** {@inheritDoc} */
  @Override
  public int getIconHeight()
  {
    return baseIcon_.getIconHeight();
  }
  

  /** {@inheritDoc} */
  @Override
  public void paintIcon (Component c, Graphics graphics, int x, int y)
  {
    // Halves use integer division, so centring rounds down: a 15-pixel base with a 4-pixel
    // decoration gives 7 - 2 = 5 pixels from the left edge.
    int width  = getIconWidth();
    int height = getIconHeight();
    int widthHalf = width/2;
    int heightHalf = height/2;

    int decorWidth  = decorIcon_.getIconWidth(); 
    int decorHeight = decorIcon_.getIconHeight();
    int decorWidthHalf = decorIcon_.getIconWidth() / 2; 
    int decorHeightHalf = decorIcon_.getIconHeight() / 2;
    
    int xDecor = 0;
    int yDecor = 0;
    // Example for a 32x32 base at (0,0) with a 12x12 decoration: SOUTH_EAST gives (32-12, 32-12) =
    // (20, 20), CENTER gives (16-6, 16-6) = (10, 10), and NORTH_WEST gives (0, 0). A decoration
    // larger than the base gets a smaller x or y than the base and extends past its left or top
    // edge.
    switch (decorPosition_) {
    case CENTER:
      xDecor = x + widthHalf - decorWidthHalf;
      yDecor = y + heightHalf - decorHeightHalf;
      break;
      
    case NORTH:
      xDecor = x + widthHalf - decorWidthHalf;
      yDecor = y;
      break;
      
    case NORTH_EAST:
      xDecor = x + width - decorWidth;
      yDecor = y;
      break;
      
    case EAST:
      xDecor = x + width - decorWidth;
      yDecor = y + heightHalf - decorHeightHalf;
      break;
 
    case SOUTH_EAST:
      xDecor = x + width - decorWidth;
      yDecor = y + height - decorHeight;
      break;

    case SOUTH:
      xDecor = x + widthHalf - decorWidthHalf;
      yDecor = y + height - decorHeight;
      break;

    case SOUTH_WEST:
      xDecor = x;
      yDecor = y + height - decorHeight;
      break;
        
    case WEST:
      xDecor = x;
      yDecor = y + heightHalf - decorHeightHalf;
      break;
        
    case NORTH_WEST:
      xDecor = x;
      yDecor = y;
      break;
      
    default:
      assert false : "Invalid position specifier: " + decorPosition_;
    }
    
    // The base is painted before the decoration so that the decoration covers it.
    baseIcon_.paintIcon(c, graphics, x, y);
    decorIcon_.paintIcon(c, graphics, xDecor, yDecor);
  }
}
