/*
 * Keeps MainPannel's shared static WIDTH and HEIGHT in step with the panel's real size and asks
 * the panel to recompute its bounds after a resize.
 */
package work.view.listener;

import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;

import work.view.MainPannel;

/**
 * 窗体响应监听
 */
public class ResizeListener implements ComponentListener {
	MainPannel panel = null;

	public ResizeListener(MainPannel panel) {
		this.panel = panel;
	}

	@Override
	public void componentHidden(ComponentEvent e) {
	}

	@Override
	public void componentMoved(ComponentEvent e) {
	}

	@Override
	public void componentResized(ComponentEvent e) {
		// The stored panel is replaced by the event source, so this listener must be attached to a
		// MainPannel or the cast fails.
		panel = (MainPannel) e.getSource();
		int width = panel.getWidth();
		int height = panel.getHeight();
		// Bounds are recomputed only on a real change; for example, a resize event that reports
		// the stored width and height does nothing.
		if(width != MainPannel.WIDTH || height != MainPannel.HEIGHT) {
			MainPannel.WIDTH = width;
			MainPannel.HEIGHT = height;
			panel.refreshBounds();
		}
	}

	@Override
	public void componentShown(ComponentEvent e) {
	}

}
