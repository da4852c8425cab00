/*
 * On the first startApp it creates the single GameCanvas, shows it and runs it on a new thread;
 * later calls find canvas set and do nothing.
 */
package ACT_1;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

public class Start extends MIDlet  
{
	public static Start app = null;
	public static GameCanvas canvas = null;
	Display display = null;
	
	public void startApp()
	{		
		if(canvas == null)
		{
			app = this;
			canvas = new GameCanvas();
			display = Display.getDisplay(app);
			display.setCurrent(canvas);		
			new Thread(canvas).start();			
		}		
	}
	public void pauseApp(){}
	public void destroyApp(boolean unconditional)
	{
		display.setCurrent(null);
		notifyDestroyed();
	}
}
