/*
 * Right-click menu for the table, whose items each call one editing method of MainPannel. showPop
 * builds a single shared instance on first use, bound to the panel passed then. Later calls only
 * show it at x, y relative to that panel's table.
 */
package work.view;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

public class PopMenu extends JPopupMenu implements ActionListener
{
	private static final long serialVersionUID = 1L;
  
	private MainPannel panel;
  private JMenuItem menuAddLine;
  private JMenuItem menuCopyLine;
  private JMenuItem menuCopyAddLine;
  private JMenuItem menuDelLine;
  private JMenuItem menuAddCol;
  private JMenuItem menuDelCol;
  private JMenuItem menuEditCol;
  private static PopMenu menu = null;

  public static void showPop(MainPannel panel, int x, int y)
  {
    if(menu == null) menu = new PopMenu(panel);
    menu.show(panel.table, x, y);
  }

	public PopMenu(MainPannel panel)
	{
    this.panel = panel;
    menuAddLine = newMenu("插入行");
    menuCopyLine = newMenu("复制行");
    menuCopyAddLine = newMenu("插入已复制的行");
    menuDelLine = newMenu("删除行");
    menuAddCol = newMenu("添加列");
    menuDelCol = newMenu("删除列");
	}

	private JMenuItem newMenu(String name)
	{
    JMenuItem item = new JMenuItem(name);
    item.addActionListener(this);
    this.add(item);
    return item;
	}

  @Override
  public void actionPerformed(ActionEvent e)
  {
    // Items are told apart by identity against the stored fields; newMenu registers this menu as
    // every item's listener.
    JMenuItem obj = (JMenuItem)e.getSource();
    if (obj == menuAddLine)
    {
      panel.addLine();
    }
    else if (obj == menuCopyLine)
    {
      panel.copyLine();
    }
    else if (obj == menuCopyAddLine)
    {
      panel.addCopyLine();
    }
    else if (obj == menuDelLine)
    {
      panel.removeLine();
    }
    else if (obj == menuAddCol)
    {
      panel.addCol();
    }
    else if (obj == menuDelCol)
    {
      panel.removeCol();
    }
  }

}
