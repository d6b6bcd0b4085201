import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

public class HolmesMIDlet extends MIDlet
{
	public Display display;
	private MainCanvas canvas;
	
	// Constructor
	public HolmesMIDlet()
	{
		// Instantiate the canvas
		canvas = new MainCanvas(this);
		// Get the display...
		display = Display.getDisplay(this);
		// The loader is created and discarded at once, so any work it does must happen inside its
		// constructor.
		new StringTableLoader();
	}

    public final void startApp()
    {
		// Show the canvas
		display.setCurrent(canvas);
    }
    
    public final void pauseApp()
    {}
    
    public final void destroyApp(boolean unconditional)
    {
    	// Clear the current screen
		display.setCurrent(null);
    }
    
}
