/*
 * Starts the program by creating and showing the main window on the Swing event thread.
 */
package work;

import javax.swing.SwingUtilities;

import work.view.MainPannel;

/**
 * 启动入口
 */
public class Main {
	public static void main(String[] args) {
		SwingUtilities.invokeLater(() -> new MainPannel().setVisible(true));
	}
}
