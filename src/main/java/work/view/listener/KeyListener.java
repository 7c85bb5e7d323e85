/*
 * Handles key presses received as AWT events and ignores every other event ID. Ctrl+Z calls the
 * panel's history-back action, Ctrl+S saves, and Delete clears the selected cell.
 */
package work.view.listener;

import java.awt.AWTEvent;
import java.awt.event.AWTEventListener;
import java.awt.event.KeyEvent;

import javax.swing.JTable;

import work.view.MainPannel;

/**
 * 快捷键监听
 */
public class KeyListener implements AWTEventListener {
	MainPannel panel;

	public KeyListener(MainPannel panel) {
		this.panel = panel;
	}

	public void eventDispatched(AWTEvent event) {
		if (event.getID() == KeyEvent.KEY_PRESSED) {
			keyPressed((KeyEvent) event);
		}
	}

	public void keyPressed(KeyEvent keyEvent) {
		boolean ctrl = keyEvent.isControlDown();
		int code = keyEvent.getKeyCode();
		if (ctrl && code == KeyEvent.VK_Z) {
			panel.onHistoryBack();
		} else if (ctrl && code == KeyEvent.VK_S) {
			panel.onSave();
		} else if (code == KeyEvent.VK_DELETE) {
			JTable table = panel.table;
			int row = table.getSelectedRow();
			int col = table.getSelectedColumn();
			// A selection index is -1 when nothing is selected, so Delete does nothing unless both
			// a row and a column are selected.
			if (row >= 0 && col >= 0) {
				table.getModel().setValueAt("", row, col);
			}
		}
	}
}
