/*
 * Records table-model changes as history entries and opens the popup menu on right clicks. Each
 * recorded change goes through TableChangeStruct.modifyChange, which also updates the panel's
 * curDatas snapshot, and the resulting record is passed to addHistory.
 */
package work.view.listener;

import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.Vector;

import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.DefaultTableModel;

import work.view.MainPannel;
import work.view.PopMenu;
import work.view.model.TableChangeStruct;

/**
 * 表操作监听
 */
public class TableListener implements TableModelListener,MouseListener {
	MainPannel panel;

	public TableListener(MainPannel panel){
		this.panel = panel;
	}
	
	@Override
	public void tableChanged(TableModelEvent e) {
		// Changes fired before the panel is initialised are not recorded.
		if(!panel.inited) {
			return;
		}
		
		// A change caused by a history-back restore is skipped once, and the flag is cleared so
		// the next change is recorded.
		if(panel.isHistoryBack) {
			panel.isHistoryBack = false;
			return;
		}
		
		/* 判断是否是修改表格内容并实际输入发生了变化 */
		if(e.getType() == TableModelEvent.UPDATE) {
			int row = e.getFirstRow();
			int col = e.getColumn();
			// A cell edit whose new text equals the snapshot value, such as retyping the same
			// word, adds no history entry and leaves the snapshot as it is.
			if(row >= 0 && col>=0 ) {
				DefaultTableModel model = ((DefaultTableModel)panel.table.getModel());
				Vector vector = model.getDataVector();
				String old = panel.curDatas.get(row).get(col);
				String newData = (String) ((Vector) vector.get(row)).get(col);
				if(old.equals(newData)){
					return;
				}
			}
		}
		TableChangeStruct struc = TableChangeStruct.modifyChange(e, panel.curDatas);
		System.out.println(struc.toString());
		
		panel.addHistory(struc);
	}

	@Override
	public void mouseClicked(MouseEvent e) {
		// Only the third (right) mouse button opens the popup, at the click position.
		if(e.getButton() != MouseEvent.BUTTON3) {
			return;
		}
		PopMenu.showPop(panel, e.getX(), e.getY());
	}

	@Override
	public void mouseEntered(MouseEvent e) {
	}

	@Override
	public void mouseExited(MouseEvent e) {
	}

	@Override
	public void mousePressed(MouseEvent e) {
	}

	@Override
	public void mouseReleased(MouseEvent e) {
	}
	
}
