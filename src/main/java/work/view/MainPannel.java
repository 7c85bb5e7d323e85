/*
 * Edits a tab-separated text file as a Swing table and writes it back. The constructor lays out
 * the widgets and registers listener objects that receive this frame. init must then run once to
 * read the file, build the columns from its first line, and fill both the table model and the
 * parallel curDatas rows. Changes are recorded through addHistory for onHistoryBack, which sets
 * isHistoryBack while it reverses one change. onSave serializes the model with getOutputStr and
 * writes the result.
 */
package work.view;

import java.awt.AWTEvent;
import java.awt.Dimension;
import java.awt.Toolkit;
import java.util.Collections;
import java.util.Vector;
import java.util.regex.Pattern;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.event.TableModelEvent;
import javax.swing.table.DefaultTableModel;

import work.utils.FileUtil;
import work.view.listener.ButtonListener;
import work.view.listener.KeyListener;
import work.view.listener.MainFrameListener;
import work.view.listener.ResizeListener;
import work.view.listener.TableListener;
import work.view.model.TableChangeStruct;

public class MainPannel extends JFrame
{
  private static final long serialVersionUID = 1L;
  public static int HEIGHT = 700;
  public static int WIDTH  = 1200;
  public static int BtnWidth = 80;
  public static int BtnHeight = 25;
  public static int LineHeight = 18; //显示字体的行高
  public static String language_file = "Language.txt";
  public JTable table = null;
  public JScrollPane scroll = null;
  public JTextField input = null;
  public JButton btnAdd = null;
  public JButton btnDel = null;
  public JButton btnSave = null;
  public JButton btnSearch = null;
  public JButton btnAddCol = null;

  public String origenContent = null;
  public String currentContent = null;
  public Vector<String> titleList = null;
  public Vector<Vector<String> > curDatas = null;
  public Vector<TableChangeStruct> history = null;
  public Vector<String> copyedData = null;
  public boolean dirty = false;
  public boolean inited = false;
  public boolean isHistoryBack = false;
  public String lastFindStr = "";
  public int lastFindLineIdx = -1;
  public int lastFindColIdx = -1;
  /**
   * With the null layout every component is placed by refreshBounds, which init calls. The key
   * listener is registered with the toolkit, so it receives key events from every window of the
   * application, not just this frame.
   */
  public MainPannel()
  {
    super("Language Editor");
    setLayout(null);
    setSize(new Dimension(WIDTH, HEIGHT));
    // The close button alone does nothing here; any close handling has to come from the registered
    // window listener.
    setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);

    input = new JTextField();
    add(input);

    table = new JTable();
    scroll = new JScrollPane(table);
    add(scroll);

    ButtonListener btnListener = new ButtonListener(this);
    btnSave = newButton("保存", btnListener);
    btnSearch = newButton("搜索", btnListener);

    this.addComponentListener(new ResizeListener(this));
    this.addWindowListener(new MainFrameListener(this));

    TableListener tableListener = new TableListener(this);
    table.getModel().addTableModelListener(tableListener);
    table.addMouseListener(tableListener);
    Toolkit.getDefaultToolkit().addAWTEventListener(new KeyListener(this), AWTEvent.KEY_EVENT_MASK);
  }

  public JButton newButton(String label, ButtonListener btnListener)
  {
    JButton btn = new JButton(label);
    btn.addActionListener(btnListener);
    this.add(btn);
    return btn;
  }

  public void init()
  {
    this.history = new Vector<TableChangeStruct>();
    curDatas = new Vector<Vector<String> >();


    origenContent = FileUtil.Read(language_file);

    // Turning CRLF into LF first keeps a trailing carriage return out of the last cell of each
    // line.
    String[] lines = origenContent.replace("\r\n", "\n").split("\n");


    //1、表头
    String[] title = lines[0].split("\t");
    titleList = new Vector<String>();
    for (int i = 0; i < title.length; i++)
    {
      String t = title[i].trim();
      // Header reading stops at the first blank title, so titles after a gap are dropped and the
      // table gets titleList.size() columns.
      if (t.isEmpty())
        break;

      titleList.add(t);
    }

    DefaultTableModel model = (DefaultTableModel)table.getModel();
    {
      for (String columnTitle : titleList)
        model.addColumn(columnTitle);

      // Every line after the header becomes a row, blank lines included, so row i-1 holds file
      // line i.
      model.setRowCount(lines.length-1);
    }   
    //2、内容
    for (int i = 1; i < lines.length; i++)
    {
      String l = lines[i].trim();
      Vector<String> vec = new Vector<String>();
      if (l.isEmpty())
      {
        for (int j = 0; j < titleList.size(); j++)
        {
          model.setValueAt("", i-1, j);
          vec.add("");
        }
      }
      else
      {
        // split drops trailing empty strings, so missing cells are padded with empty strings and
        // cells past the last title are ignored; with titles id, en, fr the line a\tb gives a, b
        // and an empty cell.
        String[] datas = l.split("\t");

        for (int j = 0; j < titleList.size(); j++)
        {
          String data = "";
          if(j < datas.length)
            data = datas[j];
          model.setValueAt(data, i-1, j);
          vec.add(data);
        }
      }

      curDatas.add(vec);
    }

    refreshBounds();
    // Regenerating the text from the model makes origenContent comparable with later getOutputStr
    // results; inited is set only after the model is filled.
    currentContent = getOutputStr();
    origenContent = currentContent;
    inited = true;
  }

  /**
   * Sizes come from the static WIDTH and HEIGHT: at 1200 by 700 the scroll pane is 1180 by 600 at
   * y 50, Save sits at x 1095, Search at 1010, and the input field spans 0 to 1005. Negative sizes
   * are clamped to zero.
   */
  public void refreshBounds()
  {
    int x;
    int w = WIDTH-20;
    int h = HEIGHT-100;
    if(h < 0) h = 0;
    if(w < 0) w = 0;
    scroll.setBounds(0, 50, w, h);

    x = w - (BtnWidth + 5);
    btnSave.setBounds(x, 10, BtnWidth, BtnHeight);
    x = x - BtnWidth - 5;
    btnSearch.setBounds(x, 10, BtnWidth, BtnHeight);
    input.setBounds(0, 10, x-5, BtnHeight);
  }

  /**
   * Marks the content as modified and puts an asterisk on the Save label; onSave clears both.
   */
  public void dataChanged()
  {
    dirty = true;
    if (dirty) btnSave.setText("* 保存");
    else btnSave.setText("保存");
  }

  /**
   * Inserts an empty row above the selected row, or appends one when nothing is selected, then
   * selects its first cell.
   */
  public void addLine()
  {
    int idx = table.getSelectedRow();
    System.out.println("点击添加！ --- " + idx);
    Vector<String> vec = new Vector<String>();
    // A column removed by removeCol stays in the model, so the row gets a cell for it too.
    for(int i = 0; i < table.getModel().getColumnCount(); i++)
      vec.add("");

    DefaultTableModel model = (DefaultTableModel)table.getModel();
    if(idx < 0) idx = model.getRowCount();

    model.insertRow(idx, vec);
    table.changeSelection(idx, 0, false, false);
  }

  public void copyLine()
  {
    int idx = table.getSelectedRow();
    System.out.println("点击添加！ --- " + idx);
    if(idx == -1) return;

    DefaultTableModel model = (DefaultTableModel)table.getModel();
    // getDataVector exposes the model's live row, so the values are copied out and later edits of
    // that row leave the copied data unchanged.
    Vector vec = model.getDataVector().get(idx);

    copyedData = new Vector<String>();
    for(String s : (Vector<String>)vec)
      copyedData.add(s);
  }

  /**
   * Pastes above the selected row. With nothing copied yet, the selected row is copied first, so
   * the call duplicates it. A new Vector per paste keeps repeated pastes from sharing one row
   * object.
   */
  public void addCopyLine()
  {
    int idx = table.getSelectedRow();
    System.out.println("点击添加！ --- " + idx);
    if(idx == -1) return;
    if(copyedData == null)
    {
      copyLine();
      if(copyedData == null)
        return;
    }

    DefaultTableModel model = (DefaultTableModel)table.getModel();
    model.insertRow(idx, new Vector<String>(copyedData));
    table.changeSelection(idx, 0, false, false);
  }

  public void addCol()
  {
    DefaultTableModel model = (DefaultTableModel)table.getModel();
    String title = "new col";
    titleList.add(title);
    // Every existing row gets an empty cell for the new column, and titleList gets the same title
    // so getOutputStr writes it in the header.
    model.addColumn(title, Collections.nCopies(model.getRowCount(), "").toArray());
  }

  /**
   * A row whose first cell is empty, or that has no cells, is removed without asking; any other
   * row needs a Yes in a dialog that names its first cell.
   */
  public void removeLine()
  {
    int idx = table.getSelectedRow();
    if(idx < 0) return;

    DefaultTableModel model = (DefaultTableModel)table.getModel();
    Vector vec = model.getDataVector().get(idx);

    boolean doRemove = true;
    if(vec.size() > 0)
    {
      String id = (String)vec.get(0);
      if(id != null && !id.isEmpty())
      {
        String msg = "确定删除行：" + id + " 吗？";
        doRemove = (JOptionPane.showConfirmDialog(this, msg, "删除提醒", JOptionPane.YES_NO_OPTION) == JOptionPane.YES_OPTION); 
      }
    }
    if(doRemove) model.removeRow(idx);
  }

  /**
   * Drops the last column from curDatas, titleList and the view's column model, where it is found
   * by its title.
   */
  public void removeCol()
  {
    
    for (Vector<String> rowData : curDatas) 
      rowData.remove(rowData.size()-1);
    
    String title = titleList.remove(titleList.size()-1);
    table.removeColumn(table.getColumn(title));
  }

  /**
   * Moves to the next row containing the input text, one row per call, wrapping to the top. The
   * state resets when the text changes or the last match row is past the end. Rows after the last
   * match are scanned first, then rows 0 through the last match, and only the first matching cell
   * of a row counts. With matches in rows 2 and 5 the calls give 2, 5, then 2 again.
   */
  public void searchCol()
  {
    String val = input.getText();
    if(val == null || val.isEmpty())
      return;

    DefaultTableModel model = (DefaultTableModel)table.getModel();
    Vector<Vector> vec = model.getDataVector();

    if(!val.equals(lastFindStr))
    {
      lastFindStr = val;
      lastFindLineIdx = -1;
      lastFindColIdx = 0;
    }

    if(lastFindLineIdx >= vec.size())
    {
      lastFindLineIdx = -1;
      lastFindColIdx = 0;
    }
    
    // The input goes into the regular expression as typed, so characters such as . or * keep their
    // regex meaning; the surrounding .* turns the full-cell match into a containment test.
    String regStr = ".*" + val + ".*";
    boolean find = false;
    int retLine = -1;
    int retCol = -1;
    for (int i = lastFindLineIdx+1; i < vec.size(); i++)
    {
      Vector line = vec.get(i);
      for (int j = 0; j < line.size(); j++)
      {
        String strL = (String)line.get(j);
        if(Pattern.matches(regStr, strL))
        {
          retLine = i;
          retCol = j;
          find = true;
          break;
        }
      }
      if(find) break;
    }

    if(!find)
    {//找到头了
      for (int i = 0; i <= lastFindLineIdx; i++)
      {
        Vector line = vec.get(i);
        for (int j = 0; j < line.size(); j++)
        {
          String strL = (String)line.get(j);
          if(Pattern.matches(regStr, strL))
          {
            retLine = i;
            retCol = j;
            find = true;
            break;
          }
        }
        if(find) break;
      }

    }

    if(find)
    {
      table.changeSelection(retLine, retCol, false, false);
      lastFindLineIdx = retLine;
      lastFindColIdx = retCol;
    }
    else
    {
      String msg = "找不到字符串:" + val;
      JOptionPane.showConfirmDialog(this, msg, "", JOptionPane.DEFAULT_OPTION); 
    }
  }

  /**
   * Clears the modified mark and stores the text being written as the new baseline in both content
   * fields.
   */
  public void onSave()
  {
    dirty = false;
    currentContent = getOutputStr();
    origenContent = currentContent;
    btnSave.setText("保存");

    Output(currentContent);
  }

  public void addHistory(TableChangeStruct s)
  {
    this.history.add(s);
    dataChanged();
  }

  /**
   * Undoes the most recent recorded change, last in first out, applying the reverse to both the
   * model and curDatas so their rows stay aligned.
   */
  public void onHistoryBack()
  {
    int idx = history.size();
    if(idx <= 0) return;

    System.out.println("roll back !");
    isHistoryBack = true;

    TableChangeStruct his = history.remove(idx-1);
    DefaultTableModel model = (DefaultTableModel)table.getModel();

    switch (his.type)
    {
      // INSERT was a row insert and DELETE a row removal. UPDATE is a cell edit, an added column
      // when lineIndex < 0, or a whole-row update when colIndex < 0.
      case TableModelEvent.INSERT: 
        curDatas.remove(his.lineIndex);
        model.removeRow(his.lineIndex);
        break;
      case TableModelEvent.DELETE: 
      {
        model.insertRow(his.lineIndex, his.origenData);

        Vector<String> vec = new Vector<String>();
        // curDatas gets its own copy of the values instead of the vector handed to the model.
        for(String s : his.origenData)
          vec.add(s);

        curDatas.insertElementAt(vec, his.lineIndex);
        break;
      }
      case TableModelEvent.UPDATE: 
        if(his.lineIndex < 0)
        {//撤销添加列
          removeCol();
        }
        // A whole-row update (colIndex < 0) keeps no old values, so nothing is undone.
        else if(his.colIndex >= 0)
        {
          // origenData holds the single previous cell value at index 0.
          curDatas.get(his.lineIndex).set(his.colIndex, his.origenData.get(0));
          model.setValueAt(his.origenData.get(0), his.lineIndex, his.colIndex);
        }
      break;
    }
    // The model fires its events above, before this; removeCol and a whole-row update fire none.
    isHistoryBack = false;
    dataChanged();
  }

  public void Output(String content)
  {
    FileUtil.WriteWithBom(language_file, content);
  }

  /**
   * Builds the file text: each title followed by a tab, then one CRLF-ended line per model row
   * with cells joined by tabs. A row with an empty first cell is written as an empty line, which
   * keeps later rows in place. Titles id, en and rows a,x and an empty first cell with y give
   * id\ten\t, then a\tx, then an empty line.
   */
  public String getOutputStr()
  {
    DefaultTableModel model = (DefaultTableModel)table.getModel();
    String strOut = "";
    {
      for (String col : titleList)
      {
        strOut += col + "\t";
      }
      strOut += "\r\n";
    }

    Vector<Vector> vec = model.getDataVector();
    for (int i = 0; i < vec.size(); i++)
    {
      Vector line = vec.get(i);
      int cnt = line.size();
      for (int j = 0; j < cnt; j++)
      {
        String strL = (String)line.get(j);
        if(j == 0)
        {//忽略id为空的行
          if(strL.isEmpty())
            break;
        }

        strOut += strL;
        if(j != (cnt-1))
          strOut += "\t";
      }
      strOut += "\r\n";

    }

    // Cuts off the CRLF written after the last line.
    if(strOut.length()>2)
      strOut = strOut.substring(0, strOut.length()-2);

    return strOut;
  }
}
