package jp.brisarex;

/**
 * 全ユニットの基底クラス。
 * ユニット詳細Beanを保持し、JpCommandの実行とログ出力を提供する。
 */
public abstract class UnitBaseCtrl {

	//自ユニットの詳細Bean
	private UnitDetailBean myUdb = null;

	/**
	 * ユニット詳細Beanを返す（コンストラクタ内からも使える）
	 */
	public UnitDetailBean getUnitDetail() {
		if (myUdb == null) {
			myUdb = new UnitDetailBean(this);
		}
		return myUdb;
	}

	/**
	 * ユニットの初期処理
	 */
	public abstract void doAction();

	/**
	 * 登録した変数の変動通知
	 */
	public abstract void UnitInterfaceListener(String strKeyWord);

	/**
	 * JpCommandの実行
	 */
	public static void JpCommandRunning(String strCommand) {
		jp.brisarex.JpCommandRunning.setRunning(strCommand);
	}

	/**
	 * ユニット名付きのログ出力
	 */
	public static void setLogPrint(UnitBaseCtrl objUnit, String strMsg) {
		LogPrint.setLogPrint(objUnit.getUnitDetail().getUnitPath(), strMsg, "I");
	}
}
