/*
 * Draws a status strip with a light gray background, a two-tone border split by an interior
 * divider near the left, and an indicator image chosen by the dictation flag. Paint reads the
 * width and height that the caller stores through setSize, and setDictationStatus changes the flag
 * and asks for a repaint.
 */
import java.awt.Canvas;
import java.awt.Color;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Toolkit;

class Infobar extends Canvas
{
  private boolean DictationStatus;
  private Image DictOff, DictOn;
  private int BarHeight, BarWidth, InsetsLeft, InsetsRight;

  public Infobar()
  {
    DictationStatus = false;
    // The toolkit loads these images in the background, and drawImage with this as observer
    // repaints once they arrive.
    DictOff = Toolkit.getDefaultToolkit().getImage("white-button.gif");
    DictOn = Toolkit.getDefaultToolkit().getImage("dkred-button.gif");
  }

  /**
   * The values are stored only for paint, because super is not called.
   */
  public void setSize(int Width, int Height)
  {
    BarWidth = Width;
    BarHeight = Height;
  }

  public void setInsets( int Left, int Right )
  {
    InsetsLeft = Left;
    InsetsRight = Right;
  }

  public synchronized void setDictationStatus(boolean Status)
  {
    DictationStatus = Status;
    repaint();
  }

  public void paint(Graphics g)
  {
    // Background.
    g.setColor(Color.lightGray);
    g.fillRect(0,0,BarWidth,BarHeight);

    // Border.
    g.setColor(Color.darkGray);
    g.drawLine(0,3,BarWidth,3);			// Top border.
    g.drawLine(0,3,0,BarHeight-3);            // Left border.
    g.drawLine(20,3,20,BarHeight-1);          // Interior border.

    g.setColor(Color.white);
    g.drawLine(0,BarHeight-1,BarWidth,BarHeight-1); // Bottom border.
    g.drawLine(BarWidth-1,3,BarWidth-1,BarHeight-1);// Right border.
    g.drawLine(16,4,16,BarHeight-1);		// Interior border.

   // Erase top and bottom borders between the interior borders.
    g.setColor(Color.lightGray);
    // This clears columns 17 to 19, between the interior lines at x=20 and x=16.
    g.drawLine(17,3,19,3);
    g.drawLine(17,BarHeight-1,19,BarHeight-1);

    // The image is placed at x=3 and centred vertically, so a height of 30 gives y=11.
    if(DictationStatus)
      g.drawImage(DictOn,3,BarHeight/2-4,this);
    else
      g.drawImage(DictOff,3,BarHeight/2-4,this);
  }
}
