/*
 * Shared test helpers: the program is booted once with System.out copied into a log buffer, unit
 * values are read through JpDetailBean, conditions are polled with timeouts, dialogs are captured
 * and closed, and Swing component trees are searched.
 */
package jp.brisarex;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.concurrent.Callable;

import javax.swing.JDialog;
import javax.swing.JOptionPane;

/**
 * テスト共通：プログラムを1度だけ起動し、ログを控える
 */
public class Start {

	/**
	 * Also acts as the started flag: null until the first start call.
	 */
	private static ByteArrayOutputStream bufLog;

	public static synchronized void start() throws Exception {
		if (bufLog == null) {
			bufLog = new ByteArrayOutputStream();
			final PrintStream outOrg = System.out;
			// Everything printed is kept in the UTF-8 buffer; only println(String) is also echoed
			// to the original console.
			System.setOut(new PrintStream(bufLog, true, "UTF-8") {
				public void println(String strLine) {
					super.println(strLine);
					outOrg.println(strLine);
				}
			});
			brisarex.main(new String[0]);
		}
	}

	public static String log() throws Exception {
		return bufLog.toString("UTF-8");
	}

	public static String value(String strUnit, String strKey) {
		return JpDetailBean.getInstance().getUnit(strUnit).getUnitDetail().getString(strKey);
	}

	public static void waitFor(Callable objCheck) throws Exception {
		// Polls up to 200 times at 50 ms, about ten seconds, and returns quietly on timeout, so
		// callers assert the condition again afterwards.
		for (int i = 0; i < 200 && !Boolean.TRUE.equals(objCheck.call()); i++) {
			Thread.sleep(50);
		}
	}

	/**
	 * 別スレッドで実行し、表示されたダイアログを閉じて、そのJOptionPaneを返す
	 */
	public static JOptionPane dialog(Runnable objRun) throws Exception {
		Thread thread = new Thread(objRun);
		thread.start();
		for (int i = 0; i < 200; i++) {
			Window[] wins = Window.getWindows();
			for (int j = 0; j < wins.length; j++) {
				// The first visible JDialog is taken to be the one opened by the task; disposing
				// it lets the blocked thread go on, then joining waits up to ten seconds.
				if (wins[j] instanceof JDialog && wins[j].isShowing()) {
					JOptionPane objPane = (JOptionPane) find((JDialog) wins[j], JOptionPane.class);
					wins[j].dispose();
					thread.join(10000);
					return objPane;
				}
			}
			Thread.sleep(50);
		}
		// Null means no dialog appeared within about ten seconds.
		return null;
	}

	/**
	 * Depth-first search that returns the first component of the given type, checking each child
	 * before its own children, or null when there is none.
	 */
	public static Component find(Container objParent, Class clsFind) {
		Component[] comps = objParent.getComponents();
		for (int i = 0; i < comps.length; i++) {
			if (clsFind.isInstance(comps[i])) {
				return comps[i];
			}
			if (comps[i] instanceof Container) {
				Component objRet = find((Container) comps[i], clsFind);
				if (objRet != null) {
					return objRet;
				}
			}
		}
		return null;
	}

	/**
	 * テスト用ユニット：doActionと通知されたキーを記録する
	 */
	public static class Probe extends UnitBaseCtrl {
		/**
		 * Static so tests can read calls made on instances the program creates; it is never
		 * cleared, so callers compare from a saved length.
		 */
		public static StringBuffer bufCalls = new StringBuffer();

		public void doAction() {
			bufCalls.append("doAction;");
			// Subscribing to "heard" here means listener calls follow only after doAction has run.
			getUnitDetail().addUnitListener("heard");
		}

		public void UnitInterfaceListener(String strKeyWord) {
			bufCalls.append(strKeyWord + "=" + getUnitDetail().getString(strKeyWord) + ";");
		}
	}
}
