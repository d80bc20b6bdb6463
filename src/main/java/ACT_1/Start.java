/*
 * MIDlet entry point that builds the GameWorld canvas on the first startApp only and publishes it
 * through static fields that other classes read. It shows the canvas and runs it on its own
 * thread.
 */
package ACT_1;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

public class Start
extends MIDlet{
	public static Start instance=null;
	public static GameWorld gameCanvas=null;
	Display display=null;
	public void startApp(){
		if(gameCanvas==null){
			instance=this;
			gameCanvas=new GameWorld();
			display=Display.getDisplay(instance);
			display.setCurrent(gameCanvas);
			new Thread(gameCanvas).start();
		}
		// Rebuilt on every startApp, inserting the MIDlet-Version property.
		GameData.infoTexts[0]="\u041e \u0438\u0433\u0440\u0435|The Fatal Shout|"+"\u0412\u0435\u0440\u0441\u0438\u044f \uff1a|The Fatal Shout_"+getAppProperty("MIDlet-Version")+"|Sample Studio product|Sample Studio Co.|\u041f\u0435\u0440\u0435\u0432\u043e\u0434:|@SampleNick| |ICQ:|000000000";
	}
	public void pauseApp(){}
	public void destroyApp(boolean bl){
		display.setCurrent(null);
		notifyDestroyed();
	}
}
