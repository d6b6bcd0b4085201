/*
 * Draws a two-option menu over a filled background and handles its keys: LEFT and RIGHT move the
 * highlight, and key code -5 acts on the highlighted option. Acting on the first option updates
 * GameProgress, sets OfficeScreen.pendingAction to 3, calls startCase on the canvas's officeScreen
 * and switches the canvas to screen 5. Acting on the second ends the MIDlet. The static
 * loadingFlag decides both whether the lz image is drawn and whether that restart goes through
 * recordEvent or grantBonus.
 */
import java.io.IOException;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class MainMenuScreen {
   private Image lossImage;
   private Image lzImage;
   public static int loadingFlag;
   private int selectedIndex;               // 选中标志(1 从新申请 2 退出游戏) 
   private HolmesMIDlet midlet;             // MIDlet
   private MainCanvas canvas;           // 画布对象

   // 构造方法
   public MainMenuScreen(HolmesMIDlet midlet, MainCanvas canvas) {
       this.midlet = midlet;
       this.canvas = canvas;
       try{
           lossImage = Image.createImage("/loss.png");
           lzImage = Image.createImage("/lz.png");
       }catch(IOException localIOException){
       }
       selectedIndex = 1;
   }

   // 绘制
   public final void paint(Graphics g) {
       g.setColor(0x0000cc);
       g.fillRect(0, 0, canvas.getWidth(), canvas.getHeight());
       // Anchor 40 is BOTTOM|RIGHT, so the image's bottom-right corner sits on the screen's
       // bottom-right corner. The 20 below is TOP|LEFT, and 33 on the labels is BOTTOM|HCENTER.
       g.drawImage(lossImage, canvas.getWidth(), canvas.getHeight(), 40);
       if (loadingFlag != 1)
           g.drawImage(lzImage, 0, 128, 20);
       g.setColor(0x000000);
       g.drawString("从新申请", 52, 196, 33);
       g.drawString("退出游戏", 135, 196, 33);
       // The highlight paints a yellow box with a blue border and then draws the chosen label
       // again in red on top of it, so that label is painted twice.
       switch(selectedIndex) {
          case 1:
              g.setColor(0x0a43fb); 
              g.drawRect(18, 181, 67, 19); 
              g.setColor(0xfefa82); 
              g.fillRect(19, 182, 66, 18); 
              g.setColor(0xf02626); 
              g.drawString("从新申请", 52, 196, 33); 
              break;
          case 2:
              g.setColor(0x0a43fb); 
              g.drawRect(103, 181, 67, 19); 
              g.setColor(0xfefa82); 
              g.fillRect(104, 182, 66, 18); 
              g.setColor(0xf02626); 
              g.drawString("退出游戏", 135, 196, 33);
              break;
          default: 
              break;
       }
   }

   // 选项处理函数
   public final void handleKey(int keyCode)
   {
       // The same key code also goes through the raw switch below.
       switch(canvas.getGameAction(keyCode))
       {
          // 向左移动
          case Canvas.LEFT: 
              selectedIndex = 1; 
              canvas.setSoundStateSync(0); 
              canvas.repaint(); 
              canvas.serviceRepaints(); 
              break;
          // 向右移动
          case Canvas.RIGHT:  
              selectedIndex = 2; 
              canvas.setSoundStateSync(0); 
              canvas.repaint(); 
              canvas.serviceRepaints(); 
              break;
          default:
              break;
       }
       // The select key is matched on the raw key code, not through getGameAction, so it is
       // checked even after a LEFT or RIGHT match above.
       switch(keyCode)
       {
          case -5:
              canvas.setSoundStateSync(1);
              if(selectedIndex == 1){
                  if(loadingFlag == 1)
                      GameProgress.recordEvent();
                  else
                      GameProgress.grantBonus();
                  OfficeScreen.pendingAction = 3;
                  canvas.officeScreen.startCase();
                  canvas.currentScreen = 5;
                  canvas.repaint();
                  canvas.serviceRepaints();
             }else if(selectedIndex == 2)
                 midlet.notifyDestroyed(); 
        default:
           break;
       }
   }
}
