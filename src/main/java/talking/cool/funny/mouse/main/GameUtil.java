package talking.cool.funny.mouse.main;

public class GameUtil {

	/** Screen size over the 320x480 screen that the button places are written for. */
	public static float bitmpScaleX;
	/**
	 * Screen height over 480, set with bitmpScaleX in MainActivity.onCreate; both are 0 before
	 * that.
	 */
	public static float bitmpScaleY;
}
