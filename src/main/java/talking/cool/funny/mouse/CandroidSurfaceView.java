package talking.cool.funny.mouse;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import talking.cool.funny.mouse.renderer.SurfaceRenderer;

/**
 * A SurfaceView with a drawing thread. The thread ticks only while a surface exists, on the
 * holder that surfaceCreated hands it. Frames and touches hold the view's lock, so clips are
 * never changed while a frame is drawn.
 */
public class CandroidSurfaceView extends SurfaceView implements SurfaceHolder.Callback, Runnable {

	private SurfaceRenderer renderer;

	private volatile SurfaceHolder holder;

	private volatile Thread drawingThread;

	public CandroidSurfaceView(Context context, DisplayMetrics dismetric) {
		super(context);
		getHolder().addCallback(this);
	}

	public void setRendererAndStart(SurfaceRenderer renderer) {
		this.renderer = renderer;
		startDrawing();
	}

	/**
	 * Synchronized so that surfaceCreated and setRendererAndStart, if they come together, start at
	 * most one thread. Drawing starts only once there is a holder.
	 */
	private synchronized void startDrawing() {
		if (holder != null && drawingThread == null) {
			drawingThread = new Thread(this, "drawing");
			drawingThread.start();
		}
	}

	@Override
	public void run() {
		SurfaceHolder h;
		// The loop stops once drawingThread is no longer this thread or the holder is gone. The
		// holder is read once per tick, so drawFrame gets one holder even if surfaceDestroyed
		// clears the field meanwhile.
		while (drawingThread == Thread.currentThread() && (h = holder) != null) {
			drawFrame(h);
			try {
				// 16 ms a tick, about 60 ticks a second.
				Thread.sleep(16);
			} catch (InterruptedException e) {
				return;
			}
		}
	}

	/** One tick of the drawing thread: the clips advance, and a frame is drawn if one was asked for. */
	public void drawFrame(SurfaceHolder holder) {
		synchronized (this) {
			renderer.drawFrame(holder);
		}
	}

	public boolean hasSurface() {
		return holder != null;
	}

	/** Ends the drawing thread and waits for it. */
	public void onDestroy() {
		Thread thread = drawingThread;
		// Clearing the field ends run's loop at its next check. join then waits out the frame in
		// progress.
		drawingThread = null;
		if (thread != null) {
			try {
				thread.join();
			} catch (InterruptedException e) {
				// Keeps the interrupt status for the caller instead of dropping it.
				Thread.currentThread().interrupt();
			}
		}
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		this.holder = holder;
		renderer.setReRender();
		startDrawing();
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
		renderer.setReRender();
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		// Cleared before the join, so run's loop also ends on its holder check.
		this.holder = null;
		onDestroy();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
			// Runs under the same lock as drawFrame, so a touch never lands in the middle of a
			// frame.
			synchronized (this) {
				onTouchDown((int) event.getX(), (int) event.getY(), event.getPointerId(0));
			}
		}
		// Every event is claimed, so the view goes on receiving the rest of the gesture.
		return true;
	}

	/**
	 * Empty here, so touches do nothing unless a subclass gives them a meaning.
	 */
	public void onTouchDown(int x, int y, int pointer) {
	}
}
