/*
 * Timer task whose run asks the canvas to repaint, so each timer firing drives one animation
 * frame.
 */
import java.util.TimerTask;

public class WGAnimateTimerTask extends TimerTask
{	private WGAnimationCanvas canvas;
	int m_gameAction;
    public WGAnimateTimerTask(WGAnimationCanvas c)
    {	canvas = c;
    }
    public final void run()
    {
    	canvas.repaint();
    }
    boolean repeatKey = false;
}
