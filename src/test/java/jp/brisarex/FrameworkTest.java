/*
 * Tests the framework once the program is booted through Start: which units get registered, how
 * command strings run units and forward values between them, how bad commands are logged without
 * stopping later ones, and how a jar dropped into a plugin directory becomes a runnable unit shown
 * in the NaviGate tree.
 */
package jp.brisarex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.jar.JarOutputStream;
import java.util.zip.ZipEntry;

import java.awt.Frame;

import javax.swing.JTree;
import javax.swing.tree.TreeModel;
import javax.tools.ToolProvider;

import org.junit.BeforeClass;
import org.junit.Test;

public class FrameworkTest {

	@BeforeClass
	public static void setUp() throws Exception {
		// Start boots the program only once per JVM, so this class shares that one running
		// instance and its log with the other test classes.
		Start.start();
	}

	@Test
	public void startRegistersUnitsAndVersion() throws Exception {
		// containsAll passes even when more units are registered than the four listed.
		assertTrue(JpDetailBean.getInstance().getVecJpList().containsAll(java.util.Arrays.asList(
				"jp.brisarex", "jp.brisarex.navigate", "jp.brisarex.jplink", "jp.normevio")));
		assertEquals("1.1.9", Start.value("jp.normevio", "JpVersion"));
		assertTrue(Start.log().contains("[I] jp.brisarex : ユニットを登録しました：jp.normevio"));
		assertTrue(Start.log().contains("ユニットを登録できません：jp.normevio.takeftp"));
	}

	@Test
	public void commandFormsReplyAndListener() throws Exception {
		// The command chain builds state in order: a unit named probe backed by Start.Probe is
		// registered, then run so Probe.doAction subscribes to its own "heard" key, then the
		// "said" key of jp.brisarex is tied to probe's "heard". Setting said to hello must
		// therefore reach probe and fire its listener.
		UnitBaseCtrl.JpCommandRunning("jp.brisarex.setUnit('probe','jp.brisarex.Start$Probe','jp');");
		UnitBaseCtrl.JpCommandRunning("jp.probe;");
		UnitBaseCtrl.JpCommandRunning("jp.brisarex.setReply('said','jp.probe','heard');");
		UnitBaseCtrl.JpCommandRunning("jp.brisarex.said.hello");
		assertEquals("hello", Start.value("jp.probe", "heard"));
		assertTrue(Start.Probe.bufCalls.toString().contains("doAction;heard=hello;"));
		assertTrue(Start.value("jp.brisarex", "JarUnitNameList").contains("probe:probe"));
	}

	@Test
	public void errorsAreLoggedAndRunGoesOn() throws Exception {
		// Each line is a different failure, in turn an unknown unit, an unknown method, an
		// unclosed quote and a reply to a unit that is missing; each must only be logged so the
		// next line still runs. The last line, setting SystemExit to probe, is expected to end the
		// probe unit.
		UnitBaseCtrl.JpCommandRunning("jp.nothing.show('x');");
		UnitBaseCtrl.JpCommandRunning("jp.brisarex.noSuchMethod('x');");
		UnitBaseCtrl.JpCommandRunning("jp.brisarex.mkdir('x);");
		UnitBaseCtrl.JpCommandRunning("jp.brisarex.setReply('lost','jp.gone','x');");
		UnitBaseCtrl.JpCommandRunning("jp.brisarex.setString('lost','v');");
		UnitBaseCtrl.JpCommandRunning("jp.brisarex.setString('SystemExit','probe');");
		String strLog = Start.log();
		assertTrue(strLog.contains("[E] jp.brisarex : ユニットがありません：jp.nothing.show('x')"));
		assertTrue(strLog.contains("実行できません：jp.brisarex.noSuchMethod('x')"));
		assertTrue(strLog.contains("実行できません：jp.brisarex.mkdir('x)"));
		assertTrue(strLog.contains("返信先ユニットがありません：jp.gone"));
		assertTrue(strLog.contains("ユニットが終了しました：probe"));
	}

	@Test
	public void pluginJarIsRegisteredAndShownInTree() throws Exception {
		File dirSrc = Files.createTempDirectory("hello").toFile();
		File fileSrc = new File(dirSrc, "hello.java");
		FileWriter fw = new FileWriter(fileSrc);
		// The plugin class runs a command from doAction, so helloRan in jp.brisarex turns to yes
		// only when the loaded jar is actually run.
		fw.write("package jp.hello; public class hello extends jp.brisarex.UnitBaseCtrl {"
				+ " public void doAction() { JpCommandRunning(\"jp.brisarex.helloRan.yes\"); }"
				+ " public void UnitInterfaceListener(String s) {} }");
		fw.close();
		// The javac tool returns 0 on success; the "classes" directory must hold the compiled
		// program so UnitBaseCtrl resolves.
		assertEquals(0, ToolProvider.getSystemJavaCompiler().run(null, null, null,
				"-cp", "classes", "-d", dirSrc.getPath(), fileSrc.getPath()));
		// The plugin directory is made under the working directory because JarSet is given only
		// the directory name.
		File dirPlugin = Files.createTempDirectory(Paths.get(""), "plugin").toFile();
		JarOutputStream jar = new JarOutputStream(new FileOutputStream(new File(dirPlugin, "hello.jar")));
		jar.putNextEntry(new ZipEntry("jp/hello/hello.class"));
		jar.write(Files.readAllBytes(new File(dirSrc, "jp/hello/hello.class").toPath()));
		jar.close();

		UnitBaseCtrl.JpCommandRunning("jp.brisarex.setString('JarSet','" + dirPlugin.getName() + "');");
		UnitBaseCtrl.JpCommandRunning("jp.hello;");
		assertEquals("yes", Start.value("jp.brisarex", "helloRan"));
		// Wrapping the list in commas makes ",hello," match a whole entry rather than part of a
		// longer name.
		assertTrue(("," + Start.value("jp.brisarex", "JarUnitList") + ",").contains(",hello,"));
		Frame[] frames = Frame.getFrames();
		for (int i = 0; i < frames.length; i++) {
			if (frames[i] instanceof NaviGateFrame) {
				TreeModel Model = ((JTree) Start.find(frames[i], JTree.class)).getModel();
				String strChildren = "";
				for (int j = 0; j < Model.getChildCount(Model.getRoot()); j++) {
					strChildren += Model.getChild(Model.getRoot(), j) + ",";
				}
				// The failure message carries the root's child names; the test ends at the first
				// NaviGateFrame found.
				assertTrue(strChildren, strChildren.contains("hello,"));
				return;
			}
		}
		throw new AssertionError("NaviGateがありません");
	}
}
