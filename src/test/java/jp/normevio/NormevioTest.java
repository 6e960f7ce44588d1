/*
 * Plays an IRC server on a local socket and walks the IRC unit through login, joining rooms,
 * sending messages and Jp commands, linking and closing. Tests run in name order, a to g, because
 * test a opens the socket stored in the shared out and in fields that the later tests read and
 * write. Commands go in through UnitBaseCtrl; results are read from the socket, the room text
 * areas, unit values and normevio.properties.
 */
package jp.normevio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.awt.Frame;
import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Properties;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;

import jp.brisarex.JplinkTest;
import jp.brisarex.Start;
import jp.brisarex.UnitBaseCtrl;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/**
 * IRCサーバ役のソケットを相手に、ログインから順に進める
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class NormevioTest {

	/**
	 * Both use ISO-2022-JP on the shared server socket and are set once the login succeeds in test
	 * a.
	 */
	static PrintWriter out;
	static BufferedReader in;

	@BeforeClass
	public static void setUp() throws Exception {
		Start.start();
	}

	static void run(String strCommand) {
		UnitBaseCtrl.JpCommandRunning(strCommand);
	}

	static String text(String strRoom) {
		// Each room entry in IrcCore.hashRoom is a map holding its JTextArea under the "Textarea"
		// key.
		return ((JTextArea) ((HashMap) IrcCore.hashRoom.get(strRoom)).get("Textarea")).getText();
	}

	/**
	 * Reads the settings file the unit writes to the working directory, to check what was stored.
	 */
	static Properties saved() throws Exception {
		Properties prop = new Properties();
		FileInputStream fis = new FileInputStream("normevio.properties");
		prop.load(fis);
		fis.close();
		return prop;
	}

	@Test
	public void a_loginFailsThenConnects() throws Exception {
		ServLogin2 Login = null;
		// Polls up to 100 times at 100 ms for the login window to appear.
		for (int i = 0; Login == null && i < 100; i++) {
			Frame[] frames = Frame.getFrames();
			for (int j = 0; j < frames.length; j++) {
				if (frames[j] instanceof ServLogin2 && frames[j].isShowing()) {
					Login = (ServLogin2) frames[j];
				}
			}
			Thread.sleep(100);
		}
		((JTextField) Login.getContentPane().getComponent(1)).setText("me");
		((JComboBox) Login.getContentPane().getComponent(3)).setSelectedItem("127.0.0.1");
		final JButton OkButton = (JButton) Login.getContentPane().getComponent(7);
		ServerSocket Serv = new ServerSocket(0);
		((JTextField) Login.getContentPane().getComponent(5)).setText("" + Serv.getLocalPort());
		// Closing the socket leaves the port refusing connections, so the first login must fail
		// with an error dialog and keep the login window open.
		Serv.close();
		JOptionPane Pane = Start.dialog(() -> OkButton.doClick());
		assertTrue(((String) Pane.getMessage()).contains("接続が行なえませんでした"));
		assertTrue(Login.isShowing());

		Serv = new ServerSocket(0);
		((JTextField) Login.getContentPane().getComponent(5)).setText("" + Serv.getLocalPort());
		OkButton.doClick();
		Socket sk = Serv.accept();
		sk.setSoTimeout(10000);
		// The IRC lines are encoded as ISO-2022-JP, so both sides of the stream must use it for
		// the Japanese text to match.
		out = new PrintWriter(new OutputStreamWriter(sk.getOutputStream(), "ISO-2022-JP"), true);
		in = new BufferedReader(new InputStreamReader(sk.getInputStream(), "ISO-2022-JP"));
		// The login sends pass, user and nick in that order; only the start of the user line is
		// fixed.
		assertEquals("pass password", in.readLine());
		assertTrue(in.readLine().startsWith("user me "));
		assertEquals("nick me", in.readLine());
		assertFalse(Login.isShowing());
		assertEquals("未入室", diap.tb1.getTitleAt(0));
		// A successful connect hides the login window, titles the first tab as not yet in a room
		// and saves the server to normevio.properties.
		assertEquals("127.0.0.1", saved().getProperty("server"));
	}

	@Test
	public void b_joinReceiveAndPart() throws Exception {
		run("jp.normevio.setJoinChannel('#test');");
		assertEquals("join #test", in.readLine());
		assertEquals("#test", diap.tb1.getTitleAt(0));
		// The server sends a join echo, a names list, a message and a quit, then a PING; waiting
		// for the PONG reply shows the earlier lines were handled first.
		out.println(":me!u@h JOIN #test");
		out.println(":srv 353 me = #test :@me bob carol");
		out.println(":bob!b@h PRIVMSG #test :こんにちは");
		out.println(":carol!c@h QUIT :bye");
		out.println("PING :srv");
		assertEquals("PONG :srv", in.readLine());
		// carol's QUIT is expected to remove her from the names list, leaving @me and bob in that
		// order.
		assertEquals(Arrays.asList("@me", "bob"), IrcCore.getNameList("#test"));
		assertTrue(text("#test").contains("<bob> こんにちは"));
		run("jp.normevio.setString('NickList','#test');");
		// The reply value lists nicks without the @ mark.
		assertEquals("me,bob", Start.value("jp.normevio", "NickList.ReplyValue"));

		run("jp.normevio.setJoinChannel('#two');");
		assertEquals("join #two", in.readLine());
		assertEquals(2, diap.tb1.getTabCount());
		run("jp.normevio.setPartChannel('#two');");
		// Parting sends a fixed farewell message, removes the tab and makes #test the current room
		// again.
		assertEquals("part #two お疲れ様でした。", in.readLine());
		assertEquals(1, diap.tb1.getTabCount());
		assertEquals("#test", IrcCore.getMYROOM());
	}

	@Test
	public void c_printlnAndNoticeGoToTheRoom() throws Exception {
		// SendName sets the speaker name; the test expects half-width katakana in the name and
		// message to go out as full-width.
		run("jp.normevio.SendName.ｱﾘｽ");
		run("jp.normevio.setString('println','ﾃﾞｨｽﾎﾟ');");
		assertEquals("PRIVMSG #test :アリス：ディスポ", in.readLine());
		assertTrue(text("#test").contains("<me> アリス：ディスポ"));
		run("jp.normevio.setString('notice','[Dice]1d6=3');");
		// A notice carries the same name prefix plus a trailing asterisk.
		assertEquals("NOTICE #test :アリス：[Dice]1d6=3*", in.readLine());
	}

	@Test
	public void d_jpCommandsOverIrc() throws Exception {
		run("jp.normevio.setString('sendUnit','bob.brisarex.a.b');");
		assertEquals("PRIVMSG bob :JpCommand:jp.brisarex.a.b", in.readLine());
		assertEquals("true", Start.value("jp.normevio", "sendUnit.SendResult"));
		// A 420-character body is refused with SendResult false and nothing written, which is why
		// the next line read is the sendAll one.
		char[] chrLong = new char[420];
		Arrays.fill(chrLong, 'x');
		run("jp.normevio.setString('sendUnit','bob.brisarex.a." + new String(chrLong) + "');");
		assertEquals("false", Start.value("jp.normevio", "sendUnit.SendResult"));
		run("jp.normevio.setString('sendAll','brisarex.a.c');");
		assertEquals("PRIVMSG #test :JpCommand:jp.brisarex.a.c", in.readLine());
		assertEquals("true", Start.value("jp.normevio", "sendAll.SendResult"));

		// A private message from bob that starts with "JpCommand:" is run as a command locally.
		out.println(":bob!b@h PRIVMSG me :JpCommand:jp.brisarex.fromIrc.ok");
		Start.waitFor(() -> "ok".equals(Start.value("jp.brisarex", "fromIrc")));
		assertEquals("ok", Start.value("jp.brisarex", "fromIrc"));
	}

	@Test
	public void e_characterNamesAndPluginMenu() throws Exception {
		run("jp.normevio.setString('CaracterName','A,B');");
		run("jp.normevio.setCaracterNameAdd('C');");
		run("jp.normevio.setCaracterNameRemove('A');");
		assertEquals(Arrays.asList("B", "C"), diap.getNameList());
		assertEquals("B,C", saved().getProperty("CaracterName"));

		run("jp.brisarex.setUnit('menuprobe','jp.brisarex.Start$Probe','jp');");
		Frame[] frames = Frame.getFrames();
		for (int i = 0; i < frames.length; i++) {
			// The plugin menu is looked up in the first menu of a frame whose title starts with
			// this text.
			if (frames[i].getTitle().startsWith("たけとんぼ 1.9.8b")) {
				JMenu Menu = ((JFrame) frames[i]).getJMenuBar().getMenu(0);
				for (int j = 0; j < Menu.getItemCount(); j++) {
					JMenuItem Item = Menu.getItem(j);
					if ("menuprobe".equals(Item.getText())) {
						// Calls are compared from the saved length, since bufCalls keeps records
						// from earlier tests.
						int intCalls = Start.Probe.bufCalls.length();
						Item.doClick();
						assertTrue(Start.Probe.bufCalls.substring(intCalls).startsWith("doAction;"));
						return;
					}
				}
			}
		}
		throw new AssertionError("プラグインメニューがありません");
	}

	@Test
	public void f_jpLinkCarriesLaterSends() throws Exception {
		run("jp.normevio.setJpLink('#test');");
		// setJpLink sends bob a quoted setJpLink command; split on apostrophes, piece 7 is the
		// link name and piece 9 its password, which the test uses to join the server as bob.
		String[] strParts = in.readLine().split("'");
		assertEquals("PRIVMSG bob :JpCommand:jp.normevio.setJpLink(", strParts[0]);
		assertEquals("IrcmeToIrcbob", strParts[7]);
		Object[] link = JplinkTest.join(strParts[7], strParts[9]);
		assertEquals("JPSYSTEM:ENGAGE", link[0]);
		Start.waitFor(() -> ("," + Start.value("jp.brisarex.navigate", "ConnList") + ",").contains(",IrcmeToIrcbob,"));
		// With the link up, sendAll and sendUnit are expected to report true; sendAll and a send
		// to bob travel over the link, and the next line on the link is the later bob send, not
		// the 430-character one.
		String strTooLong = "carol.brisarex.a." + new String(new char[430]).replace('\0', 'x');
		run("jp.normevio.setString('sendUnit','" + strTooLong + "');");
		run("jp.normevio.setString('sendAll','brisarex.a.d');");
		assertEquals("jp.brisarex.a.d", ((BufferedReader) link[2]).readLine());
		assertEquals("true", Start.value("jp.normevio", "sendAll.SendResult"));
		assertEquals("true", Start.value("jp.normevio", "sendUnit.SendResult"));
		run("jp.normevio.setString('sendUnit','" + strTooLong + "');");
		run("jp.normevio.setString('sendUnit','bob.brisarex.a.e');");
		assertEquals("jp.brisarex.a.e", ((BufferedReader) link[2]).readLine());
		assertEquals("true", Start.value("jp.normevio", "sendUnit.SendResult"));

		// Linking to dave through this same program's own server must fail, post a failure message
		// in the room and leave no LinkList entry for dave.
		run("jp.normevio.setJpLink('dave','#test','127.0.0.1',10412,'IrcdaveToIrcme','pw');");
		Start.waitFor(() -> text("#test").contains("daveの情報経路の変更に失敗しました"));
		assertNull(IrcCore.getString("LinkList.dave"));
	}

	@Test
	public void g_directCommandHideAndClose() throws Exception {
		// Raw IRC commands are sent unchanged.
		run("jp.normevio.setRunIrcCommand('WHO #test');");
		assertEquals("WHO #test", in.readLine());
		run("jp.normevio.setVisible(false);");
		assertFalse(diap.tb1.isShowing());
		run("jp.normevio.close();");
		// Closing the unit ends the connection, so readLine gives null, and the end is logged.
		assertNull(in.readLine());
		assertTrue(Start.log().contains("ユニットが終了しました：normevio"));
	}
}
