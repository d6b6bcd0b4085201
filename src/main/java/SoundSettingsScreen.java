/*
 * Shows a sound-effect on/off row and a return row, and keeps the setting in record 1 of the
 * "effect" record store. paint reads that record on every call to choose the label. handleKey
 * writes the record when LEFT or RIGHT changes the setting, sets MainCanvas.effectOn to match, and
 * then always repaints, so the new label appears at once. Pressing key -5 on the return row sets
 * the canvas to screen 1.
 */
import java.io.IOException;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

public final class SoundSettingsScreen {
   private int selection;          // 选择
   private RecordStore store;
   /**
    * Only paint assigns this, from storage, so handleKey compares against the value read at the
    * last paint.
    */
   private int soundEnabled = 0;
   private MainCanvas canvas;  // 画布对象
   private Image backgroundImage;

   public SoundSettingsScreen(MainCanvas canvas) {
       this.canvas = canvas;
       // Starts with the return row highlighted.
       selection = 2;
       try{
           backgroundImage = Image.createImage("/set.png");
       }catch(IOException localIOException){}
   }

   public final void paint(Graphics g) {
       g.setColor(0x0000cc);
       g.fillRect(0, 0, 176, 208);
       g.drawImage(backgroundImage, 0, 0, 20);
       g.setColor(0x000000);
       try {
            // If opening or reading fails, the exception is swallowed and soundEnabled keeps its
            // last value, 0 at first, so the row then reads as off.
            store = RecordStore.openRecordStore("effect", false);
            soundEnabled = MainCanvas.readIntRecord(store, 1);
            store.closeRecordStore();
            store = null;
       } catch(RecordStoreException recordstoreexception) { }
       if (soundEnabled == 0)
           g.drawString("音效[关]", 108, 84, 33);
       else
           g.drawString("音效[开]", 108, 84, 33);
       g.drawString("返回", 108, 138, 33);
       // The highlighted row's label is redrawn in red inside a yellow box; the boxes at y 67 and
       // 120 frame the labels whose bottoms sit at 84 and 138.
       switch(selection) {
          case 1: 
              g.setColor(0x0a43fb); 
              g.drawRect(79, 67, 55, 19); 
              g.setColor(0xfefa82); 
              g.fillRect(80, 68, 54, 18); 
              g.setColor(0xf02626); 
              if (soundEnabled == 0)
                 g.drawString("音效[关]",108, 84, 33); 
              else
                 g.drawString("音效[开]", 108, 84, 33);
              break;
          case 2:  
              g.setColor(0x0a43fb); 
              g.drawRect(79, 120, 55, 19); 
              g.setColor(0xfefa82); 
              g.fillRect(80, 121, 54, 18); 
              g.setColor(0xf02626); 
              g.drawString("返回", 108, 138, 33);
          default: 
             break;
       }
   }

   public final void handleKey(int keyCode)
   {
       switch(canvas.getGameAction(keyCode)) {
          // UP and DOWN cycle selection between 1 and 2, wrapping at both ends.
          case Canvas.UP: 
              canvas.setSoundStateSync(0); 
              selection--; 
              if(selection <= 0) 
                  selection = 2;
              break;
          case Canvas.DOWN:
              canvas.setSoundStateSync(0); 
              selection++; 
              if(selection >= 3) 
                  selection = 1;
              break;
          // LEFT turns the effect on and RIGHT turns it off. Either acts only when the
          // sound row is selected and the state differs.
          case Canvas.LEFT: 
              if(selection == 1 && soundEnabled == 0) {
                  try {
                      store = RecordStore.openRecordStore("effect", false);
                      // Writes 1 here and 0 under RIGHT, which is the value paint later compares
                      // with 0.
                      MainCanvas.writeIntRecord(store, 1, 1);
                      store.closeRecordStore();
                      store = null;
                  } catch(RecordStoreException recordstoreexception) { }
                  MainCanvas.effectOn = true;
              }
              break;
          case Canvas.RIGHT:
              if(selection == 1 && soundEnabled == 1) {
                  try {
                      store = RecordStore.openRecordStore("effect", false);
                      MainCanvas.writeIntRecord(store, 0, 1);
                      store.closeRecordStore();
                      store = null;
                  } catch(RecordStoreException recordstoreexception1) { }
                     MainCanvas.effectOn = false;
              }
              break;
        default:
           break;
       }
       switch(keyCode) {
          case -5:
              // On the sound row the select key does nothing beyond the setSoundStateSync call;
              // only LEFT and RIGHT toggle the setting.
              canvas.setSoundStateSync(1);
              if(selection == 1)
                  break;
              else
              if(selection == 2)
                  canvas.currentScreen = 1;
              break;
       }
       // A repaint follows every key, and that is what re-reads the stored value after a LEFT or
       // RIGHT write.
       canvas.repaint();
       canvas.serviceRepaints();
   }
}
