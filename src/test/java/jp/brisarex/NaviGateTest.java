/*
 * Checks that the navigate unit's show command opens a message dialog with the given text and a
 * type chosen by its second argument, and supplies linkView for reading the NaviGate link list.
 */
package jp.brisarex;

import static org.junit.Assert.assertEquals;

import java.awt.Frame;

import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.ListModel;

import org.junit.BeforeClass;
import org.junit.Test;

public class NaviGateTest {

	@BeforeClass
	public static void setUp() throws Exception {
		Start.start();
	}

	/** NaviGateのリンク一覧の表示内容 */
	static String linkView() {
		// Joins every item of the first JList in each open NaviGateFrame, each followed by a
		// comma; gives an empty string when none is open.
		Frame[] frames = Frame.getFrames();
		String strRet = "";
		for (int i = 0; i < frames.length; i++) {
			if (frames[i] instanceof NaviGateFrame) {
				ListModel Model = ((JList) Start.find(frames[i], JList.class)).getModel();
				for (int j = 0; j < Model.getSize(); j++) {
					strRet += Model.getElementAt(j) + ",";
				}
			}
		}
		return strRet;
	}

	static void assertDialog(final String strCommand, String strMsg, int intType) throws Exception {
		// Start.dialog runs the command on its own thread, since a modal dialog would block the
		// caller, then closes the dialog and returns its pane.
		JOptionPane objPane = Start.dialog(() -> UnitBaseCtrl.JpCommandRunning(strCommand));
		assertEquals(strMsg, objPane.getMessage());
		assertEquals(intType, objPane.getMessageType());
	}

	@Test
	public void showMessagesByType() throws Exception {
		assertDialog("jp.brisarex.navigate.show('注意','W');", "注意", JOptionPane.WARNING_MESSAGE);
		assertDialog("jp.brisarex.navigate.show('情報','i');", "情報", JOptionPane.INFORMATION_MESSAGE);
		assertDialog("jp.brisarex.navigate.show('異常','E');", "異常", JOptionPane.ERROR_MESSAGE);
		// Both upper and lower case letters are accepted, and without a type argument the dialog
		// is expected to show as an error.
		assertDialog("jp.brisarex.navigate.show('既定');", "既定", JOptionPane.ERROR_MESSAGE);
	}
}
