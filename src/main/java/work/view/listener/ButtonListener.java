/*
 * Routes clicks from the panel's buttons to the matching panel action by comparing the event
 * source, by identity, with each button field; a source that matches none is ignored.
 */
package work.view.listener;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import work.view.MainPannel;

/**
 * 按键监听
 */
public class ButtonListener implements ActionListener{
	MainPannel panel = null;

	public ButtonListener(MainPannel panel) {
		this.panel = panel;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		Object src = e.getSource();
		if(src == panel.btnAdd) {
			panel.addLine();
		}else if(src == panel.btnAddCol) {
			panel.addCol();
		}else if(src == panel.btnDel) {
			panel.removeLine();
		}else if(src == panel.btnSearch) {
			panel.searchCol();
		}else if(src == panel.btnSave) {
			panel.onSave();
		}
		
	}
}
