/*
 * Paints a fixed help page of control and story text over MainCanvas's helpImage, and sends the
 * canvas back to screen 1 on any key press. Painting reads only the canvas size and image, and the
 * key handler changes only currentScreen on the shared canvas.
 */
import javax.microedition.lcdui.Graphics;

public final class HelpScreen
{
	private MainCanvas canvas;
	
	public HelpScreen(MainCanvas canvas)
	{
		this.canvas = canvas;
	}
	
	public final void paintHelp(Graphics graphics)
	{
		// Fill the background
		graphics.setColor(0x0000CC);
		graphics.fillRect(0, 0, canvas.getWidth(), canvas.getHeight());
		// Draw the background image
		graphics.drawImage(canvas.helpImage, (canvas.getWidth()), (canvas.getHeight()), Graphics.BOTTOM|Graphics.RIGHT);
		// Display the text
		graphics.setColor(0x4A4A21);
		graphics.drawString("帮 助", canvas.getWidth()/2, 20, Graphics.BOTTOM|Graphics.HCENTER);
		graphics.setColor(0xF02626);
		graphics.drawString("[控制]", 15, 26, Graphics.LEFT|Graphics.TOP);
		graphics.setColor(0x000000);
		graphics.drawString("使用上,下,左,右方向", 50, 26, Graphics.LEFT|Graphics.TOP);
		graphics.drawString("键选择指令,按确定键确定.", 15, 41, Graphics.LEFT|Graphics.TOP);

		graphics.setColor(0xF02626);
		graphics.drawString("[游戏简述]  ", 15, 56, Graphics.LEFT|Graphics.TOP);
		graphics.setColor(0x000000);
		graphics.drawString("  游戏者在接受任", 65, 56, Graphics.LEFT|Graphics.TOP);
		// The text is wrapped by hand: each row is a fixed string, 15 pixels below the one before,
		// running from y 71 down to 161.
		graphics.drawString("务后,要到各地询问证人并", 15, 71, Graphics.LEFT|Graphics.TOP);
		graphics.drawString("搜查可疑地点,获得相关信", 15, 86, Graphics.LEFT|Graphics.TOP);
		graphics.drawString("息,记录特点到案件分析里", 15, 101, Graphics.LEFT|Graphics.TOP);
		graphics.drawString(",当犯罪嫌疑人的特点都搜", 15, 116, Graphics.LEFT|Graphics.TOP);
		graphics.drawString("齐了的时候,电脑会从档案", 15, 131, Graphics.LEFT|Graphics.TOP);
		graphics.drawString("里分析出嫌疑人的身份.这", 15, 146, Graphics.LEFT|Graphics.TOP);
		graphics.drawString("时,就可以抓捕罪犯归案.", 15, 161, Graphics.LEFT|Graphics.TOP);
		graphics.setColor(0xF02626);
		graphics.drawString("[按任意键返回主菜单]", canvas.getWidth()/2, canvas.getHeight()- 16, Graphics.BOTTOM|Graphics.HCENTER);
	}
	
	// Key handler for the Help Screen
	public final void handleKey(int keyCode)
	{
		canvas.currentScreen = 1;
		// Calling serviceRepaints after repaint makes the new screen paint before this handler
		// returns.
		canvas.repaint();
		canvas.serviceRepaints();
	}
}
