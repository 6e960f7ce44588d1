package jp.brisarex;

import java.util.HashMap;
import java.util.Vector;

/**
 * 登録されたユニットの一覧（シングルトン）
 */
public class JpDetailBean {

	private static JpDetailBean objInstance = new JpDetailBean();

	//ユニットパスのリスト
	private Vector vecJpList = new Vector();

	//ユニットパスとユニットのマップ
	private HashMap hashUnit = new HashMap();

	public static JpDetailBean getInstance() {
		return objInstance;
	}

	public synchronized int size() {
		return vecJpList.size();
	}

	public synchronized Vector getVecJpList() {
		return new Vector(vecJpList);
	}

	/**
	 * ユニットの登録
	 */
	public synchronized void setUnit(String strPath, UnitBaseCtrl objUnit) {
		if (!vecJpList.contains(strPath)) {
			vecJpList.add(strPath);
		}
		hashUnit.put(strPath, objUnit);
		objUnit.getUnitDetail().setUnitPath(strPath);
	}

	public synchronized UnitBaseCtrl getUnit(String strPath) {
		return (UnitBaseCtrl) hashUnit.get(strPath);
	}

	/**
	 * コマンドの先頭に一致する最も長いユニットパスを返す
	 */
	public synchronized String getUnitPath(String strCommand) {
		String strRet = null;
		for (int i = 0; i < vecJpList.size(); i++) {
			String strPath = (String) vecJpList.get(i);
			if (strCommand.startsWith(strPath)
					&& (strCommand.length() == strPath.length() || strCommand.charAt(strPath.length()) == '.')
					&& (strRet == null || strPath.length() > strRet.length())) {
				strRet = strPath;
			}
		}
		return strRet;
	}
}
