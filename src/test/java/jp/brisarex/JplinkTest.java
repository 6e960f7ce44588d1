/*
 * Drives the link server on port 10412 as a client through the text handshake, drives the program
 * as a client against a local test server, and launches a second program instance that links back.
 * Data goes over sockets, and checks read the shared unit values through Start, polling with
 * Start.waitFor because lines are handled asynchronously.
 */
package jp.brisarex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileWriter;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.concurrent.TimeUnit;

import org.junit.BeforeClass;
import org.junit.Test;

public class JplinkTest {

	@BeforeClass
	public static void setUp() throws Exception {
		Start.start();
	}

	/** 10412番へのリンクでハンドシェイクし、最後の応答を返す */
	public static Object[] join(String strName, String strPass) throws Exception {
		// Connecting is retried because the server may still be starting; the loop makes at most
		// 102 attempts with 100 ms sleeps, about ten seconds, before the last exception is
		// rethrown.
		Socket sk = null;
		for (int i = 0; sk == null; i++) {
			try {
				sk = new Socket("127.0.0.1", 10412);
			} catch (Exception e) {
				if (i > 100) throw e;
				Thread.sleep(100);
			}
		}
		// A read timeout turns a missing reply into an exception instead of a hung test.
		sk.setSoTimeout(10000);
		PrintWriter out = new PrintWriter(sk.getOutputStream(), true);
		BufferedReader in = new BufferedReader(new InputStreamReader(sk.getInputStream()));
		out.println("JOIN");
		assertEquals("NAME?", in.readLine());
		out.println("NAME:" + strName);
		assertEquals("PASS?", in.readLine());
		out.println("PASS:" + strPass);
		// Returns the reply after PASS, then the writer, reader and socket; the caller owns the
		// socket and closes it to end the link.
		return new Object[] { in.readLine(), out, in, sk };
	}

	static String links() {
		// Commas are added on both sides so callers can test for ",name," as a whole entry.
		return "," + Start.value("jp.brisarex.navigate", "ConnList") + ",";
	}

	@Test
	public void serverRunsEngagedLinesAndListsTheLink() throws Exception {
		// An unknown name is refused with JOINERR, and the outcome is recorded as name:false in
		// JpLinkResult.
		assertEquals("JOINERR", join("stranger", "secret")[0]);
		Start.waitFor(() -> "stranger:false".equals(Start.value("jp.brisarex.jplink", "JpLinkResult")));
		assertEquals("stranger:false", Start.value("jp.brisarex.jplink", "JpLinkResult"));

		// The test expects the password anonymous to be accepted for a name that is not
		// registered.
		Object[] link = join("peerA", "anonymous");
		assertEquals("JPSYSTEM:ENGAGE", link[0]);
		((PrintWriter) link[1]).println("jp.brisarex.fromPeer.ok\njp.brisarex.fromPeer2.ok");
		Start.waitFor(() -> "ok".equals(Start.value("jp.brisarex", "fromPeer2")));
		assertEquals("ok", Start.value("jp.brisarex", "fromPeer"));
		assertEquals("ok", Start.value("jp.brisarex", "fromPeer2"));
		Start.waitFor(() -> links().contains(",peerA,"));
		assertTrue(links().contains(",peerA,"));
		assertTrue(NaviGateTest.linkView().contains("peerA"));

		// The text after sendUnit.peerA. goes down the link prefixed with "jp.", and SendResult
		// becomes true; for a name with no link it becomes false.
		UnitBaseCtrl.JpCommandRunning("jp.brisarex.jplink.sendUnit.peerA.brisarex.back.ok");
		assertEquals("jp.brisarex.back.ok", ((BufferedReader) link[2]).readLine());
		assertEquals("true", Start.value("jp.brisarex.jplink", "sendUnit.SendResult"));
		UnitBaseCtrl.JpCommandRunning("jp.brisarex.jplink.sendUnit.nobody.brisarex.back.ok");
		assertEquals("false", Start.value("jp.brisarex.jplink", "sendUnit.SendResult"));

		((Socket) link[3]).close();
		// Closing the peer side must remove the link from ConnList and from the NaviGate list.
		Start.waitFor(() -> !links().contains(",peerA,"));
		assertFalse(links().contains(",peerA,"));
		assertFalse(NaviGateTest.linkView().contains("peerA"));
	}

	@Test
	public void registeredPasswordWorksOnce() throws Exception {
		// The registered password is expected to work for exactly one join: a wrong password and a
		// second use are both refused.
		UnitBaseCtrl.JpCommandRunning("jp.brisarex.jplink.setNewAccessUnit('unitB','pw1');");
		assertEquals("JOINERR", join("unitB", "wrong")[0]);
		assertEquals("JPSYSTEM:ENGAGE", join("unitB", "pw1")[0]);
		assertEquals("JOINERR", join("unitB", "pw1")[0]);
		jplink.removeNewAccessUnit("unitB");
		// After removal, chkAccessUnit rejects the name and password that were accepted before.
		assertFalse(jplink.chkAccessUnit("unitB", "pw1"));
	}

	@Test
	public void clientLinksToAServerAndRunsItsLines() throws Exception {
		// Port 0 lets the system pick a free port, which is passed to setGateOpen so the program
		// connects here as a client.
		ServerSocket serv = new ServerSocket(0);
		UnitBaseCtrl.JpCommandRunning("jp.brisarex.jplink.setGateOpen('127.0.0.1'," + serv.getLocalPort() + ",'peerC','pwC');");
		Socket sk = serv.accept();
		sk.setSoTimeout(10000);
		PrintWriter out = new PrintWriter(sk.getOutputStream(), true);
		BufferedReader in = new BufferedReader(new InputStreamReader(sk.getInputStream()));
		// The roles are reversed: the test answers NAME? and PASS?, checks the credentials the
		// program sends, then grants ENGAGE and sends a command line.
		assertEquals("JOIN", in.readLine());
		out.println("NAME?");
		assertEquals("NAME:peerC", in.readLine());
		out.println("PASS?");
		assertEquals("PASS:pwC", in.readLine());
		out.println("JPSYSTEM:ENGAGE");
		out.println("jp.brisarex.fromServer.ok");
		Start.waitFor(() -> "ok".equals(Start.value("jp.brisarex", "fromServer")));
		assertEquals("ok", Start.value("jp.brisarex", "fromServer"));
		assertEquals("peerC:true", Start.value("jp.brisarex.jplink", "JpLinkResult"));
		sk.close();
		serv.close();
		Start.waitFor(() -> !links().contains(",peerC,"));
		assertFalse(links().contains(",peerC,"));
	}

	@Test
	public void secondInstanceLinksAndEndsWhenNaviGateCloses() throws Exception {
		// The child reads brisarex.properties from its working directory, so localunit=second in a
		// fresh directory gives it its own unit name.
		File dirRun = Files.createTempDirectory(Paths.get(""), "second").toFile();
		FileWriter fw = new FileWriter(new File(dirRun, "brisarex.properties"));
		fw.write("localunit=second\n");
		fw.close();
		((Socket) join("warmup", "anonymous")[3]).close();
		Process proc = new ProcessBuilder("java", "-cp", new File("classes").getAbsolutePath(), "jp.brisarex.brisarex")
				.directory(dirRun).inheritIO().start();
		Start.waitFor(() -> links().contains(",second,"));
		assertTrue(links().contains(",second,"));
		// Close is run on the child's navigate unit over the link; the child is expected to exit
		// with status 0 within 20 seconds and then drop out of ConnList.
		UnitBaseCtrl.JpCommandRunning("jp.brisarex.jplink.sendUnit.second.brisarex.navigate.Close();");
		assertTrue(proc.waitFor(20, TimeUnit.SECONDS));
		assertEquals(0, proc.exitValue());
		Start.waitFor(() -> !links().contains(",second,"));
		assertFalse(links().contains(",second,"));
	}
}
