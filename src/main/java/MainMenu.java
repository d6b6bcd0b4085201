/*
 * Draws a six-entry main menu on the shared canvas and lets the player move a highlight and pick
 * an entry. handleKey moves the highlight up or down, wrapping between the first and last entries.
 * The select key plays a sound state and then either starts a case on screen 5, switches the
 * canvas to screen 4, 2 or 3, or shuts down the MIDlet. selectedIndex is the only state that paint
 * and handleKey share. After each change, handleKey calls repaint then serviceRepaints so the new
 * state is drawn before it returns.
 */
import java.io.IOException;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class MainMenu {
    private HolmesMIDlet midlet;
    private MainCanvas canvas;

    private Image chiefImage;
    /**
     * 1-based index from 1 to 6, in the same top-to-bottom order as the labels drawn in paint.
     */
    private int selectedIndex;

    public MainMenu(HolmesMIDlet midlet, MainCanvas canvas) {
        this.midlet = midlet;
        this.canvas = canvas;
        try {
            // On IOException, chiefImage stays null.
            chiefImage = Image.createImage("/chief.png");
        } catch (IOException e) {
            // 忽略错误
        }
        selectedIndex = 1; // 默认选中第一个选项
    }

    public final void paint(Graphics g) {
        // 背景
        g.setColor(0x0000CC);
        // Covers the whole canvas so nothing from a previous screen shows through.
        g.fillRect(0, 0, canvas.getWidth(), canvas.getHeight());
        // 绘制 chief 图，置于屏幕右下角
        g.drawImage(chiefImage, canvas.getWidth(), canvas.getHeight(), Graphics.BOTTOM|Graphics.RIGHT);
        // 绘制菜单文字
        g.setColor(0x000000);

        // Positions are fixed pixels and are not scaled to the canvas size. Each label is centred
        // at x 58, with its bottom edge at y 55, 78, 102, 126, 150 or 174.
        g.drawString("新游戏", 58, 55, Graphics.BOTTOM | Graphics.HCENTER);
        g.drawString("继续游戏", 58, 78, Graphics.BOTTOM | Graphics.HCENTER);
        g.drawString("设置", 58, 102, Graphics.BOTTOM | Graphics.HCENTER);
        g.drawString("帮助", 58, 126, Graphics.BOTTOM | Graphics.HCENTER);
        g.drawString("关于", 58, 150, Graphics.BOTTOM | Graphics.HCENTER);
        g.drawString("退出游戏", 58, 174, Graphics.BOTTOM | Graphics.HCENTER);

        // 高亮当前选中项
        switch(selectedIndex) {
            // Each case draws a 67x19 outline, fills the one-pixel inset with yellow, then redraws
            // the label in red, because the fill covers the black label. For case 1, the box spans
            // y 38 to 57 and the label bottom sits at 55.
            case 1: 
                g.setColor(0x0A43FB); // Blue border
                g.drawRect(24, 38, 67, 19);
                g.setColor(0xFEFA82);
                g.fillRect(25, 39, 66, 18);
                g.setColor(0xF02626); // Red text
                g.drawString("新游戏", 58, 55, Graphics.BOTTOM | Graphics.HCENTER);
                break;
            case 2:
                g.setColor(0x0A43FB);
                g.drawRect(24, 62, 67, 19);
                g.setColor(0xFEFA82);
                g.fillRect(25, 63, 66, 18);
                g.setColor(0xF02626);
                g.drawString("继续游戏", 58, 79, Graphics.BOTTOM | Graphics.HCENTER);
                break;
            case 3: 
                g.setColor(0x0A43FB);
                g.drawRect(24, 86, 67, 19);
                g.setColor(0xFEFA82);
                g.fillRect(25, 87, 66, 18);
                g.setColor(0xF02626);
                g.drawString("设置", 58, 103, Graphics.BOTTOM | Graphics.HCENTER);
                break;
            case 4:
                g.setColor(0x0A43FB);
                g.drawRect(24, 110, 67, 19);
                g.setColor(0xFEFA82);
                g.fillRect(25, 111, 66, 18);
                g.setColor(0xF02626);
                g.drawString("帮助", 58, 127, Graphics.BOTTOM | Graphics.HCENTER);
                break;
            case 5:
                g.setColor(0x0A43FB);
                g.drawRect(24, 134, 67, 19);
                g.setColor(0xFEFA82);
                g.fillRect(25, 135, 66, 18);
                g.setColor(0xF02626);
                g.drawString("关于", 58, 151, Graphics.BOTTOM | Graphics.HCENTER);
                break;
            case 6:
                g.setColor(0x0A43FB);
                g.drawRect(24, 158, 67, 19);
                g.setColor(0xFEFA82);
                g.fillRect(25, 159, 66, 18);
                g.setColor(0xF02626);
                g.drawString("退出游戏", 58, 175, Graphics.BOTTOM | Graphics.HCENTER);
        }
    }

    public final void handleKey(int keyCode) {
        // Only UP and DOWN game actions are handled here; any other key falls through to the raw
        // key check below.
        switch (canvas.getGameAction(keyCode)) {
            case Canvas.UP:
                // Navigation calls setSoundStateSync with 0, while selection uses 1.
                canvas.setSoundStateSync(0);
                selectedIndex--;
                // Wraps from the top entry to the bottom one: pressing up on 1 gives 0, which
                // becomes 6.
                if(selectedIndex <= 0) selectedIndex = 6; // 循环选择
                canvas.repaint();
                canvas.serviceRepaints();
                break;
            case Canvas.DOWN:
                canvas.setSoundStateSync(0);
                selectedIndex++;
                // Pressing down on 6 gives 7, which wraps back to 1.
                if(selectedIndex >= 7) selectedIndex = 1; // 循环选择
                canvas.repaint();
                canvas.serviceRepaints();
                break;
        }

        // Selection is matched on the raw key code -5, not on a game action, so only keys
        // reporting -5 confirm.
        switch (keyCode) {
            case -5: // 确认（中间选择键）
                canvas.setSoundStateSync(1);
                // New game and continue both reset the office screen and show screen 5. Only the
                // pendingAction value differs.
                if (selectedIndex == 1) { // 新游戏
                    OfficeScreen.pendingAction = 1;
                    canvas.officeScreen.startCase();
                    canvas.currentScreen = 5; // 线索屏幕
                    canvas.repaint();
                    canvas.serviceRepaints();
                } else if (selectedIndex == 2) { // 继续游戏
                    OfficeScreen.pendingAction = 2;
                    canvas.officeScreen.startCase();
                    canvas.currentScreen = 5; // 线索屏幕
                    canvas.repaint();
                    canvas.serviceRepaints();
                } else if (selectedIndex == 3) { // 设置
                    canvas.currentScreen = 4;
                    canvas.repaint();
                    canvas.serviceRepaints();
                } else if (selectedIndex == 4) { // 帮助
                    canvas.currentScreen = 2;
                    canvas.repaint();
                    canvas.serviceRepaints();
                } else if (selectedIndex == 5) { // 关于
                    canvas.currentScreen = 3;
                    canvas.repaint();
                    canvas.serviceRepaints();
                } else if (selectedIndex == 6) { // 退出
                    // Calls destroyApp with false, then notifyDestroyed to end the MIDlet.
                    midlet.destroyApp(false);
                    midlet.notifyDestroyed();
                }
                break;
            }
    }
}
