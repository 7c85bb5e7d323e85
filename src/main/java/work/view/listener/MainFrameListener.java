/*
 * Window lifecycle handler that loads the panel's data when the window opens and decides whether
 * closing ends the program; it ignores the other window events.
 */
package work.view.listener;

import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;

import javax.swing.JOptionPane;

import work.view.MainPannel;

/**
 * 主窗体监听
 */
public class MainFrameListener implements WindowListener {
	MainPannel panel = null;

	public MainFrameListener(MainPannel panel) {
		this.panel = panel;
	}

	@Override
	public void windowActivated(WindowEvent e) {
	}

	@Override
	public void windowClosed(WindowEvent e) {
	}

	@Override
	public void windowClosing(WindowEvent e) {
		// With unsaved changes the user chooses: Yes saves and then exits, No exits without
		// saving, and Cancel or closing the dialog returns without exiting.
		if (panel.dirty) {
			int res = JOptionPane.showConfirmDialog(panel, "检测到修改尚未保存，是否保存后退出?", "提示", JOptionPane.YES_NO_CANCEL_OPTION);
			if (res == JOptionPane.YES_OPTION) {
				panel.onSave();
				System.exit(0);
			} else if (res == JOptionPane.NO_OPTION) {
				System.exit(0);
			}
		} else {
			System.exit(0);
		}
	}

	@Override
	public void windowDeactivated(WindowEvent e) {
	}

	@Override
	public void windowDeiconified(WindowEvent e) {
	}

	@Override
	public void windowIconified(WindowEvent e) {
	}

	@Override
	public void windowOpened(WindowEvent e) {
		// 初始化数据
		panel.init();
	}

}
