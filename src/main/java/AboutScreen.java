/*
 * Paints a fixed about page over MainCanvas's helpImage and returns to screen 1 on any key.
 * paintAbout reads only the canvas size and image. handleKey changes only canvas.currentScreen and
 * forces an immediate repaint, so the canvas decides what paints next.
 */
import javax.microedition.lcdui.Graphics;

public final class AboutScreen
{
	private MainCanvas canvas;
	
	public AboutScreen(MainCanvas canvas)
	{
		this.canvas = canvas;
	}
	
	public final void paintAbout(Graphics graphics)
	{
		// Fill the background
		graphics.setColor(0x0000CC);
		graphics.fillRect(0, 0, canvas.getWidth(), canvas.getHeight());
		// Draw the background image
		graphics.drawImage(canvas.helpImage, (canvas.getWidth()), (canvas.getHeight()), Graphics.BOTTOM|Graphics.RIGHT);
		// Display the text
		graphics.setColor(0x4A4A21);
		// The title uses a BOTTOM anchor at y 20, so it ends just above the first TOP-anchored row
		// at y 26. Rows then step by 15 pixels, with labels and values alternating between two
		// colors.
		graphics.drawString("关 于", canvas.getWidth()/2, 20, Graphics.BOTTOM|Graphics.HCENTER);
		graphics.setColor(0xF02626);
		graphics.drawString("游戏名称：", 15, 26, Graphics.LEFT|Graphics.TOP);
		graphics.setColor(0x0000CC);
		graphics.drawString("福尔摩斯", 15, 41, Graphics.LEFT|Graphics.TOP);
		graphics.setColor(0xF02626);
		graphics.drawString("游戏版本：", 15, 56, Graphics.LEFT|Graphics.TOP);
		graphics.setColor(0x0000CC);
		graphics.drawString("V1.1.0", 15, 71, Graphics.LEFT|Graphics.TOP);
		graphics.setColor(0xF02626);
		graphics.drawString("客服电话：", 15, 86, Graphics.LEFT|Graphics.TOP);
		graphics.setColor(0x0000CC);
		graphics.drawString("010-12345678", 15, 101, Graphics.LEFT|Graphics.TOP);
		graphics.setColor(0xF02626);
		graphics.drawString("E-MAIL：", 15, 116, Graphics.LEFT|Graphics.TOP);
		graphics.setColor(0x0000CC);
		graphics.drawString("service@support.example", 15, 131, Graphics.LEFT|Graphics.TOP);

		graphics.setColor(0xF02626);
		graphics.drawString("[按任意键返回主菜单]", canvas.getWidth()/2, canvas.getHeight()- 16, Graphics.BOTTOM|Graphics.HCENTER);
		
	}
	
	public final void handleKey(int keyCode)
	{
		// The key code is ignored, so every key leads back to screen 1.
		canvas.currentScreen = 1;
		canvas.repaint();
		canvas.serviceRepaints();
	}
}
