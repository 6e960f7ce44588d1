package jp.brisarex;

import java.util.HashMap;
import java.util.LinkedList;

/**
 * ユニットごとの変数、リスナー、返信先を保持するBean
 */
public class UnitDetailBean {

	//持ち主のユニット
	private UnitBaseCtrl objUnit;

	//登録されたユニットパス
	private String strUnitPath = "";

	//変数のマップ
	private HashMap hashValue = new HashMap();

	//変動通知をするキーのリスト
	private LinkedList lstListener = new LinkedList();

	//キーと返信先（ユニットパス、キー）のリストのマップ
	private HashMap hashReply = new HashMap();

	public UnitDetailBean(UnitBaseCtrl tmpUnit) {
		objUnit = tmpUnit;
	}

	public String getUnitPath() {
		return strUnitPath;
	}

	public void setUnitPath(String tmpUnitPath) {
		strUnitPath = tmpUnitPath;
	}

	/**
	 * 変数登録：返信先へ転送し、登録されたキーなら持ち主に通知する
	 */
	public void setString(String strKey, String strValue) {
		hashValue.put(strKey, strValue);
		setReplyValue(strKey, strValue);
		if (lstListener.contains(strKey)) {
			objUnit.UnitInterfaceListener(strKey);
		}
	}

	/**
	 * 変数取得：値があれば返信先へも転送する
	 */
	public String getString(String strKey) {
		String strValue = (String) hashValue.get(strKey);
		if (strValue != null) {
			setReplyValue(strKey, strValue);
		}
		return strValue;
	}

	public void setboolean(String strKey, boolean blnValue) {
		setString(strKey, "" + blnValue);
	}

	public void addUnitListener(String strKey) {
		if (!lstListener.contains(strKey)) {
			lstListener.add(strKey);
		}
	}

	/**
	 * 返信先の登録
	 */
	public void setReply(String strKey, String strUnitPath, String strDestKey) {
		LinkedList lstReply = (LinkedList) hashReply.get(strKey);
		if (lstReply == null) {
			lstReply = new LinkedList();
			hashReply.put(strKey, lstReply);
		}
		String[] strDest = new String[] { strUnitPath, strDestKey };
		for (int i = 0; i < lstReply.size(); i++) {
			String[] strOld = (String[]) lstReply.get(i);
			if (strOld[0].equals(strUnitPath) && strOld[1].equals(strDestKey)) {
				return;
			}
		}
		lstReply.add(strDest);
	}

	private void setReplyValue(String strKey, String strValue) {
		LinkedList lstReply = (LinkedList) hashReply.get(strKey);
		if (lstReply == null) {
			return;
		}
		for (int i = 0; i < lstReply.size(); i++) {
			String[] strDest = (String[]) lstReply.get(i);
			UnitBaseCtrl objDest = JpDetailBean.getInstance().getUnit(strDest[0]);
			if (objDest == null) {
				LogPrint.setLogPrint(strUnitPath, "返信先ユニットがありません：" + strDest[0], "E");
			} else {
				objDest.getUnitDetail().setString(strDest[1], strValue);
			}
		}
	}
}
