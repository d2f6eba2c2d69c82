/*
 * Draws a map object as an image with an optional status bar under it and a text label below that,
 * colored by the highest severity, and exposes its image and indicator style as editable
 * properties. Construction reads both settings from the parsed element and requests the image.
 * Drawing then sizes the box, fetches the image from the display context's cache and paints the
 * picture, the indicator and the label in that order. Image size, font metrics and bar height live
 * in fields that one step sets and a later step reads, so that order matters. Property reads and
 * writes go to the superclass first and fall back to the two local properties only when it returns
 * null or false.
 */
package com.velvedex.wave.abstractmap;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Rectangle;
import java.util.Vector;

/*
    Icon with entity status indicator and label for displaying
    objects in a map.
*/

public class MActiveIcon extends MActiveButton
{
  private static final String FILL_BACKGROUND = "Fill Background";
  private static final String HIGHLIGHT_BAR = "Highlight Bar";

  private String _iconName = "";	// name of imported icon
  private Image _imageIcon;
  private int _imageWidth = 0;
  private int _imageHeight = 0;

  //indicator options
  public static final String ENTITY_STATUS_INDICATOR_PROPERTY = "entity status indicator";
  /**
   * Any value other than HIGHLIGHT_BAR, including any string stored through setProperty, is drawn
   * in the fill-background style.
   */
  private String _entityStatusIndicator = HIGHLIGHT_BAR;

  private static final int _elementPadding = 4;
  private static final String _tag = "activeicon";

  /**
   * Each row holds a name, a type and a one-letter flag; the choice row adds its options and
   * matching text keys, each list separated by slashes and in the same order.
   */
  private static String[][]  properties =
    { {"image", "image", "r" },
      {ENTITY_STATUS_INDICATOR_PROPERTY, "choice", "o", FILL_BACKGROUND+"/"+HIGHLIGHT_BAR,
                       "associations.fill_background/associations.hightlight_bar" } };

   public MActiveIcon(ParsedElement pe, DisplayContext dc)
      {
         super(pe,dc);

         _iconName = pe.getStringAttrib("image","");
         // An empty or absent image attribute falls back to the default image, which getImage also
         // uses.
         if(_iconName.equals("")) {
             _displayContext.imageRequest("_wvdefault.gif");
         } else {
             _displayContext.imageRequest(_iconName);
         }
         _entityStatusIndicator = pe.getStringAttrib(ENTITY_STATUS_INDICATOR_PROPERTY, HIGHLIGHT_BAR);
         // The image size fields are still zero here, so this first box ignores the image; draw
         // and conditionalDraw recompute it after fetching.
         calcRect();
         calcSelectionPoints();
      }
      
      /*
       *   Protected routine calculates correct width and height 
       *   depending on label and entity length
       */
      protected void calcRect(Graphics g)
      {
        // The height is rebuilt each time from the image height, plus the bar when it is drawn,
        // plus the label; for a 32-pixel image, a 15-pixel font and both texts set, that is 32 +
        // 24 + 21 = 77.
        int requiredHeight = 0;

        if(_fm == null)
            _fm = g.getFontMetrics(g.getFont());
                    
        int fontHeight = _fm.getHeight();
                
        // Use the Image height and width unless the user bigger bounds
        w = (w < _imageWidth)?_imageWidth:w;
        h = (h < _imageHeight)?_imageHeight:h;

        //calculate height
        requiredHeight = _imageHeight;
        // The bar takes space only in highlight-bar style; in fill-background style the severity
        // color shows behind the image instead.
        if(entity != null && entity.length() != 0)
        {
            if(_entityStatusIndicator.equals(HIGHLIGHT_BAR)) {
                int entityHeight = fontHeight + 5 + _elementPadding;
                requiredHeight += entityHeight;
            }
        }
        if(label != null && label.length() != 0)
        {
            int labelHeight = fontHeight + 6;
            requiredHeight += labelHeight;
        }
        h = requiredHeight;
        super.calcRect();
      }

      public static String getTag()
      {
         return _tag;
      }

      public Vector propertyList()
      {
         Vector v = super.propertyList();
         // Any superclass entry named legend becomes a None/Count/Metric choice; an entry that is
         // not a String array fails the cast and is left unchanged.
         for(int i = 0; i < v.size(); i++)
         {
             try {
                String prop[]  = (String[]) v.get(i);
                if(prop[0].equals("legend"))
                {
                    String legendProp[] = { "legend", "choice", "o", "None/Count/Metric",
                                            "propertiespanel.legend.value.none/propertiespanel.legend.value.count/propertiespanel.legend.value.metric"};
                    v.set(i, legendProp);
                }
             } catch (Exception e) {
             }

         }
         
         for(int i=0; i < properties.length; i++) 
         {
             v.addElement(properties[i]);
         }

         return v;
      }

      /*
       *  Fetches the associated image from the cache, or the _wvdefault.gif image
       *  when no icon name is set, and updates the image size.
       */
      private void getImage()
      {
          if(_iconName.equals(""))
          {
             // The default image is fetched once after each image change and then kept, whereas a
             // named image is looked up again on every call.
             if(_imageIcon == null)
                _imageIcon = _displayContext.getCacheImage("_wvdefault.gif");
          }
          else
             _imageIcon = _displayContext.getCacheImage(_iconName);
          
          // A missing image keeps the previous size, which starts at zero.
          if(_imageIcon != null) {
             _imageWidth  = _imageIcon.getWidth(null); 
             _imageHeight = _imageIcon.getHeight(null);
          }
          // set selection rectangles
          calcSelectionPoints();
      }

      
      /*
        Draw the icon and label. The image and the label are centered in the active icon.
      */
      public void draw(Graphics g)
      {
          Color origColor = g.getColor();

          if(_fnt == null)
          { 
              _fnt = getFont(g);
              _fm = g.getFontMetrics(_fnt);
          }
          g.setFont(_fnt);    
          
          // refresh the rectangle, selection points and the image
          calcRect(g);
          // The calcRect call above used the image size from the previous fetch, so a changed
          // image reaches the height on the next draw, or at once through conditionalDraw, which
          // fetches first.
          calcSelectionPoints();
          getImage();

          // Make sure the dx does not go less than zero!
          int dx = ((w - _imageWidth) / 2) < 0 ? 0 : ((w - _imageWidth) / 2); 

          // With w of 60 and a 32-wide image, dx is 14; an image wider than the box gets a dx of 0
          // and starts at the left edge.
          Color color = getHighestSeverityColor();
          g.setColor(color);
          // In highlight-bar style the image sits on white and the severity color goes into the
          // bar; otherwise the severity color is passed as the image background, showing through
          // transparent pixels, and the legend text is drawn over the image.
          if(_entityStatusIndicator.equals(HIGHLIGHT_BAR)) {
              if (_imageIcon != null)
                  g.drawImage(_imageIcon, x + dx, y, Color.white, null);
              drawEntityStatusIndicator(g, color);
          } else {
              g.drawImage(_imageIcon, x + dx, y, color, null);
              Rectangle imageBounds = new Rectangle(x + dx, y, _imageWidth, _imageHeight);
              drawLegendLabel(g, imageBounds);
          }

          // This must follow drawEntityStatusIndicator, which sets the _entityHeight that
          // drawLabel reads.
          drawLabel(g);
          if(selected)
          {
              g.setColor(Color.black);
              g.fillRect(_tl.x,_tl.y, _tl.width, _tl.height);
              g.fillRect(_tr.x,_tr.y, _tr.width, _tr.height);
              g.fillRect(_br.x,_br.y, _br.width, _br.height);
              g.fillRect(_bl.x,_bl.y, _bl.width, _bl.height);

              g.fillRect(_t.x,_t.y, _t.width, _t.height);
              g.fillRect(_l.x,_l.y, _l.width, _l.height);
              g.fillRect(_r.x,_r.y, _r.width, _r.height);
              g.fillRect(_b.x,_b.y, _b.width, _b.height);
          }
          g.setColor(origColor);
      }


      /**
       * Written by drawEntityStatusIndicator and read by drawLabel to place the label below the
       * bar.
       */
      protected int _entityHeight = 0;
      protected void drawEntityStatusIndicator(Graphics g, Color c)
      {
         // Reset first, so an empty entity leaves no stale bar height.
         _entityHeight = 0;
         if(entity != null && entity.length() != 0)
         {
            if(_fm == null)
               _fm = g.getFontMetrics(g.getFont());
               
            // The bar is the image width less the padding; for an image 4 pixels wide or less it
            // becomes 32 wide, and the image width and box width are overwritten to 32 and 36.
            int width = _imageWidth - _elementPadding;
            if(width <= 0) {  // You have a very small icon, so we will add some extra spacing for you. :-)
                width = 32;  // Give the thing some small size to it.
                _imageWidth = width;
                w = width + _elementPadding;
            }
            // For an image 40 wide in a box 60 wide, width is 36 and dx is 12.
            int dx = ((w - width) / 2) <= 0 ? 0: ((w - width) / 2);

            int dy = _imageHeight + _elementPadding;
            _entityHeight = _fm.getHeight() + _elementPadding;

            Rectangle entityBounds = new Rectangle(x+dx,y+dy,width,_entityHeight);
            
            // Any _type other than ellipse or rounded gets a plain rectangle.
            if(_type.equals("ellipse")) 
               drawElipse(g, c, entityBounds);
            else 
            if(_type.equals("rounded"))
               drawRoundRect(g, c, entityBounds);
            else
               drawRect(g, c, entityBounds);

            drawLegendLabel(g, entityBounds);
         }
      }

      protected void drawLegendLabel(Graphics g, Rectangle entityBounds) {
                 
        String entityLabel = "";        
        // Only Count and Metric show text, taken from the severity total or metric; None or any
        // other value draws nothing.
        if(_legendSelection.equals("Count")) 
           entityLabel = String.valueOf(this.severity.getTotal());
        else if (_legendSelection.equals("Metric"))
           entityLabel = String.valueOf(this.severity.getMetric());
        else {
            return;
        }

        drawAdjustedLabel(g, entityBounds, entityLabel);
      }

      protected void drawLabel(Graphics g)
      {
         if(label != null && label.length() != 0)
         {
            // The label is inset by half the padding and starts below the image, and also below
            // the bar and its padding when the bar is drawn.
            int dx = _elementPadding / 2;
            int dy = _imageHeight;
            if(entity != null && entity.length() != 0)
            {
                if(_entityStatusIndicator.equals(HIGHLIGHT_BAR)) {
                    dy += _elementPadding + _entityHeight;
                }
            }
            if(_fm == null)
               _fm = g.getFontMetrics();
               
            Rectangle labelBounds = new Rectangle(x+dx, y+dy, w-_elementPadding, _fm.getHeight()+_elementPadding);
            
            drawAdjustedLabel(g, labelBounds, label);
         }
      }

      public String entityText()
      {
        // The result has the form icon(superclass values,image="name",entity status
        // indicator="value").
        return "icon(" + propertyValues() + ")";
      }

      protected String propertyValues()
      { 
         String upperProps = super.propertyValues();
         return upperProps+
                ",image=\"" + _iconName + "\"," +
                ENTITY_STATUS_INDICATOR_PROPERTY + "=\"" + _entityStatusIndicator + "\"";
      }
     
      public Object getProperty(String pname)
      {
        Object tmp = super.getProperty(pname);

        // A non-null superclass value wins, so a superclass property with the same name hides the
        // local one.
        if(tmp != null)
            return tmp;
            
        if (pname.equals(properties[0][0]))
            return _iconName;
        else if (pname.equals(properties[1][0]))
            return _entityStatusIndicator;
        
        return null;
      }

      public boolean setProperty(String pname, Object value)
      {
         // Names the superclass accepts are stored there, and the change is still reported under
         // the image property name.
         if(super.setProperty(pname, value))
         {
            fireMVChange(this, 3, properties[0][0]);
            return true;
         }

         if (pname.equals(properties[0][0]))
         {
            _iconName = value.toString();
            // Clearing the cached image makes getImage fetch again; without it the default image
            // kept from before would stay after switching back to an empty name.
            _imageIcon = null;
            getImage();
            fireMVChange(this, 3, properties[0][0]);
            return true;
         }
         else if (pname.equals(properties[1][0]))
         {
            // A null value makes toString throw, which resets the style to highlight bar.
            try {
                _entityStatusIndicator = value.toString();
            } catch (Exception e) {
                 _entityStatusIndicator = HIGHLIGHT_BAR;
            }
            fireMVChange(this, 3, properties[1][0]);
            return true;
         }
         return false;
      }
      
      public void conditionalDraw(Graphics g, Rectangle area)
      {
         // Fetching the image before sizing makes the intersection test use the current image
         // size, and the icon is drawn only when it overlaps the area.
         getImage();
         calcRect(g);
          if(area.intersects(getBounds()))
                draw(g);
      }
}
