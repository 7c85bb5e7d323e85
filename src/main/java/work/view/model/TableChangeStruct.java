package work.view.model;

import java.util.Vector;

import javax.swing.event.TableModelEvent;
import javax.swing.table.DefaultTableModel;

/**
 * 表格变更结构
 */
public class TableChangeStruct {
	/**
	 * 0.修改  1.插入  -1.删除
	 * (the TableModelEvent constants UPDATE, INSERT and DELETE)
	 */
	public int type;
	/**
	 * 修改时为原单元格值（非修改时当前行数据）
	 */
	public Vector<String> origenData;
	public int lineIndex;
	public int colIndex;
	/**
	 * 构造
	 */
	public TableChangeStruct(int eventType,Vector<String> data,int lineIndex,int colIndex){
		this.type = eventType;
		this.origenData = data;
		this.lineIndex = lineIndex;
		this.colIndex = colIndex;
	}
	
    /**
     * 根据当前结果更新数据
     * @param e
     * @param curVec
     * @return
     */
    public static TableChangeStruct modifyChange(TableModelEvent e,Vector<Vector<String>> curVec) {
		// Apart from a whole-row update, only the event's first row is handled.
		int line = e.getFirstRow();
    	int col = e.getColumn();
    	Vector<String> data = new Vector<>();
    	// The event source must be a DefaultTableModel.
    	DefaultTableModel model = ((DefaultTableModel)e.getSource());
		Vector vector = model.getDataVector();
		
    	int type = e.getType();
    	if(type == TableModelEvent.DELETE) {
    		// Removes the row from the snapshot and keeps its values for undo.
    		for(String str : curVec.remove(line)) {
    			data.add(str);
    		}
    	}else if(type == TableModelEvent.UPDATE) {
    		// An update with row -1 is treated as an added column: each snapshot row gets an empty
    		// cell, and data stays empty.
    		if(line < 0) {
    			for(Vector<String> vec : curVec) {
    				vec.add("");
    			}
    		}else if(col < 0) {
    			// A whole-row update (e.g. moved rows) copies the updated rows into the snapshot, and
    			// data stays empty.
    			for(int i = line; i <= e.getLastRow() && i < vector.size(); i++) {
    				curVec.set(i, new Vector<String>((Vector<String>) vector.get(i)));
    			}
    		}else {
    			// Records the old value, then writes the new one into the snapshot.
    			String old = curVec.get(line).get(col);
    			String newData = (String) ((Vector) vector.get(line)).get(col);
    			data.add(old);
    			curVec.get(line).set(col, newData);
    		}
    	}else if(type == TableModelEvent.INSERT){
    		for(String str : (Vector<String>) vector.get(line)) {
    			data.add(str);
    		}
    		// The same vector becomes both the snapshot row and origenData, so later edits to that
    		// row also show in origenData.
    		curVec.insertElementAt(data, line);
    	}
    	
		return new TableChangeStruct(e.getType(),data,line,col);
	}

    @Override
    public String toString() {
    	// A type other than the three below yields an empty string.
    	String str = "";
		switch(type) {
			case TableModelEvent.INSERT:{
				str = "INSERT : ["+lineIndex+","+colIndex+"]";
				break;
			}
			case TableModelEvent.DELETE:{
				str = "DELETE : "+lineIndex ;
				break;
			}
			case TableModelEvent.UPDATE:{
				str = "UPDATE : ["+lineIndex+","+colIndex+"] "+this.origenData;
				break;
			}
		}
    	return str;
    }
}
