/*
 * Drives the NaviGate window and a small interpreter for call strings sent to units. show and
 * setMassage lazily build one static NaviGateFrame that every instance shares. show and doAction
 * store the UnitDetailBean in the static myUdb, which setString, getString and
 * UnitInterfaceListener all read; until one of them has run, setString and getString swallow the
 * failure and store or return nothing. doAction registers three watched keys once, and later
 * changes arrive in UnitInterfaceListener, which rebuilds the frame's tree or refreshes its unit
 * view. The static helpers turn text such as "run('a',2,1.5f)" into a method name and typed
 * arguments, and setRunMethod calls that public method by reflection.
 */
package jp.brisarex;

import java.awt.Image;
import java.awt.Toolkit;
import java.lang.reflect.Method;
import java.net.URL;
import java.util.LinkedList;
import java.util.Vector;

public class NaviGate extends UnitBaseCtrl {
	
	/**
	 * Single window shared by all instances; it is created on the first show or setMassage call
	 * and is only ever assigned while null.
	 */
	private static NaviGateFrame NgFrame;
	/**
	 * Set by the no-argument show and read by getNgLog; nothing here turns it off again.
	 */
	private static boolean blnNgLog = false;
	/**
	 * Static guard, so the listener and reply registration in doAction runs once for the class,
	 * not once per instance.
	 */
	private static boolean blnUnitFarst = true;
	/**
	 * Unit detail read by the static variable methods and the listener; null until show or
	 * doAction assigns it.
	 */
	private static UnitDetailBean myUdb = null;	

	
	/**********************************************************************/
	/*
	 *アプレットの開始
	 */
	 /**********************************************************************/
	public void show() {
			
		//アプレットを検索
		myUdb = getUnitDetail();
		
		//変数を登録
		setString("version", "1.1.9");
		//プロパティローダーに通知
		UnitBaseCtrl.JpCommandRunning("jp.brisarex.setReply('version','jp.brisarex.navigate','JpVersion');");
		UnitBaseCtrl.JpCommandRunning("jp.brisarex.getString('version');");
		
		// The frame is built only once and reused afterwards, so the icon is loaded only when the
		// frame is first created.
		if (NgFrame == null){
			NgFrame = new NaviGateFrame();
			//NaviGateのアイコンを設定
			Image NaviLogoImage = getImage("navigate.png",new Util());
			NgFrame.setIconImage(NaviLogoImage);			
		}
		
		NgFrame.show();
		
		
		// Records that the window has been shown; getNgLog reports this flag.
		blnNgLog = true;
			
	}
	
	/**********************************************************************/
	/*
	 *メッセージトレイ表示(エラー用）
	 */
	 /**********************************************************************/

	public void show(String strMsg) {
		
		//NgFrameの生存確認
		show();
		
		//モジュールにメッセージの表示命令を出す
		NgFrame.setShowErrorMsgDialog(strMsg);
	}
	
	/**********************************************************************/
	/*
	 *タイプごとのメッセージトレイ表示
	 */
	 /**********************************************************************/

	public void show(String strMsg, String strMsgType) {
		
		//NgFrameの生存確認
		show();
		
		//モジュールにメッセージの表示命令を出す
		setMassage(strMsg,strMsgType);
		
	}
	
	/**********************************************************************/
	/*
	 *メッセージ表示命令
	 */
	 /**********************************************************************/

	public void setMassage(String strMsg, String strMsgType) {
				
		
		//モジュールにメッセージの表示命令を出す
		
		if (NgFrame == null){
			// Same lazy creation as in show(), but the frame is not made visible here.
			NgFrame = new NaviGateFrame();
			//NaviGateのアイコンを設定
			Image NaviLogoImage = getImage("navigate.png",new Util());
			NgFrame.setIconImage(NaviLogoImage);			
		}
		
		if("E".equals(strMsgType) || "e".equals(strMsgType)){
			NgFrame.setShowErrorMsgDialog(strMsg);
		}else if("I".equals(strMsgType) || "i".equals(strMsgType)){
			NgFrame.setShowInformationMsgDialog(strMsg);
		}else if("W".equals(strMsgType) || "w".equals(strMsgType)){
			NgFrame.setShowWarningMsgDialog(strMsg);
		}
	}	

	/**********************************************************************/
	/*
	 *変数登録メソッド
	 */
	 /**********************************************************************/
	public static void setString(final String strKey, final String strValue){
		// While myUdb is still null the resulting exception is caught, so the value is silently
		// dropped.
		try {
			myUdb.setString(strKey,strValue);
		} catch (Exception e) {
			//続行
		}		
	}

	/**********************************************************************/
	/*
	 *該当変数リストの有事
	 */
	 /**********************************************************************/
	public static Object getString(final String strKey){
		
		Object objRet = null;
		
		//変数リストの探索
		try {
			// Any exception, including one from a null myUdb, is swallowed and null is returned.
			objRet = myUdb.getString(strKey);
		} catch (Exception e) {
			// 続行
		}		
		return objRet;
	}
	
	/**********************************************************************/
	/*
	 *NaviGateTreePanelのリペイント処理
	 */
	 /**********************************************************************/
	public static void setTreeRepaint() {
		
	    // リスト作成
		JpDetailBean JpUnit = JpDetailBean.getInstance();
			
		   // Hands the list from the JpDetailBean singleton to NaviGateFrame.setRootNode once for
		   // each of its size() entries; when size is zero the tree is left untouched.
		   for ( int i = 0; i < JpUnit.size(); i++ ) {
			   Vector vecNode = JpUnit.getVecJpList();
			   NaviGateFrame.setRootNode(vecNode);
		   }

	}
		
	  /***********************************************************************************************/
	  /* 指定したURLからImageを取得                                                                  */
	  /***********************************************************************************************/
	  public static Image getImage(String tmpImagePath, Object objTmp){
		    Image retImage = null;
		    URL resourceURL = null;
		    try{
		      // getResource resolves a relative name such as "navigate.png" against the package of
		      // objTmp's class; any exception, including a null objTmp, leaves the result null.
		      resourceURL = objTmp.getClass().getResource(tmpImagePath);
		      retImage = Toolkit.getDefaultToolkit().getImage(resourceURL);
		    }catch(Exception excp){
		      // 取得できない場合はnullを返す
		    }
		    return retImage;
	  }	
	
	  /***********************************************************************************************/
	  /* 指定したクラスのメソッド一覧を取得するメソッド                                              */
	  /***********************************************************************************************/
	  public static Vector getMethod(Class cls) {
		  
		  Vector UnitMethod = new Vector();
		  try {
			  
		      // getMethods lists only public methods, inherited ones included, and each is stored
		      // as its Method.toString signature; on failure the partly filled Vector is returned.
		      Method methods[] = cls.getMethods();
		      // 継承クラスのメソッドをVectorに登録
		      for (int i = 0; i < methods.length; i++) {
		    	  UnitMethod.add(methods[i].toString());
		      }
		      return UnitMethod;
		  
		  } catch (Exception e){
			  return UnitMethod;
		  }
	  }

	  /*****************************************************************************/
	  /* Navigateのログ出力処理稼動状況取得                                        */
	  /*****************************************************************************/
	  public static boolean getNgLog(){
		  return blnNgLog;
	  }

	  /***********************************************************************************************/
	  /* アクション                                                                                  */
	  /***********************************************************************************************/
	  public void doAction() {
		  
		  // Registration happens only when a unit detail is available and no earlier call has
		  // already registered; otherwise doAction does nothing.
		  if ( getUnitDetail() != null && blnUnitFarst) {
			  //ユニットを検索
			  myUdb = getUnitDetail();
			  //ユニットメソッドの変動を登録
			  myUdb.addUnitListener("JarRootUnitList");
			  //Unit名の変動を登録
			  myUdb.addUnitListener("JarUnitNameList");
			  //接続リストの変動を登録
			  myUdb.addUnitListener("ConnList");
			  //プロパティローダーに通知
			  UnitBaseCtrl.JpCommandRunning("jp.brisarex.setReply('JarRootUnitList','jp.brisarex.navigate','JarRootUnitList');");
			  UnitBaseCtrl.JpCommandRunning("jp.brisarex.setReply('JarUnitNameList','jp.brisarex.navigate','JarUnitNameList');");
			  UnitBaseCtrl.JpCommandRunning("jp.brisarex.jplink.setReply('ConnList','jp.brisarex.navigate','ConnList');");
			  
			  // The guard is cleared only after every registration above, so if one of those calls
			  // throws, the next doAction tries again.
			  blnUnitFarst = false;
		  }
		
	  }
	  
	  /***********************************************************************************************/
	  /* 登録した変数の変動通知                                                                      */
	  /***********************************************************************************************/
	  public void UnitInterfaceListener(String strKeyWord) {
		  
		  // A comma-separated value such as "A,B" becomes the Vector ["A","B"] for the tree root;
		  // a value with no comma splits into a single element, fails the length > 1 test and
		  // leaves the Vector empty.
		  if ("JarRootUnitList".equals(strKeyWord)) {

			  
			  String strJarUnitList = myUdb.getString(strKeyWord.trim());
			  String[] strSuper = strJarUnitList.split("[,]");
			  Vector vecPlugInName = new Vector();
			  String strPlugName = null;
			  if (strSuper.length > 1){
				  for (int intCount = 0; intCount < strSuper.length; intCount++){
					  strPlugName = strSuper[intCount];
					  vecPlugInName.add(strPlugName);
				  } 
			  }
			  
		      // ツリーを作成
		      NaviGateFrame.setRootNode(vecPlugInName);
			  
		  } else if ("JarUnitNameList".equals(strKeyWord)) {
			  
			  String JarUnitNameList = myUdb.getString(strKeyWord.trim());
			  String[] strSuper = JarUnitNameList.split("[,]");
			  String[] strUnitName = null;
			  String strPlugName = null;
			  if (strSuper.length > 1){
				  for (int intCount = 0; intCount < strSuper.length; intCount++){
					  strPlugName = strSuper[intCount];
					  strUnitName = strPlugName.split("[:]");
					  
				  } 
			  
			  }
		  } else if ("ConnList".equals(strKeyWord)) {
			  
			  // A ConnList change only refreshes the unit view when the frame already exists; no
			  // frame is created here.
			  if(NgFrame != null){
				  NgFrame.setUnitViewUpdate();
			  }
				 
		  }
	  }
	  
	  /**
	   * Method name from the last string passed to setRunMethod(Object, String); it is set before
	   * the arguments are parsed, so it changes even when that call then fails.
	   */
	  private String strMethodName  = new String();
	  /**
	   * Argument list parsed by that same call; null when the argument text could not be parsed.
	   */
	  private LinkedList   lstKeepPram = new LinkedList();

	  protected String getMethodName() {
		  return strMethodName;
	  }

	  protected void setMethodName(String tmpMethodName) {
		  strMethodName = tmpMethodName;
	  }

	  protected LinkedList getLstKeepPram() {
		  return lstKeepPram;
	  }

	  protected void setLstKeepPram(LinkedList tmpLstKeepPram) {
		  lstKeepPram = tmpLstKeepPram;
	  }
	  
	  /**
	   * Splits strCode into a name and argument text, e.g. "add(1,'x')" gives the name "add" and
	   * the text "1,'x'", which parses to [Integer 1, "x"], then invokes the method through the
	   * static overload.
	   */
	  protected Object setRunMethod(Object objUnit, String strCode) throws Exception {
		  Object objRet = null;
		  try {

			  // getBefore returns null when the text has no "(" or starts with it.
			  String strMethodName = NaviGate.getBefore(strCode);
			  setMethodName(strMethodName);
			  
			  String strInCode = NaviGate.getParenthesis(strCode);
			  
			  LinkedList lstPram = NaviGate.getLstPram(strInCode);
			  setLstKeepPram(lstPram);
			  
			  // null means getLstPram could not parse the text; empty argument text gives an empty
			  // list instead, which is used for a no-argument call.
			  if (lstPram == null) {
				  throw new Exception("パラメータエラー：" + strInCode  );
			  }

			  objRet = this.setRunMethod(objUnit, strMethodName, lstPram);		    

		  } catch (Exception e3) {
			  throw e3;
		  }
		  
		  return objRet;

	  }	  

	  /**
	   * Splits argument text on commas into typed values while keeping commas inside single
	   * quotes; returns null when any piece fails getObjectValue or a quote is left open, and an
	   * empty list for blank text.
	   */
	  public static LinkedList getLstPram(String strCode) {

		  LinkedList lstPram = null;
		 
		  if ( "".equals( strCode ) || "".equals(strCode.trim()) ){
			  lstPram = new LinkedList();
			  return lstPram;
		  }

		  lstPram = new LinkedList();
		  Object objRet = null;
		  
		  String strSeperator = ",";
		  String strApostrophe = "'";
		  
		  String strValue = null;
		  boolean blnLoop = true;
		  int intSepFirst;
		  int intApoFirst;
		  int intApoSecond;
		  int intSepApoAfter;
		  while (blnLoop) {

			  // Each pass examines the remaining text for the first comma, the first and second
			  // quote, and the first comma after that second quote; with no quote present, both of
			  // the last two searches start at index 0.
			  intSepFirst = strCode.indexOf(strSeperator);
			  intApoFirst = strCode.indexOf(strApostrophe);
			  intApoSecond = strCode.indexOf(strApostrophe, intApoFirst + strApostrophe.length());
			  intSepApoAfter = strCode.indexOf(strSeperator, intApoSecond + strApostrophe.length());

			  // A quoted value with no comma anywhere, e.g. "'abc'", is the last argument.
			  if ( (intSepFirst < 0) & (intSepApoAfter < 0) & (intApoFirst >= 0) & (intApoSecond >= 0) ) {

				  strValue = strCode;
				  objRet = NaviGate.getObjectValue(strValue);
				  if(objRet != null){
					  lstPram.add(objRet);
					  strCode = "";
					  blnLoop = false;
					  continue;
				  }else{
					  lstPram = null;
					  return lstPram;
				  }
				  
			  }  else if (intApoFirst > intSepFirst){
				  
				  // The comma comes before the first quote, e.g. "5,'x'" has its comma at 1 and
				  // its quote at 2, so the text up to the comma is one argument.
				  strValue = strCode.substring(0, intSepFirst);
				  objRet = NaviGate.getObjectValue(strValue);
				  if(objRet != null){
					  lstPram.add(objRet);
					  strCode = strCode.substring( intSepFirst + strSeperator.length(), strCode.length());
					  continue;
				  }else{
					  lstPram = null;
					  return lstPram;
				  }
				  
			  } else if ((intApoFirst >= 0 ) & (intApoSecond == -1)) {
				  
				  // An opening quote with no closing quote and a comma after it, e.g. "'x,y",
				  // fails the whole parse.
				  lstPram = null;
				  return lstPram;
			  } else if (intApoSecond < intSepFirst) {
				  
				  // Either there are no quotes (-1 is below the comma index) or the quoted value
				  // closes before the first comma, e.g. "'x',5" has its quote at 2 and its comma
				  // at 3; in both cases the text up to the comma is taken.
				  strValue = strCode.substring(0, intSepFirst);
				  objRet = NaviGate.getObjectValue(strValue);
				  if(objRet != null){
					  lstPram.add(objRet);
					  strCode = strCode.substring( intSepFirst + strSeperator.length(), strCode.length());
					  continue;
				  }else{
					  lstPram = null;
					  return lstPram;
				  }
				  
			  }else if ( (intApoSecond > intSepFirst) & (intSepApoAfter > 0) ) {
				 
				  // A comma sits inside quotes, e.g. "'a,b',3": the first comma at 2 comes before
				  // the closing quote at 4, so the piece runs to the comma at 5 and yields "a,b".
				  strValue = strCode.substring(0, intSepApoAfter);
				  objRet = NaviGate.getObjectValue(strValue);
				  if(objRet != null){
					  lstPram.add(objRet);
					  strCode = strCode.substring( intSepApoAfter + strSeperator.length(), strCode.length());
					  continue;
				  }else{
					  lstPram = null;
					  return lstPram;
				  }
				  
			  } else if (intApoFirst > intSepFirst) {
				  
				  strValue = strCode.substring(0, intSepFirst);
				  objRet = NaviGate.getObjectValue(strValue);
				  if(objRet != null){
					  lstPram.add(objRet);
					  strCode = strCode.substring( intSepFirst + strSeperator.length(), strCode.length());
					  continue;
				  }else{
					  lstPram = null;
					  return lstPram;
				  }
				  
			  } else if ( (intApoSecond > intSepFirst) & (intSepApoAfter < 0) ) {
				  
				  // A comma sits inside the quotes and no comma follows them, e.g. "'a,b'", so the
				  // rest of the text is the last argument.
				  strValue = strCode;
				  objRet = NaviGate.getObjectValue(strValue);
				  if(objRet != null){
					  lstPram.add(objRet);
					  strCode = "";
					  blnLoop = false;
					  continue;
				  }else{
					  lstPram = null;
					  return lstPram;
				  }
				  
			  } else if( intSepFirst < 0 ) {

				  // No comma and no quote remain, e.g. "3", so the rest of the text is the last
				  // argument.
				  strValue = strCode;
				  objRet = NaviGate.getObjectValue(strValue);
				  if(objRet != null){
					  lstPram.add(objRet);
					  strCode = "";
					  blnLoop = false;
					  continue;
				  }else{
					  lstPram = null;
					  return lstPram;
				  }
				  
			  } else {
				  // None of the cases matched, so the parse fails.
				  lstPram = null;
				  return lstPram;
			  }
		  }

		  return lstPram;

	  }

	  /**
	   * Tries, in order, a quoted string, true or false, a float ending in f, a double with a dot,
	   * a long ending in l and then an int; returns null when none of them fits.
	   */
	  public static Object getObjectValue(String strValue) {

			  Object objRet = null;
			  
			  
			  // The text between the first and last quote becomes a String, and a non-null result
			  // skips every numeric attempt below.
			  objRet = NaviGate.getApostrophe(strValue);
			  
			  if (strValue != null) {
				  strValue = strValue.trim();
			  }
			  
			  // true and false are compared after trimming; a quoted word never equals them
			  // because its quotes remain in strValue.
			  if ("true".equals(strValue.trim())) {
				  objRet = new Boolean(true);
			  } else if ("false".equals(strValue.trim())) {
				  objRet = new Boolean(false);
			  }
		  	
		  	// E.g. "2.5f" has its dot at 1 and its first f at 3, the last character, so "2.5"
		  	// becomes Float 2.5; text whose first f is not its last character is not treated as a
		  	// float.
		  	if (objRet == null && strValue.trim().length() > 1 && strValue.indexOf(".") > 0 && strValue.indexOf("f") + 1 == strValue.length()){
		  		strValue = strValue.substring(0,strValue.length()-1);
		  		
		  		try {

		  			objRet = new Float(strValue.trim());
	
		  		} catch (Exception e3) {
		  			objRet = null;
		  		}	
		  	}		  	
		  	
		  	// Any remaining value with a dot, e.g. "2.5", becomes a Double; if the Float parse
		  	// above failed, this attempt runs on the text with its f already removed.
		  	if (objRet == null && strValue.trim().length() > 1 && strValue.indexOf(".") > 0  ){
		  		
		  		try {

		  			objRet = new Double(strValue.trim());
	
		  		} catch (Exception e3) {
		  			objRet = null;
		  		}	
		  	}
			  
		  	// E.g. "10l" becomes Long 10; only text whose first l is its last character qualifies.
		  	if (objRet == null && strValue.trim().length() > 1 && strValue.indexOf("l") + 1 == strValue.length()){
		  		strValue = strValue.substring(0,strValue.length()-1);
		  		
		  		try {

		  			objRet = new Long(strValue.trim());
	
		  		} catch (Exception e3) {
		  			objRet = null;
		  		}	
		  	}
		  	
			  // Last resort: "7" becomes Integer 7, and anything else stays null, which getLstPram
			  // treats as a parse failure.
			  if(objRet == null){
			  
			  		try {
			
			  			objRet = new Integer(strValue.trim());

			  		} catch (Exception e3) {
			  			objRet = null;
			  		}		  
			  }
		  return objRet;

	  }

	  public static String getApostrophe(String strCode) {
		  return NaviGate.getSandwich(strCode, "'", "'");
	  }
	  
	  public static String getParenthesis(String strCode) {
		  return NaviGate.getSandwich(strCode, "(", ")");
	  }

	  /**
	   * Returns the text between the first strFirst and the last strEnd, e.g. "f('a',(b))" with
	   * "(" and ")" gives "'a',(b)"; the start index moves past one character of the opening
	   * delimiter, and null is returned when either delimiter is missing.
	   */
	  public static String getSandwich(String strCode, String strFirst, String strEnd) {
		  String strRet = null;
		  
		  if (strCode == null) {
			  return strRet;
		  }
		  
		  int intFirst = strCode.indexOf(strFirst);
		  int intLast = strCode.lastIndexOf(strEnd);
		  if( (intFirst >= 0 ) & (intLast >= 0) & (intLast >= intFirst)){
			  strRet = strCode.substring(intFirst + 1, intLast);
		  }

		  return strRet;

	  }
	  
	  /**
	   * Text before the first "(", e.g. "run(1)" gives "run".
	   */
	  public static String getBefore(String strCode) {
		  return getBefore(strCode, "(");
	  }
	  
	  /**
	   * null when strFirst is missing or at index 0.
	   */
	  public static String getBefore(String strCode, String strFirst) {
		  String strRet = null;
		  
		  if (strCode == null) {
			  return strRet;
		  }		  
		  
		  int intFirst = strCode.indexOf(strFirst);

		  if( (intFirst > 0 ) & (strCode.length() >= intFirst) ){
			  strRet = strCode.substring(0, intFirst);
		  }

		  return strRet;

	  }	  

	  /**
	   * Text after the first strFirst, skipping one character, e.g. getAfter("a:b", ":") gives
	   * "b"; null when strFirst is missing or at index 0.
	   */
	  public static String getAfter(String strCode, String strFirst) {
		  String strRet = null;
		  
		  if (strCode == null) {
			  return strRet;
		  }		  
		  
		  int intFirst = strCode.indexOf(strFirst);

		  if( (intFirst > 0 ) & (strCode.length() >= intFirst + 1) ){
			  strRet = strCode.substring(intFirst + 1, strCode.length());
		  }

		  return strRet;

	  }
	  
	  /**
	   * Does the reverse of getObjectValue, writing a value back as argument text: Long 10 becomes
	   * "10l", Float 2.5 becomes "2.5f" and a String x becomes "'x'"; null gives null and any
	   * other type gives an empty string.
	   */
	  protected static String getParamWord(Object objParam){

		  String strRet = "";
			
		  if (objParam == null) {
			  return null;
		  }		  
		  
		  final Class clsParam = objParam.getClass();
		  final String strType = clsParam.getName();

		  if ( "java.lang.String".equals(strType) ){
			  strRet =  "'" + objParam + "'" ;
		  } else if ( "java.lang.Integer".equals(strType) ){
			  strRet =  "" + objParam ;
		  }	else if ( "java.lang.Long".equals(strType) ){
			  strRet =  objParam + "l";
		  }	else if ( "java.lang.Double".equals(strType) ){
			  strRet =  "" + objParam ;
		  } else if ( "java.lang.Float".equals(strType) ){
			  strRet =  objParam + "f" ;
		  } else if ( "java.lang.Boolean".equals(strType) ){
			  strRet =  "" + objParam ;
		  } 
		  
		  return strRet;
	  }
	  
	  /**
	   * Wrapper argument classes are swapped for primitives, so getMethod matches parameters
	   * declared as int, long, double, float or boolean; a method whose parameters are declared as
	   * Integer or other wrappers is not matched, and String arguments match only String
	   * parameters.
	   */
	  protected static Object setRunMethod(Object objInstance, String strMethodName, LinkedList lstPram) throws Exception {
		  try {
			  
			  Object[] objParam = new Object[lstPram.size()];
			  for(int intObj = 0;intObj < lstPram.size();intObj++){
				  objParam[intObj] = lstPram.get(intObj);
			  }
			  Class[] clsParam = new Class[objParam.length];
			  for(int intCls = 0;intCls < objParam.length;intCls++){
				  clsParam[intCls] = objParam[intCls].getClass();
				  
				  String strType = clsParam[intCls].getName();
				  if ( "java.lang.Integer".equals(strType) ){
					  clsParam[intCls] = int.class;
				  }	
				  
				  if ( "java.lang.Long".equals(strType) ){
					  clsParam[intCls] = long.class;
				  }	
				  
				  if ( "java.lang.Double".equals(strType) ){
					  clsParam[intCls] = double.class;
				  }	
				  
				  if ( "java.lang.Float".equals(strType) ){
					  clsParam[intCls] = float.class;
				  }	
				  
				  if ( "java.lang.Boolean".equals(strType) ){
					  clsParam[intCls] = boolean.class;
				  }	
			  }

			  // getMethod finds only public methods, inherited ones included; lookup and
			  // invocation exceptions pass on to the caller.
			  Method method = objInstance.getClass().getMethod(strMethodName, clsParam);
			  return method.invoke( objInstance, objParam );

		  } catch(Exception e3) {
			  throw e3;
		  }

	  }	  

	  /**
	   * Only sends a command string; the frame is not touched here.
	   */
	  public static void Close() {
		  
		  UnitBaseCtrl.JpCommandRunning("jp.brisarex.setString('SystemExit','common');");

	  }

}
