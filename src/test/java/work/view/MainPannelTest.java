/*
 * Tests for the editor window, each of which launches the program through the real entry point on
 * a temporary Language.txt. Each test waits for the window's inited flag and then drives it on the
 * event thread through table edits, button clicks, popup menu items and key events. It checks the
 * table, the history, the save button's label and the saved bytes. Actions that open a modal
 * dialog are posted with invokeLater, so the test thread can find the dialog and answer it. After
 * each test every toolkit listener is removed and the window is disposed.
 */
package work.view;

import static org.junit.Assert.*;

import java.awt.Frame;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.AWTEventListener;
import java.awt.event.AWTEventListenerProxy;
import java.awt.event.KeyEvent;
import java.awt.event.WindowEvent;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;

import javax.swing.JDialog;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;
import javax.swing.table.DefaultTableModel;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import work.Main;

/**
 * Each test starts the program as the launcher does, on a temporary Language.txt, and drives it
 * through the listeners the window registers.
 */
public class MainPannelTest {
	/**
	 * Header of three titles, then three rows, separated by LF with no BOM; the save test shows it
	 * written back with a BOM, CRLF and a trailing tab after the title row.
	 */
	static final String FILE = "id\ten\tzh\nhello\tHello\t你好\nbye\tBye\t再见\nok\tOK\t确定";

	/**
	 * Gives each test a fresh directory that is deleted afterwards.
	 */
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();
	MainPannel panel;
	File file;

	/**
	 * invokeAndWait returns only after the step has run on the event thread, so the assertions
	 * that follow see its effects; it throws if called from the event thread itself.
	 */
	void edt(Runnable step) throws Exception {
		SwingUtilities.invokeAndWait(step);
	}

	/**
	 * Null content leaves the file absent. The static path is set before Main.main runs so that
	 * the new window reads this file.
	 */
	void start(String content) throws Exception {
		file = new File(tmp.getRoot(), "Language.txt");
		if (content != null)
			Files.write(file.toPath(), content.getBytes(StandardCharsets.UTF_8));
		MainPannel.language_file = file.getPath();
		Main.main(new String[0]);
		// Polls for up to 200 × 50 ms = 10 s; JUnit 4 creates a new test instance per method, so
		// panel starts null.
		for (int i = 0; i < 200 && panel == null; i++) {
			Thread.sleep(50);
			for (Frame f : Frame.getFrames())
				if (f instanceof MainPannel && f.isDisplayable() && ((MainPannel) f).inited)
					panel = (MainPannel) f;
		}
		assertNotNull("the window opened and loaded", panel);
	}

	@After
	public void close() throws Exception {
		Toolkit tk = Toolkit.getDefaultToolkit();
		// getAWTEventListeners returns proxies, so each is unwrapped before removal; this stops
		// listeners registered by this test's window from also reacting in later tests.
		for (AWTEventListener l : tk.getAWTEventListeners())
			tk.removeAWTEventListener(((AWTEventListenerProxy) l).getListener());
		if (panel != null)
			edt(() -> panel.dispose());
	}

	/**
	 * Dispatches a KEY_PRESSED directly to the table on the event thread; pass CTRL_DOWN_MASK for
	 * Ctrl+S or Ctrl+Z, or 0 for a bare key.
	 */
	void key(int code, int modifiers) throws Exception {
		edt(() -> panel.table.dispatchEvent(new KeyEvent(panel.table, KeyEvent.KEY_PRESSED, 0, modifiers, code, KeyEvent.CHAR_UNDEFINED)));
	}

	/**
	 * Builds a new popup menu for the panel on each call and matches the exact item text; every
	 * child is cast to JMenuItem.
	 */
	JMenuItem item(String label) {
		PopMenu menu = new PopMenu(panel);
		for (int i = 0; i < menu.getComponentCount(); i++)
			if (((JMenuItem) menu.getComponent(i)).getText().equals(label))
				return (JMenuItem) menu.getComponent(i);
		throw new AssertionError("no menu item " + label);
	}

	/**
	 * Clicks synchronously, so use it only for items that open no modal dialog, because
	 * invokeAndWait would block until the dialog closed.
	 */
	void menu(String label) throws Exception {
		JMenuItem item = item(label);
		edt(() -> item.doClick());
	}

	/** Answers the dialog that opens next and returns its message. */
	String answer(int option) throws Exception {
		// Polls for up to 10 s and takes the JOptionPane as the first child of the dialog's
		// content pane.
		for (int i = 0; i < 200; i++) {
			for (Window w : Window.getWindows()) {
				if (w instanceof JDialog && w.isShowing()) {
					JOptionPane pane = (JOptionPane) ((JDialog) w).getContentPane().getComponent(0);
					edt(() -> pane.setValue(option));
					// An empty step queued after the answer, so the code that resumes after the
					// dialog closes has run before the message is returned.
					edt(() -> {});
					return (String) pane.getMessage();
				}
			}
			Thread.sleep(50);
		}
		// fail throws; the return only satisfies the compiler.
		fail("no dialog opened");
		return null;
	}

	void select(int row, int col) throws Exception {
		// With toggle and extend both false, exactly this cell is selected and any earlier
		// selection is cleared.
		edt(() -> panel.table.changeSelection(row, col, false, false));
	}

	String cell(int row, int col) {
		// Reads the model rather than the view, so the indices are model indices.
		return (String) panel.table.getModel().getValueAt(row, col);
	}

	String saved() throws Exception {
		return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
	}

	@Test
	public void loadCutsTitlesAndRowsToTheTitleWidth() throws Exception {
		// Traced: the BOM and CRLF are stripped, the titles stop at the empty title so "dropped"
		// is lost, "extra" is cut, the blank line becomes two empty cells and "b" is padded.
		start("\uFEFFid\ten\t\tdropped\r\na\tA\textra\r\n\r\nb");
		assertEquals(Arrays.asList("id", "en"), panel.titleList);
		assertEquals(2, panel.table.getColumnCount());
		assertEquals(3, panel.table.getRowCount());
		assertEquals("A", cell(0, 1));
		assertEquals(Arrays.asList("", ""), panel.curDatas.get(1));
		assertEquals("", cell(2, 1));
		assertEquals("b", cell(2, 0));
	}

	@Test
	public void missingFileOpensAnEmptyTable() throws Exception {
		start(null);
		assertEquals(0, panel.table.getRowCount());
		assertEquals(0, panel.table.getColumnCount());
	}

	@Test
	public void editRecordsHistoryAndMarksSave() throws Exception {
		start(FILE);
		edt(() -> panel.table.setValueAt("Hello", 0, 1));
		assertTrue(panel.history.isEmpty());
		assertEquals("保存", panel.btnSave.getText());
		edt(() -> panel.table.setValueAt("Hi", 0, 1));
		assertEquals(1, panel.history.size());
		assertEquals("Hi", panel.curDatas.get(0).get(1));
		assertEquals("* 保存", panel.btnSave.getText());
	}

	@Test
	public void saveWritesBomAndCrlfAndReloads() throws Exception {
		start(FILE);
		edt(() -> panel.table.setValueAt("Hi", 0, 1));
		edt(() -> panel.btnSave.doClick());
		assertEquals("保存", panel.btnSave.getText());
		assertFalse(panel.dirty);
		String text = saved();
		assertEquals("\uFEFFid\ten\tzh\t\r\nhello\tHi\t你好\r\nbye\tBye\t再见\r\nok\tOK\t确定", text);

		edt(() -> panel.table.setValueAt("Bye!", 1, 1));
		key(KeyEvent.VK_S, KeyEvent.CTRL_DOWN_MASK);
		String text2 = saved();
		assertTrue(text2.contains("bye\tBye!\t再见"));
		MainPannel again = new MainPannel();
		again.init();
		assertEquals(text2.substring(1), again.getOutputStr());
		again.dispose();
	}

	@Test
	public void searchSelectsNextMatchAndWraps() throws Exception {
		start(FILE);
		edt(() -> panel.btnSearch.doClick());
		assertEquals(-1, panel.table.getSelectedRow());

		edt(() -> panel.input.setText("y"));
		edt(() -> panel.btnSearch.doClick());
		assertEquals(1, panel.table.getSelectedRow());
		edt(() -> panel.input.setText("e"));
		edt(() -> panel.btnSearch.doClick());
		assertEquals(0, panel.table.getSelectedRow());
		edt(() -> panel.btnSearch.doClick());
		assertEquals(1, panel.table.getSelectedRow());
		edt(() -> panel.btnSearch.doClick());
		assertEquals(0, panel.table.getSelectedRow());

		edt(() -> panel.input.setText("zzz"));
		SwingUtilities.invokeLater(() -> panel.btnSearch.doClick());
		assertEquals("找不到字符串:zzz", answer(JOptionPane.OK_OPTION));
	}

	@Test
	public void searchOnEmptyTableReportsNoMatch() throws Exception {
		start("id\ten");
		edt(() -> panel.input.setText("a"));
		SwingUtilities.invokeLater(() -> panel.btnSearch.doClick());
		assertEquals("找不到字符串:a", answer(JOptionPane.OK_OPTION));
	}

	@Test
	public void insertCopyAndPasteRows() throws Exception {
		start(FILE);
		select(1, 0);
		menu("插入行");
		assertEquals(4, panel.table.getRowCount());
		assertEquals(Arrays.asList("", "", ""), panel.curDatas.get(1));
		assertEquals("bye", cell(2, 0));

		select(2, 0);
		menu("复制行");
		menu("插入已复制的行");
		menu("插入已复制的行");
		assertEquals(6, panel.table.getRowCount());
		edt(() -> panel.table.setValueAt("changed", 2, 1));
		assertEquals("Bye", cell(3, 1));
		assertEquals("Bye", cell(4, 1));
		assertEquals(4, panel.history.size());
	}

	@Test
	public void deleteRowAsksWhenTheIdIsSet() throws Exception {
		start("id\ten\nhello\tHello");
		select(0, 0);
		SwingUtilities.invokeLater(item("删除行")::doClick);
		assertEquals("确定删除行：hello 吗？", answer(JOptionPane.NO_OPTION));
		assertEquals(1, panel.table.getRowCount());

		menu("插入行");
		menu("删除行");
		assertEquals(1, panel.table.getRowCount());
		assertEquals(1, panel.curDatas.size());
	}

	@Test
	public void addAndRemoveColumnFromTheMenu() throws Exception {
		start(FILE);
		menu("添加列");
		assertEquals(4, panel.table.getColumnCount());
		assertEquals("", cell(2, 3));
		edt(() -> panel.btnSave.doClick());
		assertTrue(saved().startsWith("\uFEFFid\ten\tzh\tnew col\t\r\nhello\tHello\t你好\t\r\n"));
		assertFalse(saved().contains("null"));

		menu("删除列");
		assertEquals(3, panel.table.getColumnCount());
		assertEquals(Arrays.asList("id", "en", "zh"), panel.titleList);
		menu("插入行");
		edt(() -> panel.table.setValueAt("new", 3, 0));
		edt(() -> panel.btnSave.doClick());
		assertFalse(saved().contains("null"));
	}

	@Test
	public void undoRevertsEditInsertAndDelete() throws Exception {
		start(FILE);
		edt(() -> panel.table.setValueAt("Hi", 0, 1));
		select(0, 0);
		menu("插入行");
		select(3, 0);
		SwingUtilities.invokeLater(item("删除行")::doClick);
		answer(JOptionPane.YES_OPTION);
		assertEquals(3, panel.table.getRowCount());

		key(KeyEvent.VK_Z, KeyEvent.CTRL_DOWN_MASK);
		assertEquals("ok", cell(3, 0));
		key(KeyEvent.VK_Z, KeyEvent.CTRL_DOWN_MASK);
		assertEquals("hello", cell(0, 0));
		key(KeyEvent.VK_Z, KeyEvent.CTRL_DOWN_MASK);
		assertEquals("Hello", cell(0, 1));
		assertTrue(panel.history.isEmpty());
		assertEquals(FILE.replace("id\ten\tzh", "id\ten\tzh\t").replace("\n", "\r\n"), panel.getOutputStr());

		edt(() -> ((DefaultTableModel) panel.table.getModel()).moveRow(0, 0, 1));
		assertEquals(Arrays.asList("hello", "Hello", "你好"), panel.curDatas.get(1));
		key(KeyEvent.VK_Z, KeyEvent.CTRL_DOWN_MASK);
		edt(() -> panel.table.setValueAt("Hi", 1, 1));
		assertEquals(1, panel.history.size());
	}

	@Test
	public void undoOfAnAddedColumnLeavesTheNextEditUndoable() throws Exception {
		start(FILE);
		menu("添加列");
		key(KeyEvent.VK_Z, KeyEvent.CTRL_DOWN_MASK);
		assertEquals(3, panel.table.getColumnCount());
		edt(() -> panel.table.setValueAt("Hi", 0, 1));
		assertEquals(1, panel.history.size());
		key(KeyEvent.VK_Z, KeyEvent.CTRL_DOWN_MASK);
		assertEquals("Hello", cell(0, 1));
	}

	@Test
	public void deleteKeyClearsTheSelectedCell() throws Exception {
		start(FILE);
		select(1, 2);
		key(KeyEvent.VK_DELETE, 0);
		assertEquals("", cell(1, 2));
		assertEquals(1, panel.history.size());
	}

	@Test
	public void closingWithUnsavedChangesCanBeCancelled() throws Exception {
		start(FILE);
		edt(() -> panel.table.setValueAt("Hi", 0, 1));
		SwingUtilities.invokeLater(() -> panel.dispatchEvent(new WindowEvent(panel, WindowEvent.WINDOW_CLOSING)));
		assertEquals("检测到修改尚未保存，是否保存后退出?", answer(JOptionPane.CANCEL_OPTION));
		assertTrue(panel.isDisplayable());
		assertTrue(panel.dirty);
	}

	@Test
	public void resizeLaysTheWindowOutAgain() throws Exception {
		start(FILE);
		edt(() -> panel.setSize(800, 600));
		for (int i = 0; i < 100 && panel.btnSave.getX() != 695; i++)
			Thread.sleep(50);
		assertEquals(695, panel.btnSave.getX());
		assertEquals(500, panel.scroll.getHeight());
	}
}
