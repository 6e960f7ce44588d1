package jp.brisarex;

import java.io.File;
import java.io.FileInputStream;
import java.lang.reflect.InvocationTargetException;
import java.net.InetAddress;
import java.util.Properties;

/**
 * プロパティーローダー：JpCommandを解釈して該当ユニットで実行する
 *
 * jp.<unit>;                ユニットのdoAction()
 * jp.<unit>.<method>(...);  ユニットのメソッド、なければユニット詳細Beanのメソッド
 * jp.<unit>.<key>.<value>   ユニット詳細BeanのsetString(key, value)
 */
public class JpCommandRunning {

	/**
	 * brisarex.propertiesの設定値、なければホスト名を返す
	 */
	public static String getLocalUnitNM(String strKey) {
		String strRet = null;
		File PropFile = new File("brisarex.properties");
		if (PropFile.exists()) {
			Properties prop = new Properties();
			try {
				FileInputStream in = new FileInputStream(PropFile);
				prop.load(in);
				in.close();
				strRet = prop.getProperty(strKey);
			} catch (Exception e) {
				LogPrint.setLogPrint("jp.brisarex", "brisarex.propertiesを読めません", "E");
			}
		}
		if (strRet == null) {
			try {
				strRet = InetAddress.getLocalHost().getHostName();
			} catch (Exception e) {
				strRet = "localhost";
			}
		}
		return strRet;
	}

	/**
	 * JpCommandの実行
	 */
	public static void setRunning(String strCommand) {
		String strCode = strCommand.trim();
		if (strCode.endsWith(";")) {
			strCode = strCode.substring(0, strCode.length() - 1).trim();
		}

		String strPath = JpDetailBean.getInstance().getUnitPath(strCode);
		if (strPath == null) {
			LogPrint.setLogPrint("jp.brisarex", "ユニットがありません：" + strCode, "E");
			return;
		}
		UnitBaseCtrl objUnit = JpDetailBean.getInstance().getUnit(strPath);

		if (strCode.length() == strPath.length()) {
			objUnit.doAction();
			return;
		}
		String strRest = strCode.substring(strPath.length() + 1);
		int intDot = strRest.indexOf(".");
		int intParen = strRest.indexOf("(");

		try {
			if (intDot > 0 && (intParen < 0 || intDot < intParen)) {
				objUnit.getUnitDetail().setString(NaviGate.getBefore(strRest, "."), NaviGate.getAfter(strRest, "."));
			} else if (intParen < 0) {
				LogPrint.setLogPrint("jp.brisarex", "ユニットがありません：" + strCode, "E");
			} else {
				try {
					new NaviGate().setRunMethod(objUnit, strRest);
				} catch (NoSuchMethodException e) {
					new NaviGate().setRunMethod(objUnit.getUnitDetail(), strRest);
				}
			}
		} catch (InvocationTargetException e) {
			LogPrint.setLogPrint(strPath, "実行エラー：" + strCode + " " + e.getCause(), "E");
		} catch (Exception e) {
			LogPrint.setLogPrint(strPath, "実行できません：" + strCode + " " + e, "E");
		}
	}
}
