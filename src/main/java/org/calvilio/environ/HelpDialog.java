package org.calvilio.environ;

import java.awt.Dimension;
import java.awt.Font;

import javax.swing.JEditorPane;
import javax.swing.JFrame;
import javax.swing.JScrollPane;

/**
 * This class manages a generalised Help Dialog for an application.
 * 
 * <p>This class presents an application notes or a documentation extract
 * in a separate resizable window frame.
 * 
 * <p>The class creates a Help window which may then be set visible,
 * resized under program control, or closed by the user (and returning
 * control to the application.
 * 
 * <p>Example usage:-
* <blockquote><pre>
*         <a href="HelpDialog.html#HelpDialog(java.lang.String,%20java.lang.String)">HelpDialog hlp = new HelpDialog("Help", htmlText);</a>
*         <a href="HelpDialog.html#resize(int,%20int,%20int)">hlp.resize(25,20,3);</a>
*         <a href="HelpDialog.html#setVisible(boolean)">hlp.setVisible(true);</a>
* </pre></blockquote>
* 
* <p>You can hide the dialog by using code like "setVisible(false);
*
* @see     HelpDialog
*/

public class HelpDialog extends JFrame {
             
   // Screen size, used to position and size the window
   private Dimension screenSize = null;
   /**
    * The pane is created as HTML, so the given text is rendered as markup, not shown raw.
    */
   private JEditorPane helptext = new JEditorPane("text/html","");
   
   public HelpDialog(String winTitle, String htmlString)  {
      
      // The screen size is kept because resize reuses it for every later change.
      screenSize = this.getToolkit().getScreenSize(); 
         
      // Default position and size: right half of the screen, from the top
        
      int winwidth = screenSize.width * 5 /10;
      // For example, on 1920x1080 the default window is 960x972 at x=960, y=0: the right half.
      int winheight = screenSize.height * 9 /10;
      int winx = screenSize.width - winwidth;
      int winy = 0;
         
      setTitle(winTitle);
      setBounds(winx, winy, winwidth, winheight);
      // Closing disposes only this frame, leaving the application running.
      setDefaultCloseOperation(DISPOSE_ON_CLOSE);
         
      // Set dialog control panel fonts
        
      Font sansFont = new Font(Font.SANS_SERIF, Font.PLAIN, 6);
      helptext.setText(htmlString);
      // The caret is placed at the start so the view opens at the top of the text.
      helptext.setCaretPosition(0);
      helptext.setEditable(false);
      helptext.setFont(sansFont);
      JScrollPane scrollbar = new JScrollPane(helptext);
      scrollbar.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
      getContentPane().add(scrollbar);
   }

 /**
 * Resize and relocate the Help window using values from 0 to 100 as follows:-
 * 
 *    the width  as a percentage of x-pixel screen width.
 *    the height as a percentage of y-pixel screen height.
 *    the margin from the top and right screen edges as a percentage of the screen size.
 *
 * All arguments are forced into the intervals:-
 *    Width: 25 to 100, Height: 20 to 100, margin:  0 to 25,
 *    and width or height plus twice the margin may not exceed 100.
 */

   public void resize(int newWidth, int newHeight, int newMargin) {
      int borderx = 0;
      int bordery = 0;
      int winx=0, winy=0;
      int winwidth = 0;
      int winheight = 0;
      if(newMargin < 0)
         newMargin = 0;
      else if (newMargin > 25)
          newMargin = 25;
      if (newWidth < 25)
          newWidth = 25;
      else if (newWidth > 100)
         newWidth = 100;
      // The width is clamped first, then cut to fit the margins; margin 25 forces width to 50.
      if (newWidth + 2 * newMargin > 100)
         newWidth = 100 - 2 * newMargin;
      if (newHeight < 20)
         newHeight = 20;
      else if (newHeight > 100)
         newHeight = 100;
      if (newHeight + 2 * newMargin > 100)
         newHeight = 100 - 2 * newMargin;
      // Float division with rounding: 33% of 1366 gives round(450.78), which is 451.
      winwidth  = Math.round(screenSize.width * newWidth / 100.0f);
      winheight = Math.round(screenSize.height * newHeight / 100.0f);
      if(newMargin != 0) {
         borderx = Math.round(screenSize.width * newMargin / 100.0f);
         bordery = Math.round(screenSize.height * newMargin / 100.0f);
      }
      // The window is anchored to the right edge, with the margin taken from the right and the
      // top.
      winx = screenSize.width - winwidth - borderx;
      winy = bordery;
      setBounds(winx, winy, winwidth, winheight);
      return;
   } /* resize */
   
  @Override
  public void setVisible(boolean setIt) {
    super.setVisible(setIt);
  }

}
