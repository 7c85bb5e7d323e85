/*
 * Holds one public table reference, which stays null until it is assigned.
 */
package work.view.model;

import javax.swing.JTable;

public class DataManager {
	public JTable table = null;
	
	public DataManager() {
	}
}
