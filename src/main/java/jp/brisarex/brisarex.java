package jp.brisarex;

import java.io.File;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.Vector;

/**
 * ルートユニット jp.brisarex と起動クラス
 */
public class brisarex extends UnitBaseCtrl {

	//プラグインのクラスローダー
	private static ClassLoader objLoader = brisarex.class.getClassLoader();

	/**
	 * 起動：ルートを作り、各ユニットを登録して起動する
	 */
	public static void main(String[] args) {
		JpDetailBean.getInstance().setUnit("jp.brisarex", new brisarex());
		JpCommandRunning("jp.brisarex;");
		JpCommandRunning("jp.brisarex.setUnit('navigate','jp.brisarex.NaviGate','jp.brisarex');");
		JpCommandRunning("jp.brisarex.setUnit('jplink','jp.brisarex.jplink','jp.brisarex');");
		JpCommandRunning("jp.brisarex.setUnit('normevio','jp.normevio.normevio','jp');");
		JpCommandRunning("jp.brisarex.navigate.setReply('version','jp.brisarex','version');");
		JpCommandRunning("jp.brisarex.navigate;");
		JpCommandRunning("jp.brisarex.navigate.show();");
		JpCommandRunning("jp.brisarex.jplink;");
		JpCommandRunning("jp.normevio;");
	}

	public void doAction() {
		UnitDetailBean myUdb = getUnitDetail();
		myUdb.addUnitListener("JarSet");
		myUdb.addUnitListener("SystemExit");
	}

	public void UnitInterfaceListener(String strKeyWord) {
		UnitDetailBean myUdb = getUnitDetail();
		if ("SystemExit".equals(strKeyWord)) {
			String strUnit = myUdb.getString("SystemExit");
			if ("common".equals(strUnit)) {
				LogPrint.setLogPrint("jp.brisarex", "終了します", "I");
				System.exit(0);
			}
			LogPrint.setLogPrint("jp.brisarex", "ユニットが終了しました：" + strUnit, "I");
		} else if ("JarSet".equals(strKeyWord)) {
			setJarSet(myUdb.getString("JarSet"));
		}
	}

	/**
	 * ディレクトリ内の X.jar を読み込み、jp.X.X を jp.X として登録する
	 */
	private void setJarSet(String strDir) {
		File[] files = new File(strDir).listFiles();
		if (files == null) {
			LogPrint.setLogPrint("jp.brisarex", "ディレクトリがありません：" + strDir, "E");
			return;
		}
		Vector vecName = new Vector();
		Vector vecUrl = new Vector();
		for (int i = 0; i < files.length; i++) {
			String strFile = files[i].getName();
			if (strFile.endsWith(".jar")) {
				try {
					vecUrl.add(files[i].toURI().toURL());
					vecName.add(strFile.substring(0, strFile.length() - ".jar".length()));
				} catch (Exception e) {
					LogPrint.setLogPrint("jp.brisarex", "jarを読めません：" + strFile, "E");
				}
			}
		}
		objLoader = new URLClassLoader((URL[]) vecUrl.toArray(new URL[0]), objLoader);
		for (int i = 0; i < vecName.size(); i++) {
			String strName = (String) vecName.get(i);
			if (JpDetailBean.getInstance().getUnit("jp." + strName) == null) {
				setUnit(strName, "jp." + strName + "." + strName, "jp");
			}
		}
	}

	/**
	 * ユニットの登録
	 */
	public void setUnit(String strName, String strClassName, String strParent) {
		String strPath = strParent + "." + strName;
		try {
			Class clsUnit = Class.forName(strClassName, true, objLoader);
			UnitBaseCtrl objUnit = (UnitBaseCtrl) clsUnit.getDeclaredConstructor().newInstance();
			JpDetailBean.getInstance().setUnit(strPath, objUnit);
			LogPrint.setLogPrint("jp.brisarex", "ユニットを登録しました：" + strPath, "I");
		} catch (Throwable e) {
			LogPrint.setLogPrint("jp.brisarex", "ユニットを登録できません：" + strPath + " " + e, "E");
			return;
		}
		setUnitList();
	}

	/**
	 * ディレクトリの作成
	 */
	public void mkdir(String strDir) {
		new File(strDir).mkdirs();
	}

	/**
	 * ユニット一覧の公開
	 */
	private void setUnitList() {
		Vector vecPath = JpDetailBean.getInstance().getVecJpList();
		String strRoot = "";
		String strUnit = "";
		String strUnitName = "";
		for (int i = 0; i < vecPath.size(); i++) {
			String strPath = (String) vecPath.get(i);
			strRoot += (i > 0 ? "," : "") + strPath;
			if (!strPath.startsWith("jp.brisarex")) {
				String strShort = strPath.substring(strPath.lastIndexOf(".") + 1);
				String strName = JpDetailBean.getInstance().getUnit(strPath).getUnitDetail().getString("UnitName");
				strUnit += ("".equals(strUnit) ? "" : ",") + strShort;
				strUnitName += ("".equals(strUnitName) ? "" : ",") + strShort + ":" + (strName == null ? strShort : strName);
			}
		}
		UnitDetailBean myUdb = getUnitDetail();
		myUdb.setString("JarRootUnitList", strRoot);
		myUdb.setString("JarUnitList", strUnit);
		myUdb.setString("JarUnitNameList", strUnitName);
	}
}
